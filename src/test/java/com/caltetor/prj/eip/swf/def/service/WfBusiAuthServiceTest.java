/*
 * Checks which processes a module's business type may use and the scope filter that each one
 * carries. Records are made through the busi_auth routes or directly through WfBusiAuthService and
 * are read back through the service, with tenant supp restored after each request. deleteAll calls
 * deleteBusiAuths for the module id that is unique to the test instance.
 */
package com.caltetor.prj.eip.swf.def.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

import com.caltetor.prj.eip.swf.def.entity.WfBusiAuth;
import com.caltetor.prj.eip.swf.def.entity.WfBusiAuthFilter;
import com.caltetor.prj.eip.swf.def.entity.WfBusiAuthFilterGroup;
import com.caltetor.prj.eip.swf.def.entity.WfBusiAuthFilterGroupRec;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.testing.Routes;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/** The processes allowed for a module's business type, with their scope filters (/eip/swf/busi_auth), signed in. */
public class WfBusiAuthServiceTest extends WebTestBase {

	@Autowired
	private WfBusiAuthService busiAuths;

	/**
	 * "m" plus System.nanoTime() in base 36, so no two test instances share a module id.
	 */
	private final String moduleId = "m" + Long.toString(System.nanoTime(), 36);

	@After
	public void deleteAll() {
		EIPService.getContextService().setTenantNo("supp");
		busiAuths.deleteBusiAuths(moduleId, "");
	}

	/**
	 * Builds the smallest filter: one group holding one record of attribute, operator and value,
	 * with group logic "or" and record logic "and"; the grid renders it as "[(amount >= 100)]".
	 */
	private static WfBusiAuthFilter filter(String attr, String oper, String value) {
		WfBusiAuthFilterGroupRec rec = new WfBusiAuthFilterGroupRec();
		rec.setAttrName(attr);
		rec.setOperChar(oper);
		rec.setValData(value);
		WfBusiAuthFilterGroup group = new WfBusiAuthFilterGroup();
		group.setRecLogic("and");
		group.setGroupRecs(Arrays.asList(rec));
		WfBusiAuthFilter filter = new WfBusiAuthFilter();
		filter.setGroupLogic("or");
		filter.setGroups(Arrays.asList(group));
		return filter;
	}

	/**
	 * The first record with this process inner name, or null when there is none.
	 */
	private static WfBusiAuth named(List<WfBusiAuth> list, String procInnerName) {
		for (WfBusiAuth busiAuth : list) {
			if (busiAuth.getProcInnerName().equals(procInnerName)) {
				return busiAuth;
			}
		}
		return null;
	}

