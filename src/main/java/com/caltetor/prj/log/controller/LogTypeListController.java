/*
 * Returns paged lists of log types: the full list and the common ("base") list. Request parameters
 * and the user profile go straight to LogTypeService for filtering.
 */
package com.caltetor.prj.log.controller;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.log.entity.LogType;
import com.caltetor.prj.log.service.LogTypeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 日志类型管理List Action
 */
@Controller
@Scope("prototype")
@RequestMapping( "/eip/logType" )
public class LogTypeListController extends AbstractController {

	private static final long	serialVersionUID = 1L;
	
	@Autowired
	private LogTypeService logTypeService;
	
	/**
	 * 获取日志类型列表信息
	 * 
	 * @param listPage
	 * @return  listPage
	 */
	@ResponseBody
	@RequestMapping("/getList")
	public ListPage<LogType> list(ListPage<LogType> listPage) {
		// Unlike the other list controllers, the parameters are passed through as they are, so the
		// service may receive null when the request has none.
		return logTypeService.getListPage(listPage, this.getRequestParameters(), this.getUserProfile());

	}
	
	/**
	 * 获取公共日志类型列表信息
	 * 
	 * @param listPage
	 * @return  listPage
	 */
	@ResponseBody
	@RequestMapping("/getBaseList")
	public ListPage<LogType> baseList(ListPage<LogType> listPage) {
		// This uses the same inputs as list(), but getBaseListPage selects the common log types.
		return logTypeService.getBaseListPage(listPage, this.getRequestParameters(), this.getUserProfile());
	}
	
}
