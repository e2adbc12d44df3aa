/*
 * Before each test a mobile client signs in as admin. Each test saves settings through the desktop
 * routes with json(post(...)) or json(get(...)) and reads them back through the mobile routes with
 * mobile(path). Each test then deletes what it saved through the matching batchDel route and, in
 * most tests, checks that the mobile side shows it no more. The id field serves both as a module
 * id and as the prefix of desktop ids, with "a", "b" or "h" appended. assertSucceeded fails with
 * the whole answer text whenever its "successful" flag is false.
 */
package com.caltetor.prj.meip_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.module.service.ModuleService;
import com.caltetor.prj.testing.MobileTestBase;
import com.caltetor.prj.testing.TestModules;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * The mobile settings kept by parts 048 to 051, each saved through its screen's routes by the signed-in admin and
 * read back by a mobile client through the mobile API (045, through the proxy), which reads them through MEIPService.
 */
public class MobileServicesTest extends MobileTestBase {

	@Autowired
	private ModuleService modules;

	/** Short enough for the 12 characters of a module id. */
	private final String id = "d" + Long.toString(System.nanoTime() % 2000000000000L, 36);

	@Before
	public void signInAMobileClient() throws Exception {
		// A failed sign-in stops the test before any mobile route is read.
		assertTrue(signInMobile("admin").get("successful").asBoolean());
	}

	private static void assertSucceeded(JsonNode answer) {
		assertTrue(answer.toString(), answer.get("successful").asBoolean());
	}

	@Test
	public void theAppOfAModuleIsShownInItsHighestVersion() throws Exception {
		// Creates the module that the app versions attach to; the finally block deletes it.
		TestModules.module(id, "App " + id);
		try {
			StringBuilder saved = new StringBuilder();
			for (String version : new String[] { "1.0", "1.2", "1.1", "1.1.10" }) {
				// Each version needs a fresh minfoId from the edit page before it is saved; the
				// ids are joined with commas, leaving a trailing comma.
				String minfoId = json(get("/eip/version/appVersion/initEditOrViewPage").param("moduleId", id)).get("minfoId").asText();
				assertSucceeded(json(post("/eip/version/appVersion/saveOrUpdate").param("minfoId", minfoId).param("moduleId", id)
						.param("appVersion", version)));
				saved.append(minfoId).append(',');
			}
			JsonNode app = mobile("/app/view/basic/" + id).get("body");
			// The four versions are saved as 1.0, 1.2, 1.1 and 1.1.10, and 1.2 is shown, although
			// it was saved second.
			assertEquals("1.2", app.get("version").asText());
			assertEquals("App " + id, app.get("nameZh").asText());

			// The comma list, trailing comma included, is passed as it was built.
			assertSucceeded(json(post("/eip/version/appVersion/batchDel").param("minfoIds", saved.toString()).param("moduleId", id)));
			// With every version deleted, the app view answers unsuccessful.
			assertFalse(mobile("/app/view/basic/" + id).get("successful").asBoolean());
		} finally {
			modules.delete(null, id);
		}
	}

	@Test
	public void aClientIsOfferedTheNewestVersionAboveItsOwn() throws Exception {
		// A version such as "9.1700000000000" is unique for each run and above 1.0.
		String version = "9." + System.currentTimeMillis();
		assertSucceeded(json(post("/eip/version/clientVersion/saveOrUpdate").param("versionNo", version)
				.param("upgradeInfo", "Better").param("forceUpdate", "true")));
		JsonNode offer = mobile("/version/client/getUpgradeInfo/1.0").get("body");
		assertTrue(offer.get("hasNewVersion").asBoolean());
		assertEquals("Better", offer.get("PHONE_INFO").asText());
		// forceUpdate=true comes back as 1 in PHONE_UPDATE_TYPE.
		assertEquals(1, offer.get("PHONE_UPDATE_TYPE").asInt());
		// A client already at this version is offered nothing new.
		assertFalse(mobile("/version/client/getUpgradeInfo/" + version).get("body").get("hasNewVersion").asBoolean());

		// The grid filtered by versionNo gives the versionId that batchDel needs.
		JsonNode rows = json(get("/eip/version/clientVersion/getGrid").param("filter_eq_versionNo", version)).get("rows");
		assertEquals(1, rows.size());
		assertSucceeded(json(post("/eip/version/clientVersion/batchDel").param("versionIds", rows.get(0).get("versionId").asText())));
		assertEquals(0, json(get("/eip/version/clientVersion/getGrid").param("filter_eq_versionNo", version)).get("rows").size());
	}

	@Test
	public void aClientIsOfferedTheNextMinorVersionAboveATwoDigitPatch() throws Exception {
		assertSucceeded(json(post("/eip/version/clientVersion/saveOrUpdate").param("versionNo", "1.3.0").param("upgradeInfo", "Minor")));
		try {
			// The client reports 1.2.10, and the saved 1.3.0 is expected to count as newer.
			assertTrue(mobile("/version/client/getUpgradeInfo/1.2.10").get("body").get("hasNewVersion").asBoolean());
		} finally {
			// Deletes every row with versionNo 1.3.0, without checking the answers, even when the
			// check above fails.
			for (JsonNode row : json(get("/eip/version/clientVersion/getGrid").param("filter_eq_versionNo", "1.3.0")).get("rows")) {
				mvc.perform(post("/eip/version/clientVersion/batchDel").param("versionIds", row.get("versionId").asText()));
			}
		}
	}

