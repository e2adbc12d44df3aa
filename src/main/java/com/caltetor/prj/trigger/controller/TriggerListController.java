/*
 * Provides the paged list endpoints under /eip/trigger: trigger definitions through TriggerService
 * and their linked records through TriggerRecService. Each method binds a ListPage from the
 * request and passes it, with all request parameters and the current user, to its service. It then
 * returns the service's page as the response body.
 */
package com.caltetor.prj.trigger.controller;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.trigger.entity.Trigger;
import com.caltetor.prj.trigger.entity.TriggerRec;
import com.caltetor.prj.trigger.service.TriggerRecService;
import com.caltetor.prj.trigger.service.TriggerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * 描述：触发器<br>
 *
 */
@Controller
@Scope("prototype")
@RequestMapping(value = "/eip/trigger")
public class TriggerListController extends AbstractController
{
    private static final long serialVersionUID = 1L;

    @Autowired
    private TriggerService    triggerService;

    @Autowired
    private TriggerRecService triggerRecService;

    /**
     * 描述：得到触发器的列表信息<br>
     * 
     * @param listPage
     * @return 页面响应
     */
    @ResponseBody
    @RequestMapping(value = "/getList")
    public ListPage<Trigger> list(ListPage<Trigger> listPage)
    {
        // The request parameters are passed whole; TriggerService decides which of them filter the
        // Trigger query.
        return triggerService.getListPage(listPage, getRequestParameters(), getUserProfile());
    }

    /**
     * 描述：得到触发器关联记录的列表信息<br>
     * 
     * @param listPage
     * @return 页面响应
     */
    @ResponseBody
    @RequestMapping(value = "/getRecList")
    public ListPage<TriggerRec> recList(ListPage<TriggerRec> listPage)
    {
        // Lists TriggerRec rows; any narrowing, such as to one trigger, depends on the request
        // parameters the service reads.
        return triggerRecService.getListPage(listPage, getRequestParameters(), getUserProfile());
    }
}
