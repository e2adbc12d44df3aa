/*
 * Answers three paged list requests for log entries. All three copy the request parameters,
 * replace a missing map with an empty one, and call the same getListPage with the business year
 * and user profile. Any difference between their results therefore comes only from the parameters
 * the client sends.
 */
package com.caltetor.prj.log.controller;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.log.Log;
import com.caltetor.prj.log.service.LogDetailsService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 日志列表管理List Action
 */
@Controller
@Scope("prototype")
@RequestMapping( "/eip/logDetails" )
public class LogDetailsListController extends AbstractController {

	private static final long	serialVersionUID = 1L;
	
	@Autowired
	private LogDetailsService logDetailsService;
	
	@ResponseBody
	@RequestMapping("/getList")
	public ListPage<Log> list(ListPage<Log> listPage) {
		Map<String, Object> param = this.getRequestParameters();
		// The service always receives a map, even when the request has no parameters.
		if(param == null){
			param = new HashMap<String,Object>();
		}
		return logDetailsService.getListPage(this.getBmYear(), listPage, param, this.getUserProfile());
	}
	
    @ResponseBody
    @RequestMapping("/getAuditList")
    public ListPage<Log> auditList(ListPage<Log> listPage) {
        // The body matches list(), so this route returns the same query shape.
        Map<String, Object> param = this.getRequestParameters();
        if (param == null) {
            param = new HashMap<String, Object>();
        }
        return logDetailsService.getListPage(this.getBmYear(), listPage, param, this.getUserProfile());
    }
    
    @ResponseBody
    @RequestMapping("/getLogList")
    public ListPage<Log> logList(ListPage<Log> listPage) {
        // The body also matches list(); the same service call serves this route too.
        Map<String, Object> param = this.getRequestParameters();
        if (param == null) {
            param = new HashMap<String, Object>();
        }
        return logDetailsService.getListPage(this.getBmYear(), listPage, param, this.getUserProfile());
    }
}
