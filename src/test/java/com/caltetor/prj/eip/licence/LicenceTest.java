/*
 * Asks the licence tip for the seed tenant without signing in and checks, as substrings of the raw
 * JSON, that the program reports itself multi-tenant, answers with licence_009 and shows no expiry
 * alert.
 */
package com.caltetor.prj.eip.licence;

import static org.hamcrest.CoreMatchers.allOf;
import static org.hamcrest.CoreMatchers.containsString;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;

import com.caltetor.prj.testing.WebTestBase;

/** The tenant licence check as the page asks it before sign-in. */
public class LicenceTest extends WebTestBase {

	@Test
	public void theSeedTenantHasNoValidityTermSoItsCopyrightIsRefused() throws Exception {
		mvc.perform(get("/eip/licence/checkShowTip").param("tenantNo", "supp")).andExpect(status().isOk())
				.andExpect(content().string(allOf(containsString("\"systemType\":\"multi-tenant\""),
						containsString("\"msgCode\":\"licence_009\""), containsString("\"expireAlert\":false"))));
	}
}
