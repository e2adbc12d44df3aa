/*
 * Runs EncodingFilter once per test with a mock request, response and chain. run() initializes the
 * filter from a config and checks that the same request object is passed on and that the response
 * type is UTF-8 HTML. It then returns the request so the test can read the encoding the filter set
 * on it.
 */
package com.caltetor.prj.eip.webapp.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.caltetor.prj.testing.WebXmlFilter;

/** EncodingFilter: requests are read in the encoding web.xml names, answers are UTF-8 HTML. */
public class EncodingFilterTest {

	private MockHttpServletRequest run(MockFilterConfig config) throws Exception {
		EncodingFilter filter = new EncodingFilter();
		filter.init(config);
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/service/eip/x");
		MockHttpServletResponse response = new MockHttpServletResponse();
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(request, response, chain);
		// The filter passes the request on unwrapped, so the chain sees the original object.
		assertSame(request, chain.getRequest());
		// Spaces are removed so the check does not depend on how the content type is spaced.
		assertEquals("text/html;charset=UTF-8", response.getContentType().replace(" ", ""));
		return request;
	}

	@Test
	public void theRequestIsReadInTheConfiguredEncoding() throws Exception {
		assertEquals("UTF-8", run(WebXmlFilter.config("encodingFilter")).getCharacterEncoding());
	}

	@Test
	public void withoutAnEncodingTheRequestIsReadAsGbk() throws Exception {
		// An empty config has no encoding parameter, and the filter falls back to GBK.
		assertEquals("GBK", run(new MockFilterConfig()).getCharacterEncoding());
	}
}
