/*
 * Tests the SQL keyword filter in two ways. One runs the full request chain as the signed-in
 * admin. The other builds the filter from web.xml's sqlQueryFilter settings and hands it a mock
 * request and chain. A blocked request shows up as the forwarded URL in the shared response, with
 * the matched words in its query. The cases cover a parameter name padded with spaces, excluded
 * key names, text holding keywords outside the blocked phrases, and an excluded URL list matched
 * by whole path.
 */
package com.caltetor.prj.eip.sql_filter.filter;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.caltetor.prj.testing.WebTestBase;
import com.caltetor.prj.testing.WebXmlFilter;

/**
 * SqlQueryFilter with web.xml's words, excluded key names and forward page: a request carrying a
 * word goes to the forward page, naming the word in error_words; anything else goes on.
 */
public class SqlQueryFilterTest extends WebTestBase {

	/**
	 * JUnit 4 makes a new instance for each test, so this response starts empty and can be read
	 * after filtering.
	 */
	private final MockHttpServletResponse response = new MockHttpServletResponse();

	/** True when the request went on down the chain; else see response.getForwardedUrl(). */
	private boolean passes(MockFilterConfig config, MockHttpServletRequest request) throws Exception {
		// A fresh filter for each call, initialised from the given config, so init parameters
		// added in one test reach only that call.
		SqlQueryFilter filter = new SqlQueryFilter();
		filter.init(config);
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(request, response, chain);
		// MockFilterChain keeps the request it was called with; it is null if the filter forwarded
		// instead, so identity tells whether the chain ran.
		return chain.getRequest() == request;
	}

	/**
	 * Splits the URI into servlet path /service and path info, so the full path becomes e.g.
	 * /service/eip/news/list, the form the excluded URLs use.
	 */
	private static MockHttpServletRequest request(String path) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/service" + path);
		request.setServletPath("/service");
		request.setPathInfo(path);
		return request;
	}

	@Test
	public void aSignedInRequestCarryingAWordGoesToTheForwardPageAndACleanOneToItsRoute() throws Exception {
		signIn();
		// The blocked words are in the second value of q, the first value being plain.
		mvc.perform(post("/eip/post/getPageData").param("post_name", "news").param("q", "x", "1; drop table supp_app.t"))
				.andExpect(forwardedUrl("/sql_error.html?error_words=drop table"));
		// forwardedUrl(null) asserts that no forward happened, and the body must be the route's
		// own page data.
		mvc.perform(post("/eip/post/getPageData").param("post_name", "news")).andExpect(forwardedUrl(null))
				.andExpect(content().string(containsString("\"page\":1")));
	}

	@Test
	public void aParameterNameWithSpacesAroundItIsCheckedToo() throws Exception {
		MockHttpServletRequest request = request("/eip/news/list");
		request.addParameter("q ", "1 union select pwd");
		assertFalse(passes(WebXmlFilter.config("sqlQueryFilter"), request));
		assertEquals("/sql_error.html?error_words=union select", response.getForwardedUrl());
	}

	@Test
	public void excludedKeyNamesAndCleanValuesPass() throws Exception {
		MockHttpServletRequest request = request("/eip/tenant/reg/saveTenant");
		request.addParameter("password", "delete from me");
		// The leading space in the name is expected to be ignored when it is matched against the
		// excluded key names, as with "q " above.
		request.addParameter(" codes", "insert into");
		// Keywords that occur apart from the blocked phrases are expected to pass.
		request.addParameter("title", "select the deleted items from a table");
		assertTrue(passes(WebXmlFilter.config("sqlQueryFilter"), request));
		assertNull(response.getForwardedUrl());
	}

	@Test
	public void anExcludedUrlPassesWithAnyWord() throws Exception {
		MockFilterConfig config = WebXmlFilter.config("sqlQueryFilter");
		// Semicolon-separated list set on this config only.
		config.addInitParameter("excludedCheckURLList", "/service/eip/a;/service/eip/sql/run");
		MockHttpServletRequest request = request("/eip/sql/run");
		request.addParameter("sql", "truncate table t");
		assertTrue(passes(config, request));
		// A path below an excluded URL is still checked, so exclusion is by whole URL and not by
		// prefix.
		MockHttpServletRequest below = request("/eip/sql/run/x");
		below.addParameter("sql", "truncate table t");
		assertFalse(passes(config, below));
		assertEquals("/sql_error.html?error_words=truncate table", response.getForwardedUrl());
	}
}
