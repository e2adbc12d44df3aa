package com.caltetor.prj.eip.swf.def.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.swf.def.entity.WfBusiAuth;
import com.caltetor.prj.eip.swf.def.entity.WfBusiAuthFilter;
import com.caltetor.prj.eip.swf.def.entity.WfBusiAuthFilterGroup;
import com.caltetor.prj.eip.swf.def.entity.WfBusiAuthFilterGroupRec;
import com.caltetor.prj.testing.WebTestBase;

/** The processes allowed for a module's business type, with their scope filters (/eip/swf/busi_auth). */
public class WfBusiAuthServiceTest extends WebTestBase {

	@Autowired
	private WfBusiAuthService busiAuths;

	private final String moduleId = "m" + Long.toString(System.nanoTime(), 36);

	@After
	public void deleteAll() {
		busiAuths.deleteBusiAuths(moduleId, "");
	}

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

	private static WfBusiAuth named(List<WfBusiAuth> list, String procInnerName) {
		for (WfBusiAuth busiAuth : list) {
			if (busiAuth.getProcInnerName().equals(procInnerName)) {
				return busiAuth;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void processesAreAddedOnceGivenAFilterReorderedAndDeleted() {
		busiAuths.addBusiAuth(moduleId, "pay", "p1, ,p2");
		busiAuths.addBusiAuth(moduleId, "pay", "p2,p3");
		busiAuths.addBusiAuth(moduleId, "other", "p1");
		List<WfBusiAuth> list = busiAuths.getList(moduleId, "pay");
		assertEquals(3, list.size());

		// as /saveOrUpdate does
		WfBusiAuth p1 = busiAuths.getWfBusiAuth(named(list, "p1").getRecId());
		assertEquals("or", p1.getGroupLogic());
		p1.setFilter(filter("amount", ">=", "100"));
		busiAuths.saveOrUpdate(p1);
		assertEquals("amount", busiAuths.getWfBusiAuth(p1.getRecId()).getFilter().getGroups().get(0).getGroupRecs()
				.get(0).getAttrName());

		JqGrid grid = new JqGrid();
		assertEquals(3, busiAuths.getGrid(grid, moduleId, "pay").size());
		String descs = "";
		for (Map<String, Object> row : (List<Map<String, Object>>) grid.getRows()) {
			descs += row.get("filterDesc") + ";";
		}
		assertTrue(descs, descs.contains("[(amount >= 100)];"));

		WfBusiAuth p2 = named(list, "p2");
		busiAuths.changeDisplayOrder(p1.getRecId(), 5, p2.getRecId(), 7);
		assertEquals(7, busiAuths.getWfBusiAuth(p1.getRecId()).getDisplayOrder());
		assertEquals(5, busiAuths.getWfBusiAuth(p2.getRecId()).getDisplayOrder());

		busiAuths.deleteBusiAuth(p1.getRecId());
		assertNull(busiAuths.getWfBusiAuth(p1.getRecId()));
		busiAuths.deleteBusiAuths(moduleId, "pay");
		assertTrue(busiAuths.getList(moduleId, "pay").isEmpty());
		assertEquals(1, busiAuths.getList(moduleId, "other").size());
	}

	@Test
	public void aRecordWithoutProcessIsNotSavedAndAFilterNeedsTheEntity() {
		busiAuths.saveOrUpdate(busiAuths.newWfBusiAuth(moduleId, "pay", " "));
		assertTrue(busiAuths.getList(moduleId, "pay").isEmpty());

		WfBusiAuth open = busiAuths.newWfBusiAuth(moduleId, "pay", "p1");
		assertTrue(busiAuths.canAccess(moduleId, "pay", open, null, null, "Entity"));
		open.setFilter(filter("amount", ">=", "100"));
		assertFalse(busiAuths.canAccess(moduleId, "pay", open, null, new String[0], "Entity"));
	}
}
