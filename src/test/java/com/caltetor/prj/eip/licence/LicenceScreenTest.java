package com.caltetor.prj.eip.licence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.caltetor.prj.eip.tenant.dao.TenantDao;
import com.caltetor.prj.eip.tenant.dao.TenantServerDao;
import com.caltetor.prj.eip.tenant.entity.Tenant;
import com.caltetor.prj.eip.tenant.service.TenantEntityService;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * The licence screen (/eip/licence), signed in as the seed admin: the seed tenant's copyright and a
 * licence text checked before it is stored, and the expiry tip of a tenant whose term the tenant
 * maintenance set.
 */
public class LicenceScreenTest extends WebTestBase {

	@Autowired
	private TenantEntityService tenants;
	@Autowired
	private TenantDao tenantDao;
	@Autowired
	private TenantServerDao tenantServerDao;

	private final String no = "l" + Long.toString(System.nanoTime(), 36);
	private String tenantId;

	@After
	public void deleteTenant() {
		if (tenantId != null) {
			tenantServerDao.deleteInfosByTenantId(tenantId);
			tenantDao.delete(tenantId);
		}
	}

	@Before
	public void signTheAdminIn() throws Exception {
		signIn();
	}

	private static String code(JsonNode result) {
		assertFalse(result.path("successful").asBoolean());
		return result.path("msgCode").asText();
	}

	private String verified(String licence, String tenantNo) throws Exception {
		return code(json(post("/eip/licence/verifyLicence").param("licence", licence).param("tenantNo", tenantNo)));
	}

	/** The tip of that tenant as the screen asks it. */
	private JsonNode tip(String tenantNo) throws Exception {
		return json(get("/eip/licence/checkShowTip").param("tenantNo", tenantNo));
	}

	@Test
	public void theSeedTenantsCopyrightAndAWrongLicenceTextAreRefused() throws Exception {
		assertEquals("licence_009", code(json(get("/eip/licence/verifyCopyright").param("tenantNo", "supp"))));
		assertEquals("licence_004", verified(" ", "supp"));
		assertEquals("licence_002", verified("a\nb", no));
		assertEquals("licence_004", verified("only one line", "supp"));
		// a key line that the product's public key does not open
		assertEquals("licence_005", verified("AAAA\nBBBB", "supp"));
	}

	/** Noon of the day that many days from today. */
	private static Date noonIn(int days) {
		Calendar noon = Calendar.getInstance();
		noon.set(Calendar.HOUR_OF_DAY, 12);
		noon.set(Calendar.MINUTE, 0);
		noon.add(Calendar.DATE, days);
		return noon.getTime();
	}

	/** A tenant whose term ends that many days from today, as the tenant maintenance saves it. */
	private void tenantUntil(int days, boolean alert) {
		Tenant t = new Tenant();
		t.setTenantNo(no);
		t.setTenantName("Name " + no);
		t.setDefaultAdminPassword("pw");
		tenants.save(t);
		tenantId = tenants.getByNo(no).getTenantId();
		Tenant acc = new Tenant();
		acc.setTenantId(tenantId);
		acc.setMaxUserNum(100000);
		acc.setValidityTerm(noonIn(days));
		tenants.updateTenantAcc(acc);
		tenants.updateExpirationAlert(tenantId, alert);
	}

	@Test
	public void theTipShowsInTheLastThirtyDaysOfTheTermUntilItIsTurnedOff() throws Exception {
		tenantUntil(10, true);
		JsonNode tip = tip(no);
		assertTrue(tip.path("expireAlert").asBoolean());
		assertEquals(10, tip.path("expireNum").asInt());
		assertTrue(tip.at("/operResult/successful").asBoolean());

		json(post("/eip/licence/updateExpirationTip").param("tenantNo", no).param("expirationAlert", "false"));
		assertFalse(tip(no).path("expireAlert").asBoolean());
	}

	@Test
	public void aTermFurtherAwayGivesNoTipAndAnEndedOneIsRefused() throws Exception {
		tenantUntil(31, true);
		assertFalse(tip(no).path("expireAlert").asBoolean());
		Tenant acc = tenants.get(tenantId);
		acc.setValidityTerm(noonIn(-1));
		tenants.updateTenantAcc(acc);
		JsonNode tip = tip(no);
		assertFalse(tip.path("expireAlert").asBoolean());
		assertEquals("licence_010", code(tip.path("operResult")));
	}
}
