/*
 * Returns a paged list of log file records filtered by the request parameters, with an empty map
 * used when there are none.
 */
package com.caltetor.prj.log.controller;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.log.entity.LogFile;
import com.caltetor.prj.log.service.LogFileService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 日志文件列表Action
 */
@Controller
@Scope("prototype")
@RequestMapping("/eip/logFile")
public class LogFileListController extends AbstractController {

	private static final long serialVersionUID = 1L;

	@Autowired
	private LogFileService logFileService;

	@ResponseBody
	@RequestMapping("/getList")
	public ListPage<LogFile> list(ListPage<LogFile> listPage) {
		Map<String, Object> param = this.getRequestParameters();
		if (param == null) {
			param = new HashMap<String, Object>();
		}
		// Unlike the log details lists, this call passes no business year, only the parameters and
		// the user profile.
		return logFileService.getListPage(listPage, param, this.getUserProfile());
	}
}
