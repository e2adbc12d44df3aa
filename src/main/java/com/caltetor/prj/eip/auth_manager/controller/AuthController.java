/*
 * Exposes authorization management endpoints, most of which pass request parameters straight to
 * AuthService and return its result, either raw or wrapped in OperResult. Granting and adding
 * conditions first ask AuthUtil whether the caller may act, and throw UnauthorizedAccessException
 * before any save when refused. The module tree endpoint filters the module service's nodes
 * itself. The page element check resolves a registered page through the module service and then
 * asks PageCheckService which elements the current user may see.
 */
package com.caltetor.prj.eip.auth_manager.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.auth_engine.service.PageCheckService;
import com.caltetor.prj.eip.auth_manager.constants.AuthCheckType;
import com.caltetor.prj.eip.auth_manager.entity.Auth;
import com.caltetor.prj.eip.auth_manager.service.AuthService;
import com.caltetor.prj.eip.role.util.AuthUtil;
import com.caltetor.prj.eip.role.util.LogUtil;
import com.caltetor.prj.eip.auth_manager.vo.AuthCondiGroupVo;
import com.caltetor.prj.eip.auth_manager.vo.AuthCondition;
import com.caltetor.prj.eip.auth_manager.vo.AuthModule;
import com.caltetor.prj.eip.auth_manager.vo.AuthOper;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.exception.UnauthorizedAccessException;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IModuleTreeNode;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * 权限控制器
 *
 */
@Controller
@RequestMapping("eip/auth")
public class AuthController extends AbstractController {

	private static final long serialVersionUID = 1L;

	@Autowired
	private AuthService authService;
	@Autowired
	private PageCheckService pageCheckService;

	/**
	 * 根据id获得对象的实体
	 * @param authId
	 * @return
	 */
	@RequestMapping("getAuth")
	@ResponseBody
	public Auth get(String authId) {
		return authService.getAuth(authId);
	}
	
	/**
	 * operIds, roleId and roleType go to the service unparsed, together with the current user
	 * profile.
	 */
	@RequestMapping("grant")
	@ResponseBody
	public OperResult<String> grant(String roleId,String moduleId,String operIds,int roleType) throws Exception{
		UserProfile user = this.getUserProfile();
		// moduleId is checked with the fixed arguments 3 and false; a refusal throws before
		// batchSaveAuth runs, so nothing is saved for a caller who fails the check.
		if(!AuthUtil.canAccessAddResp(this.getUserProfile(), 3, moduleId, false)){
			throw new UnauthorizedAccessException("AUTH-002");
		}
		this.authService.batchSaveAuth(moduleId, roleId,roleType, operIds,user);
		return OperResult.succeed("alert_operaSuccess","授权成功",null);
	}
	
	@RequestMapping("revoke")
	@ResponseBody
	public OperResult<String> revoke(String authIds) throws Exception{
		// A null or empty id list is answered with a failure result carrying code "500" rather
		// than an exception, and the service is never called.
		if(CommonUtil.isNullOrEmpty(authIds)){
			return OperResult.fail("500","authIds参数为空");
		}
		this.authService.batchDelete(authIds,this.getUserProfile());
		return OperResult.succeed("alert_operaSuccess","删除成功",null);
		
	}


	/**
	 * 获得实体产生的表格
	 * @param jqGridReq
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("grid")
	@ResponseBody
	public JqGrid getGrid(JqGridReq jqGridReq) throws Exception {
		JqGrid jqGrid=jqGridReq.initJqGrid(super.getRequest());
		this.authService.getGrid(jqGrid);
		return  jqGrid;
	}


	@RequestMapping("getAuthListByModule")
	@ResponseBody
	public List<AuthModule> getAuthListByModule() throws Exception{
		// moduleId is read directly from the request parameters instead of being bound as an
		// argument; when the parameter is absent, getParameter yields null, and that null is
		// passed on.
		String moduleId = this.getRequest().getParameter("moduleId");
		return this.authService.getAuthListByModule(moduleId);
	}

	@RequestMapping("getAuthListByRole")
	@ResponseBody
	public OperResult<List<AuthModule>> getAuthListByRole(String roleId) throws Exception {
		List<AuthModule> authList = this.authService.getAuthListByRole(roleId);
		return OperResult.succeed(authList);
	}
	
	@RequestMapping("getGrantOperList")
	@ResponseBody
	public OperResult<List<AuthOper>> getGrantOperList(String moduleId,String roleId) throws Exception{
		// This endpoint and the next share their inputs but call different service methods:
		// getOwnAuthOperList here, and getLeftAuthList for the operations not yet granted.
		List<AuthOper> authList = this.authService.getOwnAuthOperList(moduleId,roleId);
		return OperResult.succeed(authList);
	}

	@RequestMapping("getNotGrantOperList")
	@ResponseBody
	public OperResult<List<AuthOper>> getNotGrantOperList(String moduleId,String roleId) throws Exception{
		List<AuthOper> authList = this.authService.getLeftAuthList(moduleId,roleId);
		return OperResult.succeed(authList);
	}
	
	@RequestMapping("getAuthConditions")
	@ResponseBody
	public List<AuthCondiGroupVo> getAuthConditions(String authId) throws Exception{
		return this.authService.getAuthCondiGroupVos(authId);
	}

	/**
	 * Only POST is mapped, and the condition is bound from the JSON request body.
	 */
	@RequestMapping(value="/addAuthCondition",method=RequestMethod.POST)
	@ResponseBody
	public OperResult<String> addCondition(@RequestBody AuthCondition rec){
		// Callers without the "AUTHSET" right get UnauthorizedAccessException before
		// batchSaveConditions runs.
		if(!AuthUtil.canAccess(this.getUserProfile(), "AUTHSET")){
			throw new UnauthorizedAccessException("AUTH-002");
		}
		this.authService.batchSaveConditions(rec,this.getUserProfile());
		return OperResult.succeed("alert_operaSuccess","OK",null);
	}

