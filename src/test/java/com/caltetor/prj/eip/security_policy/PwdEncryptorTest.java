/*
 * Checks which encryptor the password policy service hands out for each value of the
 * ENCRYPT_POLICY app setting. With the setting blank, the result must equal SHA-256 of the input.
 * With MD5, the input must come back unchanged, and with an unknown value such as RSA it must
 * equal SHA-256 again. The set-up blanks any stored value and remembers it, and the tear-down puts
 * that value back, or deletes the setting if the test created it.
 */
package com.caltetor.prj.eip.security_policy;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.app_setting.entity.AppSetting;
import com.caltetor.prj.eip.app_setting.service.AppSettingService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;
import com.caltetor.util.EncryptMD5;
import com.caltetor.util.SHAEncrypt;

/**
 * The password encryptor that sign-in and the account password reset use, chosen by the app
 * setting ENCRYPT_POLICY; the password policies themselves and the security policy that switches
 * them on are kept in the sys databases.
 */
public class PwdEncryptorTest extends WebTestBase {

	private static final String ENCRYPT_POLICY = "ENCRYPT_POLICY";

	@Autowired
	private AppSettingService settings;

	private final UserProfile user = ActingUser.of("pwd1");
	private String before;

	@Before
	public void noChoice() {
		AppSetting stored = settings.get(ENCRYPT_POLICY);
		if (stored != null) {
			before = stored.getSettingVal();
			// Blanked rather than deleted, so the tear-down can restore the old value in place.
			EIPService.getRegistryService().update(ENCRYPT_POLICY, "", user);
		}
	}

	@After
	public void restore() {
		if (before != null) {
			EIPService.getRegistryService().update(ENCRYPT_POLICY, before, user);
		} else if (settings.get(ENCRYPT_POLICY) != null) {
			settings.forceDelete(user, ENCRYPT_POLICY);
		}
	}

	/**
	 * Asks the service for the encryptor on each call, which the test needs to see the setting
	 * change between calls.
	 */
	private static String encrypt(String password) {
		return EIPService.getPwdPolicyService().getPwdEncryptor().encrypt(password);
	}

	@Test
	public void theSettingChoosesTheEncryptorAndAnUnknownChoiceFallsBackToSha256() {
		// The encryptor is given an MD5 digest of the password, and MD5 mode is expected to return
		// that digest as is.
		String md5 = new EncryptMD5().getMD5ofStr("secret");
		assertEquals(SHAEncrypt.encryptSHA256(md5), encrypt(md5));

		// With no earlier setting the row must first be created, as a USER setting, before later
		// updates can change it.
		if (before == null) {
			AppSetting setting = new AppSetting();
			setting.setInnerName(ENCRYPT_POLICY);
			setting.setDisplayNameZh(ENCRYPT_POLICY);
			setting.setSourceType(AppSetting.SourceType.USER);
			setting.setSettingVal("MD5");
			settings.saveAppSetting(user, setting, true);
		} else {
			EIPService.getRegistryService().update(ENCRYPT_POLICY, "MD5", user);
		}
		assertEquals(md5, encrypt(md5));

		EIPService.getRegistryService().update(ENCRYPT_POLICY, "RSA", user);
		assertEquals(SHAEncrypt.encryptSHA256(md5), encrypt(md5));
	}
}
