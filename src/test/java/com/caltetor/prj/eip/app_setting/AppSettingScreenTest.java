/*
 * Tests the app settings screen routes and AppSettingService directly, checking that the registry
 * service reflects saves, edits and deletes. Each instance works on one setting whose name is S_
 * followed by an upper-case base-36 nanoTime. The @After method removes that setting with
 * forceDelete if it still exists, whatever the test left behind. The system-setting test runs only
 * outside the development environment and uses the service's plain delete.
 */
package com.caltetor.prj.eip.app_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import jxl.Sheet;
import jxl.Workbook;

import com.caltetor.prj.eip.app_setting.entity.AppSetting;
import com.caltetor.prj.eip.app_setting.service.AppSettingService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/** The app settings screen (/api/appSetting), signed in as the seed admin; a system setting's delete through its service. */
public class AppSettingScreenTest extends WebTestBase {

	@Autowired
	private AppSettingService settings;

	/**
	 * The acting profile passed to every direct service call.
	 */
	private final UserProfile user = ActingUser.of("aps1");
	private final String name = "S_" + Long.toString(System.nanoTime(), 36).toUpperCase();

	/**
	 * forceDelete is used because the plain delete keeps a system setting outside the development
	 * environment, as the third test shows.
	 */
	@After
	public void removeSetting() {
		if (settings.get(name) != null) {
			settings.forceDelete(user, name);
		}
	}

	/**
	 * Saves the test's setting directly with value "a" and the given source type, so no sign-in is
	 * needed.
	 */
	private void save(int sourceType) {
		AppSetting setting = new AppSetting();
		setting.setInnerName(name);
		setting.setDisplayNameZh("Setting " + name);
		setting.setSourceType(sourceType);
		setting.setSettingVal("a");
		settings.saveAppSetting(user, setting, true);
	}

	@Test
	public void aSettingIsListedEditedUnderItsNameAndDeleted() throws Exception {
		signIn();
		// validity is true while the name is free and false once the setting is saved.
		assertTrue(json(get("/api/appSetting/validity").param("innerName", name)).asBoolean());
		assertTrue(json(post("/api/appSetting/save").param("innerName", name).param("displayNameZh", "Setting " + name)
				.param("sourceType", String.valueOf(AppSetting.SourceType.USER)).param("settingVal", "a")).get("successful").asBoolean());
		assertFalse(json(get("/api/appSetting/validity").param("innerName", name)).asBoolean());

		// The list filter is sent with surrounding spaces and without the S_ prefix, and still
		// finds exactly this setting.
		JsonNode rows = json(get("/api/appSetting/list").param("innerName", " " + name.substring(2) + " ")).get("rows");
		assertEquals(1, rows.size());
		assertEquals(name, rows.get(0).get("innerName").asText());
		// The registry serves the new value right after the screen's save.
		assertEquals("a", EIPService.getRegistryService().get(name));

		// the edit form sends the setting as loaded, found by the name it had then
		JsonNode loaded = json(get("/api/appSetting/" + name)).get("body");
		// oldInnerName from the loaded form locates the row being edited.
		assertTrue(json(post("/api/appSetting/update").param("oldInnerName", loaded.get("oldInnerName").asText())
				.param("innerName", name).param("displayNameZh", "Setting " + name).param("settingVal", "b")).get("successful").asBoolean());
		assertEquals("b", json(get("/api/appSetting/" + name)).get("body").get("settingVal").asText());
		// The signed-in user, admin, is recorded as the last modifier.
		assertEquals("admin", settings.get(name).getModifiedById());
		assertEquals("b", EIPService.getRegistryService().get(name));

		json(post("/api/appSetting/remove").param("ids", name));
		assertNull(settings.get(name));
		// Once removed, the registry gives an empty string for the name.
		assertEquals("", EIPService.getRegistryService().get(name));
	}

	/** A grid's selection may name a setting that another user has deleted meanwhile: the others still go. */
	@Test
	public void aDeleteSkipsAnIdThatIsGone() throws Exception {
		save(AppSetting.SourceType.USER);
		signIn();
		// ids is a comma-separated list whose first id does not exist.
		json(post("/api/appSetting/remove").param("ids", name + "_GONE," + name));
		assertNull(settings.get(name));
	}

	@Test
	public void aSystemSettingIsKeptWhenDeletedOutsideTheDevelopmentEnvironment() {
		// Skipped in the development environment, where the delete would remove the row.
		Assume.assumeFalse(EIPService.getSysRegistryService().isDevelopmentEnv());
		save(AppSetting.SourceType.SYS);
		settings.delete(user, name);
		assertNotNull(settings.get(name));
	}

	/** /excel/export: the rows fill a copy of the shipped template from its third row, sent on the response. */
	@Test
	public void aSettingIsExportedIntoACopyOfTheTemplate() throws Exception {
		save(AppSetting.SourceType.USER);
		signIn();
		// The exported bytes are read back as an xls workbook through jxl.
		byte[] xls = mvc.perform(post("/api/appSetting/excel/export").param("innerName", name)).andReturn().getResponse()
				.getContentAsByteArray();

		Sheet sheet = Workbook.getWorkbook(new ByteArrayInputStream(xls)).getSheet(0);
		// jxl cells are addressed column, row from zero, so row index 2 is the template's third
		// row; column 0 holds the row number 1, column 1 the name and column 6 the value.
		assertEquals("1", sheet.getCell(0, 2).getContents());
		assertEquals(name, sheet.getCell(1, 2).getContents());
		assertEquals("a", sheet.getCell(6, 2).getContents());
	}
}
