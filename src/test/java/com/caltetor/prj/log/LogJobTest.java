/*
 * Each test signs in and works on a log type called name, whose letters are random for each test
 * instance. Where a test needs the current tenant, saveType sets it to TENANT after posting the
 * log type form; other tests set it themselves. After each test, cleanUp sets the tenant, deletes
 * the type and its positions, removes the type's log directory, and clears the tenant again. When
 * table has been set, cleanUp also drops that table and deletes the category, category-log and
 * import rows the nightly import leaves. A type must be saved before
 * EIPService.getLogService(name) writes, because the save sets up the type's appender.
 */
package com.caltetor.prj.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log.entity.LogPosition;
import com.caltetor.prj.log.entity.LogType;
import com.caltetor.prj.log.service.LogPositionService;
import com.caltetor.prj.log.service.LogTypeImportService;
import com.caltetor.prj.log.service.LogTypeService;
import com.caltetor.prj.log.service.LogTypeSettingService;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * The log part's job, signed in: a log type with a file position is saved on the log type screen, the
 * platform log service of that type writes the tenant's file as the parts write it, the log file list finds
 * it, the nightly import puts an import position's file into the year's log table, and the details list
 * reads it back.
 */
public class LogJobTest extends WebTestBase {

	/**
	 * Used as the current tenant, as the argument for the log directory path, as the schema prefix
	 * "supp_log", and as the logger name prefix "supp-".
	 */
	private static final String TENANT = "supp";

	@Autowired
	private LogTypeService logTypeService;
	@Autowired
	private LogTypeSettingService logTypeSettingService;
	@Autowired
	private LogPositionService logPositionService;
	@Autowired
	private LogTypeImportService logTypeImportService;

	// letters only, as the import takes them
	private final String name = "JT" + RandomStringUtils.randomAlphabetic(12).toUpperCase();
	/**
	 * Stays null unless a test writes into a log table; only then does cleanUp touch the database.
	 */
	private String table;

	@Before
	public void signInFirst() throws Exception {
		// signIn stores the profile in the session, and user() reads it from there.
		signIn();
	}

	@After
	public void cleanUp() throws Exception {
		// The services below resolve the current tenant, so it is set first and cleared in finally
		// so that the next test starts without one.
		EIPService.getTenantService().setCurrentTenantNo(TENANT);
		try {
			LogType logType = logTypeService.getByLogType(name);
			// This is null when the test never saved a type, as in aPlatformLogIsStoredAsWritten.
			if (logType != null) {
				logTypeService.deleteAll(logType.getLogTypeId(), user());
				logPositionService.deleteByLogId(logType.getLogTypeId());
			}
			// Removes the tenant's directory for the type together with every file a test wrote or
			// copied into it.
			FileUtils.deleteDirectory(new File(logTypeSettingService.getLogDirPath(TENANT, name)));
			if (table != null) {
				// the nightly import offers no delete: its table, category and import record go here
				JdbcTemplate db = new JdbcTemplate(wac.getBean("dataSource_log", DataSource.class));
				// The schema is the tenant plus "_log", for example supp_log.log_jtabc_2024; "if
				// exists" copes with a table that was never created.
				db.execute("drop table if exists " + TENANT + "_log." + table);
				// Rows in the category log table are removed before LOG_CATEGORY, because the
				// subquery finds their category through the row that the next statement deletes.
				db.update("delete from " + TENANT + "_log." + Log.getLogTableName(Category.INNER_NAME) + " where class_id_values in"
						+ " (select CATEGORY_ID from " + TENANT + "_log.LOG_CATEGORY where INNER_NAME = ?)", name);
				db.update("delete from " + TENANT + "_log.LOG_CATEGORY where INNER_NAME = ?", name);
				db.update("delete from " + TENANT + "_log.LOG_IMPORT_MANAGE where LOG_TYPE = ?", name);
			}
		} finally {
			EIPService.getTenantService().setCurrentTenantNo(null);
		}
	}

