package com.caltetor.prj.eip.auth_engine.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.caltetor.prj.testing.WebTestBase;

/**
 * The exclude rules of the page authority check, in the format its own documentation gives
 * (web.xml sets none): a whole path, a path with a trailing '*' and one with a leading '*', under
 * the context path /Webapp. An excluded request goes on unchecked; any other is looked up among
 * the module pages first (in the program's contexts).
 */
public class AuthCheckFilterTest extends WebTestBase {

	private final List<String> allowed = new ArrayList<String>();
	private AuthCheckFilter filter;

	@Before
	public void setUpFilter() throws Exception {
		filter = new AuthCheckFilter() {
			@Override
			protected void debug(String message) {
				if (message.startsWith(">>>")) {
					allowed.add(message);
				}
			}
		};
		MockFilterConfig config = new MockFilterConfig(wac.getServletContext(), "authCheckFilter");
		config.addInitParameter("exclude", " /entry/main.html; /entry/home.*;*completeDestroyOnClose.do;");
		filter.init(config);
	}

	/** True when the request went on as excluded, without the page check. */
	private boolean excluded(String uri) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(wac.getServletContext(), "GET", "/Webapp" + uri);
		request.setContextPath("/Webapp");
		MockFilterChain chain = new MockFilterChain();
		allowed.clear();
		filter.doFilter(request, new MockHttpServletResponse(), chain);
		assertSame(request, chain.getRequest());
		return !allowed.isEmpty();
	}

	@Test
	public void aWholePathRuleExcludesThatPathOnly() throws Exception {
		assertTrue(excluded("/entry/main.html"));
		assertFalse(excluded("/entry/main.html.bak"));
		assertFalse(excluded("/x/entry/main.html"));
	}

	@Test
	public void aTrailingStarExcludesThePathsThatBeginSo() throws Exception {
		assertTrue(excluded("/entry/home.jsp"));
		assertTrue(excluded("/entry/home.html"));
		assertFalse(excluded("/entry/homepage.html"));
		assertFalse(excluded("/x/entry/home.jsp"));
	}

	@Test
	public void aLeadingStarExcludesThePathsThatEndSo() throws Exception {
		assertTrue(excluded("/user/member/x/completeDestroyOnClose.do"));
		assertFalse(excluded("/user/member/x/completeDestroyOnClose.do.html"));
	}
}
