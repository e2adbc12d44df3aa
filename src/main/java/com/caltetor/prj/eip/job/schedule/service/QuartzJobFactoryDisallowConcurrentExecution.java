/*
 * Quartz job that runs a stored job definition. It reads the JobDefinition stored under
 * "scheduleJob" in the merged data map, sets that job's tenant on the context service, then passes
 * both to TaskUtils.invokMethod.
 */
package com.caltetor.prj.eip.job.schedule.service;

import com.caltetor.prj.eip.job.entity.JobDefinition;
import com.caltetor.prj.eip.job.util.TaskUtils;
import com.caltetor.prj.eip_service.EIPService;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.PersistJobDataAfterExecution;

/**
 * Quartz does not run two instances of this job detail at once, and stores the detail's data map
 * back after each run.
 */
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class QuartzJobFactoryDisallowConcurrentExecution implements Job {

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {

		JobDefinition scheduleJob = (JobDefinition) context.getMergedJobDataMap().get("scheduleJob");
		try {
			EIPService.getContextService().setTenantNo(scheduleJob.getTenantno());
			TaskUtils.invokMethod(scheduleJob, context);
		} catch (JobExecutionException e) {
			throw e;
		}
	}

}
