/*
 * Runs the workflow's scheduled jobs through the Quartz scheduler, signed in. registerTheHandlers
 * sets tenant supp and registers a timeout handler under module EIPWORKFLOW unless one exists.
 * schedulePublish creates a definition and schedules a publish of it through the definition
 * routes. The tests either fire the resulting job at once, check that a near publish happens
 * without any job, or let a cron job run on its own schedule. deleteAll removes the jobs, then the
 * definitions, then the handlers this test registered, and clears the tenant.
 */
package com.caltetor.prj.eip.swf.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quartz.JobKey;
import org.quartz.impl.SchedulerRepository;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.job.dao.JobDefinitionDao;
import com.caltetor.prj.eip.job.entity.JobDefinition;
import com.caltetor.prj.eip.job.service.JobDefinitionService;
import com.caltetor.prj.eip.logon.entity.UserProfileImpl;
import com.caltetor.prj.eip.module.service.ModuleHandlerService;
import com.caltetor.prj.eip.swf.def.service.WfDefProcPublishService;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.Routes;
import com.caltetor.prj.testing.TestModules;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * The workflow's scheduled jobs run by the program's Quartz scheduler as 025's jobs, scheduled
 * signed in: a publish scheduled on the definition screen (/eip/swf/def_proc/saveOrUpdatePublish; the
 * job runs PublishDefProcHandler, the seed's EIPWORKFLOW handler publishProcDef that the service looks
 * up) and the task timeout job (TimeoutActHandler) scheduled through /eip/quartz.
 */
public class WorkflowJobsTest extends WebTestBase {

	@Autowired
	private WfDefProcService defProcs;
	@Autowired
	private WfDefProcPublishService publishing;
	@Autowired
	private JobDefinitionService jobs;
	@Autowired
	private JobDefinitionDao jobDefinitionDao;
	@Autowired
	private ModuleHandlerService moduleHandlerService;

	/**
	 * "j" plus System.nanoTime() in base 36, so the inner name, job names and handler names are
	 * unique to each test instance.
	 */
	private final String inner = "j" + Long.toString(System.nanoTime(), 36);
	/**
	 * The acting user, given tenant supp in registerTheHandlers, under which deleteAll deletes the
	 * jobs.
	 */
	private final UserProfileImpl user = (UserProfileImpl) ActingUser.of("u" + inner);
	/**
	 * The saved definition first, then the id of its published version, both deleted by deleteAll.
	 */
	private final List<String> defIds = new ArrayList<String>();
	private final List<String> jobIds = new ArrayList<String>();
	private final List<String> handlerIds = new ArrayList<String>();

	@Before
	public void registerTheHandlers() {
		EIPService.getContextService().setTenantNo("supp");
		user.setTenantNo("supp");
		handler("timeout" + inner, TimeoutActHandler.class);
	}

	private void handler(String name, Class<?> job) {
		// A handler that already exists is left alone and not recorded, so deleteAll deletes only
		// the handlers this test added.
		if (EIPService.getModuleService().getHandler("EIPWORKFLOW_" + name) != null) {
			return;
		}
		TestModules.handler("EIPWORKFLOW", name, name, job.getName());
		handlerIds.add("EIPWORKFLOW_" + name);
	}

	@After
	public void deleteAll() {
		EIPService.getContextService().setTenantNo("supp");
		for (String id : jobIds) {
			jobs.delete(user, id);
		}
		for (String id : defIds) {
			defProcs.delDefProcById(id);
		}
		for (String id : handlerIds) {
			moduleHandlerService.delete(null, id, false);
		}
		EIPService.getContextService().setTenantNo(null);
	}

