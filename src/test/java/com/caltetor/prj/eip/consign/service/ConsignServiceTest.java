package com.caltetor.prj.eip.consign.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.consign.dao.ConsignDao;
import com.caltetor.prj.eip.consign.entity.Consign;
import com.caltetor.prj.eip.consign.entity.ConsignBusiness;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;

/**
 * The consign part's business registrations (/eip/consignbusiness) and the work consignments that
 * use them (/eip/consign). Lists and the edit form name the people from the organisation (sys), so
 * consignments are read back through their DAO here.
 */
public class ConsignServiceTest extends WebTestBase {

	@Autowired
	private ConsignBusinessService businesses;
	@Autowired
	private ConsignService consigns;
	@Autowired
	private ConsignDao consignDao;

	private final String suffix = Long.toString(System.nanoTime(), 36);
	private final UserProfile user = ActingUser.of("u" + suffix);
	private final String businessId = "b" + suffix;

	@After
	public void cleanUp() {
		List<Consign> left = consignDao.existsDataByBusinessId("%" + businessId + "%");
		for (Consign consign : left) {
			consigns.deleteConsign(user, consign.getConsignId());
		}
		if (!businesses.validateId(businessId)) {
			businesses.delBusiness(user, businessId);
		}
	}

	private void register() {
		assertTrue(businesses.validateId(businessId));
		ConsignBusiness business = new ConsignBusiness();
		business.setBusinessId(businessId);
		business.setDisplayNameZh("报销审批");
		business.setModuleId("m" + suffix);
		business.setUseableStatus("1");
		businesses.saveConsignBusiness(user, business);
	}

	@Test
	public void aBusinessIsRegisteredStoppedAndDeleted() {
		register();
		assertFalse(businesses.validateId(businessId));
		assertEquals("报销审批", businesses.getBusinessName(businessId));
		assertEquals(businessId, businesses.getBusinessIdsByModuleId("m" + suffix));

		businesses.updateStatus(user, businessId, "0");
		assertEquals("0", businesses.get(businessId).getUseableStatus());
		assertEquals("", businesses.getBusinessIdsByModuleId("m" + suffix));

		businesses.delBusiness(user, businessId);
		assertNull(businesses.get(businessId));
	}

	@Test
	public void oneConsignmentIsSavedPerConsignerAndABusinessInUseStays() {
		register();
		// as /save does: two consigners handing the business to one consignee
		Consign form = new Consign();
		form.setConsignerType(0);
		form.setConsigner("a" + suffix + ",b" + suffix);
		form.setConsignerName("甲,乙");
		form.setConsignee("c" + suffix);
		form.setConsigneeName("丙");
		form.setBusinessIds(businessId);
		form.setDisplayNames("报销审批");
		Consign probe = new Consign();
		probe.setConsigner(form.getConsigner());
		probe.setConsignee(form.getConsignee());
		probe.setBusinessIds(businessId);
		assertFalse(consigns.checkData(probe));
		consigns.saveAllConsign(user, form);
		assertTrue(consigns.checkData(probe));

		List<Consign> saved = consignDao.existsDataByBusinessId(businessId);
		assertEquals(2, saved.size());
		Consign first = saved.get(0);
		assertEquals(1, first.getUseableStatus());
		assertEquals(user.getPersonId(), first.getCreatedById());
		assertNotNull(first.getStartTime());
		assertFalse(consigns.existsBusinessId(businessId));

		// a business that a consignment uses is kept
		businesses.delBusiness(user, businessId);
		assertNotNull(businesses.get(businessId));

		consigns.updateStatus(user, first.getConsignId(), 2);
		assertEquals(2, consignDao.get(first.getConsignId()).getUseableStatus());
		consigns.deleteConsign(user, saved.get(0).getConsignId() + "," + saved.get(1).getConsignId());
		assertTrue(consigns.existsBusinessId(businessId));
	}
}
