/*
 * Defines Quartz jobs through the /eip/quartz routes and waits for them to fire. Setup signs in,
 * sets the tenant "supp" and creates a module with three handlers: a job class, java.lang.String
 * as a class that is not a job, and a job that throws. The tests keep jobId as one id or a
 * comma-joined pair, which teardown deletes before the module. Runs are detected by polling the
 * run count or the log list every 100 ms, up to 100 times, for about 10 seconds.
 */
package com.caltetor.prj.eip.job.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.caltetor.prj.eip.job.entity.JobDefinition;
import com.caltetor.prj.eip.job.service.JobDefinitionService;
import com.caltetor.prj.eip.module.service.ModuleService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.testing.TestModules;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * A job defined with a cron expression on the /eip/quartz screen, signed in: it runs on its schedule in the
 * program's Quartz scheduler until it is paused, and is edited and deleted; two jobs on the same schedule both
 * run again and again, each logging its runs; the checks the definition form makes.
 */
public class CronJobTest extends WebTestBase {

	@Autowired
	private JobDefinitionService jobs;
	@Autowired
	private ModuleService moduleService;

	/**
	 * 2176782336 is 36 to the sixth power, so the remainder takes at most 6 base-36 digits: the
	 * module id is at most 7 characters.
	 */
	private final String module = "C" + Long.toString(System.nanoTime() % 2176782336L, 36);
	private String jobId;

	@Before
	public void createModuleWithHandlers() throws Exception {
		signIn();
		EIPService.getContextService().setTenantNo("supp");
		TestModules.module(module, "Jobs " + module);
		TestModules.handler(module, "ok", "ok", "com.caltetor.prj.eip.job.DemoJob");
		// The handlers are referred to later as the module id, "_" and the handler name, for
		// example module + "_ok".
		TestModules.handler(module, "str", "str", "java.lang.String");
		TestModules.handler(module, "ex", "ex", "com.caltetor.prj.eip.job.DemoExceptionJob");
	}

	@After
	public void deleteJobAndModule() {
		// The deletes run under tenant supp, and the tenant is cleared afterwards for later tests.
		EIPService.getContextService().setTenantNo("supp");
		if (jobId != null) {
			jobs.delete(null, jobId);
		}
		moduleService.delete(null, module);
		EIPService.getContextService().setTenantNo(null);
	}

	private JsonNode job() throws Exception {
		return json(get("/eip/quartz/queryJob").param("jobid", jobId)).get("body");
	}

	private int runs() throws Exception {
		return job().get("executeCount").asInt();
	}

	@Test
	public void aCronJobRunsOnItsScheduleUntilPausedAndIsDeleted() throws Exception {
		assertTrue(json(post("/eip/quartz/saveOrUpdate").param("jobName", module + "cron").param("moduleId", module)
				.param("handlerId", module + "_ok").param("jobClass", "com.caltetor.prj.eip.job.DemoJob")
				.param("jobCronExpression", "* * * * * ?")).get("successful").asBoolean());
		JsonNode listed = json(get("/eip/quartz/list").param("moduleId", module)).get("rows");
		assertEquals(1, listed.size());
		jobId = listed.get(0).get("id").asText();
		// After the save, the name check answers false.
		assertFalse("the name is taken", json(post("/eip/quartz/validity").param("jobName", module + "cron")).asBoolean());

		// Polls up to 100 times at 100 ms, so about 10 seconds, for at least two runs.
		for (int i = 0; i < 100 && runs() < 2; i++) {
			Thread.sleep(100);
		}
		assertTrue("it runs every second", runs() >= 2);
		assertEquals(JobDefinition.ACTIVE, job().get("jobStatus").asText());

		// the list may also name a job that is no longer there
		mvc.perform(post("/eip/quartz/updateJobStatus").param("ids", module + "gone," + jobId).param("type", JobDefinition.UNACTIVE));
		// Waiting 1.5 seconds lets a run already under way finish before the count is taken; 2
		// more seconds must then add no run.
		Thread.sleep(1500);
		int paused = runs();
		Thread.sleep(2000);
		assertEquals("a paused job does not run", paused, runs());

		// Only the id and a new expression are posted; the saved job answers the new expression.
		json(post("/eip/quartz/saveOrUpdate").param("id", jobId).param("jobCronExpression", "0 0 12 * * ?"));
		assertEquals("0 0 12 * * ?", job().get("jobCronExpression").asText());

		mvc.perform(post("/eip/quartz/deljob").param("ids", jobId));
		assertTrue(job().isNull());
	}

	private int errorLogs(String id) throws Exception {
		return json(get("/eip/quartz/log/list").param("jobId", id)).get("rows").size();
	}

	@Test
	public void twoJobsOnTheSameScheduleBothRunAgainAndAgainEachWithItsLog() throws Exception {
		for (String name : new String[] { "twinA", "twinB" }) {
			json(post("/eip/quartz/saveOrUpdate").param("jobName", module + name).param("moduleId", module)
					.param("handlerId", module + "_ex").param("jobClass", "com.caltetor.prj.eip.job.DemoExceptionJob")
					.param("jobCronExpression", "* * * * * ?"));
		}
		JsonNode listed = json(get("/eip/quartz/list").param("moduleId", module)).get("rows");
		// Both ids are joined with a comma so deljob and teardown remove the two jobs together.
		jobId = listed.get(0).get("id").asText() + "," + listed.get(1).get("id").asText();
		for (String id : jobId.split(",")) {
			// Each throwing job must reach five log rows within about 10 seconds.
			for (int i = 0; i < 100 && errorLogs(id) < 5; i++) {
				Thread.sleep(100);
			}
			assertTrue("each job logs its runs", errorLogs(id) >= 5);
		}
		mvc.perform(post("/eip/quartz/deljob").param("ids", jobId));
		assertEquals(0, json(get("/eip/quartz/list").param("moduleId", module)).get("rows").size());
	}

	@Test
	public void theFormRefusesABadClassOrExpression() throws Exception {
		assertTrue(json(post("/eip/quartz/validity").param("jobName", module + "free")).asBoolean());
		assertTrue(json(get("/eip/quartz/validityJobClass").param("handlerId", module + "_ok")).asBoolean());
		// A handler whose class is not a job fails the class check.
		assertFalse("not a job", json(get("/eip/quartz/validityJobClass").param("handlerId", module + "_str")).asBoolean());
		assertTrue(json(get("/eip/quartz/validityJobCronExpression").param("jobCronExpression", "0 0 12 * * ?")).asBoolean());
		// Text that is not a cron expression fails the expression check.
		assertFalse(json(get("/eip/quartz/validityJobCronExpression").param("jobCronExpression", "every noon")).asBoolean());
	}
}