	@Test
	public void aSettingIsSavedOnceForEachChosenDesktop() throws Exception {
		// Two desktop ids, joined by a comma, give one setting for each desktop.
		assertSucceeded(json(post("/eip/mobile/config/saveOrUpdate").param("moduleId", id).param("displayNameZh", "Setting")
				.param("desktopids", id + "a," + id + "b")));
		JsonNode shown = mobile("/more/getSettingList/" + id + "a").get("body");
		// The second desktop's setting id is read so that both settings are deleted.
		String other = mobile("/more/getSettingList/" + id + "b").get("body").get(0).get("settingId").asText();
		assertEquals(1, shown.size());
		assertEquals("Setting", shown.get(0).get("nameZh").asText());

		assertSucceeded(json(post("/eip/mobile/config/batchDel").param("settingIds", shown.get(0).get("settingId").asText() + "," + other)));
		assertEquals(0, mobile("/more/getSettingList/" + id + "a").get("body").size());
	}

	@Test
	public void aNavigationIsSavedOnceForEachChosenDesktop() throws Exception {
		assertSucceeded(json(post("/eip/mobile/navigation/saveOrUpdate").param("moduleId", id).param("displayNameZh", "Nav")
				.param("desktopids", id + "a," + id + "b")));
		JsonNode shown = mobile("/appnav/getAppnavList/" + id + "a").get("body");
		// The home list of desktop b is expected to hold the navigation as well.
		JsonNode home = mobile("/appnav/getHomeAppnavList/" + id + "b").get("body");
		assertEquals(1, shown.size());
		assertEquals("Nav", shown.get(0).get("nameZh").asText());
		assertEquals(1, home.size());

		assertSucceeded(json(post("/eip/mobile/navigation/batchDel")
				.param("appnavIds", shown.get(0).get("appnavId").asText() + "," + home.get(0).get("appnavId").asText())));
		assertEquals(0, mobile("/appnav/getAppnavList/" + id + "a").get("body").size());
	}

	@Test
	public void aWidgetShowsWithItsActionsOnItsDesktopsUntilItIsDeleted() throws Exception {
		// One action is saved with the widget through widgetActions[0]; only desktop a is chosen.
		assertSucceeded(json(post("/eip/widget/widget/saveOrUpdate").param("moduleId", id).param("nameZh", "Widget " + id)
				.param("desktopids", id + "a").param("widgetActions[0].nameZh", "Open").param("widgetActions[0].pageUrl", "page.html")));
		JsonNode shown = mobile("/widget/getWidgetList/" + id + "a").get("body");
		assertEquals(1, shown.size());
		assertEquals("Widget " + id, shown.get(0).get("nameZh").asText());
		assertEquals("page.html", shown.get(0).get("action").get(0).get("page").asText());
		// Desktop b was not chosen, so its list is empty.
		assertEquals(0, mobile("/widget/getWidgetList/" + id + "b").get("body").size());

		String widgetId = shown.get(0).get("widgetId").asText();
		// nameIsValid answers false when the name is taken, and true when the name belongs to the
		// widget whose id is given.
		assertFalse("the action's name is taken in its widget",
				json(get("/eip/widget/widgetAction/nameIsValid").param("widgetId", widgetId).param("widgetName", "Open")).asBoolean());
		assertFalse("the name is taken", json(get("/eip/widget/widget/nameIsValid").param("widgetName", "Widget " + id)).asBoolean());
		assertTrue("the widget's own name is free for it",
				json(get("/eip/widget/widget/nameIsValid").param("widgetId", widgetId).param("widgetName", "Widget " + id)).asBoolean());
		assertSucceeded(json(post("/eip/widget/widget/batchDel").param("widgetIds", widgetId)));
		assertEquals(0, mobile("/widget/getWidgetList/" + id + "a").get("body").size());
	}

	@Test
	public void aWidgetPutOnTheHomePageIsListedForThatDesktopOnce() throws Exception {
		// An empty desktopids puts the widget on no desktop.
		assertSucceeded(json(post("/eip/widget/widget/saveOrUpdate").param("moduleId", id).param("nameZh", "Widget").param("desktopids", "")));
		// The portal's module list gives the widget's id, since no desktop lists it yet.
		String widgetId = json(post("/eip/widget/portal/getWidgets").param("moduleId", id)).get(0).get("widgetId").asText();
		String desktop = id + "h";
		try {
			// The layout is saved twice so that the check below shows the widget is still listed
			// only once.
			for (int i = 0; i < 2; i++) {
				// as the portal page saves a layout
				assertSucceeded(json(post("/eip/widget/portal/updateisShowhome").param("widgetId", widgetId).param("isShowhome", "true")));
				assertSucceeded(json(post("/eip/widget/portal/saveOrUpdate").param("widgetId", widgetId).param("desktopId", desktop)));
			}
			JsonNode listed = json(get("/eip/widget/portal/getWidgetsBydesktopId").param("desktopId", desktop));
			assertEquals(1, listed.size());
			assertEquals(widgetId, listed.get(0).get("widgetId").asText());
			// Once the widget is on a desktop, the portal's module list no longer offers it.
			assertEquals(0, json(post("/eip/widget/portal/getWidgets").param("moduleId", id)).size());
		} finally {
			// Deletes the widget even when a check fails; the answer is not checked.
			mvc.perform(post("/eip/widget/widget/batchDel").param("widgetIds", widgetId));
		}
	}
}
