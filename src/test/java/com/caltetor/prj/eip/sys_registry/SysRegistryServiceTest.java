/*
 * Checks the registry's language lookups and its environment flags. One test adds a uniquely coded
 * item to the TENANT_LANGUAGES code table, creating the table first if it does not exist. It then
 * finds the item in the desktop's language list and in the registry's language code table. The
 * after-method removes either the whole table or only the item, depending on which of the two the
 * test created.
 */
package com.caltetor.prj.eip.sys_registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.com_codetable.entity.CodetableEntity;
import com.caltetor.prj.eip.com_codetable.entity.CodetableItem;
import com.caltetor.prj.eip.com_codetable.service.CodetableItemService;
import com.caltetor.prj.eip.com_codetable.service.CodetableService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.sys_registry.service.ISysRegistryService;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.Routes;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * The system registry: its languages, the items of the common code table TENANT_LANGUAGES that the desktop lists, and
 * the environment of the registry setting SYS_ENVIRONMENT.
 */
public class SysRegistryServiceTest extends WebTestBase {

	private static final String TABLE = "TENANT_LANGUAGES";

	@Autowired
	private CodetableService codetables;
	@Autowired
	private CodetableItemService items;

	/**
	 * Every code-table change is made as this acting user, including the cleanup.
	 */
	private final UserProfile user = ActingUser.of("sreg1");
	private final String code = "x" + Long.toString(System.nanoTime(), 36);
	/**
	 * Set only when the table did not exist before the test, so that cleanup never deletes a table
	 * that was already there.
	 */
	private boolean tableMadeHere;

	@After
	public void removeLanguage() {
		// If the test made the table, force-deleting it takes the item with it; otherwise only the
		// item is deleted, and only if it was saved.
		if (tableMadeHere) {
			codetables.forceDelete(user, TABLE);
		} else if (items.get(code) != null) {
			items.delete(user, code);
		}
	}

	@Test
	public void aLanguageAddedToItsCodeTableIsListedOnTheDesktopAndNumberedInTableOrder() throws Exception {
		if (codetables.get(TABLE) == null) {
			CodetableEntity table = new CodetableEntity();
			table.setCodetableId(TABLE);
			table.setDisplayNameZh(TABLE);
			table.setSourceType(CodetableEntity.SourceType.USER);
			codetables.saveCodetable(user, table, false);
			tableMadeHere = true;
		}
		CodetableItem item = new CodetableItem();
		item.setCodetableItemId(code);
		item.setCodetableId(TABLE);
		item.setDisplayNameZh("Lang " + code);
		item.setParentItemId("");
		// The highest possible display order is used for the new item.
		item.setDisplayOrder(Integer.MAX_VALUE);
		item.setExtField1(code);
		items.saveCodetableItem(user, item);

		signIn();
		boolean listed = false;
		for (JsonNode language : Routes.json(mvc.perform(get("/eip/desktop/mainInfo"))).get("body").get("language")) {
			// The loop scans the whole list; the flag is set by an entry whose code and display
			// both match.
			listed |= code.equals(language.get("code").asText()) && ("Lang " + code).equals(language.get("display").asText());
		}
		assertTrue(listed);

		ISysRegistryService registry = EIPService.getSysRegistryService();
		ICodeTable languages = registry.getLanguageCodetable();
		assertEquals("Lang " + code, languages.getDisplay(code));
		List<String> codes = Arrays.asList(languages.getDataValues());
		assertTrue(codes.size() >= 1);
		// The language index is the 1-based position in the data values, so a code at list index 3
		// gives 4. The display name resolves to the same number.
		assertEquals(codes.indexOf(code) + 1, registry.getLanguageIndex(code));
		assertEquals(codes.indexOf(code) + 1, registry.getLanguageIndex("Lang " + code));
		// A code that is not in the table gives -1.
		assertEquals(-1, registry.getLanguageIndex(code + "?"));
	}

	/** The seed's SYS_ENVIRONMENT 1: a production environment, as the screens ask it. */
	@Test
	public void theRegistryAnswersTheSeededEnvironment() throws Exception {
		signIn();
		// These routes answer from the seeded SYS_ENVIRONMENT setting; the production flag is true
		// and the development flag false.
		assertTrue(Routes.json(mvc.perform(get("/api/codetable/isProductionEnv"))).get("body").asBoolean());
		assertFalse(Routes.json(mvc.perform(get("/api/codetable/isDevelopmentEnv"))).get("body").asBoolean());
	}
}
