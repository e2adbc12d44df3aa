package com.caltetor.prj.sso;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;
import org.springframework.transaction.CannotCreateTransactionException;

import com.caltetor.prj.testing.WebTestBase;
import com.caltetor.util.EncryptMD5;

/**
 * The single sign-on filter in web.xml's chain: its excluded URLs go on, any other request that is
 * not signed in goes to the logon page with POST_URL, and sign-in from USER_LOGIN/USER_PASSWORD is
 * tried against the sys databases, which the licence check keeps unreachable.
 */
public class SessionFilterTest extends WebTestBase {

	@Test
	public void onlyExactlyExcludedUrlsPassTheOthersGoToTheLogonPage() throws Exception {
		mvc.perform(get("/eip/onlineuser/check")).andExpect(status().isOk())
				.andExpect(header().string("X-Frame-OPTIONS", "SAMEORIGIN"));
		mvc.perform(get("/eip/onlineuser/check/x?a=1&b=2")).andExpect(status().isFound())
				.andExpect(header().string("X-Frame-OPTIONS", "SAMEORIGIN"))
				.andExpect(redirectedUrl("/logon.html?POST_URL=%2Fservice%2Feip%2Fonlineuser%2Fcheck%2Fx%3Fa%3D1%26b%3D2"));
	}

	@Test
	public void signInFromUserLoginAndPasswordReachesForTheSysDatabasesAndIsRefused() throws Exception {
		try {
			mvc.perform(get("/eip/tenant/list").param("USER_LOGIN", "admin")
					.param("USER_PASSWORD", new EncryptMD5().getMD5ofStr("admin")));
			fail("signed in without the sys databases");
		} catch (CannotCreateTransactionException e) {
			// the account lookup of the sign-in finds no sys data source
		}
		assertNull(session.getAttribute("sess_UserProfile"));
	}
}
