/*
 * Checks menus at two levels: directly through the menu and export services with an acting user
 * tied to a per-instance desktop id, and through the menu screen's web endpoints after signing in.
 * from is the desktop the service-level tests fill and to is the target of the copy; tearDown
 * deletes the menus of both. Tests that use the DEFAULT desktop, a module page or a new desktop
 * remove what they made in finally blocks, so a failed assertion still cleans up.
 */
package com.caltetor.prj.eip.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.caltetor.prj.eip.desktop.entity.Desktop;
import com.caltetor.prj.eip.desktop.service.IDesktopService;
import com.caltetor.prj.eip.menu.constant.PagePathTypeEnum;
import com.caltetor.prj.eip.menu.entity.Menu;
import com.caltetor.prj.eip.menu.service.IMenuExportService;
import com.caltetor.prj.eip.menu.service.IMenuService;
import com.caltetor.prj.eip.module.entity.ModulePage;
import com.caltetor.prj.eip.module.service.ModulePageService;
import com.caltetor.prj.eip.module.service.ModuleService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.menu.entity.IMenu;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.TestModules;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * The menus of a desktop: kept on the menu screen signed in as the seed admin, shown on the desktop's main page,
 * exported to Excel, and copied and deleted by the desktop part through EIPService.getMenuService().
 */
public class MenuServiceTest extends WebTestBase {

	@Autowired
	private IMenuService menus;
	@Autowired
	private IMenuExportService export;
	@Autowired
	private IDesktopService desktops;
	@Autowired
	private ModuleService modules;
	@Autowired
	private ModulePageService pages;

	/**
	 * Unique per test instance; used as desktop id and in names.
	 */
	private final String from = "m" + Long.toString(System.nanoTime(), 36);
	private final String to = from + "c";
	/**
	 * The same profile is passed to every service call and to the deletes in tearDown.
	 */
	private final UserProfile user = ActingUser.of(from);

	/**
	 * An unsaved menu on desktop from pointing to a fixed URL; saveOrUpdate fills its menuId,
	 * which the copy test reads back from parent.
	 */
	private Menu menu(String name, int level, String parentId) {
		Menu menu = new Menu();
		menu.setDesktopId(from);
		menu.setMenuNameZh(name);
		menu.setMenuLevel(level);
		menu.setParentMenuId(parentId);
		menu.setPagePathType(PagePathTypeEnum.SPECIFY_URL.getAttrInnerName());
		menu.setPagePath("/x.html");
		return menu;
	}

	/**
	 * Keyed by getMenuNameZh; a repeated name keeps the last menu, so callers give distinct names.
	 */
	private static Map<String, IMenu> byName(List<IMenu> list) {
		Map<String, IMenu> map = new HashMap<String, IMenu>();
		for (IMenu menu : list) {
			map.put(((Menu) menu).getMenuNameZh(), menu);
		}
		return map;
	}

	@After
	public void deleteMenus() {
		EIPService.getMenuService().deleteMenuByDesktopId(user, from);
		EIPService.getMenuService().deleteMenuByDesktopId(user, to);
	}

	@Test
	public void copiesADesktopsMenuTreeUnderNewIdsAndDeletesIt() {
		Menu parent = menu("Parent", 1, null);
		assertTrue(menus.saveOrUpdate(parent, user).isSuccessful());
		// The child holds its parent's id, so the copy has to remap that reference.
		assertTrue(menus.saveOrUpdate(menu("Child", 2, parent.getMenuId()), user).isSuccessful());

		EIPService.getMenuService().copyDesktopMenus(user, from, to);
		Map<String, IMenu> copies = byName(EIPService.getMenuService().findByDesktopId(to));
		assertEquals(2, copies.size());
		Menu copiedParent = (Menu) copies.get("Parent");
		Menu copiedChild = (Menu) copies.get("Child");
		// The copy gets new ids, and the copied child points at the copied parent rather than the
		// original.
		assertNotEquals(parent.getMenuId(), copiedParent.getMenuId());
		assertEquals(copiedParent.getMenuId(), copiedChild.getParentMenuId());
		// The source desktop keeps its two menus after the copy, and after the copy's deletion
		// below.
		assertEquals(2, EIPService.getMenuService().findByDesktopId(from).size());

		EIPService.getMenuService().deleteMenuByDesktopId(user, to);
		assertTrue(EIPService.getMenuService().findByDesktopId(to).isEmpty());
		assertEquals(2, EIPService.getMenuService().findByDesktopId(from).size());
	}

	@Test
	public void refusesASecondMenuOfTheSameNameOnTheSameLevel() {
		assertTrue(menus.saveOrUpdate(menu("Same", 1, null), user).isSuccessful());
		// A second Same on level 1 is refused, while Same on level 2 is accepted even with no
		// parent.
		assertFalse(menus.saveOrUpdate(menu("Same", 1, null), user).isSuccessful());
		assertTrue(menus.saveOrUpdate(menu("Same", 2, null), user).isSuccessful());
	}

