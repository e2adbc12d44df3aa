/*
 * Each test first signs in a mobile client as admin and asserts that the sign-in succeeded. It
 * then sets up data through the desktop routes with json(post(...)) and reads it back through the
 * mobile routes with mobile(path). Each answer is judged by its "successful" flag and read through
 * its "body". Rows that a test creates are removed in finally blocks or at the end of the test,
 * through services called with ActingUser.of(desktop). The desktop value names the test's own
 * desktop and is also used in the employee number, news title and type name, so these stay apart
 * between test instances.
 */
package com.caltetor.prj.eip_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.news.service.NewsTypeService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.meip_service.MEIPService;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.MobileTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/** The mobile API (045) as a mobile client signed in through the proxy calls it: desktops, common operations and news. */
public class MobileApiTest extends MobileTestBase {

	@Autowired
	private NewsTypeService newsTypes;

	/**
	 * "o" followed by System.nanoTime in base 36; for example a nanoTime of 1295 gives "ozz",
	 * because 1295 = 35*36 + 35.
	 */
	private final String desktop = "o" + Long.toString(System.nanoTime(), 36);

	@Before
	public void signInAMobileClient() throws Exception {
		// A failed sign-in stops the test here, before any route is called without a signed-in
		// client.
		assertTrue(signInMobile("admin").get("successful").asBoolean());
	}

	@Test
	public void theTenantsDesktopsAreListed() throws Exception {
		JsonNode answer = mobile("/desktop/sys/list/supp");
		assertTrue(answer.toString(), answer.get("successful").asBoolean());
		// Searches the raw JSON text of the body for the DEFAULT desktop entry instead of walking
		// the array, so the order of the desktops does not matter.
		assertTrue(answer.get("body").toString().contains("\"desktopId\":\"DEFAULT\""));
	}

	@Test
	public void theActiveCommonOperationsOfADesktopAreListedInTheirGroups() throws Exception {
		try {
			// The group must be saved first, because its generated comOperationId, read from the
			// answer body, is the parentId of the level-2 item saved next.
			String groupId = json(post("/eip/comOperation/mobile/saveType").param("desktopId", desktop).param("nameZh", "Group")
					.param("comOperationLevel", "1").param("operationType", "2").param("isActive", "true")).get("body")
					.get("comOperationId").asText();
			json(post("/eip/comOperation/mobile/saveType").param("desktopId", desktop).param("nameZh", "Item").param("parentId", groupId)
					.param("comOperationLevel", "2").param("operationType", "2").param("isActive", "true"));
			// Only this test's desktop is listed, so exactly one group is expected, with the item
			// nested in its appList.
			JsonNode groups = mobile("/common_operate/list/" + desktop).get("body");
			assertEquals(1, groups.size());
			assertEquals(groupId, groups.get(0).get("groupId").asText());
			assertEquals("Item", groups.get(0).get("appList").get(0).get("nameZh").asText());
		} finally {
			// Runs even when an assertion fails, removing every operation saved for the desktop.
			EIPService.getComOperationService().deleteComOperationsByDesktop(ActingUser.of(desktop), desktop);
		}
	}

	@Test
	public void onlyTheSignedInEmployeesOwnBaseInfoAndPostsAreGiven() throws Exception {
		// Creates a second employee at the org tree root and takes its empId through the JSON
		// pointer /body/empId.
		String other = json(post("/eip/employee/save").param("empName", "Emp " + desktop).param("empNo", desktop)
				.param("deptPostEmp.nodeId", "ORG_TREE_ROOT")).at("/body/empId").asText();
		assertTrue(mobile("/my/account/baseInfo/admin").get("successful").asBoolean());
		assertTrue(mobile("/my/post/list/admin").get("successful").asBoolean());
		// The admin's own id is served, but the other employee's id gives an unsuccessful answer
		// on both routes.
		assertFalse(mobile("/my/account/baseInfo/" + other).get("successful").asBoolean());
		assertFalse(mobile("/my/post/list/" + other).get("successful").asBoolean());
	}

	@Test
	public void theNewsWidgetClosesEveryBlockItOpens() throws Exception {
		JsonNode answer = mobile("/news/widget/list");
		String html = answer.get("body").asText();
		// Splitting with limit -1 keeps trailing empty pieces, so a tag at the very end still
		// counts; for example "<div></div>" splits into 2 pieces on "<div" and 2 on "</div>".
		assertEquals(answer.toString(), html.split("<div", -1).length, html.split("</div>", -1).length);
	}

	@Test
	public void aNewsItemIsSavedFromTheMobileFormWithItsTimesLeftEmpty() throws Exception {
		// The type answer carries typeId at the top level, not under body.
		String typeId = json(post("/eip/news/newsType/saveOrUpdate").param("typeName", "Type " + desktop).param("enabled", "true")
				.param("validDays", "30")).get("typeId").asText();
		// Goes through the mobile proxy with the client's session, passing empty strings for both
		// times.
		JsonNode saved = json(post("/mobile/proxy/r/service/eip_mobile/news/saveOrUpdate").session(client)
				.param("title", "News " + desktop).param("typeId", typeId).param("expiryTime", "").param("publishTime", ""));
		try {
			assertTrue(saved.toString(), saved.get("successful").asBoolean());
			String newsId = saved.get("body").get("newsId").asText();
			// Reads the news back through MEIPService to confirm the title, then deletes it before
			// the type it belongs to.
			assertEquals("News " + desktop, MEIPService.getNewsService().getNewsById(ActingUser.of(desktop), newsId).getBody().getTitle());
			MEIPService.getNewsService().deleteNewsById(ActingUser.of(desktop), newsId);
		} finally {
			// The type is deleted even when the news save or the checks fail.
			newsTypes.delete(ActingUser.of(desktop), typeId);
		}
	}
}
