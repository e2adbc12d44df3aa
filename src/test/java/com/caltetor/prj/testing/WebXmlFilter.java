/*
 * Reads the test web application's WEB-INF/web.xml and builds a MockFilterConfig carrying the init
 * parameters declared for one named filter. A test can then initialise that filter with the same
 * settings the deployed app gives it.
 */
package com.caltetor.prj.testing;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.mock.web.MockFilterConfig;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The init parameters that web.xml gives one of its filters, for a filter built by a test. */
public final class WebXmlFilter {

	private WebXmlFilter() {
	}

	public static MockFilterConfig config(String filterName) throws Exception {
		// getElementsByTagName searches every descendant, so filter elements anywhere in the file
		// are found, in document order.
		NodeList filters = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(WebTestBase.WEBAPP, "WEB-INF/web.xml")).getElementsByTagName("filter");
		for (int i = 0; i < filters.getLength(); i++) {
			Element filter = (Element) filters.item(i);
			if (filterName.equals(text(filter, "filter-name"))) {
				MockFilterConfig config = new MockFilterConfig(filterName);
				NodeList params = filter.getElementsByTagName("init-param");
				for (int j = 0; j < params.getLength(); j++) {
					Element param = (Element) params.item(j);
					config.addInitParameter(text(param, "param-name"), text(param, "param-value"));
				}
				return config;
			}
		}
		// Reached only when no filter element's first filter-name matches, including a file with
		// no filters at all.
		throw new IllegalArgumentException("web.xml has no filter " + filterName);
	}

	private static String text(Element parent, String tag) {
		// Only the first matching descendant counts, and its text is trimmed. A missing tag makes
		// item(0) null, so a NullPointerException follows.
		return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
	}
}
