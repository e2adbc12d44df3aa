package com.caltetor.prj.eip.com_codetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.com_codetable.entity.CodetableEntity;
import com.caltetor.prj.eip.com_codetable.entity.CodetableExtSetting;
import com.caltetor.prj.eip.com_codetable.entity.CodetableItem;
import com.caltetor.prj.eip.com_codetable.service.CodetableExtSettingService;
import com.caltetor.prj.eip.com_codetable.service.CodetableItemService;
import com.caltetor.prj.eip.com_codetable.service.CodetableService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.com_codetable.entity.IComCodeTableItem;
import com.caltetor.prj.eip_service.com_codetable.service.IComCodeTableService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;

/** Common code tables, their items and extension settings, and the cache that serves the items. */
public class ComCodeTableServiceTest extends WebTestBase {

	@Autowired
	private CodetableService codetables;
	@Autowired
	private CodetableItemService items;
	@Autowired
	private CodetableExtSettingService extSettings;

	private final UserProfile user = ActingUser.of("ct1");
	private final String id = "T" + Long.toString(System.nanoTime(), 36).toUpperCase();

	@After
	public void removeTable() {
		if (codetables.get(id) != null) {
			codetables.forceDelete(user, id);
		}
	}

	private void table() {
		CodetableEntity table = new CodetableEntity();
		table.setCodetableId(id);
		table.setDisplayNameZh("Table " + id);
		table.setSourceType(CodetableEntity.SourceType.USER);
		codetables.saveCodetable(user, table, false);
	}

	private void item(String itemId, String parentId, int status, String ext1) {
		CodetableItem item = new CodetableItem();
		item.setCodetableItemId(id + itemId);
		item.setCodetableId(id);
		item.setDisplayNameZh("Item " + itemId);
		item.setParentItemId(parentId == null ? "" : id + parentId);
		item.setStatus(status);
		item.setDisplayOrder(itemId.charAt(0));
		item.setExtField1(ext1);
		items.saveCodetableItem(user, item);
	}

	private static List<String> ids(List<IComCodeTableItem> list) {
		List<String> ids = new ArrayList<String>();
		for (IComCodeTableItem item : list) {
			ids.add(item.getItemId());
		}
		return ids;
	}

	@Test
	public void activeItemsOfATableAreServedAndAnUpdateReachesTheCache() {
		table();
		item("A", null, CodetableItem.Status.ACTIVE, "x");
		item("B", null, CodetableItem.Status.INACTIVE, "x");
		item("C", "A", CodetableItem.Status.ACTIVE, null);

		IComCodeTableService service = EIPService.getComCodeTableService();
		assertEquals(java.util.Arrays.asList(id + "A", id + "C"), ids(service.getCodeTableItems(id)));
		assertEquals(java.util.Arrays.asList(id + "B"), ids(service.getCodeTableItems(id, CodetableItem.Status.INACTIVE)));
		assertEquals(java.util.Arrays.asList(id + "C"), ids(service.getSubItems(id + "A")));
		assertEquals(java.util.Arrays.asList(id + "A"), ids(service.getItemsByExtField(id, 1, "x")));
		assertEquals("Item A", service.getCodeTable(id).getDisplay(id + "A"));

		IComCodeTableItem c = service.getCodetableItem(id + "C");
		((CodetableItem) c).setDisplayNameZh("Renamed");
		service.update(c, user);
		assertEquals("Renamed", service.getCodetableItem(id + "C").getDisplayNameZh());
		assertEquals("Renamed", service.getCodeTable(id).getDisplay(id + "C"));
	}

	@Test
	public void extensionSettingsTakeTheFirstFreeFieldOfTheirLength() throws Exception {
		table();
		assertEquals("EXT_FIELD_1", extSetting(0).getPhysicalField());
		assertEquals("EXT_FIELD_2", extSetting(0).getPhysicalField());
		assertEquals("EXT_FIELD_21", extSetting(1).getPhysicalField());
		assertEquals(3, extSettings.getListByProperty("codetableId", id).size());
	}

	private CodetableExtSetting extSetting(int lengthType) throws Exception {
		CodetableExtSetting setting = new CodetableExtSetting();
		setting.setExtSettingId("");
		setting.setCodetableId(id);
		setting.setDisplayNameZh("Ext " + lengthType);
		setting.setLengthType(lengthType);
		return extSettings.autoSave(user, setting);
	}

	@Test
	public void anUnknownTableGivesNoItemsAndAnEmptyCodeTable() {
		IComCodeTableService service = EIPService.getComCodeTableService();
		assertNull(service.getCodeTableItems(id));
		assertEquals(0, service.getCodeTable(id).getDataValues().length);
		assertNull(service.getSubItems(id + "A"));
	}
}
