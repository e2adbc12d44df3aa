/*
 * These tests need no Spring context: each calls a static helper or a new Log directly. Only the
 * zip test touches the disk, in a temporary directory it deletes in finally.
 */
package com.caltetor.prj.log;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.junit.Test;

import com.caltetor.prj.log.entity.LogTypeCommon;
import com.caltetor.prj.log.utils.SQLUtils;
import com.caltetor.prj.log.utils.ZipUtils;

/** The log part's rules: LIKE escaping of search words, the yearly log table names, level descriptions, the zip of chosen log files. */
public class LogRulesTest {

	@Test
	public void likeWildcardsAndTheEscapeItselfMatchThemselves() {
		// A backslash is put before each %, _ and \: "50%_a\b" becomes "50\%\_a\\b". A null word
		// gives an empty string.
		assertEquals("50\\%\\_a\\\\b", SQLUtils.convertSqlString("50%_a\\b"));
		assertEquals("", SQLUtils.convertSqlString(null));
	}

	@Test
	public void logTablesAreNamedPerYearFromTheLowerCasedInnerNameCutTo21() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// The test reads the current year from Calendar because getLogTableName takes no year.
		assertEquals("log_logon_" + year, Log.getLogTableName("LOGON"));
		// The 26 letters are lower-cased and cut to their first 21, then given the prefix "log_"
		// and the suffix "_2020".
		assertEquals("log_abcdefghijklmnopqrstu_2020", Log.getLogTableNameByYear("ABCDEFGHIJKLMNOPQRSTUVWXYZ", "2020"));
	}

	@Test
	public void aLogsLevelIsDescribedWhicheverCaseItIsStoredIn() {
		Log log = new Log("LOGON");
		log.setLevel(LogLevel.LEVEL_INFO);
		assertEquals(LogTypeCommon.Level.INFO_DESC, log.getLevelDesc());
		// as the nightly import stores it
		log.setLevel("ERROR");
		// The upper-case "ERROR" maps to the same description as the level constant would.
		assertEquals(LogTypeCommon.Level.ERROR_DESC, log.getLevelDesc());
	}

	@Test
	public void onlyTheChosenLogFilesAreZipped() throws Exception {
		File dir = Files.createTempDirectory("logs").toFile();
		try {
			FileUtils.writeStringToFile(new File(dir, "a.log"), "a", "UTF-8");
			FileUtils.writeStringToFile(new File(dir, "b.log"), "b", "UTF-8");
			FileUtils.writeStringToFile(new File(dir, "c.log"), "c", "UTF-8");
			// Only a.log and c.log are named, so b.log must stay out of the zip.
			File zip = ZipUtils.compressExe(dir.getPath(), Arrays.asList("a.log", "c.log"));
			List<String> names = new ArrayList<String>();
			ZipFile zf = new ZipFile(zip);
			try {
				for (ZipEntry e : Collections.list(zf.getEntries())) {
					names.add(e.getName());
				}
			} finally {
				zf.close();
			}
			// Sorted so that the check does not depend on the order of the entries in the zip.
			Collections.sort(names);
			assertEquals(Arrays.asList("a.log", "c.log"), names);
		} finally {
			// Removes the directory and the three files even when a check fails.
			FileUtils.deleteQuietly(dir);
		}
	}
}
