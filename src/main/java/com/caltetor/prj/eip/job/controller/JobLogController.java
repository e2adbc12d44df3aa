/*
 * Single endpoint, /eip/quartz/log/list, that returns a page of job execution logs: it initialises
 * a JqGrid from the request, lets JobLogService fill it using the JobLog fields as filters and the
 * current user, and returns that same grid as the JSON body.
 */
package com.caltetor.prj.eip.job.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.job.entity.JobLog;
import com.caltetor.prj.eip.job.service.JobLogService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * JQuartz定时任务执行日志的表现层
 */
@Controller
@Scope("prototype")
@RequestMapping("/eip/quartz/log")
public class JobLogController extends AbstractController {
    private static final long serialVersionUID = 1L;

    @Autowired
    private JobLogService jobLogService;

    @RequestMapping(value = "/list")
    @ResponseBody
    public JqGrid getGrid(HttpServletRequest request, JqGridReq jqGridReq, JobLog joblog)
        throws Exception {
        UserProfile user = getUserProfile();
        JqGrid jqGrid = jqGridReq.initJqGrid(request);
        // The service fills jqGrid in place; any return value is ignored.
        jobLogService.getGrid(user, jqGrid, joblog);
        return jqGrid;
    }
}
