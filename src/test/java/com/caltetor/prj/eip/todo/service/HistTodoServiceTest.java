package com.caltetor.prj.eip.todo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.todo.dao.HistTodoDao;
import com.caltetor.prj.eip.todo.entity.VHistTodo;
import com.caltetor.prj.eip.todo.vo.ModuleVO;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.todo.entity.ITodo;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;

/** A done todo kept as the person's history (/eip/swf/hisTodo): listed by kind and grouped by module. */
public class HistTodoServiceTest extends WebTestBase {

	@Autowired
	private HistTodoService histTodos;
	@Autowired
	private HistTodoDao histTodoDao;

	private final String personId = "h" + Long.toString(System.nanoTime(), 36);
	private final UserProfile user = ActingUser.of(personId);
	private String histId;

	@After
	public void remove() {
		histTodoDao.delete(histId);
	}

	@Test
	public void aDoneTodoIsListedInItsPersonsHistoryByKind() {
		ITodo todo = EIPService.getTodoService().newTodo();
		todo.setPersonId(personId);
		todo.setMsgTitle("已审批 " + personId);
		todo.setMsgType(ITodo.MsgType.SYS);
		todo.setCreatedDate(new Date());
		histId = histTodos.copyToHistTodo(todo).getId();

		List<VHistTodo> all = histTodos.getHistTodos(new JqGrid(), user, null, null, null, null);
		assertEquals(1, all.size());
		assertEquals("已审批 " + personId, all.get(0).getMsgTitle());
		assertEquals(1, histTodos.getHistTodos(new JqGrid(), user, null, null, "5", null).size());
		assertEquals(0, histTodos.getHistTodos(new JqGrid(), user, null, null, "1", null).size());
		assertEquals(1, histTodos.getHistTodos(new JqGrid(), user, "NotModuleId", null, null, null).size());

		List<ModuleVO> modules = histTodos.getHisModuleVO("", user);
		assertEquals(1, modules.size());
		assertEquals("NotModuleId", modules.get(0).getModuleId());
		assertEquals(1, modules.get(0).getRecordCount());

		assertNull(histTodos.getHistTodos(new JqGrid(), null, null, null, null, null));
	}
}
