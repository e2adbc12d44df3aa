/*
 * Sets up a subsystem as an item of the SUBSYSTEM code table, first creating the table if it is
 * absent. It then checks how the menu and subsystem services use that item. The item's extField1
 * holds a webapp name. A module whose subsystem is the item number passes that webapp on to a menu
 * built from one of its pages. The tear-down drops the whole table if the set-up made it, and
 * otherwise only the item.
 */
package com.caltetor.prj.eip.subsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.com_codetable.entity.CodetableEntity;
import com.caltetor.prj.eip.com_codetable.entity.CodetableItem;
import com.caltetor.prj.eip.com_codetable.service.CodetableItemService;
import com.caltetor.prj.eip.com_codetable.service.CodetableService;
import com.caltetor.prj.eip.module.entity.Module;
import com.caltetor.prj.eip.module.entity.ModulePage;
import com.caltetor.prj.eip.module.service.ModulePageService;
import com.caltetor.prj.eip.module.service.ModuleService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.Routes;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/** Subsystems: the items of the common code table SUBSYSTEM, whose webapp serves the pages of their modules. */
public class SubsystemServiceTest extends WebTestBase {

	private static final String TABLE = "SUBSYSTEM";

	@Autowired
	private CodetableService codetables;
	@Autowired
	private CodetableItemService items;
	@Autowired
	private ModuleService modules;
	@Autowired
	private ModulePageService pages;

	private final UserProfile user = ActingUser.of("sub1");
	/** Short enough for the 10 characters of a module's subsystem and the 12 of a module id. */
	private final String no = "S" + Long.toString(System.nanoTime() % 2176782336L, 36).toUpperCase();
	/**
	 * Keeps the tear-down from removing a table that existed before the test.
	 */
	private boolean tableMadeHere;

	@Before
	public void addSubsystem() {
		if (codetables.get(TABLE) == null) {
			CodetableEntity table = new CodetableEntity();
			table.setCodetableId(TABLE);
			table.setDisplayNameZh(TABLE);
			table.setSourceType(CodetableEntity.SourceType.USER);
			codetables.saveCodetable(user, table, false);
			tableMadeHere = true;
		}
		CodetableItem item = new CodetableItem();
		item.setCodetableItemId(no);
		item.setCodetableId(TABLE);
		item.setDisplayNameZh("Subsystem " + no);
		// Empty parent, so the item is at the top level.
		item.setParentItemId("");
		// extField1 carries the webapp name the menu test expects in webappName.
		item.setExtField1("webapp" + no);
		items.saveCodetableItem(user, item);
	}

	@After
	public void removeSubsystem() {
		if (tableMadeHere) {
			// Otherwise only this test's item is deleted, leaving the table's other items in
			// place.
			codetables.forceDelete(user, TABLE);
		} else {
			items.delete(user, no);
		}
	}

	/** A menu made on the menu screen from a module's page is served by the webapp of the module's subsystem. */
	@Test
	public void aMenuMadeFromAModulesPageTakesTheWebappOfItsSubsystem() throws Exception {
		Module module = new Module();
		// The item number serves as module name, as subsystem and below as the page's module id,
		// so the test expects the module id to equal this name.
		module.setModuleName(no);
		module.setDisplayNameZh("Module " + no);
		module.setSubsystem(no);
		modules.saveOrUpdate(null, module, null);
		try {
			ModulePage page = new ModulePage();
			page.setModuleId(no);
			page.setPageName("list");
			page.setDisplayNameZh("List page");
			pages.saveOrUpdate(null, page, null);
			// Signs in only after the module and page exist, then asks for the menu of the page id
			// that the save filled in.
			signIn();
			JsonNode menu = Routes.json(mvc.perform(get("/eip/menu/navigation/" + page.getPageId()).param("desktopId", "DEFAULT")
					.param("menuLevel", "1"))).get("body");
			assertEquals("webapp" + no, menu.get("webappName").asText());
			assertEquals("List page", menu.get("menuNameZh").asText());
			assertEquals("Subsystem " + no, EIPService.getSubsystemService().getCodetable().getDisplay(no));
		} finally {
			// The module is removed even if an assertion fails.
			modules.delete(null, no);
		}
	}

	@Test
	public void anEmptyOrUnknownNumberGivesNoSubsystem() {
		// An empty number and one with an extra letter both give null rather than an error.
		assertNull(EIPService.getSubsystemService().getSubsystem(""));
		assertNull(EIPService.getSubsystemService().getSubsystem(no + "X"));
	}
}
