/*
 * Drives the code table screen's endpoints through the mocked web layer to build a uniquely named
 * table, its items and its extension settings. It then checks what the IComCodeTableService from
 * EIPService serves for them. table() signs in and saves the table and must come first. item()
 * saves items under that table, and removeTable force-deletes the table after each test that
 * created it. Item ids carry the table id as prefix, so rows left from other runs never match.
 */
package com.caltetor.prj.eip.com_codetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import jxl.Sheet;
import jxl.Workbook;

import com.caltetor.prj.eip.com_codetable.entity.CodetableEntity;
import com.caltetor.prj.eip.com_codetable.entity.CodetableItem;
import com.caltetor.prj.eip.com_codetable.service.CodetableAssemblerService;
import com.caltetor.prj.eip.com_codetable.service.CodetableService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.com_codetable.entity.IComCodeTableItem;
import com.caltetor.prj.eip_service.com_codetable.service.IComCodeTableService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * Common code tables, their items and extension settings, as the code table screen sends them signed in as the seed
 * admin, and the cache that serves the items to the other parts.
 */
public class ComCodeTableServiceTest extends WebTestBase {

	@Autowired
	private CodetableService codetables;

	@Autowired
	private CodetableAssemblerService assembler;

	private final UserProfile user = ActingUser.of("ct1");
	/**
	 * A base-36, upper-cased nanosecond clock value after "T" gives each test instance its own
	 * table id.
	 */
	private final String id = "T" + Long.toString(System.nanoTime(), 36).toUpperCase();

	@After
	public void removeTable() {
		// The guard skips tests that never saved the table, such as the unknown-table test.
		if (codetables.get(id) != null) {
			codetables.forceDelete(user, id);
		}
	}

	/**
	 * Signs in first, because every later screen call needs a session and refers to this table id.
	 */
	private void table() throws Exception {
		signIn();
		assertTrue(json(post("/api/codetable/save").param("codetableId", id).param("displayNameZh", "Table " + id)
				.param("sourceType", String.valueOf(CodetableEntity.SourceType.USER))).get("successful").asBoolean());
	}

	/**
	 * A null parent or extension value is sent as an empty string. Display order is the character
	 * code of the item id's first letter, so "A" (65) sorts before "C" (67).
	 */
	private void item(String itemId, String parentId, int status, String ext1) throws Exception {
		assertTrue(json(post("/api/codetableItem/save").param("codetableItemId", id + itemId).param("codetableId", id)
				.param("displayNameZh", "Item " + itemId).param("parentItemId", parentId == null ? "" : id + parentId)
				.param("status", String.valueOf(status)).param("displayOrder", String.valueOf((int) itemId.charAt(0)))
				.param("extField1", ext1 == null ? "" : ext1)).get("successful").asBoolean());
	}

	/**
	 * Keeps list order, so the comparisons below check order as well as membership.
	 */
	private static List<String> ids(List<IComCodeTableItem> list) {
		List<String> ids = new ArrayList<String>();
		for (IComCodeTableItem item : list) {
			ids.add(item.getItemId());
		}
		return ids;
	}

