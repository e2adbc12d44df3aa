/*
 * Checks workflow consignations both through the /eip/swf/consign routes as the signed-in admin
 * and through WfConsignationService directly for a per-instance consigner. Each consignation id
 * created is appended to ids, and the tear-down deletes them all in one comma-separated call. The
 * lookup getConsigneeIdFromBuffer must give the consignee for a process the consignation covers,
 * and an empty string otherwise, including while the consignation is stopped. checkDuplicate
 * returns an empty string when a new consignation may be saved, and a message otherwise.
 */
package com.caltetor.prj.eip.swf.consign.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.swf.consign.entity.WfConsignation;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.Routes;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * A person's consignation of workflow tasks (/eip/swf/consign): saved with its processes, checked
 * for overlaps, stopped and activated, and read by the engine as the consignee of a task.
 */
public class WfConsignationServiceTest extends WebTestBase {

	@Autowired
	private WfConsignationService consigns;

	/**
	 * Base-36 nanoTime, so consigner, consignee and process names differ for each test instance.
	 */
	private final String suffix = Long.toString(System.nanoTime(), 36);
	private final UserProfile consigner = ActingUser.of("c" + suffix);
	/**
	 * Comma-terminated list of the consignation ids to delete after the test.
	 */
	private final StringBuilder ids = new StringBuilder();

	@After
	public void delete() {
		// The tenant is set before the direct service call, as the tests do after each request.
		EIPService.getContextService().setTenantNo("supp");
		consigns.delConsignations(ids.toString());
	}

	/** As /saveOrUpdate does once checkDuplicate found nothing. */
	private WfConsignation save(int type, String procInnerNames) {
		// Follows the route's order: duplicate check, save, then refreshing the specified
		// processes of the saved consignation.
		WfConsignation consign = consigns.newWfConsignation(null);
		consign.setConsignerId(consigner.getPersonId());
		consign.setConsigneeId("e" + suffix);
		consign.setConsignType(type);
		// Starts a minute earlier so the start lies before the lookups that follow.
		consign.setDateFrom(new Date(System.currentTimeMillis() - 60000));
		assertEquals("", consigns.checkDuplicate(consign, procInnerNames, consigner));
		consigns.saveOrUpdate(consign, consigner);
		consigns.refreshSpecified(consign, procInnerNames);
		ids.append(consign.getConsignId()).append(',');
		return consign;
	}

	@Test
	public void aConsignationOfNamedProcessesHandsOnlyThoseToTheConsignee() throws Exception {
		signIn();
		// The process list has a blank entry between commas; two specified processes are expected
		// back, so the blank one is dropped.
		JsonNode saved = Routes.json(mvc.perform(post("/eip/swf/consign/saveOrUpdate").param("consigneeId", "e" + suffix)
				.param("consigneeName", "乙").param("consignType", "1").param("procInnerNames", "leave" + suffix + ", ,trip" + suffix)));
		assertEquals("", saved.get("checkMsg").asText());
		String id = saved.get("consign").get("consignId").asText();
		ids.append(id).append(',');
		// The admin who sent the request is recorded as modifier.
		assertEquals("admin", saved.get("consign").get("modifierId").asText());
		assertEquals(2, Routes.json(mvc.perform(get("/eip/swf/consign/getSpecifieds").param("consignId", id))).size());
		assertTrue(Routes.json(mvc.perform(get("/eip/swf/consign/getToOthers"))).findValuesAsText("consignId").contains(id));
		EIPService.getContextService().setTenantNo("supp");
		// Looked up for the consigner admin: trip is in the list and other is not.
		assertEquals("e" + suffix, consigns.getConsigneeIdFromBuffer("trip" + suffix, "admin"));
		assertEquals("", consigns.getConsigneeIdFromBuffer("other" + suffix, "admin"));

		// Stopping empties the lookup, and activating brings the consignee back.
		mvc.perform(post("/eip/swf/consign/stopConsignation").param("consignIds", id));
		EIPService.getContextService().setTenantNo("supp");
		assertEquals("", consigns.getConsigneeIdFromBuffer("trip" + suffix, "admin"));
		mvc.perform(post("/eip/swf/consign/activeConsignation").param("consignIds", id));
		EIPService.getContextService().setTenantNo("supp");
		assertEquals("e" + suffix, consigns.getConsigneeIdFromBuffer("trip" + suffix, "admin"));

		mvc.perform(post("/eip/swf/consign/delConsignation").param("consignIds", id));
		EIPService.getContextService().setTenantNo("supp");
		assertNull(consigns.getWfConsignation(id));
		// Either null or an empty list counts as no specified processes left.
		java.util.List<?> left = consigns.getSpecifieds(id);
		assertTrue(left == null || left.isEmpty());
	}

	@Test
	public void anOverlappingConsignationIsRefused() {
		save(1, "leave" + suffix);
		WfConsignation next = consigns.newWfConsignation(null);
		next.setConsignerId(consigner.getPersonId());
		next.setDateFrom(new Date());
		// Type 0 with an earlier consignation gets one refusal; type 1 naming a process already
		// consigned gets another; a process not yet named gets the empty string.
		next.setConsignType(0);
		assertEquals("您已有委托单，因此不能进行全部委托！", consigns.checkDuplicate(next, "", consigner));
		next.setConsignType(1);
		assertEquals("您已有‘指定流程’委托单包括本次所涉及的流程，因此不能重复委托！",
				consigns.checkDuplicate(next, "trip" + suffix + ",leave" + suffix, consigner));
		assertEquals("", consigns.checkDuplicate(next, "trip" + suffix, consigner));
		// A null operator gets its own message.
		assertEquals("操作者为空", consigns.checkDuplicate(next, "trip" + suffix, null));
	}

	@Test
	public void everyEarlierConsignationIsLookedAt() {
		save(1, "leave" + suffix);
		// Two earlier consignations, one for each process, and both must be found.
		save(1, "trip" + suffix);
		assertEquals("e" + suffix, consigns.getConsigneeIdFromBuffer("leave" + suffix, consigner.getPersonId()));
		assertEquals("e" + suffix, consigns.getConsigneeIdFromBuffer("trip" + suffix, consigner.getPersonId()));
		WfConsignation next = consigns.newWfConsignation(null);
		next.setConsignerId(consigner.getPersonId());
		next.setDateFrom(new Date());
		next.setConsignType(1);
		// Each process alone is refused, so both earlier consignations are checked and not just
		// the latest.
		for (String name : new String[] { "leave" + suffix, "trip" + suffix }) {
			assertEquals("您已有‘指定流程’委托单包括本次所涉及的流程，因此不能重复委托！", consigns.checkDuplicate(next, name, consigner));
		}
		// an exclusion must exclude every process that the earlier ones hand on, and at least one
		next.setConsignType(2);
		assertEquals("", consigns.checkDuplicate(next, "leave" + suffix + ",trip" + suffix, consigner));
		assertEquals("您已有委托单，此次未排除任何流程定义，因此不能委托！", consigns.checkDuplicate(next, "", consigner));
	}
}
