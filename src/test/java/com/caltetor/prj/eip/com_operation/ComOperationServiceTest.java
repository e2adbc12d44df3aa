/*
 * Exercises the common operations of a desktop along three paths. These are the
 * IComOperationService bean, the web and mobile screen endpoints after signIn, and the EIPService
 * and MEIPService lookups. Operations form a tree: level 1 groups have no parent, and items point
 * at a group id. Most tests work on a clock-derived desktop id plus a derived copy target, and
 * deleteOperations clears both after every test. The screen test creates a real desktop and
 * removes it in its own finally block. Saved rows are found again by name through byName.
 */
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
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.caltetor.prj.eip.com_operation.entity.ComOperation;
import com.caltetor.prj.eip.com_operation.service.IComOperationService;
import com.caltetor.prj.eip.desktop.entity.Desktop;
import com.caltetor.prj.eip.desktop.service.IDesktopService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip_service.MEIPService;
import com.caltetor.prj.meip_service.com_operation.entity.IComOperation;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.Routes;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * The common operations of a desktop: kept on their web and mobile screens signed in as the seed admin, copied and
 * deleted by the desktop part through EIPService.getComOperationService(), read by the mobile side through MEIPService.
 */
public class ComOperationServiceTest extends WebTestBase {

	@Autowired
	private IComOperationService operations;
	@Autowired
	private IDesktopService desktops;

	/**
	 * A base-36 nanosecond value, and `to` appends "c", so the copy target differs from the source
	 * but stays tied to this run.
	 */
	private final String from = "o" + Long.toString(System.nanoTime(), 36);
	private final String to = from + "c";
	private final UserProfile user = ActingUser.of(from);

