package com.caltetor.prj.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log.entity.LogFile;
import com.caltetor.prj.log.entity.LogPosition;
import com.caltetor.prj.log.entity.LogType;
import com.caltetor.prj.log.exception.LogException;
import com.caltetor.prj.log.service.LogFileService;
import com.caltetor.prj.log.service.LogImpl;
import com.caltetor.prj.log.service.LogPersistenceService;
import com.caltetor.prj.log.service.LogPositionService;
import com.caltetor.prj.log.service.LogTypeService;
import com.caltetor.prj.log.service.LogTypeSettingService;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;

/**
 * The log part's job as the parts use it: a log type with its positions is defined through
 * LogTypeService, the platform log service of that type writes the tenant's file, the log file
 * list finds it, and the nightly import puts an import position's file into the year's log table.
 */
public class LogJobTest extends WebTestBase {

	private static final String TENANT = "supp";

	@Autowired
	private LogTypeService logTypeService;

	@Autowired
	private LogFileService logFileService;

	@Autowired
	private LogTypeSettingService logTypeSettingService;

	@Autowired
	private LogPersistenceService logPersistenceService;

	@Autowired
	private LogImpl logImpl;

	@Autowired
	private LogPositionService logPositionService;

	private final UserProfile user = ActingUser.of("lj" + Long.toString(System.nanoTime(), 36));
	private final String name = "JT" + Long.toString(System.nanoTime(), 36).toUpperCase();
	private LogType logType;
	private String table;

	@Before
	public void setTenant() {
		EIPService.getTenantService().setCurrentTenantNo(TENANT);
	}

	@After
	public void cleanUp() throws Exception {
		try {
			if (logType != null && logType.getLogTypeId() != null) {
				logTypeService.deleteAll(logType.getLogTypeId(), user);
				logPositionService.deleteByLogId(logType.getLogTypeId());
			}
			FileUtils.deleteDirectory(new File(logTypeSettingService.getLogDirPath(TENANT, name)));
			if (table != null) {
				// the nightly import offers no delete: its table, category and import record go here
				JdbcTemplate db = new JdbcTemplate(wac.getBean("dataSource_log", DataSource.class));
				db.execute("drop table if exists " + TENANT + "_log." + table);
				db.update("delete from " + TENANT + "_log." + Log.getLogTableName(Category.INNER_NAME) + " where class_id_values in"
						+ " (select CATEGORY_ID from " + TENANT + "_log.LOG_CATEGORY where INNER_NAME = ?)", name);
				db.update("delete from " + TENANT + "_log.LOG_CATEGORY where INNER_NAME = ?", name);
				db.update("delete from " + TENANT + "_log.LOG_IMPORT_MANAGE where LOG_TYPE = ?", name);
			}
		} finally {
			EIPService.getTenantService().setCurrentTenantNo(null);
		}
	}

	@Test
	public void aDefinedTypeWritesItsPositionFileForTheTenant() throws Exception {
		logType = logTypeService.init(user);
		logType.setLogType(name);
		logType.setLogLevel("info");
		logType.setLogPosition("");
		LogPosition position = new LogPosition("job", false, LogPosition.DEFAULT_LOG_FORMAT);
		logType.setPositions(Arrays.asList(position));
		logTypeService.save(logType, user);
		assertEquals("9", logTypeService.getByLogType(name).getLogPosition());

		EIPService.getLogService(name).info(user, "act", "hello log", null, null);
		EIPService.getLogService(name).debug("below the type's level");

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("logTypeName", name);
		params.put("startDate", DateFormatUtils.format(new Date(), "yyyy-MM-dd"));
		List<LogFile> files = logFileService.getListPage(new ListPage<LogFile>(), params, user).getRows();
		assertEquals(1, files.size());
		assertEquals("job", files.get(0).getFileName());
		assertEquals(name + "-job", files.get(0).getFileId());
		String text = FileUtils.readFileToString(new File(files.get(0).getFilePath()), "UTF-8");
		// one line: the type's appender is set up once, by the save
		assertTrue(text, text.startsWith("[") && text.indexOf('\n') == text.length() - 1);
		assertTrue(text, text.contains(" INFO: (") && text.contains("[act]-<" + user.getAccount().getAccountId() + ":"));
		assertTrue(text, text.endsWith("-> hello log" + System.lineSeparator()));
		assertFalse(text, text.contains("below"));
	}

	@Test
	public void yesterdaysFileOfAnImportPositionGoesIntoTheYearsLogTable() throws Exception {
		logType = logTypeService.init(user);
		logType.setLogType(name);
		logType.setLogLevel("info");
		logType.setPositions(Arrays.asList(new LogPosition("db", true, "%m%n")));
		logTypeService.save(logType, user);
		// a line naming an account is matched to it in the sys database, which the licence keeps shut
		EIPService.getLogService(name).info("into the table");

		// the appender rolls at midnight: yesterday's file is what the nightly import reads
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		String dir = logTypeSettingService.getLogDirPath(TENANT, name);
		FileUtils.copyFile(new File(dir + "db"), new File(dir + "db." + DateFormatUtils.format(yesterday, "yyyy-MM-dd") + ".log"));
		table = Log.getLogTableNameByYear(name, String.valueOf(yesterday.get(Calendar.YEAR)));
		logPersistenceService.execute();

		EIPService.getTenantService().setCurrentTenantNo(TENANT);
		Iterator<?> rows = logImpl.getLogListBySQL("select " + logImpl.getFields() + " from " + table);
		Log row = logImpl.getLogByQueryResult(name, (Object[]) rows.next());
		assertFalse(rows.hasNext());
		assertEquals("into the table", row.getMsg());
		assertEquals("INFO", row.getLevel());
	}

	@Test
	public void aSecondTypeOfTheSameNameIsRefused() throws Exception {
		logType = logTypeService.init(user);
		logType.setLogType(name);
		logTypeService.save(logType, user);
		assertFalse(logTypeService.verifyIsAvailable(name));
		assertTrue(logTypeService.verifyIsAvailable(logType.getLogTypeId(), name));

		LogType again = logTypeService.init(user);
		again.setLogType(name);
		try {
			logTypeService.save(again, user);
			throw new AssertionError("saved twice");
		} catch (LogException e) {
			assertEquals("logType-msg-logTypeRepeat", e.getMessage());
		}
	}
}
