/*
 * Exercises sign-in and sign-out through the web layer, the profile changes and business password
 * check of a signed-in admin, refusals of a wrong password or image code, and the IP recorded as
 * the last logon. The session read after each call is the one the requests share, so what a
 * request stores under sess_UserProfile can be read back directly.
 */
package com.caltetor.prj.eip.logon;

import static org.hamcrest.CoreMatchers.allOf;
import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.WebTestBase;

/** Sign-in as the browser does it, behind the supporter licence check, and the signed-in profile. */
public class LogonTest extends WebTestBase {

	@Test
	public void theAdminSignsInAndOut() throws Exception {
		// The second argument is the image code: null is accepted here, while ???? is refused
		// below with IMG_CODE_500.
		assertThat(signIn("admin", null), allOf(containsString("\"successful\":true"), containsString("\"admin\"")));
		assertNotNull(session.getAttribute("sess_UserProfile"));
		// The tenant copyright check (026) may redirect any request at random while the handler still answers: the
		// answer's body tells that the session is signed in
		mvc.perform(get("/eip/tenant/list")).andExpect(content().string(containsString("\"supp\"")));
		mvc.perform(get("/eip/logon/out"));
		// Signing out invalidates the session itself, not only its attributes.
		assertTrue(session.isInvalid());
	}

	@Test
	public void theSignedInAdminChangesTheProfileAndChecksTheBusinessPassword() throws Exception {
		signIn();
		// change/y sets the database year on the profile and change/l the locale; both are read
		// back from the session's profile below.
		mvc.perform(get("/eip/logon/change/y/2016")).andExpect(content().string(containsString("\"nextPage\"")));
		mvc.perform(get("/eip/logon/change/l/en"));
		UserProfile user = (UserProfile) session.getAttribute("sess_UserProfile");
		assertEquals(Integer.valueOf(2016), user.getDBYear());
		assertEquals("en", user.getLocale());

		// Sets the admin's business password to biz; the check then accepts biz and refuses any
		// other value.
		mvc.perform(post("/eip/account/updateBusinessPwd").param("accountId", "admin").param("newBusinessPwd", "biz"))
				.andExpect(content().string("success"));
		mvc.perform(post("/eip/logon/checkBusinessPwd").param("businessPwd", "biz"))
				.andExpect(content().string(containsString("\"successful\":true")));
		mvc.perform(post("/eip/logon/checkBusinessPwd").param("businessPwd", "wrong"))
				.andExpect(content().string(containsString("\"msgCode\":\"checkBusinessPwdError\"")));
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		assertThat(signIn("wrong", null), containsString("\"successful\":false"));
		assertNull(session.getAttribute("sess_UserProfile"));
		// Without a profile the request is redirected to the logon page, with the requested path
		// under /service URL-encoded into POST_URL.
		mvc.perform(get("/eip/tenant/list")).andExpect(status().isFound())
				.andExpect(redirectedUrl("/logon.html?POST_URL=%2Fservice%2Feip%2Ftenant%2Flist"));
	}

	@Test
	public void aWrongImageCodeIsRefused() throws Exception {
		assertThat(signIn("admin", "????"), containsString("\"msgCode\":\"IMG_CODE_500\""));
	}

	@Test
	public void aSignInFromAnIpv6AddressIsRecordedAsTheLastLogon() throws Exception {
		final String ip = "2001:db8:0:0:0:0:0:1";
		// Gives each sign-in request an IPv6 remote address, so that address is what gets
		// recorded.
		RequestPostProcessor fromIpv6 = new RequestPostProcessor() {
			public MockHttpServletRequest postProcessRequest(MockHttpServletRequest request) {
				request.setRemoteAddr(ip);
				return request;
			}
		};
		// The last logon shown is the one before the latest, by their times in whole seconds; each is recorded by a
		// thread of its own
		for (int i = 0; i < 2; i++) {
			// Over a second between sign-ins makes their times differ in whole seconds, so the
			// earlier one is the last logon shown.
			Thread.sleep(1100);
			assertThat(signIn("admin", "admin", null, fromIpv6), containsString("\"successful\":true"));
		}
		// The recording happens on other threads, so the IP is polled up to 50 times at 100 ms,
		// about five seconds, before the assertion.
		for (int i = 0; i < 50 && !ip.equals(lastLoginIp()); i++) {
			Thread.sleep(100);
		}
		assertEquals(ip, lastLoginIp());
	}

	private String lastLoginIp() throws Exception {
		// Reads lastLoginIp from the signed-in user's own edit data.
		return json(get("/eip/employee/initEditMy")).path("lastLoginIp").asText();
	}
}
