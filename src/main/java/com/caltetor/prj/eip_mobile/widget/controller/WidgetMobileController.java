/*
 * Builds the card list for one desktop on mobile. The widget service returns the desktop's
 * widgets, and each is flattened into a map of names, flags, order, icon and URL. Its actions are
 * nested under "action" as a list of smaller maps. A service failure and a null body both give a
 * success result with an empty list, the same as a desktop with no cards.
 */
package com.caltetor.prj.eip_mobile.widget.controller;

import com.caltetor.prj.eip_mobile.common.utils.MobileAppUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.meip_service.MEIPService;
import com.caltetor.prj.meip_service.widget.entity.IWidget;
import com.caltetor.prj.meip_service.widget.entity.IWidgetAction;
import com.caltetor.spring_mvc.AbstractController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 工作平台下卡片列表管理
 * 
 */
@Controller
@RequestMapping("/eip_mobile/widget")
public class WidgetMobileController extends AbstractController {

	private static final long serialVersionUID = 1L;
	
	@SuppressWarnings({ "unchecked"})
	@RequestMapping("/getWidgetList/{desktopId}")
	@ResponseBody
	public OperResult<List<Map<String, Object>>> getWidgetList(@PathVariable String desktopId) {
		EIPService.getLogService("EIP-MOBILE").debug("获取工作平台下的卡片列表开始...");
		OperResult<List<IWidget>> widgetResult = MEIPService.getWidgetService().getWidgetList(desktopId);
		List<Map<String, Object>> widgetList = new ArrayList<Map<String, Object>>();
		if(widgetResult.isSuccessful() && widgetResult.getBody()!=null){
			Iterator<IWidget> it = widgetResult.getBody().iterator();
			while(it.hasNext()){
				IWidget iWidget = it.next();
				Map<String, Object> mapWidget = new HashMap<String, Object>();
				
				mapWidget.put("widgetId", iWidget.getWidgetId());
				mapWidget.put("moduleId", iWidget.getModuleId());
				mapWidget.put("nameZh", iWidget.getNameZh());
				mapWidget.put("nameEn", iWidget.getNameEn());
				mapWidget.put("name3", iWidget.getName3());
				mapWidget.put("name4", iWidget.getName4());
				// Both boolean flags go out as the strings "T" or "F"; a card shown on the home
				// page, for example, gets isShow "T".
				mapWidget.put("isWidget", iWidget.isWidget()?"T":"F");
				mapWidget.put("isShow", iWidget.getIsShowhome()?"T":"F");
				mapWidget.put("displayOrder", iWidget.getDisplayOrder());
				mapWidget.put("iconPath", MobileAppUtils.getWebRequestPath(iWidget.getIconPath()));
				mapWidget.put("url", iWidget.getPageUrl());
				
				// The action list is stored in the map before it is filled, and later adds go into
				// that same list. A widget with null actions still gets "action" as an empty list
				// rather than a missing key.
				List<Map<String, Object>> actionList = new ArrayList<Map<String, Object>>();
				mapWidget.put("action", actionList);
				if(iWidget.getIwidgetActions()!=null){
					Iterator<IWidgetAction> ita = iWidget.getIwidgetActions().iterator();
					while(ita.hasNext()){
						IWidgetAction action = ita.next();
						Map<String, Object> mapAction = new HashMap<String, Object>();
						
						mapAction.put("nameZh", action.getNameZh());
						mapAction.put("nameEn", action.getNameEn());
						mapAction.put("name3", action.getName3());
						mapAction.put("name4", action.getName4());
						// An action's target URL is sent under "page", while the card's own URL
						// above is sent under "url".
						mapAction.put("page", action.getPageUrl());
						mapAction.put("displayOrder", action.getDisplayOrder());
						
						actionList.add(mapAction);
					}
				}
				
				widgetList.add(mapWidget);
			}
		}
		
		// The logged JSON comes from a separate success result built over the same widgetList, so
		// it matches what is returned.
		EIPService.getLogService("EIP-MOBILE").debug("获取工作平台下的卡片列表结束..."
				+ OperResult.succeed(widgetList).toJsonString());
		
		return OperResult.succeed(widgetList);
	}
	
}
