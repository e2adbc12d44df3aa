package com.caltetor.prj.eip.todo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.caltetor.prj.eip.todo.dao.TodoDao;
import com.caltetor.prj.eip.todo.entity.Todo;

/** The table set (eip_todo_00 .. eip_todo_09) of a todo: picked from its person, carried in its id. */
public class TableSetUtilTest {

	@Test
	public void aNegativeHashStillPicksOneOfTheTableSets() {
		// "zhangsan".hashCode() is -1432604556
		assertEquals("06", TableSetUtil.getTableSetNoBySplitVal(" zhangsan "));
		assertTrue(Arrays.asList(TableSetUtil.getTableSetNos()).contains("06"));
	}

	@Test
	public void aNewTodosIdLeadsBackToItsPersonsTableSet() {
		Todo todo = new Todo();
		todo.setPersonId("zhangsan");
		new TodoDao().initId(todo);
		assertEquals("06", TableSetUtil.getTableSetNoFromIdStr(todo.getId()));
		assertEquals("eip_todo_06", todo.getMetaData().getTableName());
	}

	@Test
	public void anIdWithNothingAfterTheSetNumberHasNoTableSet() {
		// An id made only of the two digits yields null, not "06".
		assertNull(TableSetUtil.getTableSetNoFromIdStr("06"));
	}
}
