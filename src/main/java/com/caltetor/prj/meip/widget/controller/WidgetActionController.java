/*
 * Spring MVC handlers under "eip/widget/widgetAction" for the click events attached to widgets.
 * They load one event for editing or viewing, return a paged grid, save, batch delete and check
 * name uniqueness. Each handler passes its request parameters straight to WidgetActionService and
 * returns the service result as the response body. The handlers that write or read the grid first
 * fetch the current user with getUserProfile and hand it to the service.
 */
package com.caltetor.prj.meip.widget.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip.widget.entity.WidgetAction;
import com.caltetor.prj.meip.widget.service.WidgetActionService;
import com.caltetor.spring_mvc.AbstractController;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 部件点击事件
 */
@Controller
@RequestMapping("eip/widget/widgetAction")
public class WidgetActionController extends AbstractController {

	private static final long serialVersionUID = 1L;

	@Autowired
	private WidgetActionService widgetActionService;

	/**
	 * 描述：获取一個部件点击事件
	 *  @param actionId,widgetId
	 * @return WidgetAction
	 * 
	 */
	@RequestMapping("initEditOrViewPage")
	@ResponseBody
	public WidgetAction initEditOrViewPage(String actionId, String widgetId) {
		// Both ids are forwarded, so the service can return an existing event or a new one bound
		// to the given widget.
		return widgetActionService.initEditOrViewPage(actionId, widgetId);
	}

	/**
	 * 描述：获取部件明细点击事件表格
	 * @return JqGrid
	 * 
	 */
	@RequestMapping("getGrid")
	@ResponseBody
	public JqGrid getGrid(HttpServletRequest request, JqGridReq jqGridReq, WidgetAction widgetAction) throws Exception {
		UserProfile user = getUserProfile();
		// initJqGrid reads the paging and sorting parameters from the request. The same JqGrid
		// object is then filled by the service and returned, so the grid must be built before the
		// service call.
		JqGrid jqGrid = jqGridReq.initJqGrid(request);
		// The bound WidgetAction holds the filter fields; WidgetActionDao.findPage narrows rows by
		// its widgetId when that id is not empty.
		widgetActionService.getGrid(user, jqGrid, widgetAction);
		return jqGrid;
	}

	/**
	 * 描述：保存一個部件点击事件
	 * @param widgetAction
	 * @return
	 * 
	 */
	@RequestMapping("saveOrUpdate")
	@ResponseBody
	public OperResult<?> saveOrUpdate(WidgetAction widgetAction) {
		UserProfile user = getUserProfile();
		widgetActionService.saveOrUpdate(user, widgetAction);
		return OperResult.succeed("success", null, null);
	}

	/**
	 * 描述：批量删除部件点击事件
	 *  @param actionIds "，"分隔的部件点击事件ids
	 * @return
	 * 
	 */
	@RequestMapping("batchDel")
	@ResponseBody
	public OperResult<?> batchDel(String actionIds) {
		UserProfile user = getUserProfile();
		// The comma-separated id string is passed through whole; splitting it and deleting the
		// rows is left to the service.
		widgetActionService.delete(user, actionIds);
		return OperResult.succeed("success", null, null);
	}

	/**
	 * 
	 * 描述：检查部件点击事件名称是否重复
	 *  @param widgetName
	 * @return
	 * 
	 */
	@RequestMapping("nameIsValid")
	@ResponseBody
	public Boolean nameIsValid(String actionId, String widgetId, String widgetName) {
		// The widgetName parameter is the event name being checked. True means no other event of
		// the same widget uses it in any of its name columns, and a blank actionId is treated as a
		// new event.
		return widgetActionService.nameIsValid(actionId, widgetId, widgetName);
	}

}
