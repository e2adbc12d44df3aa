package com.caltetor.prj.eip.portal;

import static org.hamcrest.CoreMatchers.startsWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.util.NestedServletException;

import com.caltetor.prj.eip.portal.service.IPortalPanelService;
import com.caltetor.prj.testing.Routes;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/** The portal of a desktop: its panels and the portlets placed on them, on the portal screens signed in as the seed admin. */
public class PortalTest extends WebTestBase {

	@Autowired
	private IPortalPanelService portal;

	private final String name = "Portlet " + Long.toString(System.nanoTime(), 36);
	private final String desktop = "p" + Long.toString(System.nanoTime(), 36);

	private JsonNode panels() throws Exception {
		return json(get("/eip/portal/portal/quickview").param("desktop", desktop)).get("body");
	}

	@Test
	public void aPortletPlacedOnAPanelShowsInTheQuickViewWithItsPortletsAddressUntilBothAreDeleted() throws Exception {
		signIn();
		String panelId = json(post("/eip/portal/panel/save").param("desktopId", desktop).param("width", "50")).get("body")
				.get("panelId").asText();
		json(post("/eip/portal/portlet/save_").param("portletNameZh", name).param("webUrl", "/a.html").param("height", "100"));
		String portletId = json(get("/eip/portal/portlet/list").param("portletName", name)).get("rows").get(0).get("portletId").asText();
		String relation = desktop + ":" + panelId + ":" + portletId;
		try {
			json(post("/eip/portal/relation/save").param("desktopId", desktop).param("panelId", panelId).param("portletId", portletId)
					.param("portletNameZh", name).param("webUrl", "/a.html").param("height", "100"));
			// a changed address of the portlet is carried onto where it is placed
			json(post("/eip/portal/portlet/save_" + portletId).param("portletId", portletId).param("portletNameZh", name)
					.param("webUrl", "/b.html").param("height", "100"));
			JsonNode placed = panels().get(0).get("portletPanelRelations");
			assertEquals(1, placed.size());
			assertEquals(portletId, placed.get(0).get("portletId").asText());
			assertEquals("/b.html", placed.get(0).get("webUrl").asText());

			json(post("/eip/portal/relation/" + relation).with(Routes.method("DELETE")));
			assertEquals(0, panels().get(0).get("portletPanelRelations").size());
		} finally {
			json(post("/eip/portal/panel/" + desktop + ":" + panelId).with(Routes.method("DELETE")));
			json(post("/eip/portal/portlet/delete").param("portletIds", portletId));
		}
		assertEquals(0, panels().size());
		assertEquals(0, json(get("/eip/portal/portlet/list").param("portletName", name)).get("rows").size());
	}

	@Test
	public void theDesktopsStaticPageAndItsPortalHtmlAreCachedApart() throws Exception {
		signIn();
		portal.removeCache("DEFAULT");
		String forwarded = null;
		for (int i = 0; i < 5 && forwarded == null; i++) {
			try {
				forwarded = mvc.perform(get("/eip/portal/view_static")).andReturn().getResponse().getForwardedUrl();
			} catch (NestedServletException e) {
				// the tenant copyright check (026) redirected this request at random, so its forward failed
			}
		}
		assertEquals("/eip/portal/static_files/supp/DEFAULT.html", forwarded);
		assertThat(mvc.perform(get("/eip/portal/view")).andReturn().getResponse().getContentAsString(),
				startsWith("<div class=\"eip-portal\">"));
	}
}