	/** A menu saved on the menu screen; its id. */
	private String save(String desktopId, String name, int level, String parentId) throws Exception {
		// Posts the fields the screen sends, with an empty parentMenuId for a top menu, and
		// returns body.menuId of the answer.
		return json(post("/eip/menu/saveOrUpdate").param("desktopId", desktopId).param("menuNameZh", name)
				.param("menuLevel", String.valueOf(level)).param("parentMenuId", parentId == null ? "" : parentId)
				.param("pagePathType", String.valueOf(PagePathTypeEnum.SPECIFY_URL.getAttrInnerName())).param("pagePath", "/x.html")
				.param("enabled", "true")).get("body").get("menuId").asText();
	}

	private boolean onTheMainPage(String menuId) throws Exception {
		boolean found = false;
		for (JsonNode menu : json(get("/eip/menu/allMenuForMainPage")).get("body")) {
			// Scans every listed menu; found stays true once any id matches.
			found |= menuId.equals(menu.get("menuId").asText());
		}
		return found;
	}

	/** The signed-in desktop's main page lists its enabled menus, read through a cache that a menu change clears. */
	@Test
	public void aMenuDisabledOnTheScreenLeavesTheMainPageOfItsDesktop() throws Exception {
		signIn();
		String menuId = save("DEFAULT", "Menu " + from, 1, null);
		try {
			assertTrue(onTheMainPage(menuId));
			// type false disables the given ids; the next read of the main page must reflect it,
			// so the update has to clear the cached list.
			assertTrue(json(post("/eip/menu/updateStatus").param("ids", menuId).param("type", "false")).get("successful").asBoolean());
			assertFalse(onTheMainPage(menuId));
		} finally {
			json(get("/eip/menu/delete/" + menuId));
		}
		// After the delete the menu stays off the main page.
		assertFalse(onTheMainPage(menuId));
	}

	/** A menu made from a module's page on the screen shows on the main page that was read, and cached, before. */
	@Test
	public void aMenuMadeFromAPageJoinsTheCachedMainPage() throws Exception {
		// As in the job test, the base-36 suffix of the remainder by 36 to the sixth has at most
		// six digits.
		String module = "N" + Long.toString(System.nanoTime() % 2176782336L, 36);
		TestModules.module(module, "Module " + module);
		try {
			ModulePage page = new ModulePage();
			page.setModuleId(module);
			page.setPageName("list");
			page.setDisplayNameZh("Page " + module);
			// Saving fills the page's id, from which the menu is made below.
			pages.saveOrUpdate(null, page, null);
			signIn();
			// This first read fills the main page cache before the menu exists.
			json(get("/eip/menu/allMenuForMainPage"));
			// navigations/{pageId} makes menus from the page on DEFAULT at level 1; the first one
			// in body is the one checked and deleted.
			String menuId = json(post("/eip/menu/navigations/" + page.getPageId()).param("desktopId", "DEFAULT").param("menuLevel", "1"))
					.get("body").get(0).get("menuId").asText();
			try {
				assertTrue(onTheMainPage(menuId));
			} finally {
				json(get("/eip/menu/delete/" + menuId));
			}
		} finally {
			modules.delete(null, module);
		}
	}

	@Test
	public void exportsADesktopsMenusEachParentBeforeItsChildrenUnderTwoHeaderRows() throws Exception {
		Desktop desktop = new Desktop();
		desktop.setCnName("Desk " + from);
		desktop.setDesktopType("U");
		String desktopId = desktops.save(desktop, user).getBody().getDesktopId();
		try {
			signIn();
			// The parent is saved first and its returned id becomes the child's parentMenuId.
			save(desktopId, "Child", 2, save(desktopId, "Parent", 1, null));

			byte[] xls = mvc.perform(get("/eip/menu/export/" + desktopId + "/undefined")).andReturn().getResponse().getContentAsByteArray();
			HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(xls)).getSheetAt(0);
			// getLastRowNum is zero-based: rows 0 and 1 are headers, 2 the parent and 3 the child,
			// so 3 means four rows.
			assertEquals(3, sheet.getLastRowNum());
			assertEquals("Parent", sheet.getRow(2).getCell(0).getStringCellValue());
			assertEquals("Child", sheet.getRow(3).getCell(0).getStringCellValue());
			// Column 4 of the child's row names its parent.
			assertEquals("Parent", sheet.getRow(3).getCell(4).getStringCellValue());
		} finally {
			EIPService.getMenuService().deleteMenuByDesktopId(user, desktopId);
			desktops.deleteById(desktopId, user);
		}
	}

	@Test
	public void anUnknownDesktopExportsTheHeaderRowsOnly() {
		assertTrue(menus.saveOrUpdate(menu("Parent", 1, null), user).isSuccessful());
		// No desktop of id from was stored, so the export holds only the two header rows and the
		// last row index is 1.
		assertEquals(1, export.exportExcel(from, null, null, user).getSheetAt(0).getLastRowNum());
	}
}
