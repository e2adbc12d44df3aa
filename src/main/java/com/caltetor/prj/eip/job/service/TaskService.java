package com.caltetor.prj.eip.job.service;

import com.caltetor.prj.eip.job.entity.JobDefinition;
import com.caltetor.prj.eip.job.listener.JobLogListener;
import com.caltetor.prj.eip.job.schedule.service.QuartzJobFactoryDisallowConcurrentExecution;
import com.caltetor.prj.eip_service.exception.BaseRuntimeException;

import java.util.Collections;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.JobListener;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.matchers.KeyMatcher;
import org.quartz.listeners.BroadcastJobListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Keeps the Quartz scheduler in step with the job definitions. Each definition is one Quartz job keyed by
 * its id and group, run by QuartzJobFactoryDisallowConcurrentExecution with the definition under
 * "scheduleJob" in its data map, and every run is logged by a JobLogListener of the job's own (it keeps
 * the run's JobLog between its calls), registered under the job's key until the job is deleted.
 */
@Service
public class TaskService {

	@Autowired
	private JobDefinitionService	jobDefinitionService;

	private Scheduler				scheduler;

	@PostConstruct
	public void start() throws SchedulerException {
		Properties props = new Properties();
		props.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, "EIPJobScheduler");
		props.setProperty(StdSchedulerFactory.PROP_SCHED_SKIP_UPDATE_CHECK, "true");
		props.setProperty(StdSchedulerFactory.PROP_THREAD_POOL_CLASS, "org.quartz.simpl.SimpleThreadPool");
		props.setProperty("org.quartz.threadPool.threadCount", "10");
		props.setProperty(StdSchedulerFactory.PROP_JOB_STORE_CLASS, "org.quartz.simpl.RAMJobStore");
		scheduler = new StdSchedulerFactory(props).getScheduler();
		scheduler.start();
	}

	@PreDestroy
	public void stop() throws SchedulerException {
		scheduler.shutdown(false);
	}

	private JobKey jobKey(JobDefinition job) {
		return JobKey.jobKey(job.getId(), job.getJobGroup());
	}

	/**
	 * Schedules the definition with its cron expression, replacing an earlier schedule of it. A
	 * definition that is not active is only removed from the scheduler.
	 */
	public void addOrUpdateJob(JobDefinition job) throws SchedulerException {
		if (job == null) {
			return;
		}
		JobKey key = jobKey(job);
		if (scheduler.checkExists(key)) {
			scheduler.deleteJob(key);
		}
		if (!JobDefinition.ACTIVE.equals(job.getJobStatus())) {
			return;
		}
		JobDetail jobDetail = JobBuilder.newJob(QuartzJobFactoryDisallowConcurrentExecution.class).withIdentity(key).build();
		jobDetail.getJobDataMap().put("scheduleJob", job);
		CronTrigger trigger = TriggerBuilder.newTrigger().withIdentity(job.getId(), job.getJobGroup())
				.withSchedule(CronScheduleBuilder.cronSchedule(job.getJobCronExpression())).build();
		if (scheduler.getListenerManager().getJobListener(key.toString()) == null) {
			JobLogListener listener = new JobLogListener();
			listener.setJobDefinitionService(jobDefinitionService);
			scheduler.getListenerManager().addJobListener(
					new BroadcastJobListener(key.toString(), Collections.<JobListener> singletonList(listener)), KeyMatcher.keyEquals(key));
		}
		scheduler.scheduleJob(jobDetail, trigger);
	}

	public void deleteJob(JobDefinition job) {
		try {
			scheduler.getListenerManager().removeJobListener(jobKey(job).toString());
			scheduler.deleteJob(jobKey(job));
		} catch (SchedulerException e) {
			throw new BaseRuntimeException("job-delete-error", e);
		}
	}

	public void pauseJob(JobDefinition job) {
		try {
			scheduler.pauseJob(jobKey(job));
		} catch (SchedulerException e) {
			throw new BaseRuntimeException("job-pause-error", e);
		}
	}

	/**
	 * Resumes a paused job; one that is not scheduled (inactive at start) is scheduled anew.
	 */
	public void resumeJob(JobDefinition job) {
		try {
			if (scheduler.checkExists(jobKey(job))) {
				scheduler.resumeJob(jobKey(job));
			} else {
				addOrUpdateJob(job);
			}
		} catch (SchedulerException e) {
			throw new BaseRuntimeException("job-resume-error", e);
		}
	}
}
