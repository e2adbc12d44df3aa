/*
 * Exposes menu operations under /eip/menu as Spring MVC handlers. Most of them pass path or
 * request values, plus the current user profile where needed, to the injected IMenuService and
 * return its result as the response body. Two handlers, the specified-level list and the main-page
 * list, run each menu tree through canAccess, which copies every node and drops any whose page the
 * authority service denies. The remaining handlers read from the EIPService registry, webapp and
 * desktop services directly.
 */
package com.caltetor.prj.eip.menu.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.menu.constant.MenuConstant;
import com.caltetor.prj.eip.menu.entity.Menu;
import com.caltetor.prj.eip.menu.service.IMenuService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.desktop.entity.IDesktop;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.eip_service.module.entity.IPageElement;
import com.caltetor.spring_mvc.AbstractController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 描述：菜单Controller
 * 
 */
@Controller
@RequestMapping("/eip/menu")
public class MenuController extends AbstractController {

	private static final long serialVersionUID = 201612151537l;
	
	@Autowired
	private IMenuService service;
	
	/**
	 * 获取桌面下的一级菜单
	 * @param desktopId String
	 * @return List<Menu>
	 */
	@RequestMapping(value = "/level1MenuList/{desktopId}")
	@ResponseBody
	public List<Menu> getLevel1MenuListByDesktopId(
			@PathVariable String desktopId) {
		return service.getLevel1MenuListByDesktopId(desktopId);
	}
	
	/**
	 * 权限菜单方法
	 * @param superMenuId String
	 * @param displayLevel int
	 * @return List<Menu>
	 */
	@RequestMapping(value = "/LowerLevelMenuList/{superMenuId}/{displayLevel}")
	@ResponseBody
	public List<Menu> getLowerLevelMenuList(@PathVariable String superMenuId,
			@PathVariable int displayLevel) {
		// Both path values go to the service as received; the service decides how deep the
		// returned list goes.
		return service.getLowerLevelMenuList(superMenuId, displayLevel);
	}

	/**
	 * 获取指定层级的启用菜单，并过滤掉没有权限的菜单
	 * @param menuLevel int
	 * @return List<Menu>
	 */
	@RequestMapping(value = "/specifiedLevelMenusWithPagePathType3")
	@ResponseBody
	public List<Menu> getAllLowerLevelMenuList(int menuLevel) {
		// The copy that canAccess returns is added, so its sub-menus are filtered. A null result
		// drops it.
		List<Menu> menus = service.getEnabledSpecifiedLevelMenusByPagePathType3(getUserProfile(),menuLevel);
		List<Menu> filterMenus = new ArrayList<Menu>();
		for (Menu menu : menus) {
			Menu newMenu = canAccess(menu);
			if(newMenu!=null){
				filterMenus.add(newMenu);
			}
		}
		return filterMenus;
	}
	
	
	/**
	 * 菜单保存更新方法
	 * @param menu Menu 
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @return OperResult<Menu>
	 */
	@RequestMapping(value = "/saveOrUpdate")
	@ResponseBody
	public OperResult<Menu> saveOrUpdate(Menu menu, HttpServletRequest request,
			HttpServletResponse response) {
		// The request and response are not read here; only the bound Menu and the current user's
		// profile reach the service.
		return service.saveOrUpdate(menu, getUserProfile());
	}

	/**
	 * 获取桌面下所有的菜单
	 * @param desktopId String
	 * @return List<Menu>
	 */
	@RequestMapping(value = "/allMenuForTree/{desktopId}")
	@ResponseBody
	public List<Menu> getAllMenuForTree(@PathVariable String desktopId) {
		return service.getAllMenuList(desktopId);
	}

	/**
	 * 批量保存
	 * @param menu Menu
	 * @return OperResult<List<Menu>>
	 * @throws Exception Exception
	 */
	@RequestMapping(value = "/batchSave")
	@ResponseBody
	public OperResult<List<Menu>> batchSave(Menu menu) throws Exception {
		
		return service.batchSave(menu, getUserProfile());
		 
	}

	/**
	 * 获取导航页下级菜单
	 * @param superMenuId String
	 * @param navigationStyle int
	 * @return List<Menu>
	 */
	@RequestMapping(value = "/navigationMenuList/{superMenuId}/{navigationStyle}")
	@ResponseBody
	public List<Menu> getNavigationMenuList(@PathVariable String superMenuId,
			@PathVariable int navigationStyle) {

		return service.getNavigationMenuList(superMenuId, navigationStyle);
	}

	/**
	 * 根据id获取菜单记录
	 * @param menuId String
	 * @return Menu
	 */
	@RequestMapping("/entity/{menuId}")
	@ResponseBody
	public Menu getMenuById(@PathVariable String menuId) {
		return service.getMenuById(menuId);
	}

