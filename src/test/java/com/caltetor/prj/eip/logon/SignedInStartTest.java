/*
 * Signs in the seed admin and checks, as substrings of raw responses, the post level text that
 * sign-in returns, the languages the main screen offers and the environment's production flag.
 */
package com.caltetor.prj.eip.logon;

import static org.hamcrest.CoreMatchers.allOf;
import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertThat;

import org.junit.Test;

import com.caltetor.prj.testing.WebTestBase;

/** What sign-in and the main screen after it read from the seed: post levels, the tenant's languages, the environment. */
public class SignedInStartTest extends WebTestBase {

	@Test
	public void signInNamesThePostLevelOfTheEmployee() throws Exception {
		assertThat(signIn("admin", null), containsString("\"empLevelDesc\":\"经理\""));
	}

	@Test
	public void theMainScreenOffersTheTenantLanguagesOfAProductionProgram() throws Exception {
		signIn();
		assertThat(body("/eip/desktop/mainInfo"), allOf(containsString("{\"code\":\"zh-CN\",\"display\":\"简体中文\"}"),
				containsString("{\"code\":\"en\",\"display\":\"英文\"}")));
		assertThat(body("/api/codetable/isProductionEnv"), allOf(containsString("\"successful\":true"),
				containsString("\"body\":true")));
	}

	/**
	 * The body of a GET as text, so checks can match substrings without parsing.
	 */
	private String body(String path) throws Exception {
		return mvc.perform(get(path)).andReturn().getResponse().getContentAsString();
	}
}
