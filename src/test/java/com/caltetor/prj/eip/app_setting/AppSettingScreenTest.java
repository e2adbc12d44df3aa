package com.caltetor.prj.eip.app_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;

import jxl.Sheet;
import jxl.Workbook;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.com_codetable.util.ExcelExport;
import com.caltetor.prj.eip.app_setting.entity.AppSetting;
import com.caltetor.prj.eip.app_setting.service.AppSettingService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;

/** The app settings screen (/api/appSetting sits behind sign-in) through the service its controller calls. */
public class AppSettingScreenTest extends WebTestBase {

	@Autowired
	private AppSettingService settings;

	private final UserProfile user = ActingUser.of("aps1");
	private final String name = "S_" + Long.toString(System.nanoTime(), 36).toUpperCase();

	@After
	public void removeSetting() {
		if (settings.get(name) != null) {
			settings.forceDelete(user, name);
		}
	}

	private void save(int sourceType) {
		AppSetting setting = new AppSetting();
		setting.setInnerName(name);
		setting.setDisplayNameZh("Setting " + name);
		setting.setSourceType(sourceType);
		setting.setSettingVal("a");
		settings.saveAppSetting(user, setting, true);
	}

	@Test
	public void aSettingIsListedEditedUnderItsNameAndDeleted() {
		assertTrue(settings.nameIsValid(name));
		save(AppSetting.SourceType.USER);
		assertFalse(settings.nameIsValid(name));

		AppSetting criteria = new AppSetting();
		criteria.setInnerName(" " + name.substring(2) + " ");
		List<AppSetting> rows = settings.getGrid(user, new JqGrid(), criteria);
		assertEquals(1, rows.size());
		assertEquals(name, rows.get(0).getInnerName());
		assertEquals("a", EIPService.getRegistryService().get(name));

		// /update: the submitted fields, found by the name the setting had when it was loaded
		AppSetting edited = settings.get(name);
		edited.setSettingVal("b");
		Map<String, Object> datamap = new HashMap<String, Object>();
		datamap.put("settingVal", "b");
		datamap.put("innerName", name);
		Map<String, Object> filterMap = new HashMap<String, Object>();
		filterMap.put("innerName", name);
		settings.updateAppSetting(user, edited, datamap, filterMap);
		assertEquals("b", settings.get(name).getSettingVal());
		assertEquals("aps1", settings.get(name).getModifiedById());
		assertEquals("b", EIPService.getRegistryService().get(name));

		settings.delete(user, name);
		assertNull(settings.get(name));
		assertEquals("", EIPService.getRegistryService().get(name));
	}

	@Test
	public void aSystemSettingIsKeptWhenDeletedOutsideTheDevelopmentEnvironment() {
		Assume.assumeFalse(EIPService.getSysRegistryService().isDevelopmentEnv());
		save(AppSetting.SourceType.SYS);
		settings.delete(user, name);
		assertNotNull(settings.get(name));
	}

	/** /excel/export: the rows fill a copy of the shipped template from its third row, sent on the response. */
	@Test
	public void aSettingIsExportedIntoACopyOfTheTemplate() throws Exception {
		save(AppSetting.SourceType.USER);
		MockHttpServletResponse response = new MockHttpServletResponse();
		ExcelExport excel = new ExcelExport(response, WebTestBase.WEBAPP + "/WEB-INF/template_excel_def/appSetting_IMP.xls", "x.xls");
		settings.export(user, 0, 0, 2, excel, name, null);
		excel.write();

		Sheet sheet = Workbook.getWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheet(0);
		assertEquals("1", sheet.getCell(0, 2).getContents());
		assertEquals(name, sheet.getCell(1, 2).getContents());
		assertEquals("a", sheet.getCell(6, 2).getContents());
	}
}
