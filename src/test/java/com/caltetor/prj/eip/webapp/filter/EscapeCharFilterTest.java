/*
 * Sends mock requests through EscapeCharFilter and reads what the chain received, either the
 * original request or a wrapper around it. Configs come from web.xml's escapeCharFilter entry,
 * optionally with one extra init parameter. The tests show that a parameter value, a value in the
 * parameter map or a string attribute is escaped and trimmed only when it holds a configured char.
 * Excluded key names skip this, and a URL is excluded only on an exact match of the path below the
 * context.
 */
package com.caltetor.prj.eip.webapp.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Collections;
import java.util.Map;

import javax.servlet.ServletRequest;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.caltetor.prj.testing.WebXmlFilter;

/**
 * EscapeCharFilter with web.xml's "char" (&lt; and &gt;): values holding one of them reach the
 * program HTML-escaped; excluded key names and URLs pass as sent.
 */
public class EscapeCharFilterTest {

	private static ServletRequest filter(MockFilterConfig config, MockHttpServletRequest request) throws Exception {
		EscapeCharFilter filter = new EscapeCharFilter();
		filter.init(config);
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(request, new MockHttpServletResponse(), chain);
		// MockFilterChain records the request handed to it, so this is what the code behind the
		// filter would read.
		return chain.getRequest();
	}

	private static MockHttpServletRequest request(String path) {
		// The URI, context path, servlet path and path info are made to agree, since URL exclusion
		// depends on the request's path.
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/service" + path);
		request.setContextPath("/app");
		request.setServletPath("/service");
		request.setPathInfo(path);
		return request;
	}

	private static MockFilterConfig webXmlConfigWith(String name, String value) throws Exception {
		MockFilterConfig config = WebXmlFilter.config("escapeCharFilter");
		config.addInitParameter(name, value);
		return config;
	}

	@Test
	public void onlyValuesHoldingAConfiguredCharAreEscaped() throws Exception {
		MockHttpServletRequest request = request("/eip/x");
		request.addParameter("lt", " <b>Tom & Jerry</b> ");
		request.addParameter("gt", "a>b");
		request.addParameter("plain", " Tom & 'Jerry' \"x\" ");
		ServletRequest seen = filter(WebXmlFilter.config("escapeCharFilter"), request);
		// The & is escaped and the surrounding spaces are trimmed, because the value holds a
		// configured char. "plain" also has &, quotes and spaces, but it is only trimmed.
		assertEquals("&lt;b&gt;Tom &amp; Jerry&lt;/b&gt;", seen.getParameter("lt"));
		assertEquals("a&gt;b", seen.getParameter("gt"));
		assertEquals("Tom & 'Jerry' \"x\"", seen.getParameter("plain"));
	}

	@Test
	public void theParameterMapAndAttributesAreEscapedToo() throws Exception {
		MockHttpServletRequest request = request("/eip/x");
		request.addParameter("q", "<i>", "ok");
		request.setAttribute("a", "<p>");
		ServletRequest seen = filter(WebXmlFilter.config("escapeCharFilter"), request);
		// Each value of a multi-valued parameter is handled on its own: "<i>" is escaped and "ok"
		// is left as it is.
		assertArrayEquals(new String[] { "&lt;i&gt;", "ok" }, seen.getParameterMap().get("q"));
		assertEquals("&lt;p&gt;", seen.getAttribute("a"));
	}

	@Test
	public void anAttributeThatIsNoStringIsReadAsStored() throws Exception {
		MockHttpServletRequest request = request("/eip/x");
		Map<String, String> vars = Collections.singletonMap("name", "<b>");
		request.setAttribute("vars", vars);
		// assertSame shows that the map itself comes back, not a copy with escaped values.
		assertSame(vars, filter(WebXmlFilter.config("escapeCharFilter"), request).getAttribute("vars"));
	}

	@Test
	public void excludedKeyNamesPassAsSent() throws Exception {
		MockHttpServletRequest request = request("/eip/x");
		request.addParameter("html", "<p>");
		request.addParameter("q", "<i>");
		request.setAttribute("html", "<p>");
		// Key names are separated by "|". "content" is listed but never sent.
		ServletRequest seen = filter(webXmlConfigWith("excludedKeyName", "content|html"), request);
		assertEquals("<p>", seen.getParameter("html"));
		assertEquals("<p>", seen.getAttribute("html"));
		Map<?, ?> map = seen.getParameterMap();
		assertArrayEquals(new String[] { "<p>" }, (String[]) map.get("html"));
		assertArrayEquals(new String[] { "&lt;i&gt;" }, (String[]) map.get("q"));
	}

	@Test
	public void onlyExactlyExcludedUrlsPassUnwrapped() throws Exception {
		MockFilterConfig config = webXmlConfigWith("excludedCheckURLList", "/service/eip/a;/service/eip/b");
		MockHttpServletRequest excluded = request("/eip/b");
		// For an exactly listed URL the filter hands on the original request, not a wrapper.
		assertSame(excluded, filter(config, excluded));
		// A path below a listed URL is still filtered, so the list entries are not prefixes.
		MockHttpServletRequest below = request("/eip/b/c");
		below.addParameter("q", "<i>");
		assertEquals("&lt;i&gt;", filter(config, below).getParameter("q"));
	}
}
