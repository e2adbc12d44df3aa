/*
 * Calls the Struts year-database actions through the mock MVC client and checks the results
 * through YearDatabaseImpl, which also supplies the next year and deletes whatever year a test
 * made. create posts the create action for the year that getCreateYear reports and keeps it in
 * year; the @After step deletes that year if its row still exists. The copy test counts tables in
 * information_schema through the app DataSource and drops the new supp_ database in finally. The
 * script test runs a stored-procedure script file on a raw connection. Answers written with bare
 * keys are parsed with a lenient ObjectMapper.
 */
package com.caltetor.prj.db_service.year_database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.File;
import java.sql.Connection;
import java.text.SimpleDateFormat;

import javax.sql.DataSource;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.caltetor.prj.db_service.year_database.service.YearDatabaseImpl;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/** The year-database actions (Struts 2, *.action under /service/db), signed in. */
public class YearDatabaseActionTest extends WebTestBase {

	@Autowired
	private YearDatabaseImpl years;
	@Autowired
	@Qualifier("dataSource_app")
	private DataSource app;

	/**
	 * Integer so that null means no year was created.
	 */
	private Integer year;

	@After
	public void removeYear() {
		// The row is checked first because the lifecycle test already deletes its year through the
		// action.
		if (year != null && years.getYearDatabase(year) != null) {
			years.ajaxDelete(years.getYearDatabase(year), null);
		}
	}

	private String body(MockHttpServletRequestBuilder request) throws Exception {
		return mvc.perform(request).andReturn().getResponse().getContentAsString();
	}

