/*
 * Serves the /eip/triggerExec endpoints that run trigger results: a single result by ID, or all,
 * failed or selected results of an execution instance, plus an interface test. Each endpoint
 * delegates to TriggerExecService or TriggerServiceImpl with the current user and lets exceptions
 * propagate. Only the single-result call returns data.
 */
package com.caltetor.prj.trigger.controller;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.trigger.entity.TriggerResult;
import com.caltetor.prj.trigger.service.TriggerExecService;
import com.caltetor.prj.trigger.service.TriggerServiceImpl;
import com.caltetor.spring_mvc.model.MvcResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * 描述：eip-trigger触发执行控制器<br>
 */
@Controller
@Scope("prototype")
@RequestMapping(value = "/eip/triggerExec")
public class TriggerExecController extends AbstractController
{
    private static final long serialVersionUID = 1L;

    @Autowired
    private TriggerExecService triggerExecService;

    /**
     * Bound to the concrete class; execInterface calls its onTest.
     */
    @Autowired
    private TriggerServiceImpl triggerServiceImpl;

    /**
     * 触发执行单个触发结果
     * @param resultId
     * @return 页面响应
     * @throws Exception
     */
    @RequestMapping(value = "exec/{resultId}")
    @ResponseBody
    public MvcResponse<TriggerResult> exec(@PathVariable String resultId) throws Exception
    {
        // Returns whatever execResult produces for that ID, wrapped in a success response.
        TriggerResult result = triggerExecService.execResult(resultId, this.getUserProfile());
        return MvcResponse.success(result);
    }

    /**
     * 执行全部
     * @param instanceId
     * @return 页面响应
     * @throws Exception
     */
    @RequestMapping(value = "execA/{instanceId}")
    @ResponseBody
    public MvcResponse<TriggerResult> execAll(@PathVariable String instanceId) throws Exception
    {
        // The response carries no data, and success means only that execAll returned without
        // throwing.
        triggerExecService.execAll(instanceId, this.getUserProfile());
        return MvcResponse.success();
    }

    /**
     * 执行失败
     * @param instanceId
     * @return 页面响应
     * @throws Exception
     */
    @RequestMapping(value = "execF/{instanceId}")
    @ResponseBody
    public MvcResponse<TriggerResult> execFailure(@PathVariable String instanceId) throws Exception
    {
        // Delegates to execFailure for the instance taken from the path, with the same no-data
        // success response.
        triggerExecService.execFailure(instanceId, this.getUserProfile());
        return MvcResponse.success();
    }

    /**
     * 执行选中
     * @param instanceId
     * @param resultIds
     * @return 页面响应
     * @throws Exception
     */
    @RequestMapping(value = "execS/{instanceId}")
    @ResponseBody
    public MvcResponse<TriggerResult> execSelected(@PathVariable String instanceId, String resultIds) throws Exception
    {
        // resultIds arrives as one request parameter and is passed unsplit to execSelected,
        // together with the instance ID from the path.
        triggerExecService.execSelected(instanceId, resultIds, this.getUserProfile());
        return MvcResponse.success();
    }

    /**
     * 触发任务接口测试
     * @param instanceId
     * @return 页面响应
     * @throws Exception
     */
    @RequestMapping(value = "execI/{instanceId}")
    @ResponseBody
    public MvcResponse<TriggerResult> execInterface(@PathVariable String instanceId) throws Exception
    {
        // Calls onTest on the implementation directly; the response is success whenever onTest
        // returns without throwing.
        triggerServiceImpl.onTest(instanceId, this.getUserProfile());
        return MvcResponse.success();
    }

    /**
     * 得到列表信息
     * @param listPage
     * @return 页面响应
     */
    @ResponseBody
    @RequestMapping(value = "/getList")
    public ListPage<TriggerResult> list(ListPage<TriggerResult> listPage)
    {
        return null;
    }
}
