/*
 * Quartz job, run through the job-schedule service, that publishes one workflow process
 * definition. On each run it reads the procDefId parameter saved with the scheduled job and passes
 * it to the publish service, which it looks up from the Spring context.
 */
package com.caltetor.prj.eip.swf.job;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.swf.def.service.WfDefProcPublishService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.job_schedule.IJob;

import java.util.Map;

import org.quartz.JobExecutionContext;

/**
 * 自动发布流程的定时任务处理类
 */
public class PublishDefProcHandler implements IJob {
	
	private WfDefProcPublishService getWfDefProcPublishService(){
		return SpringContextHolder.getBean(WfDefProcPublishService.class);
	}
	
	public void execute(JobExecutionContext context) {
		//从定时任务中获取流程工作定义标识id
		Map<String , Object> params = EIPService.getJobScheduleService().getJobParams(context);
		String procDefId = (String)params.get("procDefId");
		//执行发布流程
		getWfDefProcPublishService().publish(procDefId);
	}
}
