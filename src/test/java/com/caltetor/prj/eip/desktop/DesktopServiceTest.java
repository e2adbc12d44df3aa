/*
 * Tests desktops through the web routes and the injected desktop and share services. One helper
 * signs in and saves a desktop, and another reads the system desktop list from the platform route
 * for tenant supp. Each desktop test deletes its desktop in a finally block and then checks, after
 * the delete, that the desktop or its shares are gone. The advertisement test builds a folder
 * under the servlet context's real path, clears the tenant's cached list before and after, and
 * removes the folders it created.
 */
package com.caltetor.prj.eip.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.caltetor.prj.eip.desktop.entity.DesktopShared;
import com.caltetor.prj.eip.desktop.service.IDesktopService;
import com.caltetor.prj.eip.desktop.service.IDesktopSharedService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * Desktops kept on the desktop screen signed in as the seed admin and listed for a tenant's platform call, their
 * sharing with other accounts, and the advertisement pictures of the desktop.
 */
public class DesktopServiceTest extends WebTestBase {

	@Autowired
	private IDesktopService desktops;
	@Autowired
	private IDesktopSharedService shares;

	/**
	 * The same tagged name serves as cnName, and enName is expected to match it when it is read
	 * back.
	 */
	private final String name = "Desk " + Long.toString(System.nanoTime(), 36);

	/** A desktop saved on the desktop screen; its id. */
	private String save(String type) throws Exception {
		signIn();
		// Signs in on every call; the new id is read from body.desktopId.
		return json(post("/eip/desktop/save").param("cnName", name).param("desktopType", type)).get("body").get("desktopId").asText();
	}

	/** The system desktops that a tenant's platform call lists. */
	private List<String> sysDesktopIds() throws Exception {
		List<String> ids = new ArrayList<String>();
		// The tenant, supp, is given in the route path, not taken from the session.
		for (JsonNode desktop : json(get("/eip_service/desktop/getSysDesktopList/supp")).get("body")) {
			ids.add(desktop.get("desktopId").asText());
		}
		return ids;
	}

	@Test
	public void aSystemDesktopIsListedForAllOnceEnabled() throws Exception {
		String id = save("S");
		try {
			JsonNode found = json(get("/eip/desktop/info/" + id));
			assertEquals(name, found.get("cnName").asText());
			assertEquals(name, found.get("enName").asText());
			// A new system desktop is not listed until it is enabled through state/true.
			assertFalse(sysDesktopIds().contains(id));

			assertTrue(json(get("/eip/desktop/state/" + id + "/true")).get("successful").asBoolean());
			assertTrue(sysDesktopIds().contains(id));
		} finally {
			json(get("/eip/desktop/delete/" + id));
		}
		// Checked through EIPService after the finally block has deleted the desktop.
		assertNull(EIPService.getDesktopService().getDesktop(id));
		assertFalse(sysDesktopIds().contains(id));
		// Deleting a desktop that is already gone still answers successful.
		assertTrue("a desktop already gone", json(get("/eip/desktop/delete/" + id)).get("successful").asBoolean());
	}

	@Test
	public void aPersonalDesktopSharedWithOthersIsListedForEachUntilTheirShareIsDeleted() throws Exception {
		String id = save("U");
		// Ids for two other accounts, built from the desktop id so each run's differ; the desktop
		// id must have at least 30 characters or substring throws.
		String a = id.substring(0, 30) + "a";
		String b = id.substring(0, 30) + "b";
		try {
			int others = DesktopShared.VAL_SHARE_TYPE_OTHER_PEOPLE;
			assertTrue(json(post("/eip/desktopShared/save").param("desktopId", id).param("shareType", String.valueOf(others))
					.param("ownerId", a + "," + b).param("ownerName", "A,B")).get("successful").asBoolean());
			// The owners come back in the order they were posted, comma-joined by the helper.
			assertEquals(a + "," + b, join(json(get("/eip/desktopShared/" + id + "/" + others)).get("body")));
			// The person share type lists the signed-in seed account, admin.
			assertEquals("admin", join(json(get("/eip/desktopShared/" + id + "/" + DesktopShared.VAL_SHARE_TYPE_PERSON)).get("body")));
			assertEquals(id, desktops.getSharedPersonalDesktopList(ActingUser.of(a)).getBody().get(0).getDesktopId());

			// A delete with an empty owner id must fail.
			assertFalse(shares.delete(id, others, "").isSuccessful());
			// Only a's share is deleted, so a no longer sees the desktop while b still does.
			assertTrue(json(get("/eip/desktopShared/delete/" + id + "/" + others + "/" + a)).get("successful").asBoolean());
			assertTrue(desktops.getSharedPersonalDesktopList(ActingUser.of(a)).getBody().isEmpty());
			assertEquals(1, desktops.getSharedPersonalDesktopList(ActingUser.of(b)).getBody().size());
		} finally {
			json(get("/eip/desktop/delete/" + id));
		}
		// Deleting the desktop also removes all its share rows.
		assertTrue(shares.getListByDesktopId(id).isEmpty());
	}

	/**
	 * Joins the text of each array element with commas; an empty array gives "".
	 */
	private static String join(JsonNode values) {
		List<String> list = new ArrayList<String>();
		for (JsonNode value : values) {
			list.add(value.asText());
		}
		return String.join(",", list);
	}

	/** The pictures of the webapp's advertisement folder (the webapp ships none; the test puts three files there). */
	@Test
	public void theAdvertisementsAreThePicturesOfTheWebappsFolderInNameOrder() throws Exception {
		File folder = new File(wac.getServletContext().getRealPath(""), "eip/desktop/img/advertisement");
		// Walks up to the highest folder that does not exist yet, so the finally block removes
		// every folder that mkdirs creates.
		File made = folder;
		while (!made.getParentFile().exists()) {
			made = made.getParentFile();
		}
		// mkdirs returns false if the folder already exists, so the test stops before touching a
		// folder it did not create.
		assertTrue(folder.mkdirs());
		try {
			// notes.txt is not a picture and must be left out. a.JPG counts despite its upper-case
			// extension and comes before b.png in name order.
			for (String file : new String[] { "b.png", "a.JPG", "notes.txt" }) {
				new File(folder, file).createNewFile();
			}
			// The cached list is cleared so the route reads the folder as it now is.
			clearAdvertisements();
			signIn();
			assertEquals("/eip/desktop/img/advertisement/a.JPG,/eip/desktop/img/advertisement/b.png",
					join(json(get("/eip/desktop/advertisement/list")).get("body")));
		} finally {
			FileUtils.deleteDirectory(made);
			clearAdvertisements();
		}
	}

	/** Removes the list that AdvertisementService keeps in the tenant's cache. */
	private static void clearAdvertisements() {
		// The cache is per tenant, so the current tenant is kept, the list is removed under supp,
		// and the kept tenant is then restored.
		String tenant = EIPService.getTenantService().getCurrentTenantNo();
		EIPService.getTenantService().setCurrentTenantNo("supp");
		EIPService.getCacheService().remove("EIP-DESKTOP$ADVERTISEMENT_IMAGE_LIST");
		EIPService.getTenantService().setCurrentTenantNo(tenant);
	}
}
