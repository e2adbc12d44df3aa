package com.caltetor.prj.eip.licence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.licence.entity.ExpireTipVO;
import com.caltetor.prj.eip.licence.service.LicenceService;
import com.caltetor.prj.eip.tenant.dao.TenantDao;
import com.caltetor.prj.eip.tenant.dao.TenantServerDao;
import com.caltetor.prj.eip.tenant.entity.Tenant;
import com.caltetor.prj.eip.tenant.service.TenantEntityService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.testing.WebTestBase;

/**
 * The licence screen's calls (/eip/licence sits behind sign-in) through the service its controller
 * calls: a licence text checked before it is stored, and the expiry tip of a tenant whose term the
 * tenant maintenance set. Storing a licence or the tip flag goes through the sys transaction.
 */
public class LicenceScreenTest extends WebTestBase {

	@Autowired
	private LicenceService licences;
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

	private static String code(OperResult<?> result) {
		assertFalse(result.isSuccessful());
		return result.getMsgCode();
	}

	@Test
	public void aWrongLicenceTextIsRefused() {
		assertEquals("licence_004", code(licences.verifyLicence(" ", "supp")));
		assertEquals("licence_002", code(licences.verifyLicence("a\nb", no)));
		assertEquals("licence_004", code(licences.verifyLicence("only one line", "supp")));
		// a key line that the product's public key does not open
		assertEquals("licence_005", code(licences.verifyLicence("AAAA\nBBBB", "supp")));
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
	public void theTipShowsInTheLastThirtyDaysOfTheTerm() {
		tenantUntil(10, true);
		ExpireTipVO tip = licences.checkShowTip(no);
		assertTrue(tip.isExpireAlert());
		assertEquals(10, tip.getExpireNum());
		assertTrue(tip.getOperResult().isSuccessful());

		tenants.updateExpirationAlert(tenantId, false);
		assertFalse(licences.checkShowTip(no).isExpireAlert());
	}

	@Test
	public void aTermFurtherAwayGivesNoTipAndAnEndedOneIsRefused() {
		tenantUntil(31, true);
		assertFalse(licences.checkShowTip(no).isExpireAlert());
		Tenant acc = tenants.get(tenantId);
		acc.setValidityTerm(noonIn(-1));
		tenants.updateTenantAcc(acc);
		ExpireTipVO tip = licences.checkShowTip(no);
		assertFalse(tip.isExpireAlert());
		assertEquals("licence_010", code(tip.getOperResult()));
	}
}
