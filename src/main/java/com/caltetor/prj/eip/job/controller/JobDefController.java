/*
 * Spring MVC endpoints under /eip/quartz for managing scheduled job definitions: a paged grid
 * query, three validity checks used before saving, and save, load, delete and enable/disable
 * operations. Every handler delegates straight to JobDefinitionService; the grid and write
 * handlers first resolve the current UserProfile and pass it along, and each returns a JqGrid, a
 * Boolean or an OperResult as the JSON body. The controller is prototype-scoped, so each lookup
 * from the container yields a new instance.
 */
package com.caltetor.prj.eip.job.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.job.entity.JobDefinition;
import com.caltetor.prj.eip.job.service.JobDefinitionService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * JQuartz定时任务定义的表现层
 */
@Controller
@Scope("prototype")
@RequestMapping("/eip/quartz")
public class JobDefController extends AbstractController {
    private static final long serialVersionUID = 1L;

    /** 模块id */
    private static final String MODULE_ID = "EIPQUARTZ";

    /**
     * Operation name paired with MODULE_ID in each AuthCheck below; a failed check reports code
     * AUTH-001.
     */
    private static final String AUTH_OPER_NAME = "QUARTZMANAGE";

    @Autowired
    private JobDefinitionService jobDefinitionService;

    @RequestMapping(value = "/list")
    @ResponseBody
    public JqGrid getGrid(HttpServletRequest request, JqGridReq jqGridReq, JobDefinition jobdef)
        throws Exception {
        UserProfile user = getUserProfile();
        // The grid is initialised from the request, then filled in place by the service, so the
        // same object is returned.
        JqGrid jqGrid = jqGridReq.initJqGrid(request);
        jobDefinitionService.getGrid(user, jqGrid, jobdef);
        return jqGrid;

    }

    /**
     * 检查任务名称是否可用
     *
     * @param jobName
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/validity", method = RequestMethod.POST)
    public Boolean nameIsValid(String jobName) {
        return jobDefinitionService.nameIsValid(jobName);
    }

    /**
     * 检查任务执行类的合法性
     *
     * @param handlerId
     *            spring 容器中的bean的名称
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/validityJobClass", method = RequestMethod.GET)
    public Boolean jobClassIsValid(String handlerId) {
        return jobDefinitionService.jobClassIsValid(handlerId);
    }

    /**
     * 判断表达式是否合格
     *
     * @param jobCronExpression
     *            驱动执行的Cron表达式
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/validityJobCronExpression", method = RequestMethod.GET)
    public Boolean jobCronExpressionIsValid(String jobCronExpression) {
        return jobDefinitionService.jobCronExpressionIsValid(jobCronExpression);
    }

    @RequestMapping(value = "saveOrUpdate")
    @AuthCheck(module = MODULE_ID, oper = AUTH_OPER_NAME, failCode = "AUTH-001")
    @ResponseBody
    public OperResult<JobDefinition> saveOrUpdate(JobDefinition jobdef) {

        UserProfile user = getUserProfile();
        try {
            // Any exception from the service becomes a failure result instead of propagating, so
            // the client always gets an OperResult; the exception detail is not passed back.
            jobDefinitionService.saveOrUpdateJob(user, jobdef, true);
            return OperResult.succeed("0", "保存成功", null);
        } catch (Exception e) {
            return OperResult.fail("0", "保存失败");
        }
    }

    @ResponseBody
    @RequestMapping(value = "queryJob")
    public OperResult<JobDefinition> queryJob(String jobid)
        throws Exception {
        // The id is passed as given and the returned definition becomes the result data; service
        // exceptions propagate to the framework.
        JobDefinition jobdef = jobDefinitionService.get(jobid);
        return OperResult.succeed("0", "获取定时任务信息成功", jobdef);
    }

    @ResponseBody
    @RequestMapping(value = "/deljob", method = RequestMethod.POST)
    @AuthCheck(module = MODULE_ID, oper = AUTH_OPER_NAME, failCode = "AUTH-001")
    public OperResult<?> batchDel(String ids) {

        UserProfile user = getUserProfile();
        // ids is handed to the service unparsed, and the text it returns becomes the result
        // message.
        String rltStr = jobDefinitionService.delete(user, ids);
        return OperResult.succeed("0", rltStr, null);
    }

    @ResponseBody
    @RequestMapping(value = "/updateJobStatus", method = RequestMethod.POST)
    @AuthCheck(module = MODULE_ID, oper = AUTH_OPER_NAME, failCode = "AUTH-001")
    public OperResult<?> batchUpdateStatus(String ids, String type) {
        UserProfile user = getUserProfile();
        // type is passed through with ids, and the service's returned text is sent back as the
        // message.
        String rltStr = jobDefinitionService.updateJobStatus(user, ids, type);
        return OperResult.succeed("0", rltStr, null);
    }
}
