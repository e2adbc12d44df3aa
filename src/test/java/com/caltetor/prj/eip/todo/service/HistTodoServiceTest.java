package com.caltetor.prj.eip.todo.service;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertNotEquals;

import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.todo.dao.HistTodoDao;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.todo.entity.ITodo;
import com.caltetor.prj.testing.Excel;
import com.caltetor.prj.testing.Routes;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/** A done todo kept as the signed-in person's history (/eip/swf/hisTodo): listed by kind and grouped by module. */
public class HistTodoServiceTest extends WebTestBase {

	@Autowired
	private HistTodoDao histTodoDao;

	private String histId;

	@After
	public void remove() {
		EIPService.getContextService().setTenantNo("supp");
		histTodoDao.delete(histId);
	}

	/**
	 * Returns the first history row's id for the given userType, or "" when there are no rows.
	 * Returning "" means the comparisons below fail as unequal rather than throwing.
	 */
	private String firstId(String userType) throws Exception {
		JsonNode rows = Routes.json(mvc.perform(get("/eip/swf/hisTodo/getHisTodos").param("userType", userType))).get("rows");
		return rows.size() == 0 ? "" : rows.get(0).get("id").asText();
	}

	@Test
	public void aDoneTodoIsListedInItsPersonsHistoryByKind() throws Exception {
		signIn();
		EIPService.getContextService().setTenantNo("supp");
		ITodo todo = EIPService.getTodoService().newTodo();
		todo.setPersonId("admin");
		todo.setMsgTitle("已审批 " + Long.toString(System.nanoTime(), 36));
		todo.setMsgType(ITodo.MsgType.SYS);
		todo.setCreatedDate(new Date());
		EIPService.getTodoService().add(todo);
		histId = todo.getId();
		// done: the workflow's page removes it into the history
		mvc.perform(post("/eip/swf/proc/removeTodo").param("todoId", histId).param("addHistTodo", "true"));

		// the latest done first
		assertEquals(histId, firstId(""));
		assertEquals(histId, firstId("5"));
		assertNotEquals(histId, firstId("1"));
		JsonNode modules = Routes.json(mvc.perform(get("/eip/swf/hisTodo/getHisModuleVO")));
		assertEquals("NotModuleId", modules.get(0).get("moduleId").asText());
		// The export for userType "5" is read back as text and must contain the title.
		assertThat(Excel.text(mvc.perform(post("/eip/swf/hisTodo/excel/export").param("userType", "5"))),
				containsString(todo.getMsgTitle()));
	}
}
