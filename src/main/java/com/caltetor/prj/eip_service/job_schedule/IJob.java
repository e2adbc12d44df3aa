/*
 * Contract for scheduled work, called with the Quartz execution context.
 */
package com.caltetor.prj.eip_service.job_schedule;

import org.quartz.JobExecutionContext;

public interface IJob {
	public void execute(JobExecutionContext context);
}
