/*
 * Tests the page authority filter's exclude rules and its page check with mock requests under the
 * context path /Webapp. The filter is a subclass whose debug hook records messages beginning with
 * ">>>", and an exclusion is judged by whether such a message appeared. The rule list has a
 * leading space and a trailing semicolon, and the whole-path rule still matches. The last test
 * registers a module page with a page element and checks that an anonymous request is stopped with
 * the JSON failure while the signed-in admin passes.
 */
package com.caltetor.prj.eip.auth_engine.filter;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.caltetor.prj.eip.module.entity.Module;
import com.caltetor.prj.eip.module.entity.ModulePage;
import com.caltetor.prj.eip.module.entity.ModulePageElement;
import com.caltetor.prj.eip.module.service.ModulePageElementService;
import com.caltetor.prj.eip.module.service.ModulePageService;
import com.caltetor.prj.eip.module.service.ModuleService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IPageElement;
import com.caltetor.prj.testing.WebTestBase;

/**
 * The exclude rules of the page authority check, in the format its own documentation gives
 * (web.xml sets none): a whole path, a path with a trailing '*' and one with a leading '*', under
 * the context path /Webapp. An excluded request goes on unchecked; any other is looked up among
 * the module pages first (in the program's contexts).
 */
public class AuthCheckFilterTest extends WebTestBase {

	/**
	 * Messages from the overridden debug hook that mark a request as excluded.
	 */
	private final List<String> allowed = new ArrayList<String>();
	private AuthCheckFilter filter;

	@Before
	public void setUpFilter() throws Exception {
		filter = new AuthCheckFilter() {
			@Override
			protected void debug(String message) {
				// Only messages starting with ">>>" count; any other debug output is ignored.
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
		// The URI carries the /Webapp prefix and the context path is set to it, so rules are
		// matched against the path after it.
		MockHttpServletRequest request = new MockHttpServletRequest(wac.getServletContext(), "GET", "/Webapp" + uri);
		request.setContextPath("/Webapp");
		MockFilterChain chain = new MockFilterChain();
		allowed.clear();
		filter.doFilter(request, new MockHttpServletResponse(), chain);
		// Every URI tried here reaches the chain as the same request, excluded or not, so only the
		// debug message tells the two apart.
		assertSame(request, chain.getRequest());
		return !allowed.isEmpty();
	}

	@Test
	public void aWholePathRuleExcludesThatPathOnly() throws Exception {
		assertTrue(excluded("/entry/main.html"));
		// A whole-path rule does not match a longer path or the same path under another folder.
		assertFalse(excluded("/entry/main.html.bak"));
		assertFalse(excluded("/x/entry/main.html"));
	}

	@Test
	public void aTrailingStarExcludesThePathsThatBeginSo() throws Exception {
		assertTrue(excluded("/entry/home.jsp"));
		assertTrue(excluded("/entry/home.html"));
		// The rule /entry/home.* keeps its dot, so homepage.html does not begin with /entry/home.
		// and is not excluded.
		assertFalse(excluded("/entry/homepage.html"));
		assertFalse(excluded("/x/entry/home.jsp"));
	}

	@Test
	public void aLeadingStarExcludesThePathsThatEndSo() throws Exception {
		assertTrue(excluded("/user/member/x/completeDestroyOnClose.do"));
		// A leading star matches by ending only, so an extra suffix breaks the match.
		assertFalse(excluded("/user/member/x/completeDestroyOnClose.do.html"));
	}

	/**
	 * A registered page whose "this page" element asks for an operation: refused to a request without a signed-in
	 * user, with the JSON failure, and opened to the signed-in admin.
	 */
	@Test
	public void aRegisteredPageOpensOnlyToAUserItsPageElementAllows() throws Exception {
		ModuleService modules = wac.getBean(ModuleService.class);
		// The remainder is taken modulo 2,176,782,336 = 36^6, so the base-36 part has at most 6
		// digits.
		String moduleId = "N" + Long.toString(System.nanoTime() % 2176782336L, 36);
		Module module = new Module();
		module.setModuleName(moduleId);
		module.setDisplayNameZh("Module " + moduleId);
		module.setAuthManageType(IModule.AuthManageType.NORMAL);
		modules.saveOrUpdate(null, module, null);
		try {
			ModulePage page = new ModulePage();
			page.setModuleId(moduleId);
			page.setPageName("list");
			page.setDisplayNameZh("Page " + moduleId);
			page.setPageUrl("/" + moduleId + "/list.html");
			wac.getBean(ModulePageService.class).saveOrUpdate(null, page, null);
			ModulePageElement element = new ModulePageElement();
			element.setModuleId(moduleId);
			// Uses the page id that the page service save produced for the element's page link.
			element.setPageId(page.getPageId());
			element.setPageElementType(IPageElement.ElementType.PAGE);
			element.setControlMode(IPageElement.ControlMode.BY_OPER);
			element.setVisibilityCheckType(IPageElement.CheckLevel.FULL_CHECK);
			element.setExecutableCheckType(IPageElement.CheckLevel.FULL_CHECK);
			element.setOperName("view");
			wac.getBean(ModulePageElementService.class).saveOrUpdate(null, element, null);

			MockHttpServletRequest anonymous = new MockHttpServletRequest(wac.getServletContext(), "GET", "/Webapp/" + moduleId + "/list.html");
			anonymous.setContextPath("/Webapp");
			MockHttpServletResponse refused = new MockHttpServletResponse();
			MockFilterChain chain = new MockFilterChain();
			filter.doFilter(anonymous, refused, chain);
			// A refused request is never handed to the chain, and the response body holds msgCode
			// 403.
			assertNull(chain.getRequest());
			assertThat(refused.getContentAsString(), containsString("'msgCode':'403'"));

			// signIn fills session, which the second request carries.
			signIn();
			MockHttpServletRequest admin = new MockHttpServletRequest(wac.getServletContext(), "GET", "/Webapp/" + moduleId + "/list.html");
			admin.setContextPath("/Webapp");
			admin.setSession(session);
			chain = new MockFilterChain();
			filter.doFilter(admin, new MockHttpServletResponse(), chain);
			assertSame(admin, chain.getRequest());
		} finally {
			// The module is deleted even when an assertion fails.
			modules.delete(null, moduleId);
		}
	}
}
