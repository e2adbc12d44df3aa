/*
 * Schedules one-shot jobs for the current tenant, and lets callers deactivate jobs, check job
 * names and read job parameters. addOneTimeJob checks the name, handler, handler class, tenant and
 * execution date in that order, throwing a BaseRuntimeException with its own code at the first
 * failure. It then turns the date into a single-fire cron expression, saves a JobDefinition
 * through the DAO and registers it with TaskService. The tenant number from the context service is
 * used as both the job group and the tenant, so it must be set before calling. getJobParams reads
 * back the JobDefinition that the scheduler keeps under "scheduleJob" in the job data map.
 */
package com.caltetor.prj.eip.job.service;

import com.caltetor.prj.eip.job.dao.JobDefinitionDao;
import com.caltetor.prj.eip.job.entity.JobDefinition;
import com.caltetor.prj.eip.job.util.TaskUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.exception.BaseRuntimeException;
import com.caltetor.prj.eip_service.job_schedule.service.IJobScheduleService;
import com.caltetor.prj.eip_service.module.entity.IModuleHandler;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jasypt.commons.CommonUtils;
import org.quartz.JobExecutionContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class JobScheduleService implements IJobScheduleService {

    @Autowired
    private TaskService taskService;

    @Autowired
    private JobDefinitionService jobDefinitionService;

    @Autowired
    private JobDefinitionDao jobDefinitionDao;
    
	/**
	 * Schedules the job with no handler parameters.
	 */
	public void addOneTimeJob(String jobName, Date execDate, String moduleId, String handleId) {
		addOneTimeJob(jobName, execDate, moduleId, handleId, null);
	}

    public void addOneTimeJob(String jobName, Date execDate, String moduleId, String handleId, Map<String,Object>  handlerParams) {

        // A false result from nameIsValid is treated as a name already in use, so an empty or
        // taken name is rejected before any other check.
        if (StringUtils.isEmpty(jobName) || !jobDefinitionService.nameIsValid(jobName)) {
            throw new BaseRuntimeException("job-name-error", "名称为" + jobName + "的任务已存在或jobname为空");
        } else {
            IModuleHandler handler = EIPService.getModuleService().getHandler(handleId);
            if (handler==null) {
                throw new BaseRuntimeException("job-handleId-error", "名称为" + jobName + "的服务类未进行配置");
            } else {
                // Runs only after the handler lookup succeeds, so the class check only sees
                // handler ids that the module service knows.
                if (!jobDefinitionService.jobClassIsValid(handleId)) {
                    throw new BaseRuntimeException("job-class-error", "名称为" + jobName + "的任务实现类未继承ExtJob类");
                } else {
                    // The tenant number is needed below as the job's group and tenant, and
                    // checking it here stops a job from being saved without one.
                    if ( CommonUtils.isEmpty(EIPService.getContextService().getTenantNo())) {
                        throw new BaseRuntimeException("job-get-tenantno", "通过EIPService.getContextService().getTenantNo()获取当前环境租户编号失败");
                    }
                    if (execDate != null) {
                    	
						// Each date field becomes one cron field. For example, second 10, minute
						// 20, hour 12, day 25 and Calendar month 4 give "10 20 12 25 5 ? <year>".
						// The month gets +1 because Calendar months start at zero, and "?" leaves
						// the day of week open.
						Calendar calendar = Calendar.getInstance();  
						calendar.setTime(execDate);  
                        
                    	//判断execData是否为过期时间
                    	boolean isExpire = TaskUtils.isExpireExpression(calendar.get(Calendar.SECOND)+" "+
                        		calendar.get(Calendar.MINUTE)+" "+
                        		calendar.get(Calendar.HOUR_OF_DAY)+" "+
                        		calendar.get(Calendar.DATE)+" "+
                        		(calendar.get(Calendar.MONTH)+1)+" "+
                        		"?"+" "+
                        		calendar.get(Calendar.YEAR));
                        // isExpireExpression returns true when the expression still has a fire
                        // time after now, so this branch handles a future date. A date already
                        // past goes to the else branch and is rejected.
                        if(isExpire) {
                        	try {
                        		calendar.setTime(execDate);  
                        		JobDefinition jobdef = new JobDefinition();
                        		jobdef.setJobName(jobName);
                        		jobdef.setHandlerId(handleId);
                        		jobdef.setModuleId(moduleId);
                        		// The same year-bound expression is stored, so Quartz fires the
                        		// job only once, at execDate.
                        		jobdef.setJobCronExpression(calendar.get(Calendar.SECOND)+" "+
                        				calendar.get(Calendar.MINUTE)+" "+
                        				calendar.get(Calendar.HOUR_OF_DAY)+" "+
                        				calendar.get(Calendar.DATE)+" "+
                        				(calendar.get(Calendar.MONTH)+1)+" "+
                        				"?"+" "+
                        				calendar.get(Calendar.YEAR));
                        		// New jobs start with zero run and failure counts, ACTIVE status
                        		// and source type "0".
                        		jobdef.setExceptionCount(0);
                        		jobdef.setExecuteCount(0);
                        		jobdef.setJobGroup(EIPService.getContextService().getTenantNo());
                        		jobdef.setJobStatus(JobDefinition.ACTIVE);
                        		jobdef.setSourceType("0");
                        		jobdef.setTenantno(EIPService.getContextService().getTenantNo());
                        		jobdef.setParams(handlerParams);
	                            try {
	                                // The job is saved first and then scheduled. The
	                                // BaseRuntimeException thrown by the inner catch is itself
	                                // caught by the outer catch, so any failure here reaches the
	                                // caller as job-execDate-error.
	                                jobDefinitionDao.save(jobdef);
	                                taskService.addOrUpdateJob(jobdef);
	                            } catch (Exception e) {
	                                throw new BaseRuntimeException("job-add-error", "名称为" + jobName + "的任务添加失败，错误信息：" + e.toString());
	                            }
                        	}catch (Exception e) {
                        		throw new BaseRuntimeException("job-execDate-error", "日期设置错误");
                        	}
                        } else {
                        	throw new BaseRuntimeException("job-execDate-error", "execDate不能为过期时间");
                        }
                    } else {
                    	throw new BaseRuntimeException("job-execDate-error", "execDate不能为空");
                    }

                }
            }
        }
    }

    /**
     * Only the first definition returned for the name is updated, to status "0"; a name with no
     * match does nothing.
     */
    public void deactivateJob(String jobName) {
        List<JobDefinition> list = jobDefinitionDao.getJobByName(jobName);
        if(list!=null && list.size()>0){
            JobDefinition jobdef = list.get(0);
            jobDefinitionService.updateJobStatus(null, jobdef.getId(), "0");
        }
    }
	
    /**
     * Returns the handler parameters saved with the job, or null when the job was added without
     * any.
     */
    @Override
    public Map<String, Object> getJobParams(JobExecutionContext context) {
        JobDefinition job = (JobDefinition) context.getJobDetail().getJobDataMap().get("scheduleJob");
        if(job.getParams()!=null){
            return job.getParams();
        }
        return null;
    }
    
    /**
     * An empty name counts as existing. Otherwise a name that nameIsValid rejects is reported as
     * existing, which matches the duplicate check in addOneTimeJob.
     */
    public boolean existsJob(String jobName) {
        if(StringUtils.isNotEmpty(jobName)){
            return !jobDefinitionService.nameIsValid(jobName);
        }
        return true;
    }
}
