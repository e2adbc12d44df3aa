/*
 * Serves two JSON endpoints that turn the navigation service's app-navigation entries for a
 * desktop into plain maps for the mobile client. Both methods follow the same path. They call the
 * service, and if it reports success with a non-null body, they copy each entry's ids, four
 * display names, icon path, page and order into a new map. A failed or empty service call is not
 * passed on: the caller receives a successful result with an empty list.
 */
package com.caltetor.prj.eip_mobile.appnav.controller;

import com.caltetor.prj.eip_mobile.common.utils.MobileAppUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.meip_service.MEIPService;
import com.caltetor.prj.meip_service.navigation.entity.INavigation;
import com.caltetor.spring_mvc.AbstractController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/eip_mobile/appnav")
public class AppnavMobileController extends AbstractController {
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * 根据桌面ID获取应用导航列表
	 * @param desktopId
	 * @return
	 */
	@RequestMapping("/getAppnavList/{desktopId}")
	@ResponseBody
	public OperResult<List<Map<String, Object>>> getWidgetList(@PathVariable String desktopId){
		EIPService.getLogService("EIP-MOBILE").debug("获取工作平台下的应用导航列表开始...");
		
		//调用应用导航服务
		OperResult<List<INavigation>> navResult = MEIPService.getNavigationService().getAppnavList(desktopId, "");
		
		// Created before the check, so a failed lookup or a null body still yields an empty list
		// rather than null.
		List<Map<String, Object>> navList = new ArrayList<Map<String, Object>>();
		if (navResult.isSuccessful() && navResult.getBody() != null){
			for (INavigation nav : navResult.getBody()){
				Map<String, Object> mapNav = new HashMap<String, Object>();
				mapNav.put("desktopId", nav.getDesktopId());
				mapNav.put("appnavId", nav.getAppnavId());
				mapNav.put("moduleId", nav.getModuleId());
				mapNav.put("nameZh", nav.getDisplayNameZh());
				mapNav.put("nameEn", nav.getDisplayNameEn());
				mapNav.put("name3", nav.getDisplayName3());
				mapNav.put("name4", nav.getDisplayName4());
				// Relative icon paths are rewritten into request paths by MobileAppUtils, and a
				// null icon path stays null.
				mapNav.put("iconPath", MobileAppUtils.getWebRequestPath(nav.getIconPath()));
				mapNav.put("page", nav.getPagePath());
				// Every returned entry is flagged as shown, whatever the navigation record holds.
				mapNav.put("isShow", "T");
				mapNav.put("displayOrder", nav.getDisplayOrder());
				
				navList.add(mapNav);
			}
		} 
		
		// Builds a separate success result only to serialise it into the debug message; the
		// returned object is created again below.
		EIPService.getLogService("EIP-MOBILE").debug(
				new StringBuilder().append("获取工作平台下的应用导航列表结束...").append(OperResult.succeed(navList).toJsonString()).toString()
				);
		
		return OperResult.succeed(navList);
	}
	
	/**
	 * Same mapping as getWidgetList, but it uses the home-page navigation query, which takes only
	 * the desktop id, and it logs no end message.
	 */
	@RequestMapping("/getHomeAppnavList/{desktopId}")
	@ResponseBody
	public OperResult<List<Map<String, Object>>> getHomeAppnavList(@PathVariable String desktopId){
		EIPService.getLogService("EIP-MOBILE").debug("获取工作平台下的应用导航列表开始...");
		
		//调用首页应用导航服务
		OperResult<List<INavigation>> navResult = MEIPService.getNavigationService().getAppnavList_Home(desktopId);
		
		List<Map<String, Object>> navList = new ArrayList<Map<String, Object>>();
		if (navResult.isSuccessful() && navResult.getBody() != null){
			for (INavigation nav : navResult.getBody()){
				Map<String, Object> mapNav = new HashMap<String, Object>();
				mapNav.put("desktopId", nav.getDesktopId());
				mapNav.put("appnavId", nav.getAppnavId());
				mapNav.put("moduleId", nav.getModuleId());
				mapNav.put("nameZh", nav.getDisplayNameZh());
				mapNav.put("nameEn", nav.getDisplayNameEn());
				mapNav.put("name3", nav.getDisplayName3());
				mapNav.put("name4", nav.getDisplayName4());
				mapNav.put("iconPath", MobileAppUtils.getWebRequestPath(nav.getIconPath()));
				mapNav.put("page", nav.getPagePath());
				mapNav.put("isShow", "T");
				mapNav.put("displayOrder", nav.getDisplayOrder());
				navList.add(mapNav);
			}
		} 
		
		return OperResult.succeed(navList);
	}

}
