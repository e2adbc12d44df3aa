/*
 * Sends requests through the web.xml filter chain set up by WebTestBase to check the single
 * sign-on filter from outside: which URLs pass unsigned, where the others are redirected, and how
 * the USER_LOGIN and USER_PASSWORD parameters sign a user in. Each test starts with a fresh,
 * unsigned session.
 */
package com.caltetor.prj.sso;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;

import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.WebTestBase;
import com.caltetor.util.EncryptMD5;

/**
 * The single sign-on filter in web.xml's chain: its excluded URLs go on, any other request that is
 * not signed in goes to the logon page with POST_URL, and sign-in from USER_LOGIN/USER_PASSWORD signs
 * the user in behind the licence check.
 */
public class SessionFilterTest extends WebTestBase {

	@Test
	public void onlyExactlyExcludedUrlsPassTheOthersGoToTheLogonPage() throws Exception {
		// The excluded URL answers 200 and still carries X-Frame-OPTIONS, so the filter sets that
		// header on requests it lets pass as well.
		mvc.perform(get("/eip/onlineuser/check")).andExpect(status().isOk())
				.andExpect(header().string("X-Frame-OPTIONS", "SAMEORIGIN"));
		// A longer path under an excluded URL is not excluded; the redirect carries the whole
		// /service path and query, percent-encoded, in POST_URL.
		mvc.perform(get("/eip/onlineuser/check/x?a=1&b=2")).andExpect(status().isFound())
				.andExpect(header().string("X-Frame-OPTIONS", "SAMEORIGIN"))
				.andExpect(redirectedUrl("/logon.html?POST_URL=%2Fservice%2Feip%2Fonlineuser%2Fcheck%2Fx%3Fa%3D1%26b%3D2"));
	}

	@Test
	public void signInFromUserLoginAndPasswordSignsTheUserInForThisAndLaterRequests() throws Exception {
		// The password is sent as the MD5 hash of "admin"; a "rows" list in the answer shows the
		// request was served as signed in.
		MvcResult result = mvc.perform(get("/eip/tenant/list").param("USER_LOGIN", "admin")
				.param("USER_PASSWORD", new EncryptMD5().getMD5ofStr("admin"))).andExpect(content().string(containsString("\"rows\"")))
				.andReturn();
		// the filter hands the signed-in user a new session
		session = (MockHttpSession) result.getRequest().getSession();
		UserProfile user = (UserProfile) session.getAttribute("sess_UserProfile");
		assertEquals("admin", user.getAccountLogin());
		assertNotNull(user.getLocale());
		// A second request in the new session, with no credentials, is also served.
		mvc.perform(get("/eip/tenant/list")).andExpect(content().string(containsString("\"rows\"")));
	}

	@Test
	public void aWrongPasswordSignsNobodyIn() throws Exception {
		// A wrong password leaves the request unsigned, so it is redirected to the logon page like
		// any other.
		mvc.perform(get("/eip/tenant/list").param("USER_LOGIN", "admin").param("USER_PASSWORD", "wrong"))
				.andExpect(redirectedUrl("/logon.html?POST_URL=%2Fservice%2Feip%2Ftenant%2Flist"));
		assertNull(session.getAttribute("sess_UserProfile"));
	}
}
