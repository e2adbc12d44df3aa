/*
 * Checks that the registry service from EIPService reads app settings saved through
 * AppSettingService and writes its updates back to the stored setting. The first test uses a real
 * setting; the second uses an unknown name, which gives empty values and no new row. Each instance
 * uses a T_-prefixed upper-case base-36 nanoTime name, and @After force-deletes it if a row
 * exists.
 */
package com.caltetor.prj.eip.app_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.app_setting.entity.AppSetting;
import com.caltetor.prj.eip.app_setting.service.AppSettingService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.registry.service.IRegistryService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;

/** App settings (EIP_APP_SETTING of the app database) as the registry service serves them. */
public class RegistryServiceTest extends WebTestBase {

	@Autowired
	private AppSettingService settings;

	private final UserProfile user = ActingUser.of("reg1");
	private final String name = "T_" + Long.toString(System.nanoTime(), 36).toUpperCase();

	@After
	public void removeSetting() {
		if (settings.get(name) != null) {
			settings.forceDelete(user, name);
		}
	}

	@Test
	public void aSettingIsReadBackAfterTheRegistryUpdatesIt() {
		AppSetting setting = new AppSetting();
		setting.setInnerName(name);
		setting.setDisplayNameZh(name);
		setting.setSettingVal("yes");
		// Saved directly through the service with value "yes".
		settings.saveAppSetting(user, setting, false);

		IRegistryService registry = EIPService.getRegistryService();
		assertEquals("yes", registry.get(name));
		// getBoolean reads "yes" as true.
		assertTrue(registry.getBoolean(name));

		// The update is written through to the stored setting, read back both as an int and as the
		// setting's value.
		registry.update(name, "42", user);
		assertEquals(42, registry.getInt(name));
		assertEquals("42", settings.get(name).getSettingVal());
		assertTrue(registry.containsKey(name));
	}

	@Test
	public void anUnknownNameGivesEmptyValuesAndItsUpdateCreatesNothing() {
		IRegistryService registry = EIPService.getRegistryService();
		// An unknown name reads as an empty string, the given default 7 from getInt, and false.
		assertEquals("", registry.get(name));
		assertEquals(7, registry.getInt(name, 7));
		assertFalse(registry.getBoolean(name));
		// Updating an unknown name creates no setting and leaves containsKey false.
		registry.update(name, "1", user);
		assertNull(settings.get(name));
		assertFalse(registry.containsKey(name));
	}
}