	private UserProfile user() {
		// The UserProfile that sign-in put under sess_UserProfile; the log calls and the deletes
		// pass it along.
		return (UserProfile) session.getAttribute("sess_UserProfile");
	}

	/** Saves the type on the log type screen with one position; the current tenant's log service of the type then writes. */
	private JsonNode saveType(String position, boolean importDb, String format) throws Exception {
		// One position is sent as positions[0].*; the answer's data holds logTypeId and
		// logPosition, which the tests read.
		JsonNode saved = json(post("/eip/logType/save").param("logType", name).param("logLevel", "info")
				.param("positions[0].positionName", position).param("positions[0].importDb", String.valueOf(importDb))
				.param("positions[0].logFormat", format).param("positions[0].enabled", "true"));
		EIPService.getTenantService().setCurrentTenantNo(TENANT);
		return saved.get("data");
	}

	@Test
	public void aSavedTypeWritesItsPositionFileWhichTheFileListFinds() throws Exception {
		assertEquals("9", saveType("job", false, LogPosition.DEFAULT_LOG_FORMAT).get("logPosition").asText());
		// Written at info level, which the type's level allows; the debug line after it is below
		// that level and must not reach the file.
		EIPService.getLogService(name).info(user(), "act", "hello log", null, null);
		EIPService.getLogService(name).debug("below the type's level");

		JsonNode files = json(get("/eip/logFile/getList").param("logTypeName", name)
				.param("startDate", DateFormatUtils.format(new Date(), "yyyy-MM-dd")));
		assertEquals(1, files.get("rows").size());
		assertEquals("job", files.get("rows").get(0).get("fileName").asText());
		// Reads the file at the path the list reports, not a path built by the test.
		String text = FileUtils.readFileToString(new File(files.get("rows").get(0).get("filePath").asText()), "UTF-8");
		// one line: the type's appender is set up once, by the save
		assertTrue(text, text.startsWith("[") && text.indexOf('\n') == text.length() - 1);
		assertTrue(text, text.contains(" INFO: (") && text.contains("[act]-<" + user().getAccount().getAccountId() + ":"));
		// Ends with the platform line separator, so the check holds on any OS.
		assertTrue(text, text.endsWith("-> hello log" + System.lineSeparator()));
		assertFalse(text, text.contains("below"));
	}

	@Test
	public void yesterdaysFileOfAnImportPositionIsListedInTheDetails() throws Exception {
		// importDb true marks the position as one the nightly import reads.
		saveType("db", true, LogPosition.DEFAULT_LOG_FORMAT);
		EIPService.getLogService(name).info(user(), "act", "into the table", null, null);

		// the appender rolls at midnight: yesterday's file is what the nightly import reads
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		String dir = logTypeSettingService.getLogDirPath(TENANT, name);
		// When today is 2024-03-05, for example, the copy is named "db.2024-03-04.log".
		FileUtils.copyFile(new File(dir + "db"), new File(dir + "db." + DateFormatUtils.format(yesterday, "yyyy-MM-dd") + ".log"));
		// The year comes from yesterday, so on January 1 the table is last year's; set before the
		// import so cleanUp drops it.
		table = Log.getLogTableNameByYear(name, String.valueOf(yesterday.get(Calendar.YEAR)));
		// The answer of the route that runs the import is not checked; the details list below is.
		mvc.perform(get("/eip/logTest/persistence"));

		// the line keeps the time it was written: today
		JsonNode rows = json(get("/eip/logDetails/getList").param("logTypeName", name)
				.param("startDate", DateFormatUtils.format(yesterday, "yyyy-MM-dd"))
				.param("endDate", DateFormatUtils.format(new Date(), "yyyy-MM-dd"))).get("rows");
		// The range from yesterday to today covers the line, which is stamped today.
		assertEquals(1, rows.size());
		assertEquals("into the table", rows.get(0).get("msg").asText());
		assertEquals("INFO", rows.get(0).get("level").asText());
		assertEquals("act", rows.get(0).get("action").asText());
	}

