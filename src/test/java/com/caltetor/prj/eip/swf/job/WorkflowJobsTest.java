package com.caltetor.prj.eip.swf.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcPublish;
import com.caltetor.prj.eip.swf.def.service.WfDefProcPublishService;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.TestModules;
import com.caltetor.prj.testing.WebTestBase;

/**
 * The workflow's scheduled jobs run by the program's Quartz scheduler as 025's jobs: a publish
 * scheduled through WfDefProcPublishService (PublishDefProcHandler, the seed's EIPWORKFLOW handler
 * publishProcDef that the service looks up) and the task timeout job (TimeoutActHandler).
 * Overdue tasks exist only in running processes, whose start needs the sys database.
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

	private final String inner = "j" + Long.toString(System.nanoTime(), 36);
	private final UserProfileImpl user = (UserProfileImpl) ActingUser.of("u" + inner);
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
		if (EIPService.getModuleService().getHandler("EIPWORKFLOW_" + name) != null) {
			return;
		}
		TestModules.handler("EIPWORKFLOW", name, name, job.getName());
		handlerIds.add("EIPWORKFLOW_" + name);
	}

	@After
	public void deleteAll() {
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

	private WfDefProcPublish schedulePublish(long inMillis) {
		WfDefProc def = defProcs.newDefProc();
		def.setProcInnerName(inner);
		def.setProcNameZh("定时发布" + inner);
		defIds.add(defProcs.defSave(def));
		WfDefProcPublish publish = publishing.newWfDefProcPublish(defIds.get(0));
		publish.setPublishType(2);
		publish.setPublishDate(new Date(System.currentTimeMillis() + inMillis));
		publishing.update(publish, user);
		defIds.add(publish.getProcDefId());
		return publish;
	}

	private JobDefinition job(String name) {
		List<JobDefinition> list = jobDefinitionDao.getJobByName(name);
		return list.isEmpty() ? null : list.get(0);
	}

	@Test
	public void aScheduledPublishIsMadeByItsJob() throws Exception {
		WfDefProcPublish publish = schedulePublish(3600 * 1000L);
		String published = publish.getProcDefId();
		assertFalse(publishing.getWfDefProcPublish(published).isPublishSuccess());
		JobDefinition job = job("发布流程定义：" + inner + "(" + published + ":V" + publish.getDefVersion() + ")");
		jobIds.add(job.getId());
		assertEquals(JobDefinition.ACTIVE, job.getJobStatus());

		// fired now rather than in an hour, with the parameters the service gave it
		SchedulerRepository.getInstance().lookup("EIPJobScheduler")
				.triggerJob(JobKey.jobKey(job.getId(), job.getJobGroup()));
		for (int i = 0; i < 100 && !publishing.getWfDefProcPublish(published).isPublishSuccess(); i++) {
			Thread.sleep(100);
		}
		assertTrue(publishing.getWfDefProcPublish(published).isPublishSuccess());
		assertEquals(Integer.valueOf(0), jobs.get(job.getId()).getExceptionCount());
	}

	@Test
	public void aPublishScheduledWithinTenMinutesIsMadeAtOnceWithoutAJob() {
		WfDefProcPublish publish = schedulePublish(60 * 1000L);
		assertEquals(1, publish.getPublishType());
		assertTrue(publishing.getWfDefProcPublish(publish.getProcDefId()).isPublishSuccess());
		assertTrue(jobDefinitionDao.getJobByName(
				"发布流程定义：" + inner + "(" + publish.getProcDefId() + ":V" + publish.getDefVersion() + ")").isEmpty());
	}

	@Test
	public void theTimeoutJobRunsOnItsSchedule() throws Exception {
		JobDefinition job = new JobDefinition();
		job.setJobName("timeout" + inner);
		job.setModuleId("EIPWORKFLOW");
		job.setHandlerId("EIPWORKFLOW_timeout" + inner);
		job.setJobCronExpression("0/1 * * * * ?");
		jobs.saveOrUpdateJob(user, job, false);
		jobIds.add(job.getId());
		for (int i = 0; i < 50 && jobs.get(job.getId()).getExecuteCount() == 0; i++) {
			Thread.sleep(100);
		}
		assertTrue(jobs.get(job.getId()).getExecuteCount() > 0);
		assertEquals(Integer.valueOf(0), jobs.get(job.getId()).getExceptionCount());
	}
}
