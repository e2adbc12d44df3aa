/*
 * Stub IJobScheduleService that schedules and deactivates nothing.
 */
package com.caltetor.prj.eip_service.job_schedule.service;

import java.util.Date;
import java.util.Map;

import org.quartz.JobExecutionContext;

public class MockJobScheduleService implements IJobScheduleService {
	@Override
	public void addOneTimeJob(String jobName , Date execDate , String moduleId , String implementationName) {}
	@Override
	public void addOneTimeJob(String jobName , Date execDate , String moduleId , String implementationName , Map<String , Object> jobParams) {}
	@Override
	public Map<String , Object> getJobParams(JobExecutionContext context) {
		// Returns null, not an empty map, so callers reading job parameters must check for null.
		return null;
	}
	@Override
	public void deactivateJob(String jobName) {}
	@Override
	public boolean existsJob(String jobName) {
		// Reports every job name as existing, although addOneTimeJob stored nothing.
		return true;
	}
}
