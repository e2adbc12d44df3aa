/*
 * Quartz job listener that records one JobLog per run. jobToBeExecuted creates the log with its
 * start time and stores it in that run's execution context. jobWasExecuted takes it back, adds the
 * job id, name, end time, duration, scheduler instance and any error, then passes it to
 * JobDefinitionService.saveJobInstance. The service must be injected through
 * setJobDefinitionService before any job fires, because jobWasExecuted calls it on every run.
 */
package com.caltetor.prj.eip.job.listener;

import com.caltetor.prj.eip.job.entity.JobDefinition;
import com.caltetor.prj.eip.job.entity.JobLog;
import com.caltetor.prj.eip.job.service.JobDefinitionService;
import com.caltetor.prj.eip_service.EIPService;

import java.util.Date;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;
import org.quartz.SchedulerException;

public class JobLogListener implements JobListener {

	private JobDefinitionService	jobDefinitionService;

	public JobLogListener() {
	}

	@Override
	public String getName() {
		// Quartz identifies registered listeners by this name.
		return "JobLogListener";
	}

	/**
	 * Each run's JobLog is kept in its own JobExecutionContext: this starts it with its start
	 * time, and jobWasExecuted fills in the rest.
	 */
	@Override
	public void jobToBeExecuted(JobExecutionContext context) {
		JobLog log = new JobLog();
		log.setStartTime(new Date());
		context.put("JobLogListener.log", log);
	}

	/**
	 * A vetoed run gets no log, because Quartz calls this method in place of jobToBeExecuted.
	 */
	@Override
	public void jobExecutionVetoed(JobExecutionContext context) {

	}

	@Override
	public void jobWasExecuted(JobExecutionContext context, JobExecutionException jobException) {
		JobLog log = (JobLog) context.get("JobLogListener.log");

		JobDefinition scheduleJob = (JobDefinition) context.getMergedJobDataMap().get("scheduleJob");

		log.setJobId(scheduleJob.getId());
		log.setJobName(scheduleJob.getJobName());
		log.setEndTime(new Date());
		// Duration in milliseconds: a start of 1000 and an end of 2250 give 1250.
		log.setTotalTime(log.getEndTime().getTime() - log.getStartTime().getTime());
		try {
			log.setInstanceid(context.getScheduler().getSchedulerInstanceId());
		} catch (SchedulerException e) {
			// If the instance id cannot be read, it stays unset and the log is still saved.
			e.printStackTrace();
		}
		// "1" marks a successful run and "2" a run that threw; the same code drives the counter
		// update.
		String type = "1";
		if (jobException != null) {
			type = "2";
			String errormsg = jobException.toString();
			// Keeps only the first 2000 characters, so a 2500-character message loses its last
			// 500.
			if (errormsg.length() > 2000) {
				log.setException(errormsg.substring(0, 2000));
			} else {
				log.setException(errormsg.substring(0, errormsg.length()));
			}
		}
		EIPService.getContextService().setTenantNo(scheduleJob.getTenantno());
		// no next fire time means the job is finished
		if (context.getNextFireTime() != null) {
			jobDefinitionService.saveJobInstance(scheduleJob.getId(), type, log, null);
		} else {
			jobDefinitionService.saveJobInstance(scheduleJob.getId(), type, log, JobDefinition.FINISHED);
		}

	}

	public JobDefinitionService getJobDefinitionService() {
		return jobDefinitionService;
	}

	public void setJobDefinitionService(JobDefinitionService jobDefinitionService) {
		this.jobDefinitionService = jobDefinitionService;
	}
}
