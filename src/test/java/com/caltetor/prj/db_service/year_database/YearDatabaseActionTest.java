package com.caltetor.prj.db_service.year_database;

import static org.hamcrest.CoreMatchers.containsString;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;

import com.caltetor.prj.testing.WebTestBase;

/** The year-database actions (Struts 2, *.action under /service) beside the Spring MVC servlet. */
public class YearDatabaseActionTest extends WebTestBase {

	@Test
	public void anActionIsBehindSignInAndSpringMvcStillAnswers() throws Exception {
		mvc.perform(get("/db/yearDatabase_ajaxGetYearDatabaseForSelect.action")).andExpect(status().isFound())
				.andExpect(redirectedUrl("/logon.html?POST_URL=%2Fservice%2Fdb%2FyearDatabase_ajaxGetYearDatabaseForSelect.action"));
		mvc.perform(get("/eip/onlineuser/check")).andExpect(status().isOk())
				.andExpect(content().string(containsString("\"successful\":true")));
	}
}
