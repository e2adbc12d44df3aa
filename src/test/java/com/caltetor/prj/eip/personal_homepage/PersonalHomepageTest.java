/*
 * Saves, lists and deletes personal homepage groups and entries, and a module page's "my business"
 * entry, through the admin's web routes. The save helper records each saved id so the after-method
 * can delete it as the acting user. The module test first makes a module and a page in it, then
 * saves the page as my business, reads it back through the mobile service and refuses a second
 * save. The module is deleted after the test only when moduleMade shows it was made.
 */
package com.caltetor.prj.eip.personal_homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.caltetor.prj.eip.module.entity.ModulePage;
import com.caltetor.prj.eip.module.service.ModulePageService;
import com.caltetor.prj.eip.module.service.ModuleService;
import com.caltetor.prj.eip.personal_homepage.constant.PagePathTypeEnum;
import com.caltetor.prj.eip.personal_homepage.service.IPersonalHomepageService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip_service.MEIPService;
import com.caltetor.prj.meip_service.personal_homepage.entity.IPersonalHomepage;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.Routes;
import com.caltetor.prj.testing.TestModules;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * The personal homepage's groups and entries, and "my business", the entries of a module's pages, on their screens
 * signed in as the seed admin.
 */
public class PersonalHomepageTest extends WebTestBase {

	@Autowired
	private IPersonalHomepageService homepages;
	@Autowired
	private ModuleService modules;
	@Autowired
	private ModulePageService pages;

	/**
	 * The base-36 nanosecond suffix keeps entry names unique per run; the same name also keys the
	 * acting user for cleanup.
	 */
	private final String name = "p" + Long.toString(System.nanoTime(), 36);
	/** Short enough for the 12 characters of a module id. */
	private final String module = "B" + Long.toString(System.nanoTime() % 2176782336L, 36);
	private final UserProfile user = ActingUser.of(name);
	/**
	 * Ids of entries saved so far, in save order; cleanup deletes each one.
	 */
	private final List<String> saved = new ArrayList<String>();
	private boolean moduleMade;

	@After
	public void cleanUp() {
		for (String id : saved) {
			homepages.deletePersonalHomepage(id, user);
		}
		if (moduleMade) {
			modules.delete(null, module);
		}
	}

	/** An entry saved on the personal homepage screen; the answer. */
	private JsonNode save(String nameZh, String parentId, int pagePathType, boolean active) throws Exception {
		// The page path is built from the name, so a test can predict the address an entry is
		// listed with.
		MockHttpServletRequestBuilder form = post("/eip/personal_homepage/one-level").param("nameZh", nameZh)
				.param("pagePathType", String.valueOf(pagePathType)).param("pagePath", "/" + nameZh + ".html").param("lowerStyle", "3")
				.param("isActive", String.valueOf(active));
		// parentId is sent only for an entry inside a group; without it the entry sits at the top
		// level.
		JsonNode answer = json(parentId == null ? form : form.param("parentId", parentId));
		// Only successful saves are recorded, so refused saves leave nothing to delete.
		if (answer.get("successful").asBoolean()) {
			saved.add(answer.get("body").get("personalHomepage").get("personalHomepageId").asText());
		}
		return answer;
	}

	private String saveId(String nameZh, String parentId, int pagePathType, boolean active) throws Exception {
		// Assumes the save succeeded; a refused save has no body to read an id from.
		return save(nameZh, parentId, pagePathType, active).get("body").get("personalHomepage").get("personalHomepageId").asText();
	}

