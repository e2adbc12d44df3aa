package com.caltetor.prj.eip.logon;

import static org.hamcrest.CoreMatchers.allOf;
import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;

import com.caltetor.prj.testing.WebTestBase;

/** Sign-in as the browser does it, behind the supporter licence check. */
public class LogonTest extends WebTestBase {

	@Test
	public void theAdminSignsInAndOut() throws Exception {
		assertThat(signIn("admin", null), allOf(containsString("\"successful\":true"), containsString("\"admin\"")));
		assertNotNull(session.getAttribute("sess_UserProfile"));
		// The tenant copyright check (026) may redirect any request at random while the handler still answers: the
		// answer's body tells that the session is signed in
		mvc.perform(get("/eip/tenant/list")).andExpect(content().string(containsString("\"supp\"")));
		mvc.perform(get("/eip/logon/out"));
		assertTrue(session.isInvalid());
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		assertThat(signIn("wrong", null), containsString("\"successful\":false"));
		assertNull(session.getAttribute("sess_UserProfile"));
		mvc.perform(get("/eip/tenant/list")).andExpect(status().isFound())
				.andExpect(redirectedUrl("/logon.html?POST_URL=%2Fservice%2Feip%2Ftenant%2Flist"));
	}

	@Test
	public void aWrongImageCodeIsRefused() throws Exception {
		assertThat(signIn("admin", "????"), containsString("\"msgCode\":\"IMG_CODE_500\""));
	}
}
