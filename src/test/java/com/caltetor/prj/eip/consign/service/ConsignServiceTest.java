/*
 * Checks consign business registrations and the consignments that use them through their
 * endpoints, signed in before each test. signInAndRegister confirms that the clock-derived
 * business id is free and registers it under a module id with the same suffix. cleanUp sets the
 * tenant, deletes every consignment whose business ids contain the id, and deletes the business if
 * it still exists. Stored consignments are read through ConsignDao, usually with the id between %
 * signs.
 */
package com.caltetor.prj.eip.consign.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.consign.dao.ConsignDao;
import com.caltetor.prj.eip.consign.entity.Consign;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.Routes;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * The consign part's business registrations (/eip/consignbusiness) and the work consignments that
 * use them (/eip/consign), signed in as the seed admin.
 */
public class ConsignServiceTest extends WebTestBase {

	@Autowired
	private ConsignBusinessService businesses;
	@Autowired
	private ConsignService consigns;
	@Autowired
	private ConsignDao consignDao;

	/**
	 * One suffix marks the business, module and consignee ids, so all data of a run shares it.
	 */
	private final String suffix = Long.toString(System.nanoTime(), 36);
	private final String businessId = "b" + suffix;

	@Before
	public void signInAndRegister() throws Exception {
		signIn();
		// The endpoint answers "true" while the id is not taken, which the registration below
		// relies on.
		assertEquals("true", mvc.perform(get("/eip/consignbusiness/validateId").param("businessId", businessId))
				.andReturn().getResponse().getContentAsString());
		mvc.perform(post("/eip/consignbusiness/save").param("businessId", businessId).param("displayNameZh", "报销审批")
				.param("moduleId", "m" + suffix).param("moduleDisplayName", "报销").param("useableStatus", "1"));
	}

	@After
	public void cleanUp() {
		// The cleanup calls run against tenant "supp".
		EIPService.getContextService().setTenantNo("supp");
		for (Consign consign : consignDao.existsDataByBusinessId("%" + businessId + "%")) {
			consigns.deleteConsign(ActingUser.of("admin"), consign.getConsignId());
		}
		// A false answer means the business still exists, so a test that already deleted it skips
		// this step.
		if (!businesses.validateId(businessId)) {
			businesses.delBusiness(ActingUser.of("admin"), businessId);
		}
	}

	@Test
	public void aBusinessIsRegisteredStoppedAndDeleted() throws Exception {
		JsonNode row = Routes.json(mvc.perform(get("/eip/consignbusiness/list").param("condition", businessId))).get("rows").get(0);
		assertEquals("报销审批", row.get("displayNameZh").asText());
		assertEquals("报销", row.get("moduleName").asText());

		// Stopping the business sets useableStatus to 0, after which its module yields an empty
		// string of business ids.
		mvc.perform(post("/eip/consignbusiness/status").param("ids", businessId).param("useableStatus", "0"));
		assertEquals("0", Routes.json(mvc.perform(get("/eip/consignbusiness/" + businessId))).get("body").get("useableStatus")
				.asText());
		assertEquals("", businesses.getBusinessIdsByModuleId("m" + suffix));

		// With no consignment using the business, delCheck passes and the delete removes it.
		assertTrue(Routes.json(mvc.perform(post("/eip/consignbusiness/delCheck").param("businessIds", businessId)))
				.get("successful").asBoolean());
		mvc.perform(post("/eip/consignbusiness/del").param("ids", businessId));
		assertNull(businesses.get(businessId));
	}

	@Test
	public void theConsignScreenNamesTheSignedInConsignerAndHisCompany() throws Exception {
		// The screen names the signed-in admin as consigner and the root organization node as
		// company.
		JsonNode person = json(get("/eip/consign/person/info")).get("body");
		assertEquals("admin", person.get("consigner").asText());
		assertEquals("ORG_TREE_ROOT", person.get("companyId").asText());
	}

