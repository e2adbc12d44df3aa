package com.caltetor.prj.eip.logon;

import static org.hamcrest.CoreMatchers.containsString;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;

import com.caltetor.prj.testing.WebTestBase;
import com.caltetor.util.EncryptMD5;

/** Sign-in as the browser does it, behind the supporter licence check. */
public class LogonTest extends WebTestBase {

	private String signIn(String password, String code) throws Exception {
		mvc.perform(get("/eip/logon/imgCode")).andExpect(status().isOk());
		if (code == null) {
			code = (String) session.getAttribute("EIP-LOGON$IMG_CODE");
		}
		return mvc.perform(post("/eip/logon/in").param("t", "supp").param("u", "admin")
				.param("p", new EncryptMD5().getMD5ofStr(password)).param("c", code).param("l", "zh_CN"))
				.andReturn().getResponse().getContentAsString();
	}

	@Test
	public void withoutASupporterLicenceTheAdminIsNotSignedIn() throws Exception {
		org.junit.Assert.assertThat(signIn("admin", null), containsString("\"successful\":false"));
		org.junit.Assert.assertNull(session.getAttribute("sess_UserProfile"));
		mvc.perform(get("/eip/tenant/list")).andExpect(status().isFound())
				.andExpect(redirectedUrl("/logon.html?POST_URL=%2Fservice%2Feip%2Ftenant%2Flist"));
	}

	@Test
	public void aWrongImageCodeIsRefused() throws Exception {
		org.junit.Assert.assertThat(signIn("admin", "????"), containsString("\"msgCode\":\"IMG_CODE_500\""));
	}
}