	@Test
	public void aPlatformLogIsStoredAsWritten() throws Exception {
		// No type is saved here, so the tenant is set directly; table is set before writing so
		// that cleanUp drops it even if a check fails.
		EIPService.getTenantService().setCurrentTenantNo(TENANT);
		table = Log.getLogTableName(name);
		// "q1" is the key that getLogs filters on next; the apostrophe checks that the message
		// text is stored unchanged.
		LoggerClient.info(name, "it's kept", user(), null, "q1");
		Log log = LoggerClient.getLogs(name, (String) null, "q1").get(0);
		assertEquals("it's kept", log.getMsg());
		assertEquals(user().getAccount().getAccountId(), log.getAccountId());
	}

	@Test
	public void aSecondTypeOfTheSameNameIsRefused() throws Exception {
		String id = saveType("job", false, "%m%n").get("logTypeId").asText();
		// Without logTypeId the check answers "false", because the name is taken.
		assertEquals("false", json(get("/eip/logType/checkLogType").param("logType", name)).asText());
		assertEquals("a type does not clash with itself", "true",
				json(get("/eip/logType/checkLogType").param("logType", name).param("logTypeId", id)).asText());
	}

	@Test
	public void aSecondSaveOfTheSameNameAnswersAFailure() throws Exception {
		saveType("job", false, "%m%n");
		// A save without logTypeId is a new type, so the existing name is refused with the repeat
		// code.
		JsonNode again = json(post("/eip/logType/save").param("logType", name).param("logLevel", "info"));
		assertFalse(again.toString(), again.get("success").asBoolean());
		assertEquals("logType-msg-logTypeRepeat", again.get("code").asText());
	}

	@Test
	public void aTypeSavedAgainKeepsOneFilePositionCode() throws Exception {
		JsonNode saved = saveType("job", false, "%m%n");
		// Saving again with the type's id and its current logPosition code must not change the
		// code.
		JsonNode again = json(post("/eip/logType/save").param("logTypeId", saved.get("logTypeId").asText())
				.param("logType", name).param("logLevel", "info").param("logPosition", saved.get("logPosition").asText())
				.param("positions[0].positionName", "job").param("positions[0].enabled", "true"));
		assertEquals("9", again.get("data").get("logPosition").asText());
	}

	@Test
	public void anImportedPositionWithABlankImportFlagKeepsItsFormat() throws Exception {
		EIPService.getTenantService().setCurrentTenantNo(TENANT);
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("moduleId", "EIP");
		row.put("logType", name);
		row.put("logNature", "一般业务");
		row.put("ratingView", "否");
		row.put("logLevel", "info");
		row.put("logPosition", "是");
		row.put("positions", "job,,%m%n");
		// The positions value is comma separated: name, import flag (blank here) and format. An
		// empty map means that no row failed.
		assertEquals("{}", logTypeImportService.semiAutomaticImport(user(), Collections.singletonList(row), null).toString());
		LogPosition position = logPositionService.getListByLogTypeId(logTypeService.getByLogType(name).getLogTypeId()).get(0);
		// The blank import flag is read as false, while the format is kept.
		assertFalse(position.getImportDb());
		assertEquals("%m%n", position.getLogFormat());
	}

	@Test
	public void clearingTheTenantsSettingsOfATypeRemovesItsAppenders() throws Exception {
		saveType("job", false, "%m%n");
		// The logger is named tenant, hyphen, type, for example "supp-JTABCDEFGHIJKL"; the save
		// attached an appender to it.
		assertTrue(Logger.getLogger(TENANT + "-" + name).getAllAppenders().hasMoreElements());
		logTypeSettingService.removeAppender(name);
		assertFalse(Logger.getLogger(TENANT + "-" + name).getAllAppenders().hasMoreElements());
	}
}
