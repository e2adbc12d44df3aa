package com.caltetor.prj.log;

import static org.hamcrest.CoreMatchers.allOf;
import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.io.File;
import java.io.StringWriter;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.log.service.LogTypeSettingService;
import com.caltetor.prj.testing.WebTestBase;

/**
 * The log part's jobs that run before sign-in: without a signed-in user there is no current tenant, and
 * no log type can be saved.
 */
public class LogJobsTest extends WebTestBase {

	@Autowired
	private LogTypeSettingService logTypeSettingService;

	private final String name = "T" + Long.toString(System.nanoTime(), 36);

	@Test
	public void newLogTypeFormListAndNameChecks() throws Exception {
		mvc.perform(get("/eip/logType/getDetailsInfo"))
				.andExpect(content().string(allOf(containsString("\"logNature\":1"), containsString("\"positions\":[]"))));
		mvc.perform(get("/eip/logType/getList").param("keyword", name).param("logType", name).param("logNature", "1"))
				.andExpect(content().string(containsString("\"rowCount\":0")));
		mvc.perform(get("/eip/logType/checkLogType").param("logType", name)).andExpect(content().string("true"));
		mvc.perform(get("/eip/logType/checkPosition").param("logTypeId", name).param("positionName", "default"))
				.andExpect(content().string("true"));
		mvc.perform(get("/eip/logType/getLevelJson")).andExpect(content().string(containsString("\"error\":")));
	}

	@Test
	public void aBlankLogTypeNameIsTaken() throws Exception {
		mvc.perform(get("/eip/logType/checkLogType").param("logType", " ")).andExpect(content().string("false"));
	}

	@Test
	public void entriesOfAnUnconfiguredLogTypeGoToThePlatformLogAsWarnings() throws Exception {
		StringWriter out = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), out);
		Logger.getLogger("EIP").addAppender(appender);
		try {
			mvc.perform(get("/eip/logTest/logging")).andExpect(content().string(containsString("\"success\":true")));
		} finally {
			Logger.getLogger("EIP").removeAppender(appender);
		}
		assertThat(out.toString(), allOf(containsString("WARN - 无此日志类型配置:DEFAULT_TENANT_NO-BM_BORROW"),
				containsString("管理员新增借款，借款金额3000元。")));
	}

	@Test
	public void listsAndDownloadsTheFilesOfALogTypeButNoneOutsideItsFolder() throws Exception {
		String tenantNo = EIPService.getTenantService().getCurrentTenantNo();
		File dir = new File(logTypeSettingService.getLogDirPath(tenantNo, name));
		// a day's file as the daily rolling appender leaves it
		FileUtils.write(new File(dir, "default.2024-05-06.log"), "[2024-05-06 10:00:00] INFO: saved", "UTF-8");
		File outside = new File(dir.getParentFile(), name + ".log");
		FileUtils.write(outside, "secret", "UTF-8");
		try {
			mvc.perform(get("/eip/logFile/getList").param("logTypeName", name))
					.andExpect(content().string(allOf(containsString("\"rowCount\":1"),
							containsString("\"fileId\":\"" + name + "-default.2024-05-06.log\""))));
			mvc.perform(get("/eip/logFile/downloadFile").param("fileId", name + "-default.2024-05-06.log"))
					.andExpect(content().string("[2024-05-06 10:00:00] INFO: saved"));
			mvc.perform(get("/eip/logFile/downloadFile").param("fileId", name + "-../" + name + ".log"))
					.andExpect(content().string(""));
		} finally {
			FileUtils.deleteDirectory(dir);
			outside.delete();
		}
	}
}
