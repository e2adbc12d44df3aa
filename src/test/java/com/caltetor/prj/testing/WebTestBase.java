package com.caltetor.prj.testing;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.Servlet;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.GenericXmlWebContextLoader;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.context.web.WebMergedContextConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.request.RequestPostProcessor;
import org.springframework.test.web.servlet.setup.DefaultMockMvcBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.GenericWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.w3c.dom.Document;

import com.caltetor.prj.eip.context.service.ContextManager;
import com.caltetor.util.EncryptMD5;
import com.fasterxml.jackson.databind.JsonNode;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The program's own contexts (the same XML as the web app, against the MariaDB of bin/db.sh) with
 * the filters of web.xml, in its order and with its parameters; requests go through MockMvc. The tests begin
 * behind the supporter licence check: sys-url.xml (test code only) gives the sys data source its URL.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({ @ContextConfiguration(name = "root", locations = { "classpath*:spring/*.xml", "classpath:sys-url.xml" }, loader = WebTestBase.WebappLoader.class),
		@ContextConfiguration(name = "mvc", locations = "classpath:spring-mvc.xml") })
public abstract class WebTestBase {

	/** The webapp folder of the tests: a copy of src/main/webapp around the test classes (pom.xml). */
	public static final String WEBAPP = System.getProperty("webapp.dir");

	/** The root context's servlet context serves the webapp folder, as the container serves the exploded war. */
	public static class WebappLoader extends GenericXmlWebContextLoader {
		@Override
		protected void configureWebResources(GenericWebApplicationContext context,
				WebMergedContextConfiguration config) {
			MockServletContext servletContext = new MockServletContext("file:" + WEBAPP, new FileSystemResourceLoader());
			servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
			context.setServletContext(servletContext);
		}
	}

	@Autowired
	protected WebApplicationContext wac;

	protected MockMvc mvc;

	/** One browser session a test. */
	protected MockHttpSession session;

	@Before
	public void setUpMvc() throws Exception {
		DefaultMockMvcBuilder builder = MockMvcBuilders.webAppContextSetup(wac);
		Document webXml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(WEBAPP, "WEB-INF/web.xml"));
		NodeList mappings = webXml.getElementsByTagName("filter-mapping");
		for (int i = 0; i < mappings.getLength(); i++) {
			Element mapping = (Element) mappings.item(i);
			String name = text(mapping, "filter-name");
			Element filter = filterNamed(webXml, name);
			MockFilterConfig config = new MockFilterConfig(wac.getServletContext(), name);
			NodeList params = filter.getElementsByTagName("init-param");
			for (int j = 0; j < params.getLength(); j++) {
				Element param = (Element) params.item(j);
				config.addInitParameter(text(param, "param-name"), text(param, "param-value"));
			}
			Filter instance = (Filter) Class.forName(text(filter, "filter-class")).newInstance();
			instance.init(config);
			NodeList patterns = mapping.getElementsByTagName("url-pattern");
			String[] urlPatterns = new String[patterns.getLength()];
			for (int j = 0; j < urlPatterns.length; j++) {
				urlPatterns[j] = patterns.item(j).getTextContent().trim();
			}
			builder.addFilter(instance, urlPatterns);
		}
		mvc = builder.build();
		NodeList servlets = webXml.getElementsByTagName("servlet");
		for (int i = 0; i < servlets.getLength(); i++) {
			String servletClass = text((Element) servlets.item(i), "servlet-class");
			if (!servletClass.equals(DispatcherServlet.class.getName())) {
				((Servlet) Class.forName(servletClass).newInstance()).init(new MockServletConfig(wac.getServletContext()));
			}
		}
		session = new MockHttpSession(wac.getServletContext());
	}

	/** Signs the seed admin in through /eip/logon/in with the image code of the session; the answer's body. */
	protected String signIn(String password, String imageCode) throws Exception {
		return signIn("admin", password, imageCode);
	}

	/**
	 * Signs an account of the seed tenant in, as signIn(password, imageCode) does the admin; "from" sets the sign-in
	 * request up.
	 */
	protected String signIn(String account, String password, String imageCode, RequestPostProcessor... from)
			throws Exception {
		mvc.perform(get("/eip/logon/imgCode"));
		String code = imageCode != null ? imageCode : (String) session.getAttribute("EIP-LOGON$IMG_CODE");
		MockHttpServletRequestBuilder request = post("/eip/logon/in").param("t", "supp").param("u", account)
				.param("d", "DEFAULT").param("p", new EncryptMD5().getMD5ofStr(password)).param("c", code)
				.param("l", "zh-CN");
		for (RequestPostProcessor processor : from) {
			request.with(processor);
		}
		return mvc.perform(request).andReturn().getResponse().getContentAsString();
	}

	/** This test's session signed in as the seed admin. */
	protected void signIn() throws Exception {
		String answer = signIn("admin", null);
		if (!answer.contains("\"successful\":true")) {
			throw new IllegalStateException("sign-in refused: " + answer);
		}
	}

	/** The JSON answer of a request of this test's session (Routes.json). */
	protected JsonNode json(MockHttpServletRequestBuilder request) throws Exception {
		return Routes.json(mvc.perform(request));
	}

	/** A GET of the servlet at /service, as a browser of this test's session sends it. */
	protected MockHttpServletRequestBuilder get(String path) {
		return MockMvcRequestBuilders.get("/service" + path).servletPath("/service").session(session).with(FRESH_THREAD);
	}

	protected MockHttpServletRequestBuilder post(String path) {
		return MockMvcRequestBuilders.post("/service" + path).servletPath("/service").session(session).with(FRESH_THREAD);
	}

	protected MockHttpServletRequestBuilder put(String path) {
		return MockMvcRequestBuilders.put("/service" + path).servletPath("/service").session(session).with(FRESH_THREAD);
	}

	/**
	 * MockMvc runs every request on the test's thread, where the contexts' start and earlier calls leave a current
	 * tenant behind; a request begins here as on a container thread that holds none (the session filter sets the
	 * tenant of a signed-in user).
	 */
	private static final RequestPostProcessor FRESH_THREAD = new RequestPostProcessor() {
		public MockHttpServletRequest postProcessRequest(MockHttpServletRequest request) {
			ContextManager.setTenantNo(null);
			return request;
		}
	};

	private static Element filterNamed(Document webXml, String name) {
		NodeList filters = webXml.getElementsByTagName("filter");
		List<Element> found = new ArrayList<Element>();
		for (int i = 0; i < filters.getLength(); i++) {
			if (name.equals(text((Element) filters.item(i), "filter-name"))) {
				found.add((Element) filters.item(i));
			}
		}
		return found.get(0);
	}

	private static String text(Element parent, String tag) {
		return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
	}
}
