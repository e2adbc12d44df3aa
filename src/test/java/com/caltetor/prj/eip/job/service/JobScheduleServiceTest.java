/*
 * Drives one-time jobs through the job schedule service against a throwaway module whose handlers
 * point at a working job, a failing job and a class that is not a job, then checks job status, run
 * counts and the failed-run log. Each test signs in and sets the tenant before the module and
 * handlers are created. Every job it adds is recorded in jobNames, so tearDown can delete each one
 * before the module itself and then clear the tenant. Waits poll the stored job definition, not
 * the scheduler, so each wait is bounded by its polling loop.
 */
package com.caltetor.prj.eip.job.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.job.dao.JobDefinitionDao;
import com.caltetor.prj.eip.job.entity.JobDefinition;
import com.caltetor.prj.eip.module.service.ModuleService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.exception.BaseRuntimeException;
import com.caltetor.prj.eip_service.job_schedule.service.IJobScheduleService;
import com.caltetor.prj.testing.TestModules;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Jobs through EIPService.getJobScheduleService(), run by the Quartz scheduler that the program's
 * TaskService starts, with the sample jobs of 025 as module handlers; their failed runs on the job log
 * screen, signed in.
 */
public class JobScheduleServiceTest extends WebTestBase {

	@Autowired
	private JobDefinitionService jobDefinitionService;
	@Autowired
	private JobDefinitionDao jobDefinitionDao;
	@Autowired
	private ModuleService moduleService;

	/**
	 * 2176782336 is 36 to the sixth, so the base-36 suffix has at most six digits; the id differs
	 * per test instance and is reused in job and handler names.
	 */
	private final String module = "J" + Long.toString(System.nanoTime() % 2176782336L, 36);
	/**
	 * Names of every job added by add(), in order; tearDown deletes each one still stored, and the
	 * list size also numbers new names.
	 */
	private final List<String> jobNames = new ArrayList<String>();
	private IJobScheduleService jobs;

	@Before
	public void createModuleWithJobHandlers() throws Exception {
		signIn();
		// The tenant is set before anything is created and is required by addOneTimeJob, as the
		// job-get-tenantno refusal in aBadDefinitionIsRefused shows.
		EIPService.getContextService().setTenantNo("supp");
		TestModules.module(module, "Jobs " + module);
		// Handlers are registered as ok, err and str; add() and refused() address them as
		// module_name, e.g. J1a2b3_err for the failing one in module J1a2b3.
		handler("ok", "com.caltetor.prj.eip.job.DemoJob");
		handler("err", "com.caltetor.prj.eip.job.DemoExceptionJob");
		handler("str", "java.lang.String");
		jobs = EIPService.getJobScheduleService();
	}

	private void handler(String name, String className) {
		TestModules.handler(module, name, name, className);
	}

	@After
	public void deleteJobsAndModule() {
		for (String name : jobNames) {
			// A test may already have deleted its job, as the first test does, so job() can return
			// null and that name is skipped.
			JobDefinition job = job(name);
			if (job != null) {
				jobDefinitionService.delete(null, job.getId());
			}
		}
		moduleService.delete(null, module);
		EIPService.getContextService().setTenantNo(null);
	}

	private String add(String handler, long inMillis) {
		// Name is module, handler and position, e.g. the first ok job in module J1a2b3 is
		// J1a2b3ok0, so names stay distinct as the list only grows.
		String name = module + handler + jobNames.size();
		jobNames.add(name);
		// Due inMillis from now; the handler id joins module and handler name with an underscore,
		// matching what createModuleWithJobHandlers registered.
		jobs.addOneTimeJob(name, new Date(System.currentTimeMillis() + inMillis), module, module + "_" + handler);
		return name;
	}

	private JobDefinition job(String name) {
		List<JobDefinition> list = jobDefinitionDao.getJobByName(name);
		// Only the first stored definition of that name is used; null when none is stored.
		return list.isEmpty() ? null : list.get(0);
	}

	private JobDefinition waitForStatus(String name, String status) throws InterruptedException {
		// At most 100 checks 100 ms apart, about ten seconds in all; the job must already exist,
		// since getJobStatus is called on what job() returns.
		for (int i = 0; i < 100; i++) {
			JobDefinition job = job(name);
			if (status.equals(job.getJobStatus())) {
				return job;
			}
			Thread.sleep(100);
		}
		// fail throws, so the return below is never reached.
		fail(name + " never reached status " + status + " but has " + job(name).getJobStatus());
		return null;
	}

