/*
 * Spring MVC handlers under "eip/widget/portal" that serve the mobile home page. Two handlers
 * return widget lists, one selected by desktop id and one by module id. Another sets a widget's
 * show-home flag, and the last saves a portal layout. All work is delegated to WidgetService and
 * PortalLayoutService, and each result is written as the response body. Saving a layout touches
 * both services: it flags the layout's widget first and then stores the layout for the current
 * user.
 */
package com.caltetor.prj.meip.widget.controller;

import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip.widget.entity.PortalLayout;
import com.caltetor.prj.meip.widget.entity.Widget;
import com.caltetor.prj.meip.widget.service.PortalLayoutService;
import com.caltetor.prj.meip.widget.service.WidgetService;
import com.caltetor.spring_mvc.AbstractController;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * @DESC:eip 移动端 首页管理 portal门户布局
 */
@Controller
@RequestMapping("eip/widget/portal")
public class MobilePortalLayoutController extends AbstractController {

	private static final long serialVersionUID = 1L;
	
	@Autowired
	private WidgetService widgetService;
	
	@Autowired
	private PortalLayoutService layoutService;
	
	/**
	 * 
	 * 描述：获取移动端首页 部件列表
	 * @param desktopId 桌面id
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@ResponseBody
	@RequestMapping("/getWidgetsBydesktopId")
	public List<Widget> getWidgetsByDesktopId(String desktopId) {
		return widgetService.getWidgetsByDesktopId(desktopId);
	}
	
	/**
	 * 
	 * 描述：更新部件表的状态 
	 * @param widgetId
	 * @param isShowhome
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value="/updateisShowhome",method=RequestMethod.POST)
	public OperResult<?>  UpdateStatus(String widgetId,boolean isShowhome) {
		 // The flag is written as the client sends it; the reply carries "0" where the other write
		 // handler sends "success".
		 widgetService.updateIsShowHome(widgetId, isShowhome);
		 return OperResult.succeed("0",null, null);
	}
	
	/**
	 * 
	 * 描述：获取移动端首页部件列表
	 * @param moduleId 应用id
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@ResponseBody
	@RequestMapping(value="/getWidgets",method=RequestMethod.POST)
	public List<Widget> getWidgetByIsShowhome(String moduleId) {
		// The show-home argument is fixed to false, so callers can only vary the module id.
		return widgetService.getWidgetsByisShowHome(false,moduleId);
	}
	
	/**
	 * 
	 * 描述：保存或更新 portal门户布局
	 * @param layout
	 * @return
	 */
	@RequestMapping("saveOrUpdate")
	@ResponseBody
	public OperResult<?>  saveOrUpdate(PortalLayout layout)   {
		UserProfile user=getUserProfile();
		 // The layout's widget id goes to the flag update unchecked. It runs before the layout
		 // save, so the widget is flagged as shown even when the layout is new.
		 widgetService.updateIsShowHome(layout.getWidgetId(), true);
		 // The user from getUserProfile is passed along so the service can record who saved the
		 // layout.
		 layoutService.saveOrUpdate(user,layout);
		 return OperResult.succeed("success",null, null);
	}
	
}
