/*
 * Turns JqGridReq paging and sort values plus mock-request filter_<op>_<property> parameters into
 * a JqGrid, then checks the HQL where clause, the bound parameters converted to the field types of
 * Person and Dept, the order clause and the paging arithmetic. ListPage is also used directly, for
 * hand-written HQL with an alias.
 */
package com.caltetor.prj.core.orm.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * jqGrid request parameters turned into HQL where clause, parameters, order and paging.
 */
public class ListPageTest {

	static class Dept {
		Long id;
	}

	static class Person {
		Long age;
		String name;
		String code;
		Date birth;
		Dept dept;
	}

	/**
	 * filters alternates parameter names and values, two entries per parameter.
	 */
	private static JqGrid grid(int page, int rows, String sidx, String sord, String... filters) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		for (int i = 0; i < filters.length; i += 2) {
			request.addParameter(filters[i], filters[i + 1]);
		}
		JqGridReq req = new JqGridReq();
		req.setPage(page);
		req.setRows(rows);
		req.setSidx(sidx);
		req.setSord(sord);
		return req.initJqGrid(request);
	}

	private static String norm(Object hql) {
		// Collapses whitespace runs so the clause's spacing and line breaks do not affect the
		// comparison.
		return hql.toString().replaceAll("\\s+", " ").trim();
	}

	@Test
	public void requestFiltersBecomeWhereHqlWithTypedParamsAndOrder() throws Exception {
		// "other" has no filter_ prefix and the blank filter_eq_code value adds no clause. The
		// code_name eqor becomes (code = ? or name = ?) with "x" bound twice, "30" binds as Long
		// 30, the like value is wrapped in %, and the min date is parsed to a Date. Clauses come
		// out eq, eqor, like, min, not in request order.
		JqGrid grid = grid(1, 10, "name", "asc", "filter_eq_age", "30", "filter_like_name", "ab",
				"filter_eqor_code_name", "x", "filter_min_birth", "2020-01-02", "filter_eq_code", " ",
				"other", "ignored");

		Object[] re = grid.getWhereHQLWithSort(Person.class);

		assertEquals("from Person where 1=1 and age= ? and (code = ? or name = ?) and name like ?"
				+ " and birth >= ? order by name asc", norm(re[0]));
		List<?> params = (List<?>) re[1];
		assertEquals(5, params.size());
		assertEquals(Long.valueOf(30), params.get(0));
		assertEquals(Arrays.asList("x", "x"), params.subList(1, 3));
		assertTrue(params.get(3).toString().matches("%+ab%+"));
		assertEquals(DateUtils.parseDate("2020-01-02", "yyyy-MM-dd"), params.get(4));
	}

	@Test
	public void aNestedPropertyFilterBindsTheValueInItsFieldType() throws Exception {
		// dept.id resolves through Dept's Long id field, so "5" binds as 5L.
		Object[] re = grid(1, 10, null, null, "filter_eq_dept.id", "5").getWhereHQL(Person.class);

		assertEquals("from Person where 1=1 and dept.id= ?", norm(re[0]));
		assertEquals(Arrays.<Object>asList(5L), re[1]);
	}

	@Test
	public void sortIsDescendingUnlessAscAndOmittedWithoutColumn() {
		// Upper-case "ASC" gives desc: only lower-case "asc" sorts ascending.
		assertEquals("order by age desc", norm(grid(1, 10, "age", "ASC").getOrder()));
		// With no sort column, no order clause is made even when "asc" is given.
		assertEquals("", grid(1, 10, null, "asc").getOrder());
	}

	@Test
	public void badFilterNamesAreRejected() {
		// An unknown operator, an empty path segment, and a property starting with a digit are
		// each refused while the grid is built.
		for (String name : new String[] { "filter_foo_name", "filter_eq_a..b", "filter_eq_1a" }) {
			try {
				grid(1, 10, null, null, name, "v");
				fail(name);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void customHqlAndAliasKeepParameterOrder() {
		ListPage<Person> page = new ListPage<Person>();
		// The custom HQL and its two values come first. The alias "t" prefixes field properties
		// only, and "7" is converted to Long, age's type.
		page.addHqlFilter("a = ? or b = ?", 1, 2);
		page.addNeq("age", "7");
		page.addSortPropertyAsc("name");
		page.addSortPropertyDesc("age");

		Object[] re = page.getHqlFilter(Person.class, "t");

		assertEquals("1=1 and (a = ? or b = ?) and t.age<> ?", norm(re[0]));
		assertEquals(Arrays.<Object>asList(1, 2, 7L), re[1]);
		assertEquals("t.name asc,t.age desc", page.getOrderFilter("t"));
	}

	@Test
	public void pagingComputesOffsetsAndPageCounts() {
		// Page 3 of 20 rows starts at (3 - 1) * 20 = 40. The total is -1 until the record count is
		// set.
		JqGrid grid = grid(3, 20, null, null);
		assertEquals(40, grid.getStartIndex());
		assertEquals(-1, grid.getTotal());
		assertFalse(grid.hasNextPage());

		grid.setRecords(45);
		// 45 records at 20 per page round up to 3 pages, so page 3 is the last and has no next
		// page.
		assertEquals(3, grid.getTotal());
		assertFalse(grid.hasNextPage());
		assertEquals(2, grid.getPrePageNo());
		grid.setPage(2);
		assertEquals(3, grid.getNextPageNo());

		// Page 0 becomes 1, with start index 0 and no previous page.
		grid.setPage(0);
		assertEquals(1, grid.getPage());
		assertEquals(0, grid.getStartIndex());
		assertFalse(grid.hasPrePage());
	}
}
