/*
 * Answers /eip/triggerResult/getList with one page of trigger results by passing the request-bound
 * ListPage, all request parameters and the current user to TriggerResultService.
 */
package com.caltetor.prj.trigger.controller;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.trigger.entity.TriggerResult;
import com.caltetor.prj.trigger.service.TriggerResultService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * 描述：触发结果<br>
 */
@Controller
@Scope("prototype")
@RequestMapping(value = "/eip/triggerResult")
public class TriggerResultListController extends AbstractController
{
    private static final long serialVersionUID = 1L;

    @Autowired
    private TriggerResultService triggerResultService;

    /**
     * 描述：得到触发结果的列表信息<br>
     * 
     * @param listPage
     * @return 页面响应
     */
    @ResponseBody
    @RequestMapping(value = "/getList")
    public ListPage<TriggerResult> list(ListPage<TriggerResult> listPage)
    {
        // The returned ListPage is serialised directly as the response body, not wrapped in
        // MvcResponse as the single-result endpoint is.
        return triggerResultService.getListPage(listPage, getRequestParameters(), getUserProfile());
    }
}