	/** Saves a group (no parent) or an item of a group, and returns it as stored. */
	private ComOperation save(String name, String parentId) {
		// A null parent makes a level 1 group, and any parent makes a level 2 item; both are
		// active and of type "2". The desktop's operations are then reloaded and the row is picked
		// by name.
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

	/**
	 * A later operation with the same name replaces an earlier one in the map.
	 */
	private static Map<String, ComOperation> byName(List<ComOperation> list) {
		Map<String, ComOperation> map = new HashMap<String, ComOperation>();
		for (ComOperation operation : list) {
			map.put(operation.getNameZh(), operation);
		}
		return map;
	}

	@After
	public void deleteOperations() {
		// Clears the source and copy desktops after every test, whichever of them the test used.
		EIPService.getComOperationService().deleteComOperationsByDesktop(user, from);
		EIPService.getComOperationService().deleteComOperationsByDesktop(user, to);
	}

	@Test
	public void copiesADesktopsOperationTreeUnderNewIdsAndDeletesIt() {
		ComOperation group = save("Group", null);
		save("Item", group.getComOperationId());

		// The copy must get new ids, and the copied item must point at the copied group rather
		// than the original.
		EIPService.getComOperationService().copyDesktopComOperations(user, from, to);
		Map<String, ComOperation> copies = byName(operations.getAllComOperationsByDeskTopId(to));
		assertEquals(2, copies.size());
		assertNotEquals(group.getComOperationId(), copies.get("Group").getComOperationId());
		assertEquals(copies.get("Group").getComOperationId(), copies.get("Item").getParentId());

		// Deleting the copy empties the target while the source keeps both of its rows.
		EIPService.getComOperationService().deleteComOperationsByDesktop(user, to);
		assertTrue(operations.getAllComOperationsByDeskTopId(to).isEmpty());
		assertEquals(2, operations.getAllComOperationsByDeskTopId(from).size());
	}

	@Test
	public void theScreenSavesAGroupWithAnItemRefusesTheGroupsNameTwiceAndDeletesThemTogether() throws Exception {
		Desktop desktop = new Desktop();
		desktop.setCnName("Desk " + from);
		desktop.setDesktopType("U");
		// A stored desktop of type "U" is created because the screen endpoints work on its id. The
		// finally block removes its operations and the desktop.
		String desktopId = desktops.save(desktop, user).getBody().getDesktopId();
		try {
			signIn();
			MockHttpServletRequestBuilder group = post("/eip/comOperation/oneLevel").param("desktopId", desktopId).param("nameZh", "Group")
					.param("comOperationLevel", "1").param("operationType", "2").param("isActive", "true");
			assertTrue(json(group).get("successful").asBoolean());
			// The tree lists the groups, and index 0 is the only one, the group just saved.
			String groupId = json(get("/eip/comOperation/tree/" + desktopId)).get(0).get("comOperationId").asText();
			// The item screen posts a JSON array string in comOperationArray.
			String item = "[{\"desktopId\":\"" + desktopId + "\",\"nameZh\":\"Item\",\"parentId\":\"" + groupId
					+ "\",\"comOperationLevel\":2,\"operationType\":\"2\",\"isActive\":true}]";
			assertTrue(json(post("/eip/comOperation").param("comOperationArray", item)).get("successful").asBoolean());
			String itemId = byName(operations.getAllComOperationsByDeskTopId(desktopId)).get("Item").getComOperationId();
			// The same JSON is reused for a level 3 "Sub" under the item by swapping the name,
			// pointing the parent at the item id and raising the level. The next check confirms
			// that Item keeps the group as its parent.
			assertTrue(json(post("/eip/comOperation").param("comOperationArray", item.replace("Item", "Sub").replace(groupId, itemId)
					.replace("\"comOperationLevel\":2", "\"comOperationLevel\":3"))).get("successful").asBoolean());
			assertEquals(groupId, byName(operations.getAllComOperationsByDeskTopId(desktopId)).get("Item").getParentId());
			// Posting the group form again with the same name is refused.
			assertFalse(json(group).get("successful").asBoolean());

			// Sent as DELETE with desktop and group id, it removes the group together with its
			// item from both the tree and storage.
			json(post("/eip/comOperation/" + desktopId + "/" + groupId).with(Routes.method("DELETE")));
			assertEquals(0, json(get("/eip/comOperation/tree/" + desktopId)).size());
			assertTrue(operations.getAllComOperationsByDeskTopId(desktopId).isEmpty());
		} finally {
			EIPService.getComOperationService().deleteComOperationsByDesktop(user, desktopId);
			desktops.deleteById(desktopId, user);
		}
	}

	@Test
	public void theMobileScreenSavesAGroupWithAnItemThatTheMobileSideReadsAndDeletesThem() throws Exception {
		signIn();
		// The mobile save returns the stored row in the body, and the ids used below come from it.
		String groupId = json(post("/eip/comOperation/mobile/saveType").param("desktopId", from).param("nameZh", "Group")
				.param("comOperationLevel", "1").param("operationType", "2").param("isActive", "true")).get("body").get("comOperationId").asText();
		String itemId = json(post("/eip/comOperation/mobile/saveType").param("desktopId", from).param("nameZh", "Item").param("parentId", groupId)
				.param("comOperationLevel", "2").param("operationType", "2").param("isActive", "true")).get("body").get("comOperationId").asText();
		JsonNode groups = json(post("/eip/comOperation/mobile/getComOperationByDesktopId").param("desktopId", from));
		assertEquals(1, groups.size());
		assertEquals(groupId, groups.get(0).get("comOperationId").asText());
		// With the group id as parent, the mobile service returns that group's active children,
		// here just Item.
		List<IComOperation> items = MEIPService.getComOperationMobileService().getActivedComOperationByParentId(from, null, groupId).getBody();
		assertEquals(1, items.size());
		assertEquals("Item", ((ComOperation) items.get(0)).getNameZh());

		// Removing the item leaves only the group, which a separate endpoint deletes given both
		// the group and desktop ids.
		assertTrue(json(post("/eip/comOperation/mobile/deleteComOperation").param("comOperationId", itemId)).get("successful").asBoolean());
		assertEquals(1, operations.getAllComOperationsByDeskTopId(from).size());
		json(post("/eip/comOperation/mobile/deleteComOperationType").param("comOperationId", groupId).param("desktopId", from));
		assertTrue(operations.getAllComOperationsByDeskTopId(from).isEmpty());
	}

	@Test
	public void theActiveTopLevelOperationsOfEachOperationTypeAreCachedApart() {
		// "Mobile" is saved with type "2" through save(), and "Pc" is built by hand with type "1".
		// Each type's query then returns its own row first.
		save("Mobile", null);
		ComOperation pc = new ComOperation();
		pc.setDesktopId(from);
		pc.setNameZh("Pc");
		pc.setComOperationLevel(1);
		pc.setOperationType("1");
		pc.setIsActive(true);
		assertTrue(operations.saveComOperation(pc, user).isSuccessful());

		assertEquals("Pc", operations.getActivedComOperationType(from, "1").get(0).getNameZh());
		assertEquals("Mobile", operations.getActivedComOperationType(from, "2").get(0).getNameZh());
	}
}
