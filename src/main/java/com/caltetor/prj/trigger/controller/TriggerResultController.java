/*
 * Exposes /eip/triggerResult/get/{resultId}, returning one trigger result loaded by
 * TriggerResultService. Paged listing under the same prefix is handled by
 * TriggerResultListController.
 */
package com.caltetor.prj.trigger.controller;

import com.caltetor.prj.trigger.entity.TriggerResult;
import com.caltetor.prj.trigger.service.TriggerResultService;
import com.caltetor.spring_mvc.model.MvcResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * 描述：触发结果<br>
 */
@Controller
@Scope("prototype")
@RequestMapping(value = "/eip/triggerResult")
public class TriggerResultController extends AbstractController
{
    private static final long serialVersionUID = 1L;

    @Autowired
    private TriggerResultService triggerResultService;

    /**
     * 描述：查询某个触发结果<br>
     * 
     * @param resultId
     * @return MvcResponse<TriggerResult>
     * @throws Exception
     */
    @RequestMapping(value = "get/{resultId}")
    @ResponseBody
    public MvcResponse<TriggerResult> get(@PathVariable String resultId) throws Exception
    {
        // The ID comes from the path; a null from getById is still returned inside a success
        // response, and exceptions are not caught here.
        TriggerResult result = triggerResultService.getById(resultId);
        return MvcResponse.success(result);
    }

}