	@RequestMapping("getModuleTree")
	@ResponseBody
	public List<IModuleTreeNode> getModuleTree(){
		List<IModuleTreeNode> nodes = EIPService.getModuleService().getTreeNodes();
		// A new list is built, so the module service's own node list is left untouched.
		List<IModuleTreeNode> filterNodes = new ArrayList<IModuleTreeNode>();
		for(IModuleTreeNode iModuleTreeNode:nodes){
			// Only nodes whose authorization management type is NORMAL are returned; every other
			// type is left out of the tree.
			if(iModuleTreeNode.getAuthManageType() ==IModule.AuthManageType.NORMAL){
				filterNodes.add(iModuleTreeNode);
			}
		}
		return filterNodes;
	}



	/**
	 * 提供给Web页面  检查页面渲染权限
	 * 
	 */
	@RequestMapping("checkPageElements")
	@ResponseBody
	public OperResult<?> checkPageElements(String pageUrl,String moduleId,String pageName,Integer dbYear) {
		
		// The start time is taken before any lookup, but the elapsed time is only logged on the
		// path that reaches the permission check; the early returns skip it.
		long s = System.currentTimeMillis();
		// A missing dbYear defaults to 0, so the permission check always receives a number.
		if(dbYear == null) {
			dbYear = 0;
		} 
		
		LogUtil.getRoleDebugLogService().debug(
				new StringBuilder("[权限引擎]页面级权限检查，pageUrl:").append(pageUrl)
				.append(",moduleId:").append(moduleId)
				.append(",pageName:").append(pageName)
				.append(",dbYear:").append(dbYear).toString()
		);

		
		IPage page = null;
		// Lookup by module and page name is used only when both are non-blank; otherwise the page
		// is found by pageUrl alone. For example, moduleId "m1" with a blank pageName falls
		// through to the URL lookup.
		if(StringUtils.isNotBlank(moduleId) && StringUtils.isNotBlank(pageName)) {
			IModule module = EIPService.getModuleService().getModule(moduleId);
			// An unknown module is logged as an error and answered as a success with no data,
			// treating the page's elements as not under permission control.
			if(module == null) {
				LogUtil.getRoleDebugLogService().error(
						new StringBuilder("[权限引擎]页面级权限检查时应用：")
						.append(moduleId)
						.append("不存在，默认页面元素不受权限控制").toString()
				);
				return OperResult.succeed(null);
			}
			page = EIPService.getModuleService().getPage(pageName,module);
		} else {
			page = EIPService.getModuleService().getPage(pageUrl);
		}

		// An unregistered page is also answered as a success, with empty strings and no data, so
		// the page renders normally.
		if(page == null) {
			String msg = "[权限引擎]页面级权限检查时没有找到页面注册信息，默认正常显示";
			LogUtil.getRoleDebugLogService().debug(msg);
			return OperResult.succeed("","",null);
		}

		//获取权限检查结果
		OperResult<?> result = pageCheckService.checkElementPermissions(dbYear,
				page,AuthCheckType.VISIBLE,null,null,this.getUserProfile());
		
		
		// The elapsed time is e minus s in milliseconds; a check starting at 1000 and ending at
		// 1045 logs 45.
		long e = System.currentTimeMillis();


		LogUtil.getRoleDebugLogService().debug(
				new StringBuilder("[权限引擎]页面级权限检查,耗时：").append((e-s)).toString()
		);
		
		return result;
	}



}
