package com.caltetor.prj.eip.module.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.com_codetable.entity.CodetableEntity;
import com.caltetor.prj.eip.com_codetable.entity.CodetableItem;
import com.caltetor.prj.eip.com_codetable.service.CodetableItemService;
import com.caltetor.prj.eip.com_codetable.service.CodetableService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;

/**
 * The code tables that the module editor reads through 029's code table controller, which needs
 * no signed-in user of its own: item keys and the custom control settings of an item.
 */
public class ModuleCodeTableTest extends WebTestBase {

	@Autowired
	private ModuleCodeTableController controller;
	@Autowired
	private CodetableService codetables;
	@Autowired
	private CodetableItemService items;

	private final UserProfile user = ActingUser.of("mct");
	private final String id = "M" + Long.toString(System.nanoTime(), 36).toUpperCase();

	@After
	public void removeTable() {
		if (codetables.get(id) != null) {
			codetables.forceDelete(user, id);
		}
	}

	private void item(String itemId, String name, String ext1, String ext2) {
		CodetableItem item = new CodetableItem();
		item.setCodetableItemId(itemId);
		item.setCodetableId(id);
		item.setDisplayNameZh(name);
		item.setParentItemId("");
		item.setStatus(CodetableItem.Status.ACTIVE);
		item.setDisplayOrder(name.charAt(0));
		item.setExtField1(ext1);
		item.setExtField2(ext2);
		items.saveCodetableItem(user, item);
	}

	@Test
	public void itemsAreKeyedBelowTheirTableAndCarryTheirControl() throws Exception {
		CodetableEntity table = new CodetableEntity();
		table.setCodetableId(id);
		table.setDisplayNameZh("Controls");
		table.setSourceType(CodetableEntity.SourceType.USER);
		codetables.saveCodetable(user, table, false);
		item(id + "_DATE", "Date", "datepicker", "input");
		item("Q" + Long.toString(System.nanoTime(), 36), "Other", null, null);

		Map<String, String> expected = new LinkedHashMap<String, String>();
		expected.put("DATE", "Date");
		expected.put(id, "Other");
		assertEquals(expected, controller.getCodeTable(id));

		Map<String, String> control = controller.getCustomControl(id + "_DATE");
		assertEquals("datepicker", control.get("class"));
		assertEquals("input", control.get("type"));
	}

	@Test
	public void anUnknownTableOrItemGivesAnEmptyMap() throws Exception {
		assertTrue(controller.getCodeTable(id).isEmpty());
		assertTrue(controller.getCustomControl(id + "_NONE").isEmpty());
	}
}
