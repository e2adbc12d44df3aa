/*
 * Answers /eip/triggerInstance/getList with one page of execution instances, sharing its URL
 * prefix with TriggerInstanceController. The ListPage is bound from the request with paging state
 * and filled by TriggerInstanceService.
 */
package com.caltetor.prj.trigger.controller;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.trigger.entity.TriggerExecInstance;
import com.caltetor.prj.trigger.service.TriggerInstanceService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * 描述：触发任务列表<br>
 *
 */
@Controller
@Scope("prototype")
@RequestMapping(value = "/eip/triggerInstance")
public class TriggerInstanceListController extends AbstractController
{
    private static final long serialVersionUID = 1L;

    @Autowired
    private TriggerInstanceService triggerInstanceService;

    /**
     * 描述：得到触发任务的列表信息<br>
     * 
     * @param listPage
     * @return 页面响应
     */
    @ResponseBody
    @RequestMapping(value = "/getList")
    public ListPage<TriggerExecInstance> list(ListPage<TriggerExecInstance> listPage)
    {
        // All request parameters and the current user are passed along, so the service decides
        // which of them filter the query.
        return triggerInstanceService.getListPage(listPage, getRequestParameters(), getUserProfile());
    }
}
