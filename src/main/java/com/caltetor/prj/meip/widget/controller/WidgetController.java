/*
 * Spring MVC handlers under "eip/widget/widget" for managing widgets. They load one widget, return
 * a paged grid, save, batch delete, check name uniqueness and list the system desktops. Widget
 * work is delegated to WidgetService. The desktop list comes from EIPService's desktop service
 * instead. Only saveOrUpdate and batchDel carry an AuthCheck, with empty module and operation and
 * the fail code "AUTH-001"; the reads are not annotated.
 */
package com.caltetor.prj.meip.widget.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.desktop.entity.IDesktop;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip.widget.entity.Widget;
import com.caltetor.prj.meip.widget.service.WidgetService;
import com.caltetor.spring_mvc.AbstractController;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * @DESC:eip 部件管理 控制层
 */
@Controller
@RequestMapping("eip/widget/widget")
public class WidgetController extends AbstractController {

	private static final long serialVersionUID = 1L;

	@Autowired
	private WidgetService widgetService;

	/**
	 * 描述：获取一個部件
	 *  @param widgetId
	 * @return
	 * 
	 */
	@RequestMapping("initEditOrViewPage")
	@ResponseBody
	public Widget initEditOrViewPage(String widgetId) {
		// The service returns the widget for the given id; the response body is the entity with
		// its transient display fields.
		return widgetService.initEditOrViewPage(widgetId);
	}

	/**
	 * 描述：获取部件表格
	 * @return JqGrid
	 * 
	 */
	@RequestMapping("getGrid")
	@ResponseBody
	public JqGrid getGrid(HttpServletRequest request, JqGridReq jqGridReq, Widget widget) throws Exception {
		UserProfile user = getUserProfile();
		// The grid is built from the request's paging parameters before the service fills it. The
		// bound Widget carries moduleId and searchName, which WidgetDao.findPage turns into
		// filters.
		JqGrid jqGrid = jqGridReq.initJqGrid(request);
		widgetService.getGrid(user, jqGrid, widget);
		return jqGrid;
	}

	/**
	 * 描述：保存一個部件
	 * @param widget
	 * @return
	 * 
	 */
	@RequestMapping("saveOrUpdate")
	@AuthCheck(module="",oper="", failCode="AUTH-001")
	@ResponseBody
	public OperResult<?> saveOrUpdate(Widget widget) {
		UserProfile user = getUserProfile();
		// The widget and the current user are handed to the service in one call; the reply is
		// always "success" once the call returns.
		widgetService.saveOrUpdate(user, widget);
		return OperResult.succeed("success", null, null);
	}

	/**
	 * 描述：批量删除部件
	 *  @param widgetIds "，"分隔的部件ids
	 * @return
	 * 
	 */
	@RequestMapping("batchDel")
	@AuthCheck(module="",oper="", failCode="AUTH-001")
	@ResponseBody
	public OperResult<?> batchDel(String widgetIds) {
		UserProfile user = getUserProfile();
		// widgetIds is one comma-separated string, passed unchanged for the service to split.
		widgetService.delete(user, widgetIds);
		return OperResult.succeed("success", null, null);
	}

	/**
	 * 
	 * 描述：检查部件名称是否重复
	 *  @param widgetName
	 * @return
	 * 
	 */
	@RequestMapping("nameIsValid")
	@ResponseBody
	public Boolean nameIsValid(String widgetId, String widgetName) {
		// Names must be unique across all widgets, not within a module. The widget's own row is
		// skipped when widgetId is not blank, so saving an unchanged name still passes.
		return widgetService.nameIsValid(widgetId, widgetName);
	}

	/**
	 * 描述：获取桌面头部导航
	 * 
	 * @return
	 */
	@ResponseBody
	@RequestMapping("/getListDesktop")
	public List<IDesktop> listDesktop() {
		// The desktops come from the platform's desktop service, not from this module's tables.
		return EIPService.getDesktopService().getSysDesktops();
	}

}