	@Test
	public void aBusinessAlreadyConsignedIsLeftOutOfTheNextConsignmentAndTheOtherIdsStayWhole() throws Exception {
		// other extends businessId by one character. The second consignment asks for both ids for
		// the same consignee, and only other must be stored, whole and with its matching name.
		String other = businessId + "x";
		mvc.perform(post("/eip/consign/save").param("consignerType", "0").param("consigner", "admin").param("consignerName", "admin")
				.param("consignee", "c" + suffix).param("businessIds", businessId).param("displayNames", "报销审批"));
		mvc.perform(post("/eip/consign/save").param("consignerType", "0").param("consigner", "admin").param("consignerName", "admin")
				.param("consignee", "c" + suffix).param("businessIds", businessId + "," + other).param("displayNames", "报销审批,其他"));
		// The % pattern finds only the second consignment, the one holding other.
		List<Consign> second = consignDao.existsDataByBusinessId("%" + other + "%");
		assertEquals(1, second.size());
		assertEquals(other, second.get(0).getBusinessIds());
		assertEquals("其他", second.get(0).getBusinessNames());
	}

	@Test
	public void aBusinessInAConsignmentOfSeveralBusinessesIsInUse() throws Exception {
		// The ids are joined with a comma, and delCheck still refuses because businessId is one of
		// them.
		mvc.perform(post("/eip/consign/save").param("consignerType", "0").param("consigner", "admin").param("consignerName", "admin")
				.param("consignee", "c" + suffix).param("businessIds", businessId + "," + businessId + "x").param("displayNames", "报销审批,其他"));
		assertFalse(Routes.json(mvc.perform(post("/eip/consignbusiness/delCheck").param("businessIds", businessId)))
				.get("successful").asBoolean());
	}

	@Test
	public void oneConsignmentIsSavedPerConsignerAndABusinessInUseStays() throws Exception {
		// two consigners handing the business to one consignee
		String consigners = "admin,b" + suffix;
		// Before any save, checkRepeat passes for two comma-separated consigners.
		assertTrue(Routes.json(mvc.perform(post("/eip/consign/checkRepeat").param("consigner", consigners)
				.param("consignee", "c" + suffix).param("businessIds", businessId))).get("successful").asBoolean());
		mvc.perform(post("/eip/consign/save").param("consignerType", "0").param("consigner", consigners)
				.param("consignerName", "admin,乙").param("consignee", "c" + suffix).param("consigneeName", "丙")
				.param("businessIds", businessId).param("displayNames", "报销审批"));
		// After the save, asking again for the admin and the same consignee and business returns
		// this message code.
		assertEquals("ConsignController_006_1", Routes.json(mvc.perform(post("/eip/consign/checkRepeat")
				.param("consigner", "admin").param("consignee", "c" + suffix).param("businessIds", businessId)))
				.get("msgCode").asText());

		// rowCount 2 shows one consignment stored per consigner.
		JsonNode grid = Routes.json(mvc.perform(get("/eip/consign/list").param("businessIds", businessId)));
		assertEquals(2, grid.get("rowCount").asInt());
		JsonNode mine = Routes.json(mvc.perform(get("/eip/consign/mylist"))).get("body");
		String consignId = null;
		// Picks the admin's consignment of exactly this business and checks that it is active (1),
		// created by the admin and has a start time.
		for (JsonNode consign : mine) {
			if (consign.get("businessIds").asText().equals(businessId)) {
				consignId = consign.get("consignId").asText();
				assertEquals(1, consign.get("useableStatus").asInt());
				assertEquals("admin", consign.get("createdById").asText());
				assertFalse(consign.get("startTime").isNull());
			}
		}

		// a business that a consignment uses is kept
		assertFalse(Routes.json(mvc.perform(post("/eip/consignbusiness/delCheck").param("businessIds", businessId)))
				.get("successful").asBoolean());
		// Deleting a business in use leaves it stored.
		mvc.perform(post("/eip/consignbusiness/del").param("ids", businessId));
		assertNotNull(businesses.get(businessId));

		// The consignment is set to status 2 and deleted. The exact-id lookup still finds the
		// other consigner's consignment.
		mvc.perform(post("/eip/consign/status").param("ids", consignId).param("useableStatus", "2"));
		assertEquals(2, consignDao.get(consignId).getUseableStatus());
		mvc.perform(post("/eip/consign/del").param("ids", consignId));
		List<Consign> left = consignDao.existsDataByBusinessId(businessId);
		assertEquals(1, left.size());
	}
}