	/** The job's runs that failed, as the job log screen lists them. */
	private JsonNode errorLog(String jobId) throws Exception {
		// GETs the log list for one job id and returns its rows array, one row per failed run.
		return new ObjectMapper().readTree(mvc.perform(get("/eip/quartz/log/list").param("jobId", jobId)).andReturn()
				.getResponse().getContentAsString()).get("rows");
	}

	@Test
	public void oneTimeJobsRunAtTheirTimeAndLeaveTheirRunLog() throws Exception {
		// The failing job is due at 1.5 s and the working one at 3.5 s, so the failing job is
		// normally finished first and its wait ends first.
		String failing = add("err", 1500);
		String fine = add("ok", 3500);
		assertTrue(jobs.existsJob(fine));
		// Before its time comes the job is stored as active.
		assertEquals(JobDefinition.ACTIVE, job(fine).getJobStatus());

		// Another instance of the program on the same database that starts meanwhile loads the
		// active jobs too and may run them once more: counts are checked as at least one run.
		JobDefinition failed = waitForStatus(failing, JobDefinition.FINISHED);
		assertTrue(failed.getExecuteCount() >= 1);
		// Every run of the err handler fails, so executions and exceptions are equal whatever
		// their number.
		assertEquals(failed.getExecuteCount(), failed.getExceptionCount());
		JsonNode failedLog = errorLog(failed.getId());
		// The log lists one row per counted exception, and its first row names the job.
		assertEquals(failed.getExceptionCount().intValue(), failedLog.size());
		assertEquals(failing, failedLog.get(0).get("jobName").asText());

		JobDefinition ran = waitForStatus(fine, JobDefinition.FINISHED);
		assertTrue(ran.getExecuteCount() >= 1);
		assertEquals(Integer.valueOf(0), ran.getExceptionCount());
		assertTrue("a run without error lists no error", errorLog(ran.getId()).isEmpty());

		// Deleting the definition also removes the job from the scheduler and empties its
		// failed-run log.
		jobDefinitionService.delete(null, failed.getId());
		assertFalse(jobs.existsJob(failing));
		assertTrue(errorLog(failed.getId()).isEmpty());
	}

	@Test
	public void aPausedJobRunsOnlyOnceStartedAgain() throws Exception {
		String name = add("ok", 2500);
		// Deactivated before its due time of 2.5 s; the 3.5 s sleep passes that time, so a run,
		// had one happened, would show in the count.
		jobs.deactivateJob(name);
		String id = job(name).getId();
		assertEquals(JobDefinition.UNACTIVE, job(name).getJobStatus());
		Thread.sleep(3500);
		assertEquals(Integer.valueOf(0), job(name).getExecuteCount());

		// Reactivating after the due time still leads to a run and the FINISHED status within the
		// wait's ten seconds.
		jobDefinitionService.updateJobStatus(null, id, JobDefinition.ACTIVE);
		assertTrue(waitForStatus(name, JobDefinition.FINISHED).getExecuteCount() >= 1);
	}

	/**
	 * Expects addOneTimeJob to throw BaseRuntimeException with the given code; if it returns
	 * instead, fail reports the name and handler.
	 */
	private void refused(String code, String name, long inMillis, String handler) {
		try {
			jobs.addOneTimeJob(name, new Date(System.currentTimeMillis() + inMillis), module, module + "_" + handler);
			fail("accepted " + name + " " + handler);
		} catch (BaseRuntimeException e) {
			assertEquals(code, e.getCode());
		}
	}

	@Test
	public void aBadDefinitionIsRefused() {
		// A valid first job makes its name taken for the duplicate-name check below.
		String taken = add("ok", 60000);
		refused("job-name-error", taken, 60000, "ok");
		refused("job-name-error", "", 60000, "ok");
		// none was never registered as a handler, while str is registered with java.lang.String,
		// which is not a job class.
		refused("job-handleId-error", module + "x", 60000, "none");
		refused("job-class-error", module + "x", 60000, "str");
		// -60000 puts the execution date a minute in the past.
		refused("job-execDate-error", module + "x", -60000, "ok");
		// The tenant is cleared for this one call and restored after it, so the final check and
		// tearDown run under the tenant again.
		EIPService.getContextService().setTenantNo(null);
		refused("job-get-tenantno", module + "x", 60000, "ok");
		EIPService.getContextService().setTenantNo("supp");
		// None of the refused attempts, all under the name module plus x, left a job behind.
		assertFalse(jobs.existsJob(module + "x"));
	}
}
