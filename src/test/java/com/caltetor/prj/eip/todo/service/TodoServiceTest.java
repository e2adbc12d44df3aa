package com.caltetor.prj.eip.todo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.caltetor.prj.eip.todo.util.TableSetUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.todo.entity.ITodo;
import com.caltetor.prj.eip_service.todo.service.ITodoService;
import com.caltetor.prj.testing.WebTestBase;

/** A person's todos through the platform's todo service, in the table set of the person (app database). */
public class TodoServiceTest extends WebTestBase {

	private ITodoService todos;
	private final String personId = "p" + Long.toString(System.nanoTime(), 36);
	private String todoId;

	@Before
	public void addATodo() {
		todos = EIPService.getTodoService();
		ITodo todo = todos.newTodo();
		todo.setPersonId(personId);
		todo.setMsgTitle("请审批 " + personId);
		todo.setMsgType(ITodo.MsgType.SYS);
		todo.setCreatedDate(new Date());
		todos.add(todo);
		todoId = todo.getId();
	}

	@After
	public void removeIt() {
		todos.remove(todoId);
	}

	@Test
	public void aTodoIsAddedReadCountedReceivedAndRemoved() {
		// the id names the table set of the person
		assertTrue(todoId, todoId.startsWith(TableSetUtil.getTableSetNoBySplitVal(personId)));
		ITodo read = todos.getTodo(todoId);
		assertEquals("请审批 " + personId, read.getMsgTitle());
		assertEquals(personId, read.getPersonId());
		assertFalse(read.getHasReceived());
		List<ITodo> list = todos.getTodos(personId);
		assertEquals(1, list.size());
		assertEquals(todoId, list.get(0).getId());
		assertEquals(1, todos.getTodoCount(personId));

		todos.setReceived(todoId);
		assertTrue(todos.getTodo(todoId).getHasReceived());
		todos.setUnreceived(todoId);
		assertFalse(todos.getTodo(todoId).getHasReceived());

		todos.remove(todoId);
		assertNull(todos.getTodo(todoId));
		assertEquals(0, todos.getTodoCount(personId));
	}

	@Test
	public void aPostponedTodoCountsAsPostponedNotAsTodo() {
		todos.setPostponed(todoId);
		assertTrue(todos.getTodo(todoId).isPostponed());
		assertEquals(0, todos.getTodoCount(personId));
		assertEquals(1, todos.getPostponedTodoCount(personId));
		todos.cancelPostponed(todoId);
		assertEquals(1, todos.getTodoCount(personId));
		assertEquals(0, todos.getPostponedTodoCount(personId));
	}
}