	/** Scheduled as the definition screen schedules it; the publish record of the new version. */
	private JsonNode schedulePublish(long inMillis) throws Exception {
		signIn();
		// The defSave route answers with the new definition's id in "message", and defIds.get(0)
		// is that id.
		defIds.add(Routes.json(mvc.perform(post("/eip/swf/def_proc/defSave").param("procInnerName", inner)
				.param("procNameZh", "定时发布" + inner))).get("message").asText());
		// Publish type "2" with a local time inMillis ahead, in yyyy-MM-dd HH:mm:ss form.
		mvc.perform(post("/eip/swf/def_proc/saveOrUpdatePublish").param("procDefId", defIds.get(0)).param("publishType", "2")
				.param("publishDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new Date(System.currentTimeMillis() + inMillis))));
		EIPService.getContextService().setTenantNo("supp");
		// The first row of the publish list is taken as the new version's publish record.
		JsonNode publish = Routes.json(mvc.perform(get("/eip/swf/def_proc/getPublishList").param("procInnerName", inner)))
				.get("rows").get(0);
		defIds.add(publish.get("procDefId").asText());
		return publish;
	}

	/**
	 * The first job with this exact name, or null when there is none.
	 */
	private JobDefinition job(String name) {
		List<JobDefinition> list = jobDefinitionDao.getJobByName(name);
		return list.isEmpty() ? null : list.get(0);
	}

	@Test
	public void aScheduledPublishIsMadeByItsJob() throws Exception {
		// An hour ahead, the version is not yet published and a job exists whose name is built
		// from the inner name, the published id and "V" with the version.
		JsonNode publish = schedulePublish(3600 * 1000L);
		String published = publish.get("procDefId").asText();
		assertFalse(publish.get("publishSuccess").asBoolean());
		JobDefinition job = job("发布流程定义：" + inner + "(" + published + ":V" + publish.get("defVersion").asInt() + ")");
		jobIds.add(job.getId());
		// The job must be active before it is fired by hand.
		assertEquals(JobDefinition.ACTIVE, job.getJobStatus());

		// fired now rather than in an hour, with the parameters the service gave it
		SchedulerRepository.getInstance().lookup("EIPJobScheduler")
				.triggerJob(JobKey.jobKey(job.getId(), job.getJobGroup()));
		// Polls every 100 ms, up to 100 times (about 10 seconds), until the triggered job marks
		// the publish successful.
		for (int i = 0; i < 100 && !publishing.getWfDefProcPublish(published).isPublishSuccess(); i++) {
			Thread.sleep(100);
		}
		assertTrue(publishing.getWfDefProcPublish(published).isPublishSuccess());
		// The job ran without recording an exception.
		assertEquals(Integer.valueOf(0), jobs.get(job.getId()).getExceptionCount());
	}

	@Test
	public void aPublishScheduledWithinTenMinutesIsMadeAtOnceWithoutAJob() throws Exception {
		// One minute ahead lies within the window the test name gives, so the publish is made at
		// once and no job with that name exists.
		JsonNode publish = schedulePublish(60 * 1000L);
		assertTrue(publish.get("publishSuccess").asBoolean());
		assertTrue(jobDefinitionDao.getJobByName("发布流程定义：" + inner + "(" + publish.get("procDefId").asText() + ":V"
				+ publish.get("defVersion").asInt() + ")").isEmpty());
	}

	@Test
	public void theTimeoutJobRunsOnItsSchedule() throws Exception {
		signIn();
		// The cron expression fires every second with the handler registered in
		// registerTheHandlers.
		mvc.perform(post("/eip/quartz/saveOrUpdate").param("jobName", "timeout" + inner).param("moduleId", "EIPWORKFLOW")
				.param("handlerId", "EIPWORKFLOW_timeout" + inner).param("jobCronExpression", "0/1 * * * * ?"));
		EIPService.getContextService().setTenantNo("supp");
		JobDefinition job = job("timeout" + inner);
		jobIds.add(job.getId());
		// Waits up to 50 polls of 100 ms for the first run to be counted.
		for (int i = 0; i < 50 && jobs.get(job.getId()).getExecuteCount() == 0; i++) {
			Thread.sleep(100);
		}
		assertTrue(jobs.get(job.getId()).getExecuteCount() > 0);
		assertEquals(Integer.valueOf(0), jobs.get(job.getId()).getExceptionCount());
	}
}
