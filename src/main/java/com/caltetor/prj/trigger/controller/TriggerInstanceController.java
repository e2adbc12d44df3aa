/*
 * Serves the /eip/triggerInstance endpoints for a single execution instance: fetching it by ID and
 * building the page-element dropdown for a module. Both delegate to TriggerInstanceService. Paged
 * listing under the same prefix is handled by TriggerInstanceListController.
 */
package com.caltetor.prj.trigger.controller;

import com.caltetor.prj.trigger.entity.TriggerExecInstance;
import com.caltetor.prj.trigger.service.TriggerInstanceService;
import com.caltetor.spring_mvc.model.MvcResponse;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * 描述：触发任务<br>
 */
@Controller
@Scope("prototype")
@RequestMapping(value = "/eip/triggerInstance")
public class TriggerInstanceController extends AbstractController
{
    private static final long serialVersionUID = 1L;

    @Autowired
    private TriggerInstanceService triggerInstanceService;

    /**
     * 描述：查询某个触发任务的详细信息<br>
     * 
     * @param instanceId
     * @return MvcResponse<TriggerExecInstance>
     * @throws Exception
     */
    @RequestMapping(value = "get/{instanceId}")
    @ResponseBody
    public MvcResponse<TriggerExecInstance> get(@PathVariable String instanceId) throws Exception
    {
        // Whatever getById returns, null included, is wrapped as success; exceptions propagate to
        // the caller.
        TriggerExecInstance instance = triggerInstanceService.getById(instanceId);
        return MvcResponse.success(instance);
    }

    /**
     * 获取页面元素Map<br>
     * 
     * @return Map<Object, String>
     */
    @RequestMapping(value = "/getElemQueryJson/{moduleId}")
    @ResponseBody
    public Map<Object, String> getElemQueryJson(@PathVariable String moduleId)
    {
        // LinkedHashMap keeps the blank-key placeholder first, followed by the service's
        // page-element entries in their own order. A page element with an empty-string key would
        // replace the placeholder text but keep the first position.
        Map<Object, String> queryMap = new LinkedHashMap<Object, String>();
        queryMap.put("", "--请选择--");
        Map<String, String> map = triggerInstanceService.getPageElement(moduleId);
        queryMap.putAll(map);
        return queryMap;
    }
}