	/**
	 * 根据id删除菜单
	 * @param menuId String
	 * @return OperResult<String>
	 */
	@RequestMapping("/delete/{menuId}")
	@ResponseBody
	public OperResult<String> deleteMenuById(@PathVariable String menuId) {
		return service.deleteMenuById(menuId, getUserProfile());
	}
	
	/**
	 * 排序
	 * @param menuIds String
	 * @return OperResult<String>
	 */
	@RequestMapping("/resort/{menuIds}")
	@ResponseBody
	public OperResult<String> resort(@PathVariable String menuIds) {
		// menuIds arrives as one path segment and is forwarded whole; the service splits it into
		// ids.
		return service.resort(menuIds);
	}

	/**
	 * 获取主页数据
	 * @param response HttpServletResponse
	 */
	@RequestMapping("/allMenuForMainPage")
	public void getAllMenuByDesktopForMainPage(HttpServletResponse response) {

		// This result is not returned as is: its body is filtered for permissions, and its other
		// fields are copied onto a new result below.
		OperResult<List<Menu>> result = service.getAllMenuByDesktopForMainPage(getUserProfile());
		

		OperResult<List<Menu>> resultNew = new OperResult<List<Menu>>();
		List<Menu> filterMenus = new ArrayList<Menu>();
		
		EIPService.getLogService(MenuConstant.LOG_TYPE_DEBUG_NAME).debug("[菜单权限检查]开始");
		long s = System.currentTimeMillis();
		// Top-level menus for which canAccess returns null are left out; the menus kept are the
		// filtered copies, not the service's objects.
		for(Menu m:result.getBody()){
			Menu newM = canAccess(m);
			if(newM!=null){
				filterMenus.add(newM);
			}
		}
		// Includes, message code and success flag are carried over unchanged, so the client still
		// sees the service's status next to the filtered body.
		resultNew.setBody(filterMenus);
		resultNew.setIncludes(result.getIncludes());
		resultNew.setMsgCode(result.getMsgCode());
		resultNew.setSuccessful(result.isSuccessful());

		long e = System.currentTimeMillis();
		EIPService.getLogService(MenuConstant.LOG_TYPE_DEBUG_NAME).info(
				"[菜单权限检查]结束,总计耗时:" + (e - s));

		// This handler has no @ResponseBody, so the result is serialised with toJsonString and
		// written to the response directly.
		write(response,resultNew.toJsonString());
	}
	
	/**
	 * 递归检查权限
	 * @param m Menu 
	 * @return Menu
	 */
	private Menu canAccess(Menu m) {
		// Filters a shallow property copy, so the tree returned by the service is not altered. If
		// copying throws, the error is logged and the partly filled copy is still used.
		Menu newM = new Menu();
		try {
			BeanUtils.copyProperties(newM, m);
		} catch (Exception e1) {
			EIPService.getLogService(MenuConstant.LOG_TYPE_DEBUG_NAME).error(
					"clone Menu error", e1);
		}

		// Clears the sub-menu list the copy took over, so it never points at the original
		// children; only filtered copies are attached below.
		newM.setSubMenus(null);
		// A branch is kept only if at least one child survives. Example: menu A with children B
		// (denied) and C (a leaf with no registered page) becomes a copy of A holding only C. If B
		// and C were both denied, A would return null and its own parent would drop it.
		if (m.getSubMenus()!=null && !m.getSubMenus().isEmpty()) {
			List<Menu> filterMenus = new ArrayList<Menu>();
			for (Menu m1 : m.getSubMenus()) {
				Menu m1New = canAccess(m1);
				if (m1New != null) {
					filterMenus.add(m1New);
				}
			}
			if (filterMenus.isEmpty()) {
				EIPService.getLogService(MenuConstant.LOG_TYPE_DEBUG_NAME).debug(
						"[菜单权限检查]" + m.getMenuName() + "的下级菜单都没有权限，所以拒绝访问");
				return null;
			} else {
				newM.setSubMenus(filterMenus);

				return newM;
			}

		} else {
			// A leaf menu is judged by the page registered under its pagePath; when no page, or no
			// page elements, are found, the menu stays visible.
			IPage page = EIPService.getModuleService().getPage(
					newM.getPagePath());
			if (page == null) {
				return newM;
			} else {
				List<IPageElement> elements = EIPService.getModuleService()
						.getPageElements(page);
				if (elements == null || elements.isEmpty()) {
					return newM;
				} else {
					// 只按第一个类型为1的页面元素校验权限
					for (IPageElement iPageElement : elements) {
						if (iPageElement.getElementType() == IPageElement.ElementType.PAGE) {

							// The check uses the profile of the user making this request, so the
							// same menu tree can filter differently for each user.
							boolean r = EIPService.getAuthorityService()
									.canAccess(getUserProfile(), iPageElement);

							EIPService.getLogService(MenuConstant.LOG_TYPE_DEBUG_NAME).debug(
									"[菜单权限检查]" + m.getMenuName()
											+ "<本页面>页面元素的权限校验,权限引擎返回结果:"
											+ r);

							if (r) {
								return newM;
							} else {
								return null;
							}

						}
					}
					// Reached only when no element has type PAGE, so the menu is kept.
					return newM;

				}

			}

		}

	}
	
