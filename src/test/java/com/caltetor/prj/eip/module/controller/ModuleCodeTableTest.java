/*
 * Creates a user code table with two items through the code table services, then reads it back as
 * raw text through the module editor's code table endpoints. The table id is made per test
 * instance, and tearDown force-deletes the table only if it is stored, which the second test never
 * does.
 */
package com.caltetor.prj.eip.module.controller;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.caltetor.prj.eip.com_codetable.entity.CodetableEntity;
import com.caltetor.prj.eip.com_codetable.entity.CodetableItem;
import com.caltetor.prj.eip.com_codetable.service.CodetableItemService;
import com.caltetor.prj.eip.com_codetable.service.CodetableService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The code tables that the module editor reads through 029's code table screen, signed in: item keys and
 * the custom control settings of an item.
 */
public class ModuleCodeTableTest extends WebTestBase {

	@Autowired
	private CodetableService codetables;
	@Autowired
	private CodetableItemService items;

	private final UserProfile user = ActingUser.of("mct");
	/**
	 * Upper-cased, so item ids built from it, and the keys derived from them, are upper case too.
	 */
	private final String id = "M" + Long.toString(System.nanoTime(), 36).toUpperCase();

	@Before
	public void signInFirst() throws Exception {
		signIn();
	}

	@After
	public void removeTable() {
		// Only the first test stores the table, so the check avoids deleting a table that does not
		// exist.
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
		// Display order is the first character's code, D = 68 for Date and O = 79 for Other; the
		// expected JSON lists the items in that order.
		item.setDisplayOrder(name.charAt(0));
		item.setExtField1(ext1);
		item.setExtField2(ext2);
		items.saveCodetableItem(user, item);
	}

	private String answer(MockHttpServletRequestBuilder request) throws Exception {
		return mvc.perform(request).andReturn().getResponse().getContentAsString();
	}

	@Test
	public void itemsAreKeyedBelowTheirTableAndCarryTheirControl() throws Exception {
		CodetableEntity table = new CodetableEntity();
		table.setCodetableId(id);
		table.setDisplayNameZh("Controls");
		table.setSourceType(CodetableEntity.SourceType.USER);
		codetables.saveCodetable(user, table, false);
		item(id + "_DATE", "Date", "datepicker", "input");
		// This item's id does not start with the table id.
		item("Q" + Long.toString(System.nanoTime(), 36), "Other", null, null);

		// An item id that starts with the table id and an underscore is keyed by the rest (DATE),
		// the other item by the table id; the whole string is compared, so key order matters.
		assertEquals("{\"DATE\":\"Date\",\"" + id + "\":\"Other\"}", answer(get("/eip/module/moduleCodeTable/getCodeTable")
				.param("codetableId", id)));

		// The item's extField1 and extField2 come back as class and type.
		JsonNode control = new ObjectMapper().readTree(answer(get("/eip/module/moduleCodeTable/getCustomControl")
				.param("itemId", id + "_DATE")));
		assertEquals("datepicker", control.get("class").asText());
		assertEquals("input", control.get("type").asText());
	}

	@Test
	public void anUnknownTableOrItemGivesAnEmptyMap() throws Exception {
		// Both endpoints answer {} rather than an error for unknown ids.
		assertEquals("{}", answer(get("/eip/module/moduleCodeTable/getCodeTable").param("codetableId", id)));
		assertEquals("{}", answer(get("/eip/module/moduleCodeTable/getCustomControl").param("itemId", id + "_NONE")));
	}
}
