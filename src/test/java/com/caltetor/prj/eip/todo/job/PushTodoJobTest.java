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
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.todo.dao.PushTodoFailDao;
import com.caltetor.prj.eip.todo.dao.PushTodoLogDao;
import com.caltetor.prj.eip.todo.entity.PushTodoLog;
import com.caltetor.prj.eip.todo.service.PushTodoExeLogService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.todo.entity.ITodo;
import com.caltetor.prj.eip_service.todo.service.IPushTodoService;
import com.caltetor.prj.testing.WebTestBase;

/**
 * The scheduled push of new todos (PushTodoHandler) to the outside todo system that a deployment
 * hands in as an IPushTodoService bean; the test hands in one that records what it is sent and
 * refuses this test's todo while {@link #refuse} is set.
 */
public class PushTodoJobTest extends WebTestBase {

	@Autowired
	private PushTodoExeLogService pushService;
	@Autowired
	private PushTodoLogDao pushLogs;
	@Autowired
	private PushTodoFailDao pushFails;

	private final String personId = "q" + Long.toString(System.nanoTime(), 36);
	private final List<String> pushed = new ArrayList<String>();
	private boolean refuse;
	private String todoId;

	private DefaultListableBeanFactory beans() {
		return (DefaultListableBeanFactory) ((ConfigurableApplicationContext) SpringContextHolder.getApplicationContext())
				.getBeanFactory();
	}

	@Before
	public void addATodoAndAPushTarget() throws Exception {
		EIPService.getContextService().setTenantNo("supp");
		beans().registerSingleton("pushTarget" + personId, new IPushTodoService() {
			public String push(ITodo todo) {
				if (todo.getId().equals(todoId)) {
					pushed.add(todo.getWebPageUrl());
					return refuse ? "target down" : "";
				}
				return "";
			}

			public String remove(String id) {
				return "";
			}
		});
		// a run covers the todos created after the last run's end, to the second
		Thread.sleep(1100);
		ITodo todo = EIPService.getTodoService().newTodo();
		todo.setPersonId(personId);
		todo.setMsgTitle("推送 " + personId);
		todo.setMsgType(ITodo.MsgType.SYS);
		todo.setCreatedDate(new Date());
		EIPService.getTodoService().add(todo);
		todoId = todo.getId();
		Thread.sleep(1100);
	}

	@After
	public void removeAll() {
		beans().destroySingleton("pushTarget" + personId);
		ReflectionTestUtils.setField((Object) AopTestUtils.getTargetObject(pushService), "pushTodoService", null);
		if (pushFails.get(todoId) != null) {
			pushFails.delete(todoId);
		}
		if (pushLogs.get(todoId) != null) {
			pushLogs.delete(todoId);
		}
		EIPService.getTodoService().remove(todoId);
		EIPService.getContextService().setTenantNo(null);
	}

	@Test
	public void aNewTodoIsPushedOnceAndLogged() {
		new PushTodoHandler().execute(null);
		new PushTodoHandler().execute(null);
		assertEquals("[/eip/swf/todo/push_todo.html?todoId=" + todoId + "]", pushed.toString());
		PushTodoLog log = pushLogs.get(todoId);
		assertEquals(0, log.getStatus());
		assertNull(pushFails.get(todoId));
	}

	@Test
	public void aRefusedPushIsRetriedThreeTimesAndThenGivenUp() {
		refuse = true;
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