	@RequestMapping(value = "/navigations/{navigationIds}")
	@ResponseBody
	public OperResult<List<Menu>> saveMenuByNavigations(@PathVariable String navigationIds ){
		// All request parameters are gathered into one map and passed with the ids string, which
		// is forwarded whole.
		Map<String ,Object> params = this.getRequestParameters();
		return service.saveMenuByNavigations(navigationIds, params, getUserProfile());
	}
	
	
	/**
	 * 初始化菜单 根据navigationId
	 * @param navigationId String
	 * @return OperResult<Menu>
	 */
	@RequestMapping(value = "/navigation/{navigationId}")
	@ResponseBody
	public OperResult<Menu> initMenuByNavigationId(@PathVariable String navigationId) {
		return service.initMenuByNavigationId(navigationId,this.getRequestParameters());
	}
	
	@RequestMapping(value = "/webapp/codetable")
	@ResponseBody
	public Map<String ,Object> getWebappCodeTable(){
		// Copies the code table into a LinkedHashMap, so the response is a plain map whose entries
		// follow the key set's iteration order.
		ICodeTable codeTable =EIPService.getWebappService().getWebappCodeTable();
		Set<String > keySet =codeTable.keySet();
		Map<String ,Object > result = new LinkedHashMap<String ,Object>();
		for(String key:keySet){
			result.put(key, codeTable.get(key));
		}
		return result;
	}
	/**
	 * 查询获取表格数据
	 */
	@RequestMapping("getGrid")
	@ResponseBody
	public JqGrid getGrid(JqGridReq jqGridReq) throws Exception {
		// initJqGrid reads the paging and sorting settings from the request; the service then
		// fills this same JqGrid, which is returned.
		JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());// 分页排序定义

		// Each filter is read raw and is null when that parameter is absent, as the servlet API
		// defines; the service receives the values as given.
		String keyword = getRequest().getParameter("keyword");
		String moduleId = getRequest().getParameter("moduleId");
		String menulevel = getRequest().getParameter("menulevel");
		String supermenu = getRequest().getParameter("supermenu");
        String desktopId=getRequest().getParameter("desktopId");		
		
		service.getGrid(jqGrid,keyword,moduleId,menulevel,supermenu,desktopId);

		return jqGrid;
	}
	/**
	 * 获得所有桌面
	 * @return List<IDesktop>
	 */
	@ResponseBody
	@RequestMapping(value = "/getListDesktop")
	public List<IDesktop> listDesktop() {

		return EIPService.getDesktopService().getSysDesktops();
	}
	
	
	/**
	 * 批量删除
	 * @return OperResult<Menu>
	 * @throws Exception Exception
	 */
	@RequestMapping("batchDelete")
	@ResponseBody
	public OperResult<Menu> batchDelete() throws Exception {
		String menuIds = getRequest().getParameter("menuIds");
		// The service's outcome is not inspected: a success reply goes out whenever the call
		// returns without throwing.
		service.batchdeleteMenuById(menuIds, getUserProfile());
		
		return OperResult.succeed("0", "删除成功", null);
	}
	/**
	 * 更新状态(禁用启用)
	 * @param ids String
	 * @param type boolean
	 * @return OperResult<Menu>
	 * @throws Exception Exception
	 */
	@RequestMapping("updateStatus")
	@ResponseBody
	public OperResult<Menu> updateStatus(String ids,boolean type) throws Exception {
		
		// ids is passed as one string together with the enable flag. Any exception propagates;
		// otherwise the same fixed success reply as batchDelete is returned.
		service.updateStatus(ids,type, getUserProfile());
		
		return OperResult.succeed("0", "删除成功", null);
	}
	/**
	 * 获取菜单最大显示样式
	 * @return String
	 */
	@RequestMapping("menuDisplayStyle")
	@ResponseBody
	public String getMenuDisplayStyle(){
		// Reads the desktop-wide maximum menu level from the registry. A null or empty value falls
		// back to "1", the inner value of MenuStyleEnum.ONE_LEVEL.
		String menuStyle =EIPService.getRegistryService().get(MenuConstant.MENU_DISPLAY_STYLE);
		if(StringUtils.isNotEmpty(menuStyle)){
			return menuStyle;
		}else{
			return "1";
		}
		
	}
	
	/**
	 * 通过菜单Id获取菜单
	 * @param menuId
	 * @return
	 * Menu
	 */
	@RequestMapping("getMenuWithAllSubMenus/{menuId}")
	@ResponseBody
	public Menu getMenuWithAllSubMenus(@PathVariable String menuId){
		// Returns the menu with its whole sub-menu tree as the service builds it; unlike the
		// main-page list, no canAccess filtering is applied.
		return service.getMenuWithAllSubMenusById(menuId);
	
	}
}
