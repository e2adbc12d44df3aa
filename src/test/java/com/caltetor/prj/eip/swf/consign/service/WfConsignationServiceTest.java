package com.caltetor.prj.eip.swf.consign.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.swf.consign.entity.WfConsignation;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;

/**
 * A person's consignation of workflow tasks (/eip/swf/consign): saved with its processes, checked
 * for overlaps, stopped and activated, and read by the engine as the consignee of a task.
 */
public class WfConsignationServiceTest extends WebTestBase {

	@Autowired
	private WfConsignationService consigns;

	private final String suffix = Long.toString(System.nanoTime(), 36);
	private final UserProfile consigner = ActingUser.of("c" + suffix);
	private final StringBuilder ids = new StringBuilder();

	@After
	public void delete() {
		consigns.delConsignations(ids.toString());
	}

	/** As /saveOrUpdate does once checkDuplicate found nothing. */
	private WfConsignation save(int type, String procInnerNames) {
		WfConsignation consign = consigns.newWfConsignation(null);
		consign.setConsignerId(consigner.getPersonId());
		consign.setConsigneeId("e" + suffix);
		consign.setConsignType(type);
		consign.setDateFrom(new Date(System.currentTimeMillis() - 60000));
		assertEquals("", consigns.checkDuplicate(consign, procInnerNames, consigner));
		consigns.saveOrUpdate(consign, consigner);
		consigns.refreshSpecified(consign, procInnerNames);
		ids.append(consign.getConsignId()).append(',');
		return consign;
	}

	@Test
	public void aConsignationOfNamedProcessesHandsOnlyThoseToTheConsignee() {
		WfConsignation consign = save(1, "leave" + suffix + ", ,trip" + suffix);
		assertEquals(2, consigns.getSpecifieds(consign.getConsignId()).size());
		assertEquals(consigner.getPersonId(), consigns.getWfConsignation(consign.getConsignId()).getModifierId());
		assertEquals("e" + suffix, consigns.getConsigneeIdFromBuffer("trip" + suffix, consigner.getPersonId()));
		assertEquals("", consigns.getConsigneeIdFromBuffer("other" + suffix, consigner.getPersonId()));

		consigns.stopConsignation(consign.getConsignId(), consigner);
		assertEquals("", consigns.getConsigneeIdFromBuffer("trip" + suffix, consigner.getPersonId()));
		consigns.activeConsignation(consign.getConsignId(), consigner);
		assertEquals("e" + suffix, consigns.getConsigneeIdFromBuffer("trip" + suffix, consigner.getPersonId()));

		consigns.delConsignations(consign.getConsignId());
		assertNull(consigns.getWfConsignation(consign.getConsignId()));
		java.util.List<?> left = consigns.getSpecifieds(consign.getConsignId());
		assertTrue(left == null || left.isEmpty());
	}

	@Test
	public void anOverlappingConsignationIsRefused() {
		save(1, "leave" + suffix);
		WfConsignation next = consigns.newWfConsignation(null);
		next.setConsignerId(consigner.getPersonId());
		next.setDateFrom(new Date());
		next.setConsignType(0);
		assertEquals("您已有委托单，因此不能进行全部委托！", consigns.checkDuplicate(next, "", consigner));
		next.setConsignType(1);
		assertEquals("您已有‘指定流程’委托单包括本次所涉及的流程，因此不能重复委托！",
				consigns.checkDuplicate(next, "trip" + suffix + ",leave" + suffix, consigner));
		assertEquals("", consigns.checkDuplicate(next, "trip" + suffix, consigner));
		assertEquals("操作者为空", consigns.checkDuplicate(next, "trip" + suffix, null));
	}
}
