/*
 * Checks a desktop's hot keys, both through the injected service and through the hot key routes as
 * the signed-in seed admin. Copying a desktop's keys creates new ids on the target and leaves the
 * source as it was. Deleting by desktop clears only the desktop named. The route test saves one
 * page onto two desktops, then onto the first again, and expects a single key on each before
 * renaming and deleting one. Teardown deletes the keys of both desktop ids through EIPService.
 */
package com.caltetor.prj.eip.hotkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.caltetor.prj.eip.hotkey.entity.HotKey;
import com.caltetor.prj.eip.hotkey.service.IHotKeyService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.Routes;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * The hot keys of a desktop, kept on their screen signed in as the seed admin, and copied and deleted by the desktop
 * part through EIPService.getHotKeyService().
 */
public class HotKeyServiceTest extends WebTestBase {

	@Autowired
	private IHotKeyService hotKeys;

	/**
	 * The desktop ids are unique per run, and the target id is the source id plus "c".
	 */
	private final String from = "h" + Long.toString(System.nanoTime(), 36);
	private final String to = from + "c";
	private final UserProfile user = ActingUser.of(from);

	private HotKey hotKey(String navigationId) {
		HotKey hotKey = new HotKey();
		// Type 2 is the same hotkeyType that the route test posts for a page.
		hotKey.setHotkeyType(2);
		hotKey.setNavigationId(navigationId);
		hotKey.setTitleNameZh("Key " + navigationId);
		return hotKey;
	}

	@After
	public void deleteHotKeys() {
		EIPService.getHotKeyService().deleteHotKeysByDesktop(user, from);
		EIPService.getHotKeyService().deleteHotKeysByDesktop(user, to);
	}

	@Test
	public void copiesADesktopsHotKeysUnderNewIdsAndDeletesThem() {
		hotKeys.addHotKeyForAssembler(hotKey("page1"), from, user);
		hotKeys.addHotKeyForAssembler(hotKey("page2"), from, user);
		// The first key's id is kept to show that the copy gets a different one.
		String original = hotKeys.getHotKeyByDesktopId(from).get(0).getHotkeyId();

		EIPService.getHotKeyService().copyDesktopHotKeys(user, from, to);
		List<HotKey> copies = hotKeys.getHotKeyByDesktopId(to);
		assertEquals(2, copies.size());
		assertNotEquals(original, copies.get(0).getHotkeyId());
		// Copying leaves the source desktop's two keys in place.
		assertEquals(2, hotKeys.getHotKeyByDesktopId(from).size());

		EIPService.getHotKeyService().deleteHotKeysByDesktop(user, to);
		assertTrue(hotKeys.getHotKeyByDesktopId(to).isEmpty());
		// Deleting the copies leaves the source's keys in place.
		assertEquals(2, hotKeys.getHotKeyByDesktopId(from).size());
	}

	@Test
	public void aPageNoLongerThereIsLeftOutWhenHotKeysAreAdded() throws Exception {
		signIn();
		// A page id that no longer exists, with an empty desktopId, still answers successful.
		assertTrue(json(post("/eip/hotkey").param("pageIds[]", from + "gone").param("desktopId", "")).get("successful").asBoolean());
	}

	private JsonNode keysOf(String desktopId) throws Exception {
		return json(get("/eip/hotkey/desktop/" + desktopId)).get("body");
	}

	@Test
	public void aPageIsImportedOnceADesktopRenamedAndDeleted() throws Exception {
		signIn();
		// The first save puts page1 on both desktops through a comma-separated desktopids; the
		// second puts it on the source again and must not add a second key there.
		for (String desktopIds : new String[] { from + "," + to, from }) {
			assertTrue(json(post("/eip/hotkey/saveForAssembler").param("hotkeyType", "2").param("navigationId", "page1")
					.param("titleNameZh", "Key page1").param("desktopids", desktopIds)).get("successful").asBoolean());
		}
		assertEquals(1, keysOf(from).size());
		assertEquals(1, keysOf(to).size());

		String id = keysOf(from).get(0).get("hotkeyId").asText();
		// The rename posts every title field, sending the unused ones as empty strings.
		assertTrue(json(post("/eip/hotkey/" + id).param("titleNameZh", "Renamed").param("titleNameEn", "")
				.param("titleName3", "").param("titleName4", "")).get("successful").asBoolean());
		assertEquals("Renamed", json(get("/eip/hotkey/get/" + id)).get("body").get("titleNameZh").asText());
		// Deleting the source's key leaves the key saved on the other desktop.
		json(post("/eip/hotkey/" + id).with(Routes.method("DELETE")));
		assertEquals(0, keysOf(from).size());
		assertEquals(1, keysOf(to).size());
	}
}
