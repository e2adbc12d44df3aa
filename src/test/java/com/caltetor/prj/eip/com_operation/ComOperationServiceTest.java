package com.caltetor.prj.eip.com_operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.com_operation.entity.ComOperation;
import com.caltetor.prj.eip.com_operation.service.IComOperationService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip_service.MEIPService;
import com.caltetor.prj.meip_service.com_operation.entity.IComOperation;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;

/**
 * The common operations of a desktop: copied and deleted by the desktop part through
 * EIPService.getComOperationService(), read by the mobile side through MEIPService.
 */
public class ComOperationServiceTest extends WebTestBase {

	@Autowired
	private IComOperationService operations;

	private final String from = "o" + Long.toString(System.nanoTime(), 36);
	private final String to = from + "c";
	private final UserProfile user = ActingUser.of(from);

	/** Saves a group (no parent) or an item of a group, and returns it as stored. */
	private ComOperation save(String name, String parentId) {
		ComOperation operation = new ComOperation();
		operation.setDesktopId(from);
		operation.setNameZh(name);
		operation.setParentId(parentId);
		operation.setComOperationLevel(parentId == null ? 1 : 2);
		operation.setOperationType("2");
		operation.setIsActive(true);
		assertTrue(operations.saveComOperation(operation, user).isSuccessful());
		return byName(operations.getAllComOperationsByDeskTopId(from)).get(name);
	}

	private static Map<String, ComOperation> byName(List<ComOperation> list) {
		Map<String, ComOperation> map = new HashMap<String, ComOperation>();
		for (ComOperation operation : list) {
			map.put(operation.getNameZh(), operation);
		}
		return map;
	}

	@After
	public void deleteOperations() {
		EIPService.getComOperationService().deleteComOperationsByDesktop(user, from);
		EIPService.getComOperationService().deleteComOperationsByDesktop(user, to);
	}

	@Test
	public void copiesADesktopsOperationTreeUnderNewIdsAndDeletesIt() {
		ComOperation group = save("Group", null);
		save("Item", group.getComOperationId());

		EIPService.getComOperationService().copyDesktopComOperations(user, from, to);
		Map<String, ComOperation> copies = byName(operations.getAllComOperationsByDeskTopId(to));
		assertEquals(2, copies.size());
		assertNotEquals(group.getComOperationId(), copies.get("Group").getComOperationId());
		assertEquals(copies.get("Group").getComOperationId(), copies.get("Item").getParentId());

		EIPService.getComOperationService().deleteComOperationsByDesktop(user, to);
		assertTrue(operations.getAllComOperationsByDeskTopId(to).isEmpty());
		assertEquals(2, operations.getAllComOperationsByDeskTopId(from).size());
	}

	@Test
	public void refusesASecondOperationOfTheSameNameUnderOneParent() {
		save("Group", null);
		ComOperation again = new ComOperation();
		again.setDesktopId(from);
		again.setNameZh("Group");
		assertFalse(operations.saveComOperation(again, user).isSuccessful());
	}

	@Test
	public void theMobileSideReadsTheActiveGroupsWithTheirItems() {
		ComOperation group = save("Group", null);
		save("Item", group.getComOperationId());
		List<IComOperation> groups = MEIPService.getComOperationMobileService().getActivedComOperationGroup(from, null).getBody();
		assertEquals(1, groups.size());
		List<IComOperation> items = MEIPService.getComOperationMobileService()
				.getActivedComOperationByParentId(from, null, groups.get(0).getComOperationId()).getBody();
		assertEquals(1, items.size());
		assertEquals("Item", ((ComOperation) items.get(0)).getNameZh());
	}
}
