/*
 * Serves the desktop workspace HTTP endpoints under /eip/desktop: forwarding to a desktop page,
 * data for the main page, desktop lists, and maintenance of desktops. Most calls go through
 * IDesktopService with the current user's profile from getUserProfile, and the save, update,
 * delete, state and switchOrder endpoints carry AuthCheck with the module and operation constants
 * from DesktopConstant. Creating and deleting a desktop also call other EIPService services, which
 * copy or remove menus, common operations, hot keys and portal data keyed by desktop id. Responses
 * are either written as JSON through write or returned through ResponseBody.
 */
package com.caltetor.prj.eip.desktop.controller;

import com.caltetor.prj.eip.desktop.constant.DesktopConstant;
import com.caltetor.prj.eip.desktop.constant.DesktopMsgCodeConstant;
import com.caltetor.prj.eip.desktop.entity.Desktop;
import com.caltetor.prj.eip.desktop.service.IDesktopService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.prj.eip_service.com_codetable.entity.IComCodeTableItem;
import com.caltetor.prj.eip_service.common.entity.IOperResult;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.desktop.entity.IDesktop;
import com.caltetor.prj.eip_service.emp.entity.IEmployee;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.tenant.entity.ITenant;
import com.caltetor.prj.meip_service.MEIPService;
import com.caltetor.spring_mvc.AbstractController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 工作平台 前端控制器
 */
