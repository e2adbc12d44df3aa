/*
 * Plain unit tests of ConvertUtils, Params and UUIDUtils, with no Spring context. The fixture is a
 * small tree: r with children s and i, s with child t, and an unrelated root x. The nodes are
 * listed with children ahead of their parents, so the walks cannot depend on list order. The
 * remaining tests check the date parsing, typed parameter reads and id shapes against fixed
 * inputs.
 */
package com.caltetor.prj.eip.dept.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.caltetor.prj.eip.dept.entity.TreeNode;

/**
 * The organisation tree's rules over the cached node lists (ancestors, descendants, sort keys),
 * the date texts of its requests, its request parameters and its ids.
 */
public class DeptUtilsTest {

	/**
	 * The walks below treat the first constructor argument as the node's id and the third as its
	 * parent's id; a null parent marks a root.
	 */
	private final TreeNode root = new TreeNode("r", null, null);
	private final TreeNode sales = new TreeNode("s", null, "r");
	private final TreeNode team = new TreeNode("t", null, "s");
	private final TreeNode it = new TreeNode("i", null, "r");
	private final TreeNode other = new TreeNode("x", null, null);
	/**
	 * t comes before its parent s, and s before r, and x belongs to no walk from r.
	 */
	private final List<TreeNode> nodes = Arrays.asList(team, other, it, sales, root);

	@Test
	public void parentsComeRootFirstWithoutTheNodeItself() {
		List<TreeNode> parents = new ArrayList<TreeNode>();
		// The result goes into the list that is passed in, not into a return value.
		ConvertUtils.parentTreeNodeList(nodes, parents, team);
		// Root first, then s; t itself is left out.
		assertEquals(Arrays.asList(root, sales), parents);
	}

	@Test
	public void allDescendantsAreFoundAtEveryDepth() {
		List<TreeNode> subs = new ArrayList<TreeNode>();
		// x is not reached, and s comes before its child t, so descendants are listed parent
		// before child.
		ConvertUtils.subTreeNodeList(nodes, subs, "r");
		assertEquals(3, subs.size());
		assertTrue(subs.containsAll(Arrays.asList(sales, team, it)));
		assertTrue(subs.indexOf(sales) < subs.indexOf(team));
	}

	@Test
	public void fullOrderKeysSortAsTextInTreeOrder() {
		// The order only holds if the index is zero-padded: an unpadded 10 would sort as text
		// before 2. A child's key must also sort after its parent's key and before the key of the
		// parent's later sibling.
		String first = ConvertUtils.getFullOrder(2, 2, "1");
		String tenth = ConvertUtils.getFullOrder(2, 10, "1");
		String firstsChild = ConvertUtils.getFullOrder(3, 1, first);
		List<String> keys = new ArrayList<String>(Arrays.asList(tenth, firstsChild, first, "1"));
		Collections.sort(keys);
		assertEquals(Arrays.asList("1", first, firstsChild, tenth), keys);
	}

	@Test
	public void requestDatesAreReadInEachFormAndRejectedWhenImpossible() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		assertEquals("2024-03-05 10:20:30", f.format(ConvertUtils.dateStrToDate("2024-03-05 10:20:30")));
		assertEquals("2024-03-05 10:20:00", f.format(ConvertUtils.dateStrToDate("2024-03-05 10:20")));
		// The surrounding spaces are trimmed, and a bare date reads as midnight.
		assertEquals("2024-03-05 00:00:00", f.format(ConvertUtils.dateStrToDate(" 2024-03-05 ")));
		// A bare year and month reads as the first day of that month.
		assertEquals("2024-03-01 00:00:00", f.format(ConvertUtils.dateStrToDate("2024-03")));
		assertEquals("2024-03-05 00:00:00", f.format(ConvertUtils.dateStrToDate("20240305")));
		// An impossible date gives null rather than rolling over into March.
		assertNull(ConvertUtils.dateStrToDate("2024-02-30"));
		// 2024 is a leap year, so February ends on the 29th.
		assertEquals("2024-02-29", ConvertUtils.getLastDay("2024-02"));
	}

	@Test
	public void paramsAreReadTypedAndABadNumberIsAnError() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Only the first element of an array value is read, and it is trimmed: " 3 " gives 3, and
		// "9" is ignored.
		map.put("page", new String[] { " 3 ", "9" });
		// An empty value falls back to the default, here 10; "FALSE" reads as false regardless of
		// case.
		map.put("rows", "");
		map.put("bad", "3a");
		map.put("all", "FALSE");
		Params params = new Params(map);
		assertEquals(Integer.valueOf(3), params.getParaToInt("page", 1));
		assertEquals(Integer.valueOf(10), params.getParaToInt("rows", 10));
		assertEquals(Boolean.FALSE, params.getParaToBoolean("all", true));
		try {
			params.getParaToInt("bad", 1);
			// An AssertionError is not caught by the NumberFormatException clause, so the test
			// fails if a default comes back instead.
			throw new AssertionError("a bad number must not be read as the default");
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void idsFitTheirColumnsAndDiffer() {
		String id = UUIDUtils.getUUID();
		// The id must be 32 lowercase hex characters; the id is passed first so a failure shows
		// its value.
		assertTrue(id, id.matches("[0-9a-f]{32}"));
		assertNotEquals(id, UUIDUtils.getUUID());
		// The numeric id must not be negative.
		assertTrue(UUIDUtils.getNumUUID() >= 0);
	}
}
