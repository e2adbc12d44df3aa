package com.caltetor.prj.eip.job.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.job.entity.JobDefinition;
import com.caltetor.prj.eip.logon.entity.UserProfileImpl;
import com.caltetor.prj.eip.module.service.ModuleService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.TestModules;
import com.caltetor.prj.testing.WebTestBase;

/**
 * A job defined with a cron expression through the service of 025's /eip/quartz controller: it runs
 * on its schedule in the program's Quartz scheduler until it is paused, and is edited and deleted;
 * the checks the definition form makes.
 */
public class CronJobTest extends WebTestBase {

	@Autowired
	private JobDefinitionService jobs;
	@Autowired
	private ModuleService moduleService;

	private final String module = "C" + Long.toString(System.nanoTime() % 2176782336L, 36);
	private final UserProfileImpl user = (UserProfileImpl) ActingUser.of("u" + module);
	private String jobId;

	@Before
	public void createModuleWithHandlers() {
		EIPService.getContextService().setTenantNo("supp");
		user.setTenantNo("supp");
		TestModules.module(module, "Jobs " + module);
		handler("ok", "com.caltetor.prj.eip.job.DemoJob");
		handler("str", "java.lang.String");
	}

	private void handler(String name, String className) {
		TestModules.handler(module, name, name, className);
	}

	@After
	public void deleteJobAndModule() {
		if (jobId != null && jobs.get(jobId) != null) {
			jobs.delete(user, jobId);
		}
		moduleService.delete(null, module);
		EIPService.getContextService().setTenantNo(null);
	}

	private int runs() {
		return jobs.get(jobId).getExecuteCount();
	}

	@Test
	public void aCronJobRunsOnItsScheduleUntilPausedAndIsDeleted() throws Exception {
		JobDefinition job = new JobDefinition();
		job.setJobName(module + "cron");
		job.setModuleId(module);
		job.setHandlerId(module + "_ok");
		job.setJobClass("com.caltetor.prj.eip.job.DemoJob");
		job.setJobCronExpression("* * * * * ?");
		jobs.saveOrUpdateJob(user, job, true);
		jobId = job.getId();
		assertFalse("the name is taken", jobs.nameIsValid(module + "cron"));

		for (int i = 0; i < 100 && runs() < 2; i++) {
			Thread.sleep(100);
		}
		assertTrue("it runs every second", runs() >= 2);
		assertEquals(JobDefinition.ACTIVE, jobs.get(jobId).getJobStatus());

		jobs.updateJobStatus(user, jobId, JobDefinition.UNACTIVE);
		Thread.sleep(1500);
		int paused = runs();
		Thread.sleep(2000);
		assertEquals("a paused job does not run", paused, runs());

		JobDefinition edit = new JobDefinition();
		edit.setId(jobId);
		edit.setJobCronExpression("0 0 12 * * ?");
		jobs.saveOrUpdateJob(user, edit, true);
		assertEquals("0 0 12 * * ?", jobs.get(jobId).getJobCronExpression());

		jobs.delete(user, jobId);
		assertNull(jobs.get(jobId));
	}

	@Test
	public void theFormRefusesABadClassOrExpression() {
		assertTrue(jobs.nameIsValid(module + "free"));
		assertTrue(jobs.jobClassIsValid(module + "_ok"));
		assertFalse("not a job", jobs.jobClassIsValid(module + "_str"));
		assertTrue(jobs.jobCronExpressionIsValid("0 0 12 * * ?"));
		assertFalse(jobs.jobCronExpressionIsValid("every noon"));
	}
}