	@Test
	public void activeItemsOfATableAreServedAndAnUpdateReachesTheCache() throws Exception {
		table();
		item("A", null, CodetableItem.Status.ACTIVE, "x");
		item("B", null, CodetableItem.Status.INACTIVE, "x");
		item("C", "A", CodetableItem.Status.ACTIVE, null);
		JsonNode tree = json(post("/api/codetableItem/treejson").param("codetableid", id));
		// Four tree nodes come back for three items, and the node at index 3 carries the table's
		// own display name.
		assertEquals(4, tree.size());
		assertEquals("Table " + id, tree.get(3).get("displayNameZh").asText());

		IComCodeTableService service = EIPService.getComCodeTableService();
		// The default lookup returns only the active items, A then C, while B is returned only
		// when INACTIVE is asked for.
		assertEquals(java.util.Arrays.asList(id + "A", id + "C"), ids(service.getCodeTableItems(id)));
		assertEquals(java.util.Arrays.asList(id + "B"), ids(service.getCodeTableItems(id, CodetableItem.Status.INACTIVE)));
		assertEquals(java.util.Arrays.asList(id + "C"), ids(service.getSubItems(id + "A")));
		// Field 1 equal to "x" matches only A, because B also holds "x" but is inactive and C's
		// field was sent blank.
		assertEquals(java.util.Arrays.asList(id + "A"), ids(service.getItemsByExtField(id, 1, "x")));
		assertEquals("Item A", service.getCodeTable(id).getDisplay(id + "A"));

		// The item is renamed through the service, then read from both the web endpoint and the
		// cached code table, so a rename that reached only storage fails the last check.
		IComCodeTableItem c = service.getCodetableItem(id + "C");
		((CodetableItem) c).setDisplayNameZh("Renamed");
		service.update(c, user);
		assertEquals("Renamed", json(get("/api/codetableItem/" + id + "C")).get("body").get("displayNameZh").asText());
		assertEquals("Renamed", service.getCodeTable(id).getDisplay(id + "C"));
	}

	@Test
	public void extensionSettingsTakeTheFirstFreeFieldOfTheirLength() throws Exception {
		table();
		// Length type 0 takes fields upward from EXT_FIELD_1, and length type 1 starts at
		// EXT_FIELD_21, giving three settings in the list.
		assertEquals("EXT_FIELD_1", extSetting(0));
		assertEquals("EXT_FIELD_2", extSetting(0));
		assertEquals("EXT_FIELD_21", extSetting(1));
		assertEquals(3, json(get("/api/codetableExtSetting/list").param("codetableId", id)).get("rows").size());
	}

	/** A new extension setting as its form sends it (a blank id); the physical field it was given. */
	private String extSetting(int lengthType) throws Exception {
		return json(post("/api/codetableExtSetting/save").param("extSettingId", "").param("codetableId", id)
				.param("displayNameZh", "Ext " + lengthType).param("lengthType", String.valueOf(lengthType)))
				.get("body").get("physicalField").asText();
	}

	/** Uninstalling a module removes its own code tables only, not those of a module whose id holds its id. */
	@Test
	public void uninstallingAModuleKeepsTheTablesOfAnotherModule() throws Exception {
		table();
		// The module id "…M10" contains "…M1" as a substring, yet uninstalling "…M1" must leave
		// the table in place.
		codetables.updateCodetableModuleIds(id, id + "M10");
		assembler.uninstall(user, id + "M1");
		assertNotNull(codetables.get(id));
	}

	@Test
	public void anUnknownTableGivesNoItemsAndAnEmptyCodeTable() {
		IComCodeTableService service = EIPService.getComCodeTableService();
		// For an unknown table, the item lists are null but getCodeTable still returns an object
		// with zero data values.
		assertNull(service.getCodeTableItems(id));
		assertEquals(0, service.getCodeTable(id).getDataValues().length);
		assertNull(service.getSubItems(id + "A"));
	}

	/** The code table screen's exports: the tables, and the items of a table, each into a copy of its shipped template. */
	@Test
	public void aTableAndItsItemsAreExportedIntoCopiesOfTheirTemplates() throws Exception {
		table();
		item("A", null, CodetableItem.Status.ACTIVE, "x");
		Sheet tables = sheet(post("/api/codetable/excel/export").param("codetableId", id));
		assertTrue(tables.findCell(id) != null);
		Sheet items = sheet(post("/api/codetableItem/excel/export").param("codetableId", id));
		// The items sheet opens with a title in cell (0,0) built from the table's display name in
		// 【】 brackets.
		assertEquals("【Table " + id + "】.码表项明细", items.getCell(0, 0).getContents());
		assertTrue(items.findCell(id + "A") != null);
	}

	/**
	 * Reads the response body as a jxl workbook and returns its first sheet.
	 */
	private Sheet sheet(MockHttpServletRequestBuilder request) throws Exception {
		byte[] xls = mvc.perform(request).andReturn().getResponse().getContentAsByteArray();
		return Workbook.getWorkbook(new ByteArrayInputStream(xls)).getSheet(0);
	}
}
