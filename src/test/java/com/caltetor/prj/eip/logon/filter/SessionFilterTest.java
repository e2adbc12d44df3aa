/*
 * Runs the session filter directly, outside any container, with the init parameters of web.xml's
 * sessionFilter entry, on mock requests under the context path /app. A request that reaches the
 * mock chain counts as passed; otherwise the response the filter left is inspected for its status,
 * body or redirect. Each passes() call replaces the response field, so assertions read the
 * response of the last request only.
 */
package com.caltetor.prj.eip.logon.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.caltetor.prj.testing.WebXmlFilter;

/**
 * The signed-in check with web.xml's parameters, for a browser that is not signed in, under the
 * context path /app: excluded URLs go on, the smart check URL is answered by the filter, anything
 * else gets a 403.
 */
public class SessionFilterTest {

	private SessionFilter filter;
	private MockHttpServletResponse response;

	@Before
	public void setUp() throws Exception {
		filter = new SessionFilter();
		// The last test re-initialises this same filter with parameters added to the web.xml ones.
		filter.init(WebXmlFilter.config("sessionFilter"));
	}

	private static MockHttpServletRequest request(String uri) {
		// The URI carries the context path and setContextPath marks where it ends; the tests show
		// exclusions are matched on the part after /app.
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app" + uri);
		request.setContextPath("/app");
		return request;
	}

	/** True when the request went on down the chain. */
	private boolean passes(MockHttpServletRequest request) throws Exception {
		response = new MockHttpServletResponse();
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(request, response, chain);
		// MockFilterChain keeps the request it was called with, so the same object means the
		// filter passed the request on.
		return chain.getRequest() == request;
	}

	@Test
	public void aPatternEndingInAStarExcludesTheUrlsBelowIt() throws Exception {
		assertTrue(passes(request("/service/eip/tenant/reg/codes")));
		assertTrue(passes(request("/service/eip/tenant/reg/saveTenant")));
		// An extra segment before service, or regs beside reg, does not match the pattern and is
		// blocked.
		assertFalse(passes(request("/x/service/eip/tenant/reg/codes")));
		assertFalse(passes(request("/service/eip/tenant/regs")));
		// Only the last request's response is held, here that of regs.
		assertEquals(403, response.getStatus());
	}

	@Test
	public void aPatternWithoutAStarExcludesThatUrlOnly() throws Exception {
		assertTrue(passes(request("/service/eip/logon/in")));
		assertFalse(passes(request("/service/eip/logon/in/x")));
		assertEquals(403, response.getStatus());
	}

	@Test
	public void theSmartCheckUrlIsAnsweredByTheFilter() throws Exception {
		assertFalse(passes(request("/service/eip/logon/sessionSmartCheck")));
		assertEquals(200, response.getStatus());
		// Answered with 200 and an empty body, not 403, and not passed on.
		assertEquals("", response.getContentAsString().trim());
	}

	@Test
	public void theSmartCheckOfTypeUrlSendsTheBrowserToTheContextRoot() throws Exception {
		MockHttpServletRequest request = request("/service/eip/logon/sessionSmartCheck");
		request.addParameter("t", "url");
		assertFalse(passes(request));
		// With t=url the redirect goes to the context path itself.
		assertEquals("/app", response.getRedirectedUrl());
	}

	@Test
	public void anIllegalHandleOfTypeUrlSendsTheBrowserToTheConfiguredUrl() throws Exception {
		MockFilterConfig config = WebXmlFilter.config("sessionFilter");
		// {{POST_URL}} is replaced by the full request URI, URL-encoded, e.g. /app/service/eip/x
		// becomes %2Fapp%2Fservice%2Feip%2Fx.
		config.addInitParameter("illegalHandle", "URL");
		config.addInitParameter("illegalHandleValue", "/app/logon.html?next={{POST_URL}}");
		filter.init(config);
		assertFalse(passes(request("/service/eip/x")));
		assertEquals("/app/logon.html?next=%2Fapp%2Fservice%2Feip%2Fx", response.getRedirectedUrl());
	}
}