	/** The actions' JSON, written with bare keys ({totalCount:1,root:[...]}). */
	private JsonNode answer(MockHttpServletRequestBuilder request) throws Exception {
		// ALLOW_UNQUOTED_FIELD_NAMES lets Jackson read {totalCount:1,...}, which strict JSON
		// parsing rejects.
		return new ObjectMapper().configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true).readTree(body(request));
	}

	/** A new year database as the create step makes it: the year after the last one; that year. */
	private int create() throws Exception {
		// Read before the post, since the action creates exactly this year and then stores it in
		// the session under "year".
		int next = years.getCreateYear();
		// The create and save actions answer 204 No Content on success.
		mvc.perform(post("/db/yearDatabase_createYearDatabase.action")).andExpect(status().isNoContent());
		year = next;
		assertEquals(year, session.getAttribute("year"));
		return year;
	}

	@Test
	public void anActionIsBehindSignIn() throws Exception {
		// Without sign-in, the action answers 302 to the logon page with the requested path,
		// URL-encoded ("/" as %2F), in POST_URL.
		mvc.perform(get("/db/yearDatabase_ajaxGetYearDatabaseForSelect.action")).andExpect(status().isFound())
				.andExpect(redirectedUrl("/logon.html?POST_URL=%2Fservice%2Fdb%2FyearDatabase_ajaxGetYearDatabaseForSelect.action"));
	}

	@Test
	public void aYearDatabaseIsCreatedListedSavedActivatedClosedAndDeleted() throws Exception {
		signIn();
		create();
		YearDatabase created = years.getYearDatabase(year);
		// A new year starts with status 0 and table status 0.
		assertEquals(0, created.getStatus());
		assertEquals(0, created.getTableStatus());

		// limit 1000 keeps the new year on the single page that is scanned for it.
		JsonNode list = answer(get("/db/yearDatabaseList_getJsonData.action").param("limit", "1000"));
		boolean listed = false;
		for (JsonNode row : list.get("root")) {
			listed |= row.get("year").asInt() == year;
		}
		assertTrue(list.toString(), listed);

		// Fields bind under the yearDatabase. prefix, with dates given as yyyy-MM-dd.
		mvc.perform(post("/db/yearDatabase_save.action").param("yearDatabase.year", String.valueOf(year))
				.param("yearDatabase.execStartDate", year + "-01-01").param("yearDatabase.execCloseDate", year + "-12-31"))
				.andExpect(status().isNoContent());
		assertEquals(year + "-12-31", new SimpleDateFormat("yyyy-MM-dd").format(years.getYearDatabase(year).getExecCloseDate()));

		// The ajax actions answer an empty body on success. Activating moves status from 0 to 1
		// and closing moves it to 2.
		assertEquals("", body(post("/db/yearDatabase_ajaxActive.action").param("year", String.valueOf(year))));
		assertEquals(1, years.getYearDatabase(year).getStatus());
		// Once active, the year appears in the select list as "year":<year>.
		assertTrue(body(get("/db/yearDatabase_ajaxGetYearDatabaseForSelect.action")).contains("\"year\":" + year));
		assertEquals("", body(post("/db/yearDatabase_ajaxClose.action").param("year", String.valueOf(year))));
		assertEquals(2, years.getYearDatabase(year).getStatus());

		assertEquals("", body(post("/db/yearDatabase_ajaxDelete.action").param("year", String.valueOf(year))));
		assertNull(years.getYearDatabase(year));
	}

	@Test
	public void aYearDatabaseComponentIsSavedListedCheckedAndDeleted() throws Exception {
		signIn();
		create();
		String components = "/db/yearDatabaseComponentList_";
		// The composite id binds through id.dbYear and id.componentInnerName; "C" plus the year
		// keeps the inner name unique per year.
		mvc.perform(post(components + "saveYearDatabaseComponent.action").param("yearDatabaseComponent.id.dbYear", String.valueOf(year))
				.param("yearDatabaseComponent.id.componentInnerName", "C" + year).param("yearDatabaseComponent.componentName", "Component"))
				.andExpect(status().isNoContent());
		JsonNode list = answer(get(components + "getJsonData.action").param("year", String.valueOf(year)));
		assertEquals(1, list.get("totalCount").asInt());
		assertEquals("Component", list.get("root").get(0).get("componentName").asText());
		// The keyword "Compo" matches part of the name, so the row is still found.
		list = answer(get(components + "getJsonData.action").param("year", String.valueOf(year)).param("searchKeyword", "Compo"));
		assertEquals(1, list.get("totalCount").asInt());
		assertEquals("Component", list.get("root").get(0).get("componentName").asText());
		// The check answers with the inner name when it is already taken for that year, and with
		// an empty body when it is free.
		assertTrue(body(get(components + "ajaxValiateInnerName.action").param("dbYear", String.valueOf(year))
				.param("componentInnerName", "C" + year)).contains("C" + year));
		assertEquals("", body(get(components + "ajaxValiateInnerName.action").param("dbYear", String.valueOf(year))
				.param("componentInnerName", "other")));

		// Deletion answers with a fixed text message, after which the year has no components.
		assertEquals("删除成功", body(post(components + "ajaxDeleteComponent.action").param("year", String.valueOf(year))
				.param("innerName", "C" + year)));
		assertEquals(0, answer(get(components + "getJsonData.action").param("year", String.valueOf(year))).get("totalCount").asInt());
	}

	@Test
	public void anAccountIsExcludedFromTheFillingPeriodAndRemovedAgain() throws Exception {
		signIn();
		create();
		String account = "a" + Long.toString(System.nanoTime(), 36);
		assertEquals("", body(post("/db/yearDatabase_ajaxSaveExAccount.action").param("year", String.valueOf(year)).param("accountId", account)));
		// Adding the same account again answers with a message instead of an empty body.
		assertEquals("该账号已添加.", body(post("/db/yearDatabase_ajaxSaveExAccount.action").param("year", String.valueOf(year))
				.param("accountId", account)));
		JsonNode list = answer(get("/db/yearDatabase_getJsonData.action").param("year", String.valueOf(year)));
		assertEquals(1, list.get("totalCount").asInt());
		assertEquals(account, list.get("root").get(0).get("accountId").asText());
		// a second account, one per page: the count is of all rows, not of the page
		assertEquals("", body(post("/db/yearDatabase_ajaxSaveExAccount.action").param("year", String.valueOf(year)).param("accountId", account + "b")));
		// With limit 1 the page holds one row while totalCount still counts both accounts.
		list = answer(get("/db/yearDatabase_getJsonData.action").param("year", String.valueOf(year)).param("limit", "1"));
		assertEquals(2, list.get("totalCount").asInt());
		assertEquals(1, list.get("root").size());
		assertEquals("", body(post("/db/yearDatabase_ajaxRemoveAccount.action").param("year", String.valueOf(year)).param("accountId", account + "b")));

		assertEquals("", body(post("/db/yearDatabase_ajaxRemoveAccount.action").param("year", String.valueOf(year)).param("accountId", account)));
		assertEquals(0, answer(get("/db/yearDatabase_getJsonData.action").param("year", String.valueOf(year))).get("totalCount").asInt());
	}

	@Test
	public void theNewYearStepsShowTheDatabaseAndItsUser() throws Exception {
		signIn();
		create();
		mvc.perform(get("/db/yearDatabase_yearDatabaseNewShow.action").param("newYear", String.valueOf(year)))
				.andExpect(status().isNoContent());
		// ajaxIsRestart answers "supp_" followed by the year, the same name the copy test uses for
		// the year's database.
		assertEquals("supp_" + year, body(get("/db/yearDatabase_ajaxIsRestart.action").param("year", String.valueOf(year))));
	}

	@Test
	public void aYearDatabaseIsCopiedFromTheYearDatabaseOfTheSettings() throws Exception {
		signIn();
		create();
		JdbcTemplate jdbc = new JdbcTemplate(app);
		String count = "select count(*) from information_schema.tables where table_schema = ?";
		try {
			// copyType is the copy implementation's class name; year 2016 must already have its
			// supp_2016 database to copy from.
			String answer = body(post("/db/yearDatabase_ajaxCopyYearDatabase.action").param("copyYear", "2016")
					.param("newYear", String.valueOf(year)).param("copyType", CopyYearMySQLImpl.class.getName()));
			assertTrue(answer, answer.startsWith("MySQL数据库下创建用户成功,创建表成功"));
			// The new database must hold as many tables as supp_2016.
			assertEquals(jdbc.queryForObject(count, Integer.class, "supp_2016"), jdbc.queryForObject(count, Integer.class, "supp_" + year));
			YearDatabase copied = years.getYearDatabase(year);
			assertEquals(1, copied.getTableStatus());
			assertEquals(2016, copied.getCopyYear());
		} finally {
			// the database that this test's copy made
			if (jdbc.queryForObject(count, Integer.class, "supp_" + year) > 0) {
				// Dropped only when the schema exists, so a copy that failed early leaves nothing
				// to drop.
				jdbc.execute("DROP DATABASE supp_" + year);
			}
		}
	}

	@Test
	public void aScriptBlockOfAStoredProcedureIsRunWhole() throws Exception {
		File script = File.createTempFile("script", ".sql");
		String name = "p" + Long.toString(System.nanoTime(), 36);
		// The semicolons inside BEGIN ... END must not end the statement. The call passes only if
		// the whole CREATE PROCEDURE block, closed by the blank line, runs as one statement.
		FileUtils.writeStringToFile(script, "CREATE PROCEDURE " + name + "()\nBEGIN\n  SELECT 1;\n  SELECT 2;\nEND\n\n", "UTF-8");
		Connection conn = app.getConnection();
		try {
			// execute reports success as true, here for a blank YearDatabase and an acting user.
			assertTrue(YearDatabaseImpl.execute(conn, script.getPath(), ActingUser.of("year1"), new YearDatabase()));
		} finally {
			conn.close();
			// Dropped with IF EXISTS in finally, so it runs whether or not the procedure was
			// created.
			new JdbcTemplate(app).execute("DROP PROCEDURE IF EXISTS " + name);
			script.delete();
		}
	}
}