	@Test
	public void aGroupShowsItsActiveEntriesWithTheirAddressesAndGoesWithThem() throws Exception {
		signIn();
		String groupId = saveId(name, null, PagePathTypeEnum.GROUP_TITLE.getAttrInnerName(), true);
		String shown = saveId(name + "a", groupId, PagePathTypeEnum.URL.getAttrInnerName(), true);
		// The inactive entry is the one the active-only listing must leave out.
		save(name + "b", groupId, PagePathTypeEnum.URL.getAttrInnerName(), false);

		boolean listed = false;
		for (JsonNode each : json(get("/eip/personal_homepage/one-level").param("isActive", "1")).get("body")) {
			// The group may sit among other top-level entries, so the list is scanned for its id.
			listed |= groupId.equals(each.get("personalHomepageId").asText());
		}
		assertTrue(listed);
		JsonNode active = json(get("/eip/personal_homepage/two-level").param("isActive", "1").param("parentId", groupId)
				.param("lowerStyle", "3")).get("body").get("personalHomepageArray");
		assertEquals(1, active.size());
		assertEquals("/" + name + "a.html", active.get(0).get("personalHomepageURL").asText());
		// Without the isActive filter both children come back, the inactive one too.
		assertEquals(2, json(get("/eip/personal_homepage/two-level").param("parentId", groupId).param("lowerStyle", "3"))
				.get("body").get("personalHomepageArray").size());

		// Deleting the group through the method override also takes its child entry, which then
		// answers not found.
		json(post("/eip/personal_homepage/" + groupId).with(Routes.method("DELETE")));
		assertEquals("PERSONALHOMEPAGE_404", json(get("/eip/personal_homepage/" + shown)).get("msgCode").asText());
	}

	@Test
	public void aSecondEntryOfTheSameNameUnderOneGroupIsRefused() throws Exception {
		signIn();
		String groupId = saveId(name, null, PagePathTypeEnum.GROUP_TITLE.getAttrInnerName(), true);
		save(name + "a", groupId, PagePathTypeEnum.URL.getAttrInnerName(), true);
		assertEquals("error-personalHomepage-saveName",
				save(name + "a", groupId, PagePathTypeEnum.URL.getAttrInnerName(), true).get("msgCode").asText());
		// The same name is accepted at the top level, so names are unique only within a parent.
		assertTrue(save(name + "a", null, PagePathTypeEnum.URL.getAttrInnerName(), true).get("successful").asBoolean());
	}

	/** A module's page made "my business" on its screen, from the form that initEditOrViewPage presets; the answer. */
	private JsonNode business(String navigationId) throws Exception {
		// An empty id with type 2 asks for a new entry's form, whose preset module id and home
		// page type are sent back on save.
		JsonNode form = json(get("/eip/personal_homepage/myBusiness/initEditOrViewPage").param("personalHomepageId", "")
				.param("moduleId", module).param("type", "2"));
		return json(post("/eip/personal_homepage/myBusiness/saveOrUpdate").param("moduleId", form.get("moduleId").asText())
				.param("homePageType", form.get("homePageType").asText()).param("nameZh", name).param("navigationId", navigationId));
	}

	@Test
	public void aModulesPageBecomesMyBusinessOnceAndIsReadByTheMobileSide() throws Exception {
		TestModules.module(module, "Module " + module);
		// The flag is set right after the module is made, so cleanup deletes it even if a later
		// step fails.
		moduleMade = true;
		ModulePage page = new ModulePage();
		page.setModuleId(module);
		page.setPageName("list");
		page.setDisplayNameZh("List page");
		// Saving sets the page's id, which the my business save below uses as its navigation id.
		pages.saveOrUpdate(null, page, null);

		signIn();
		assertTrue(business(page.getPageId()).get("successful").asBoolean());
		List<IPersonalHomepage> mobile = MEIPService.getMyBusinessMobileService().getMyBusinessList(null, module).getBody();
		assertEquals(1, mobile.size());
		// business() does not record ids, so the entry's id comes from the mobile list for
		// cleanup.
		saved.add(mobile.get(0).getPersonalHomepageId());
		JsonNode rows = json(get("/eip/personal_homepage/myBusiness/getGrid").param("moduleId", module).param("type", "2")).get("rows");
		// The grid shows the page's display name, not its page name.
		assertEquals("List page", rows.get(0).get("pageName").asText());

		assertEquals("error-personalHomepage-saveName", business(page.getPageId()).get("msgCode").asText());
		// A navigation id that matches no page is refused as not found.
		assertEquals("PAGE_404", business(module + "_none").get("msgCode").asText());
		json(post("/eip/personal_homepage/myBusiness/batchDel").param("personalHomepageIds", mobile.get(0).getPersonalHomepageId()));
		// After the batch delete the module's my business list is empty.
		assertTrue(MEIPService.getMyBusinessMobileService().getMyBusinessList(null, module).getBody().isEmpty());
	}
}