	@Test
	public void processesAreAddedOnceGivenAFilterReorderedAndDeleted() throws Exception {
		signIn();
		// The blank entry in "p1, ,p2" is skipped, the second call adds only p3 because p2 is
		// already there, and the "other" type is kept apart, which leaves three records for "pay".
		mvc.perform(post("/eip/swf/busi_auth/addBusiAuth").param("moduleId", moduleId).param("busiType", "pay")
				.param("procInnerNames", "p1, ,p2"));
		mvc.perform(post("/eip/swf/busi_auth/addBusiAuth").param("moduleId", moduleId).param("busiType", "pay")
				.param("procInnerNames", "p2,p3"));
		mvc.perform(post("/eip/swf/busi_auth/addBusiAuth").param("moduleId", moduleId).param("busiType", "other")
				.param("procInnerNames", "p1"));
		EIPService.getContextService().setTenantNo("supp");
		List<WfBusiAuth> list = busiAuths.getList(moduleId, "pay");
		assertEquals(3, list.size());

		// the filter form posts the record back with its filter
		JsonNode p1 = Routes.json(mvc.perform(get("/eip/swf/busi_auth/getOrNew").param("recId", named(list, "p1").getRecId())));
		assertEquals("or", p1.get("groupLogic").asText());
		// Like the filter form, the post carries only the record id and the new filter, and
		// saveOrUpdate updates the existing record.
		WfBusiAuth posted = new WfBusiAuth();
		posted.setRecId(p1.get("recId").asText());
		posted.setFilter(filter("amount", ">=", "100"));
		mvc.perform(post("/eip/swf/busi_auth/saveOrUpdate").contentType(MediaType.APPLICATION_JSON).content(Routes.write(posted)));
		EIPService.getContextService().setTenantNo("supp");
		assertEquals("amount", busiAuths.getWfBusiAuth(posted.getRecId()).getFilter().getGroups().get(0).getGroupRecs()
				.get(0).getAttrName());

		JsonNode grid = Routes.json(mvc.perform(get("/eip/swf/busi_auth/getBusiAuthGrid").param("moduleId", moduleId)
				.param("busiType", "pay")));
		// The grid lists all three "pay" records, one of them described by its filter.
		assertEquals(3, grid.get("rowCount").asInt());
		assertTrue(grid.get("rows").findValuesAsText("filterDesc").contains("[(amount >= 100)]"));

		WfBusiAuth p2 = named(list, "p2");
		// The two records swap orders: the source takes the target's 7 and the target takes the
		// source's 5.
		mvc.perform(post("/eip/swf/busi_auth/changeDisplayOrder").param("sourceId", posted.getRecId()).param("sourceOrder", "5")
				.param("targetId", p2.getRecId()).param("targetOrder", "7"));
		EIPService.getContextService().setTenantNo("supp");
		assertEquals(7, busiAuths.getWfBusiAuth(posted.getRecId()).getDisplayOrder());
		assertEquals(5, busiAuths.getWfBusiAuth(p2.getRecId()).getDisplayOrder());

		mvc.perform(post("/eip/swf/busi_auth/deleteBusiAuth").param("recId", posted.getRecId()));
		// A deleted record's id gives an empty body from getOrNew.
		assertEquals("", mvc.perform(get("/eip/swf/busi_auth/getOrNew").param("recId", posted.getRecId())).andReturn()
				.getResponse().getContentAsString());
		// Deleting by type removes only "pay", so the single "other" record stays.
		mvc.perform(post("/eip/swf/busi_auth/deleteBusiAuths").param("moduleId", moduleId).param("busiType", "pay"));
		EIPService.getContextService().setTenantNo("supp");
		assertTrue(busiAuths.getList(moduleId, "pay").isEmpty());
		assertEquals(1, busiAuths.getList(moduleId, "other").size());
	}

	@Test
	public void aNewRecordIsSavedWithItsFilter() throws Exception {
		signIn();
		// newWfBusiAuth builds a record that is not yet saved; posting it to saveOrUpdate inserts
		// it together with its filter.
		WfBusiAuth posted = busiAuths.newWfBusiAuth(moduleId, "pay", "p4");
		posted.setFilter(filter("amount", ">=", "100"));
		mvc.perform(post("/eip/swf/busi_auth/saveOrUpdate").contentType(MediaType.APPLICATION_JSON).content(Routes.write(posted)));
		EIPService.getContextService().setTenantNo("supp");
		List<WfBusiAuth> list = busiAuths.getList(moduleId, "pay");
		assertEquals(1, list.size());
		assertEquals("amount", list.get(0).getFilter().getGroups().get(0).getGroupRecs().get(0).getAttrName());
	}

	@Test
	public void aRecordWithoutProcessIsNotSavedAndAFilterNeedsTheEntity() {
		// A record whose process name is blank is not stored.
		busiAuths.saveOrUpdate(busiAuths.newWfBusiAuth(moduleId, "pay", " "));
		assertTrue(busiAuths.getList(moduleId, "pay").isEmpty());

		WfBusiAuth open = busiAuths.newWfBusiAuth(moduleId, "pay", "p1");
		// A record without a filter allows access even with null arguments, while the same record
		// with a filter and an empty array is refused for "Entity".
		assertTrue(busiAuths.canAccess(moduleId, "pay", open, null, null, "Entity"));
		open.setFilter(filter("amount", ">=", "100"));
		assertFalse(busiAuths.canAccess(moduleId, "pay", open, null, new String[0], "Entity"));
	}
}