@Controller
@RequestMapping("/eip/desktop")
public class DesktopController extends AbstractController{
	private static final long serialVersionUID = 1L;
	@Autowired
	private IDesktopService service;
	/**
	 * 根据工作平台编号 转发到指定路径
	 * @param desktopId 工作平台id
	 */
	@RequestMapping(value="/home/{tenantId}/{desktopId}", method = RequestMethod.GET)
	public void intoDesktopHome(@PathVariable String desktopId,HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException{
		String url = "";
		desktopId=StringUtils.trim(desktopId);
		UserProfile user = getUserProfile();
		// The tenantId path segment is not bound, so the forward URL uses the logged-in user's
		// tenant number instead. If the user may not use the requested desktop, the first desktop
		// from getUserDesktops is used: a request for D9 by a user allowed only D1 and D2 forwards
		// to /eip/desktop/home/{tenantNo}/D1.html.
		if(service.canUseDesktop(desktopId, user)){
			url="/eip/desktop/home/" + user.getTenantNo() + "/" + desktopId + ".html";
		}else{
			List<IDesktop> desktops = service.getUserDesktops(user);
			IDesktop desktop = desktops.get(0);
			url="/eip/desktop/home/" + user.getTenantNo() + "/" + desktop.getDesktopId() + ".html";
		}
		// This is a server-side forward, so the browser keeps the /home/{tenantId}/{desktopId}
		// address while the .html resource is served.
		RequestDispatcher rd = request.getRequestDispatcher(url);
		rd.forward(request, response);
	}
	/**
	 * 获取工作平台主要信息
	 */
	@RequestMapping(value="/mainInfo", method = RequestMethod.GET)
	public void getDesktopMainInfo(HttpServletRequest request,HttpServletResponse response) {
		// data holds the payload objects, and includes collects the property names that are passed
		// to result.setIncludes before toJsonString runs; a field added to the payload needs its
		// name added to includes as well to be covered by that list.
		Map<String,Object> data = new HashMap<String,Object>();
		List<String> includes = new ArrayList<String>();
		//用户相关信息 begin
		UserProfile user =getUserProfile();
		data.put("userProfile", user);
		includes.add("account");
		includes.add("name");
		includes.add("person");
		includes.add("personId");
		includes.add("DBYear");
		//用户相关信息 end
		
		//获取本工作平台信息
		String desktopId = user.getDesktopId();
		// The desktop described is the one recorded in the user profile, not one named in the
		// request.
		Desktop desktop = service.getDesktopById(desktopId);
		data.put("desktop", desktop);
		includes.add("desktopId");
		includes.add("iconPath");
		includes.add("cnName");
		includes.add("enName");
		includes.add("name3");
		includes.add("name4");
		includes.add("desktopType");
		includes.add("desktopName");
		
		//获取可以切换的 系统级工作平台列表
		List<IDesktop> sysDesktops = service.getSysDesktops();
		data.put("sysDesktops", sysDesktops);
		
		//获取所有的 业务数据库年度
		List<Integer> years = EIPService.getDBManagerService().getYearDatabases();
		data.put("years", years);
		
		//获取所有的 语言
		ICodeTable codeTable = 	EIPService.getSysRegistryService().getLanguageCodetable();
		List<Map<String,Object>> language = new ArrayList<Map<String,Object>>();
		// Each value from getDataValues becomes a map with the keys code and display, and the
		// display text is looked up per code in the same code table.
		for (int i=0;i < codeTable.getDataValues().length;i++) {
			String code = codeTable.getDataValues()[i];
			Map<String,Object> lang = new HashMap<String,Object>(3);
			lang.put("code", code);
			lang.put("display", codeTable.getDisplay(code));
			language.add(lang);
		}
		data.put("language", language);
		includes.add("code");
		includes.add("display");
		
		//获取租户信息
		ITenant tenant = EIPService.getTenantService().getTenantByNo(user.getTenantNo());
		data.put("tenant", tenant);
		includes.add("tenantLogo");
		
		//是否是管理员
		Boolean isAdmin = EIPService.getAdminMemberService().isAdminMember(user.getAccount().getName());
		data.put("isAdmin", isAdmin);
		
		//获取人员前面的头像图标
        IEmployee emp = EIPService.getEmpService().getEmployee(user.getPersonId());
        // empIcon is put only when an employee record exists for the person id, so the key may be
        // missing from data.
        if (emp != null) {
            data.put("empIcon", emp.getEmpIcon());
        }
		
		//查询结果返回处理
		OperResult<Map<String,Object>> result = OperResult.succeed(data);
		result.setIncludes(includes);
		write(response, result.toJsonString());
	}
	/**
	 * 获取工作平台列表。
	 */
	@RequestMapping(value="/desktopsForMain", method = RequestMethod.GET)
	@ResponseBody
	public OperResult<Map<String,Object>> getDesktopsForMain(){
		// The result is built with the no-arg constructor and only its body is set; Spring
		// serializes the returned object because of ResponseBody.
		OperResult<Map<String,Object>> result = new OperResult<Map<String,Object>>();
		UserProfile user =getUserProfile();
		List<IDesktop> desktops =this.service.getUserDesktops(user);
		Map<String,Object> data = new HashMap<String,Object>();
		data.put("desktops", desktops);
		result.setBody(data);
		return result;
	}
	
	/**
	 * 获取可以共享给个人的 管理工作平台列表
	 */
	@RequestMapping("/sysDesktopList")
	public void getSysDesktopList(HttpServletRequest request,HttpServletResponse response) {
		// json-lib JSONArray.fromObject reads the Desktop bean properties, and the output is a
		// bare array without an OperResult wrapper.
		List<Desktop> listDesktop = service.getSysDesktopList(getUserProfile());
		JSONArray jsonArray = JSONArray.fromObject(listDesktop);
		write(response, jsonArray.toString());
	}
	
	/**
	 * 获取本账号 可以使用的个人级 工作平台列表
	 */
	@RequestMapping("/myDesktopList")
	public void getMyDesktopList(HttpServletRequest request,HttpServletResponse response) {
		IOperResult<List<Desktop>> result = service.getPersonalDesktopList(getUserProfile());
		write(response, result.toJsonString());
	}
	
	/**
	 * 获取共享给我的 个人级工作平台列表
	 */
	@RequestMapping("/sharedPersonalDesktopList")
	public void getSharedPersonalDesktopList(HttpServletRequest request,HttpServletResponse response) {
		IOperResult<List<Desktop>> result = service.getSharedPersonalDesktopList(getUserProfile());   
		write(response, result.toJsonString());
	}
	
	/**
	 * 获取当前用户可以使用的工作平台列表(desktopId->desktopName)
	 */
	@RequestMapping("/allCanUsedDesktop")
	public void getAllCanUsedDesktop(HttpServletRequest request,HttpServletResponse response) {
		UserProfile user = getUserProfile();
		List<IDesktop> listDesktop = service.getUserDesktops(user);
		// LinkedHashMap keeps insertion order, so the current desktop comes first and the others
		// follow in getUserDesktops order, with the loop skipping the current id. For example,
		// current D2 with list D1, D2, D3 gives D2, D1, D3. If getDesktopById returns null, the
		// current id is left out completely.
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		Desktop desktop = this.service.getDesktopById(user.getDesktopId());
		if(desktop != null){
			result.put(desktop.getDesktopId(), desktop.getCnName());
		}
		for (IDesktop newDesktop : listDesktop) {
			if(!newDesktop.getDesktopId().equals(user.getDesktopId())){
				result.put(newDesktop.getDesktopId(), newDesktop.getCnName());
			}
		}
		JSONObject jsonObject = JSONObject.fromObject(result);
		write(response, jsonObject.toString());
	}
	
	/**
	 * 保存Desktop对象
	 * @param desktop 本次前台提交的Desktop对象
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 */
	@AuthCheck(module=DesktopConstant.MODULE_ID,oper=DesktopConstant.AUTH_OPER_NAME,failCode="AUTH-001")
	@RequestMapping(value="/save", method = RequestMethod.POST)
	public void save(Desktop desktop,HttpServletRequest request,HttpServletResponse response) {
		UserProfile user =getUserProfile();
		OperResult<Desktop> result = service.save(desktop,user);
		// Related data is copied from sourceDesktopId only after the service reports success. The
		// copies target desktop.getDesktopId() as it stands after service.save, so they depend on
		// that id being set by then.
		if(result.isSuccessful()){
		try{
			// The five copies run in this order: menus, common operations, hot keys, portal,
			// portal layout. The first exception stops the copies that remain.
			EIPService.getMenuService().copyDesktopMenus(user, desktop.getSourceDesktopId(), desktop.getDesktopId());//复制模块菜单
			EIPService.getComOperationService().copyDesktopComOperations(user, desktop.getSourceDesktopId(), desktop.getDesktopId());//复制常用功能项
			EIPService.getHotKeyService().copyDesktopHotKeys(user, desktop.getSourceDesktopId(), desktop.getDesktopId());//复制热键
			EIPService.getPortalService().copyDesktopPortal(user, desktop.getSourceDesktopId(), desktop.getDesktopId());//复制门户
			MEIPService.getWidgetService().copyDesktopPortalLayout(user, desktop.getSourceDesktopId(), desktop.getDesktopId());//复制门户布局
		}catch(Exception e){
			result.setSuccessful(false);
			result.setMsgCode(DesktopMsgCodeConstant.COPY_DATA_FAIL);
			EIPService.getLogService(DesktopConstant.LOG_TYPE_DEBUG).error("新建工作平台时复制数据出错！", e);
		}
		}
		write(response,result.toJsonString());
	}
	
	/**
	 * 更新Desktop对象
	 */
	@AuthCheck(module=DesktopConstant.MODULE_ID,oper=DesktopConstant.AUTH_OPER_NAME,failCode="AUTH-001")
	@RequestMapping(value="/update", method = RequestMethod.POST)
	public void update(Desktop desktop, HttpServletRequest request,
			HttpServletResponse response) {
		IOperResult<Desktop> result = service.update(desktop,getUserProfile());
		write(response, result.toJsonString());
	}
	/**
	 * 根据Desktop的id获取实体
	 * @param desktopId 工作平台id
	 */
	@RequestMapping("/info/{desktopId}")
	public void getDesktopInfo(@PathVariable String desktopId, HttpServletRequest request,
			HttpServletResponse response) {
		// The bean from getDesktopById is converted with json-lib fromObject and written without
		// an OperResult wrapper.
		Desktop desktop = service.getDesktopById(desktopId);
		JSONObject  jsonObject =JSONObject.fromObject(desktop);
		write(response, jsonObject.toString());
	}
	
	/**
	 * 根据Desktop的id删除实体
	 * @param desktopId 工作平台id
	 */
	@AuthCheck(module=DesktopConstant.MODULE_ID,oper=DesktopConstant.AUTH_OPER_NAME,failCode="AUTH-001")
	@RequestMapping("/delete/{desktopId}")
	public void delete(@PathVariable String desktopId, HttpServletRequest request,
			HttpServletResponse response) {
		UserProfile user =getUserProfile();
		// The result of deleteById is not checked. Related menus, hot keys, common operations and
		// portal settings for the id are then deleted in that order, and the reply is a success
		// with an empty body unless one of these calls throws.
		service.deleteById(desktopId,user);
		EIPService.getMenuService().deleteMenuByDesktopId(user, desktopId);//删除属于该工作平台的 模块菜单信息。
		EIPService.getHotKeyService().deleteHotKeysByDesktop(user, desktopId);//删除属于该工作平台的 热键。
		EIPService.getComOperationService().deleteComOperationsByDesktop(user, desktopId);//删除属于该工作平台的 常用功能项。
		EIPService.getPortalService().deleteByDesktopId(user, desktopId);//删除属于该工作平台的 门户设置信息。
		write(response, OperResult.succeed("").toJsonString());
	}
	
	
	/**
	 * 根据工作平台id和启用状态，修改状态
	 * @param desktopId 工作平台id
	 * @param state boolean 启用状态（0 停用，1 启用）
	 */
	@AuthCheck(module=DesktopConstant.MODULE_ID,oper=DesktopConstant.AUTH_OPER_NAME,failCode="AUTH-001")
	@RequestMapping("/state/{desktopId}/{state}")
	public void changeState(@PathVariable String desktopId,@PathVariable boolean state, HttpServletRequest request,
			HttpServletResponse response) {
		// Spring's string-to-boolean conversion binds state and accepts 1 and 0 as well as true
		// and false, which matches the 0/1 values in the doc comment.
		IOperResult<Desktop> result = service.updateStatus(desktopId, state,getUserProfile());
		write(response, result.toJsonString());
	}
	
	/**
	 * 对工作平台进行上移或者下移。
	 * @param baseDesktopId 基准工作平台id
	 * @param desktopId 被调整的工作平台id
	 */
	@AuthCheck(module=DesktopConstant.MODULE_ID,oper=DesktopConstant.AUTH_OPER_NAME,failCode="AUTH-001")
	@RequestMapping("/switchOrder/{baseDesktopId}/{desktopId}")
	@ResponseBody
	public IOperResult<String> upOrDown(@PathVariable String baseDesktopId,
			@PathVariable String desktopId) {
		// Reordering is left entirely to the service, which receives the base desktop id first and
		// the moved desktop id second.
		return service.updateSwitchOrder(baseDesktopId, desktopId);
	}
	/**
	 * 修改皮肤风格 (皮肤风格数据存储在编码表(SYSTEM_SKIN_STYLE)中)
	 */
	@RequestMapping(value="/skinStyle/{style}",method = RequestMethod.PUT)
	public void updateSkinStyle(@PathVariable String style,HttpServletRequest request,HttpServletResponse response) throws Exception {
		//获取编码表当前项
			 IComCodeTableItem codeItem=EIPService.getComCodeTableService().getCodetableItem("SYSTEM_SKIN_STYLE");
			 // extField1 of the SYSTEM_SKIN_STYLE code table item holds the style. It is set
			 // reflectively with BeanUtils and saved with the current user, and any failure
			 // propagates as an exception instead of an OperResult.
			 BeanUtils.setProperty(codeItem, "extField1", style);
			 EIPService.getComCodeTableService().update(codeItem, getUserProfile());
			 write(response, OperResult.succeed("ok").toJsonString());
	}
	
	
	@ResponseBody
	@RequestMapping(value = "/getWxQrCodeUrl", method = RequestMethod.POST)
	public String getWxQrCodeUrl() {
		UserProfile user = getUserProfile();
		String qrCodeUrl = EIPService.getWechatService().getBindingQrCodeUrl(user);
		// isNotEmpty treats null and an empty string alike, so a missing URL is returned as an
		// empty string body.
		if (StringUtils.isNotEmpty(qrCodeUrl)) {
			return qrCodeUrl;
		} else {
			return "";
		}
	}
	
}
