package com.caltetor.prj.eip.hotkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.hotkey.entity.HotKey;
import com.caltetor.prj.eip.hotkey.service.IHotKeyService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;

/** The hot keys of a desktop, as the desktop part copies and deletes them through EIPService.getHotKeyService(). */
public class HotKeyServiceTest extends WebTestBase {

	@Autowired
	private IHotKeyService hotKeys;

	private final String from = "h" + Long.toString(System.nanoTime(), 36);
	private final String to = from + "c";
	private final UserProfile user = ActingUser.of(from);

	private HotKey hotKey(String navigationId) {
		HotKey hotKey = new HotKey();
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
		String original = hotKeys.getHotKeyByDesktopId(from).get(0).getHotkeyId();

		EIPService.getHotKeyService().copyDesktopHotKeys(user, from, to);
		List<HotKey> copies = hotKeys.getHotKeyByDesktopId(to);
		assertEquals(2, copies.size());
		assertNotEquals(original, copies.get(0).getHotkeyId());
		assertEquals(2, hotKeys.getHotKeyByDesktopId(from).size());

		EIPService.getHotKeyService().deleteHotKeysByDesktop(user, to);
		assertTrue(hotKeys.getHotKeyByDesktopId(to).isEmpty());
		assertEquals(2, hotKeys.getHotKeyByDesktopId(from).size());
	}

	@Test
	public void importsAPageOnceADesktop() {
		hotKeys.addHotKeyForAssembler(hotKey("page1"), from + "," + to, user);
		hotKeys.addHotKeyForAssembler(hotKey("page1"), from, user);
		assertEquals(1, hotKeys.getHotKeyByDesktopId(from).size());
		assertEquals(1, hotKeys.getHotKeyByDesktopId(to).size());
	}
}
