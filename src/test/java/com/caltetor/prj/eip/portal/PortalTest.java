/*
 * Builds a desktop's portal from panels and the portlets placed on them, through the admin's
 * routes and directly through the services. The first test places a portlet on a panel, changes
 * the portlet's address, and deletes the placement, the panel and the portlet. The second test
 * clears the DEFAULT cache and expects the static page and the portal HTML from their own routes.
 * The third test copies a desktop and expects panel and portlet order kept.
 */
package com.caltetor.prj.eip.portal;

import static org.hamcrest.CoreMatchers.startsWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.util.NestedServletException;

import com.caltetor.prj.eip.portal.entity.PortalPanel;
import com.caltetor.prj.eip.portal.entity.PortletPanelRelation;
import com.caltetor.prj.eip.portal.service.IPortalPanelService;
import com.caltetor.prj.eip.portal.service.IPortletPanelRelationService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.Routes;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/** The portal of a desktop: its panels and the portlets placed on them, on the portal screens signed in as the seed admin. */
public class PortalTest extends WebTestBase {

	@Autowired
	private IPortalPanelService portal;
	@Autowired
	private IPortletPanelRelationService relations;

	/**
	 * Both names carry a base-36 nanosecond suffix, so list filters and the desktop id match only
	 * this run's rows.
	 */
	private final String name = "Portlet " + Long.toString(System.nanoTime(), 36);
	private final String desktop = "p" + Long.toString(System.nanoTime(), 36);

	private JsonNode panels() throws Exception {
		// The quick view answers with the desktop's panels, each carrying its placed portlets.
		return json(get("/eip/portal/portal/quickview").param("desktop", desktop)).get("body");
	}

	@Test
	public void aPortletPlacedOnAPanelShowsInTheQuickViewWithItsPortletsAddressUntilBothAreDeleted() throws Exception {
		signIn();
		String panelId = json(post("/eip/portal/panel/save").param("desktopId", desktop).param("width", "50")).get("body")
				.get("panelId").asText();
		json(post("/eip/portal/portlet/save_").param("portletNameZh", name).param("webUrl", "/a.html").param("height", "100"));
		// The save answer is not read; the new portlet's id is found by listing with its unique
		// name.
		String portletId = json(get("/eip/portal/portlet/list").param("portletName", name)).get("rows").get(0).get("portletId").asText();
		// A placement is keyed by desktop, panel and portlet joined with colons, the form the
		// delete route takes.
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
			// The panel and portlet are deleted in finally, so a failed assertion doesn't leave
			// them behind; after that the quick view and the list are both empty.
			json(post("/eip/portal/panel/" + desktop + ":" + panelId).with(Routes.method("DELETE")));
			json(post("/eip/portal/portlet/delete").param("portletIds", portletId));
		}
		assertEquals(0, panels().size());
		assertEquals(0, json(get("/eip/portal/portlet/list").param("portletName", name)).get("rows").size());
	}

	@Test
	public void theDesktopsStaticPageAndItsPortalHtmlAreCachedApart() throws Exception {
		signIn();
		// Clearing the cache makes view_static build the DEFAULT page afresh.
		portal.removeCache("DEFAULT");
		String forwarded = null;
		// Up to five tries, stopping at the first request that forwards.
		for (int i = 0; i < 5 && forwarded == null; i++) {
			try {
				forwarded = mvc.perform(get("/eip/portal/view_static")).andReturn().getResponse().getForwardedUrl();
			} catch (NestedServletException e) {
				// the tenant copyright check (026) redirected this request at random, so its forward failed
			}
		}
		// The static page is served by forwarding to a file under static_files, while view below
		// returns the portal HTML itself.
		assertEquals("/eip/portal/static_files/supp/DEFAULT.html", forwarded);
		assertThat(mvc.perform(get("/eip/portal/view")).andReturn().getResponse().getContentAsString(),
				startsWith("<div class=\"eip-portal\">"));
	}

	@Test
	public void aCopiedDesktopKeepsTheOrderOfItsPanelsAndOfThePortletsOnThem() {
		String copy = desktop + "c";
		for (long order = 1; order <= 2; order++) {
			PortalPanel panel = new PortalPanel();
			panel.setDesktopId(desktop);
			// The loop counter is a long, so it is cast for the width; the widths are 1 and 2.
			panel.setWidth((int) order);
			String panelId = portal.save(panel).getBody().getPanelId();
			// 3 minus order reverses the order: the width-1 panel gets display order 2 and the
			// width-2 panel gets 1.
			portal.update(panelId, desktop, Collections.<String, Object>singletonMap("displayOrder", 3 - order));
			for (String portlet : new String[] { "first", "second" }) {
				relations.save(new PortletPanelRelation(desktop, panelId, portlet));
				Map<String, Object> key = new HashMap<String, Object>();
				key.put("desktopId", desktop);
				key.put("panelId", panelId);
				key.put("portletId", portlet);
				// On each panel, first gets display order 2 and second gets 1, so second comes
				// first.
				relations.update(Collections.<String, Object>singletonMap("displayOrder", "first".equals(portlet) ? 2L : 1L), key);
			}
		}
		try {
			// Copies panels and placements from the desktop to the copy, acting as a user keyed by
			// the desktop id.
			EIPService.getPortalService().copyDesktopPortal(ActingUser.of(desktop), desktop, copy);
			List<PortalPanel> panels = portal.getList(copy).getBody();
			assertEquals(2, panels.size());
			for (int i = 0; i < 2; i++) {
				// The copy's panels are expected in display order: position 0 holds order 1, the
				// width-2 panel, and position 1 holds order 2, width 1.
				assertEquals(i + 1, panels.get(i).getDisplayOrder());
				assertEquals(2 - i, panels.get(i).getWidth());
				List<PortletPanelRelation> placed = relations.getList(copy, panels.get(i).getPanelId(), null).getBody();
				assertEquals(1, placed.get(0).getDisplayOrder());
				// On each copied panel second leads with order 1 and first follows with order 2,
				// as on the source.
				assertEquals("second", placed.get(0).getPortletId());
				assertEquals(2, placed.get(1).getDisplayOrder());
			}
		} finally {
			// Both desktops are deleted, source and copy alike, whether or not the assertions
			// passed.
			EIPService.getPortalService().deleteByDesktopId(ActingUser.of(desktop), desktop);
			EIPService.getPortalService().deleteByDesktopId(ActingUser.of(desktop), copy);
		}
	}
}
