package com.caltetor.prj.eip.todo.service;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.caltetor.prj.eip.todo.util.TableSetUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.todo.entity.ITodo;
import com.caltetor.prj.testing.Excel;
import com.caltetor.prj.testing.Routes;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * The signed-in person's todos (/eip/todo, /eip/todo/simple), kept in the table set of the person
 * (app database); the todo is added through the platform's todo service, as the parts add theirs.
 */
public class TodoServiceTest extends WebTestBase {

	private final String title = "请审批 " + Long.toString(System.nanoTime(), 36);
	private String todoId;
	private int countBefore;

	private int todoCount() throws Exception {
		// The count is read from the body field of the JSON answer.
		return Routes.json(mvc.perform(get("/eip/todo/simple/getTodoCount"))).get("body").asInt();
	}

	private JsonNode msgTypeCount() throws Exception {
		return Routes.json(mvc.perform(get("/eip/todo/getMsgTypeCount"))).get("body");
	}

	@Before
	public void addATodoForTheAdmin() throws Exception {
		signIn();
		// Read before the add, so that the tests can expect this value plus one.
		countBefore = todoCount();
		EIPService.getContextService().setTenantNo("supp");
		ITodo todo = EIPService.getTodoService().newTodo();
		todo.setPersonId("admin");
		todo.setMsgTitle(title);
		todo.setMsgType(ITodo.MsgType.SYS);
		todo.setCreatedDate(new Date());
		EIPService.getTodoService().add(todo);
		todoId = todo.getId();
	}

	@After
	public void removeIt() {
		EIPService.getContextService().setTenantNo("supp");
		EIPService.getTodoService().remove(todoId);
	}

	@Test
	public void theTodoIsListedCountedAndRead() throws Exception {
		// the id names the table set of the person
		assertTrue(todoId, todoId.startsWith(TableSetUtil.getTableSetNoBySplitVal("admin")));
		JsonNode row = Routes.json(mvc.perform(get("/eip/todo/getTodos").param("filter_like_msgTitle", title))).get("rows")
				.get(0).get("valueMap");
		assertEquals(todoId, row.get("todo_id").asText());
		assertEquals("F", row.get("has_received").asText());
		assertEquals(countBefore + 1, todoCount());

		JsonNode read = Routes.json(mvc.perform(get("/eip/todo/getSingleTodo").param("messageId", todoId))).get("body");
		assertEquals(title, read.get("valueMap").get("msg_title").asText());
		assertEquals("T", read.get("valueMap").get("has_received").asText());
		// The export is read back as text and must contain the title.
		assertThat(Excel.text(mvc.perform(post("/eip/todo/excel/export").param("filter_like_msgTitle", title))),
				containsString(title));
	}

	@Test
	public void aTodoOfAnUnknownModuleIsCountedUnderTheEntryThatListsIt() throws Exception {
		// A module id that the module list does not know. The remainder keeps the base-36 suffix
		// short.
		String moduleId = "GONE" + Long.toString(System.nanoTime() % 2176782336L, 36);
		ITodo todo = EIPService.getTodoService().newTodo();
		todo.setPersonId("admin");
		todo.setModuleId(moduleId);
		todo.setMsgTitle(title);
		todo.setMsgType(ITodo.MsgType.SYS);
		todo.setCreatedDate(new Date());
		EIPService.getTodoService().add(todo);
		try {
			int counted = 0;
			for (JsonNode module : Routes.json(mvc.perform(get("/eip/todo/getModuleVO").param("moduleName", "")))) {
				if (moduleId.equals(module.get("moduleId").asText())) {
					counted = module.get("recordCount").asInt();
				}
			}
			assertEquals(1, counted);
			JsonNode rows = Routes.json(mvc.perform(get("/eip/todo/getTodos").param("moduleId", moduleId))).get("rows");
			assertEquals(1, rows.size());
			assertEquals(todo.getId(), rows.get(0).get("valueMap").get("todo_id").asText());
		} finally {
			EIPService.getContextService().setTenantNo("supp");
			EIPService.getTodoService().remove(todo.getId());
		}
	}

	@Test
	public void aPostponedTodoCountsAsPostponedNotAsTodo() throws Exception {
		JsonNode before = msgTypeCount();
		mvc.perform(post("/eip/todo/setPostponed").param("messageIds", todoId));
		assertEquals(countBefore, todoCount());
		assertEquals(before.get("postponedCount").asInt() + 1, msgTypeCount().get("postponedCount").asInt());
		mvc.perform(post("/eip/todo/cancelPostponed").param("messageIds", todoId));
		assertEquals(countBefore + 1, todoCount());
		assertEquals(before.get("postponedCount").asInt(), msgTypeCount().get("postponedCount").asInt());
	}

	@Test
	public void anotherPersonsTodoIsNeitherConfirmedNorRemovedByTheSignedInUser() throws Exception {
		ITodo todo = EIPService.getTodoService().newTodo();
		todo.setPersonId("other");
		todo.setMsgTitle(title);
		todo.setMsgType(ITodo.MsgType.SYS);
		todo.setCreatedDate(new Date());
		EIPService.getTodoService().add(todo);
		try {
			assertFalse(Routes.json(mvc.perform(post("/eip/swf/proc/confirmNotice").param("todoId", todo.getId())))
					.get("successful").asBoolean());
			assertFalse(Routes.json(mvc.perform(post("/eip/swf/proc/removeTodo").param("todoId", todo.getId())
					.param("addHistTodo", "true"))).get("successful").asBoolean());
			EIPService.getContextService().setTenantNo("supp");
			assertNotNull(EIPService.getTodoService().getTodo(todo.getId()));
		} finally {
			EIPService.getContextService().setTenantNo("supp");
			EIPService.getTodoService().remove(todo.getId());
		}
	}
}
