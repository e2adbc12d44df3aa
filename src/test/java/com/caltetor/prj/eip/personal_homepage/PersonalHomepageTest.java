package com.caltetor.prj.eip.personal_homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.module.entity.ModulePage;
import com.caltetor.prj.eip.module.service.ModulePageService;
import com.caltetor.prj.eip.module.service.ModuleService;
import com.caltetor.prj.eip.personal_homepage.constant.PagePathTypeEnum;
import com.caltetor.prj.eip.personal_homepage.entity.PersonalHomepage;
import com.caltetor.prj.eip.personal_homepage.service.IPersonalHomepageService;
import com.caltetor.prj.eip.personal_homepage.service.MyBusinessService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip_service.MEIPService;
import com.caltetor.prj.meip_service.personal_homepage.entity.IPersonalHomepage;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.TestModules;
import com.caltetor.prj.testing.WebTestBase;

/** The personal homepage's groups and entries, and "my business", the entries of a module's pages. */
public class PersonalHomepageTest extends WebTestBase {

	@Autowired
	private IPersonalHomepageService homepages;
	@Autowired
	private MyBusinessService myBusiness;
	@Autowired
	private ModuleService modules;
	@Autowired
	private ModulePageService pages;

	private final String name = "p" + Long.toString(System.nanoTime(), 36);
	/** Short enough for the 12 characters of a module id. */
	private final String module = "B" + Long.toString(System.nanoTime() % 2176782336L, 36);
	private final UserProfile user = ActingUser.of(name);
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

	private PersonalHomepage entry(String nameZh, String parentId, int pagePathType, boolean active) {
		PersonalHomepage entry = new PersonalHomepage();
		entry.setNameZh(nameZh);
		entry.setParentId(parentId);
		entry.setPagePathType(pagePathType);
		entry.setPagePath("/" + nameZh + ".html");
		entry.setLowerStyle(3);
		entry.setIsActive(active);
		return entry;
	}

	private PersonalHomepage save(PersonalHomepage entry) {
		assertTrue(homepages.saveOrUpdate(entry, user).isSuccessful());
		saved.add(entry.getPersonalHomepageId());
		return entry;
	}

	@SuppressWarnings("unchecked")
	private static List<PersonalHomepage> entries(java.util.Map<String, Object> level) {
		return (List<PersonalHomepage>) level.get("personalHomepageArray");
	}

	@Test
	public void aGroupShowsItsActiveEntriesWithTheirAddressesAndGoesWithThem() {
		PersonalHomepage group = save(entry(name, null, PagePathTypeEnum.GROUP_TITLE.getAttrInnerName(), true));
		String groupId = group.getPersonalHomepageId();
		PersonalHomepage shown = save(entry(name + "a", groupId, PagePathTypeEnum.URL.getAttrInnerName(), true));
		save(entry(name + "b", groupId, PagePathTypeEnum.URL.getAttrInnerName(), false));

		boolean listed = false;
		for (PersonalHomepage each : homepages.getActivedOneLevel()) {
			listed |= groupId.equals(each.getPersonalHomepageId());
		}
		assertTrue(listed);
		List<PersonalHomepage> active = entries(homepages.getActivedTwoLevel(3, groupId));
		assertEquals(1, active.size());
		assertEquals("/" + name + "a.html", active.get(0).getPersonalHomepageURL());
		assertEquals(2, entries(homepages.getAllTwoLevels(3, groupId)).size());

		homepages.deletePersonalHomepage(groupId, user);
		assertEquals("PERSONALHOMEPAGE_404", homepages.getPersonalHomepage(shown.getPersonalHomepageId()).getMsgCode());
	}

	@Test
	public void aSecondEntryOfTheSameNameUnderOneGroupIsRefused() {
		String groupId = save(entry(name, null, PagePathTypeEnum.GROUP_TITLE.getAttrInnerName(), true)).getPersonalHomepageId();
		save(entry(name + "a", groupId, PagePathTypeEnum.URL.getAttrInnerName(), true));
		assertEquals("error-personalHomepage-saveName",
				homepages.saveOrUpdate(entry(name + "a", groupId, PagePathTypeEnum.URL.getAttrInnerName(), true), user).getMsgCode());
		save(entry(name + "a", null, PagePathTypeEnum.URL.getAttrInnerName(), true));
	}

	private PersonalHomepage business(String navigationId) {
		PersonalHomepage business = myBusiness.initEditOrViewPage("", module, "2");
		business.setNameZh(name);
		business.setNavigationId(navigationId);
		return business;
	}

	@Test
	public void aModulesPageBecomesMyBusinessOnceAndIsReadByTheMobileSide() {
		TestModules.module(module, "Module " + module);
		moduleMade = true;
		ModulePage page = new ModulePage();
		page.setModuleId(module);
		page.setPageName("list");
		page.setDisplayNameZh("List page");
		pages.saveOrUpdate(null, page, null);

		PersonalHomepage business = business(page.getPageId());
		assertTrue(myBusiness.saveOrUpdate(business, user).isSuccessful());
		saved.add(business.getPersonalHomepageId());
		List<IPersonalHomepage> mobile = MEIPService.getMyBusinessMobileService().getMyBusinessList(null, module).getBody();
		assertEquals(1, mobile.size());
		assertEquals(business.getPersonalHomepageId(), mobile.get(0).getPersonalHomepageId());
		JqGrid grid = new JqGrid();
		grid.setPageSize(10);
		List<PersonalHomepage> rows = myBusiness.getGrid(user, grid, module, "2").getRows();
		assertEquals("List page", rows.get(0).getPageName());

		assertEquals("error-personalHomepage-saveName", myBusiness.saveOrUpdate(business(page.getPageId()), user).getMsgCode());
		assertEquals("PAGE_404", myBusiness.saveOrUpdate(business(module + "_none"), user).getMsgCode());
	}
}
