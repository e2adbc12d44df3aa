package com.caltetor.prj.eip.todo.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

import com.caltetor.prj.eip.job.dao.JobDefinitionDao;
import com.caltetor.prj.eip.job.entity.JobDefinition;
import com.caltetor.prj.eip.job.service.JobDefinitionService;
import com.caltetor.prj.eip.logon.entity.UserProfileImpl;
import com.caltetor.prj.eip.module.service.ModuleService;
import com.caltetor.prj.eip.todo.dao.PushTodoFailDao;
import com.caltetor.prj.eip.todo.dao.PushTodoLogDao;
import com.caltetor.prj.eip.todo.entity.PushTodoLog;
import com.caltetor.prj.eip.todo.service.PushTodoExeLogService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.todo.entity.ITodo;
import com.caltetor.prj.eip_service.todo.service.IPushTodoService;
import com.caltetor.prj.stubs.todo.OutsideTodoSystem;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.TestModules;
import com.caltetor.prj.testing.WebTestBase;

/**
 * The push of new todos (PushTodoHandler) to the outside todo system, whose stand-in
 * (stubs/, OutsideTodoSystem) the job finds as its IPushTodoService bean; the job scheduled through
 * /eip/quartz as a user schedules it.
 */
public class PushTodoJobTest extends WebTestBase {

	@Autowired
	private PushTodoExeLogService pushService;
	@Autowired
	private PushTodoLogDao pushLogs;
	@Autowired
	private PushTodoFailDao pushFails;
	@Autowired
	private OutsideTodoSystem outside;
	@Autowired
	private JobDefinitionDao jobDefinitionDao;
	@Autowired
	private JobDefinitionService jobs;
	@Autowired
	private ModuleService moduleService;

	private final String module = "P" + Long.toString(System.nanoTime() % 2176782336L, 36);
	private final List<String> pushed = new ArrayList<String>();
	private String todoId;

	@Before
	public void addATodo() throws Exception {
		EIPService.getContextService().setTenantNo("supp");
		// a run covers the todos created after the last run's end, to the second
		Thread.sleep(1100);
		ITodo todo = EIPService.getTodoService().newTodo();
		todo.setPersonId("q" + module);
		todo.setMsgTitle("推送 " + module);
		todo.setMsgType(ITodo.MsgType.SYS);
		todo.setCreatedDate(new Date());
		EIPService.getTodoService().add(todo);
		todoId = todo.getId();
		Thread.sleep(1100);
	}

	@After
	public void removeAll() {
		EIPService.getContextService().setTenantNo("supp");
		// Deleting jobs needs a user in the same tenant, so the acting admin is given "supp".
		UserProfileImpl user = (UserProfileImpl) ActingUser.of("admin");
		user.setTenantNo("supp");
		for (JobDefinition job : jobDefinitionDao.getJobByName("push" + module)) {
			jobs.delete(user, job.getId());
		}
		moduleService.delete(null, module);
		// Resetting the field to null undoes the swap made in the retry test. AopTestUtils unwraps
		// the Spring proxy so that the field is written on the target service object.
		ReflectionTestUtils.setField((Object) AopTestUtils.getTargetObject(pushService), "pushTodoService", null);
		// Log and fail rows only exist if a push ran, so each is looked up before it is deleted.
		if (pushFails.get(todoId) != null) {
			pushFails.delete(todoId);
		}
		if (pushLogs.get(todoId) != null) {
			pushLogs.delete(todoId);
		}
		EIPService.getTodoService().remove(todoId);
	}

	@Test
	public void aScheduledRunPushesTheOpenTodoAndLogsItAndADoneTodoIsRemovedThere() throws Exception {
		TestModules.module(module, "Todo " + module);
		TestModules.handler(module, "push", "Push todos", PushTodoHandler.class.getName());
		signIn();
		// The cron "0/1 * * * * ?" fires every second. The job is saved through the same
		// controller a user's form posts to.
		mvc.perform(post("/eip/quartz/saveOrUpdate").param("jobName", "push" + module).param("moduleId", module)
				.param("handlerId", module + "_push").param("jobCronExpression", "0/1 * * * * ?"));
		EIPService.getContextService().setTenantNo("supp");
		for (int i = 0; i < 100 && pushLogs.get(todoId) == null; i++) {
			Thread.sleep(100);
		}
		assertEquals("/eip/swf/todo/push_todo.html?todoId=" + todoId, outside.getTodo(todoId).getWebPageUrl());
		PushTodoLog log = pushLogs.get(todoId);
		// Status 0 goes with a push that was accepted, and no fail row is kept.
		assertEquals(0, log.getStatus());
		assertNull(pushFails.get(todoId));

		// done: kept as history and dropped there, with its log
		EIPService.getTodoService().remove(todoId, true);
		assertNull(outside.getTodo(todoId));
		assertNull(pushLogs.get(todoId));
	}

	@Test
	public void aRefusedPushIsRetriedThreeTimesAndThenGivenUp() {
		// an outside system that refuses this test's todo
		ReflectionTestUtils.setField((Object) AopTestUtils.getTargetObject(pushService), "pushTodoService", new IPushTodoService() {
			public String push(ITodo todo) {
				if (todo.getId().equals(todoId)) {
					pushed.add(todo.getWebPageUrl());
					return "target down";
				}
				return "";
			}

			public String remove(String id) {
				return "";
			}
		});
		new PushTodoHandler().execute(null);
		assertEquals(1, pushLogs.get(todoId).getStatus());
		assertEquals("target down", pushLogs.get(todoId).getFailReason());
		assertNotNull(pushFails.get(todoId));
		for (int run = 0; run < 3; run++) {
			new PushTodoHandler().execute(null);
		}
		assertEquals(4, pushed.size());
		PushTodoLog log = pushLogs.get(todoId);
		assertEquals(4, log.getFailLong());
		assertEquals(1, log.getPushType());
		assertNull(pushFails.get(todoId));
		new PushTodoHandler().execute(null);
		assertEquals(4, pushed.size());
	}
}
