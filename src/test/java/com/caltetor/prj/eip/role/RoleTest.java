/*
 * Drives the role screens through mock HTTP requests. Each test starts from a new role whose one
 * member is the admin account, added by the set-up with memberType 3. The first test lists the
 * role, adds the root department as a second member, removes both members and deletes the role
 * through the screen. The second gives the admin department responsibilities, then business
 * responsibilities on a module it creates. The tear-down removes through the services whatever is
 * still there, so it copes with a role the test already deleted.
 */
package com.caltetor.prj.eip.role;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.caltetor.prj.eip.module.service.ModuleService;
import com.caltetor.prj.eip.role.service.RoleMtnService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.testing.TestModules;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/** Roles, their members and the members' responsibilities, as the role screens send them, signed in as the seed admin. */
public class RoleTest extends WebTestBase {

	@Autowired
	private RoleMtnService roles;
	@Autowired
	private ModuleService modules;

	/** Short enough for the 12 characters of a module id. */
	private final String tag = Long.toString(System.nanoTime() % 2176782336L, 36).toUpperCase();
	/**
	 * Role number taken from the tag, so each test instance works on its own role, which the grid
	 * lookup by name relies on.
	 */
	private final String roleId = "R" + tag;
	/**
	 * Set only once the second test has made its module, so the tear-down deletes a module only
	 * when there is one.
	 */
	private boolean moduleMade;

	@Before
	public void addRoleWithTheAdminAsMember() throws Exception {
		signIn();
		assertTrue(json(post("/eip/role/saveOrUpdate").param("roleNo", roleId).param("roleName", "Role " + tag))
				.get("successful").asBoolean());
		// The value 3 is sent with an account id; the first test counts this member as one of its
		// two grid rows.
		assertTrue(json(post("/eip/roleMember/batchSave").param("roleId", roleId).param("memberType", "3").param("memberIds", "admin")
				.param("memberNames", "admin").param("empNames", "Admin").param("treeIds", "ORG_TREE")).get("successful").asBoolean());
	}

	@After
	public void removeRole() {
		// The first test deletes the role itself, so it is deleted here only if it is still found.
		if (roles.get(roleId) != null) {
			roles.deleteRole(roleId, null);
		}
		if (moduleMade) {
			modules.delete(null, "M" + tag);
		}
	}

	@Test
	public void aRoleIsListedWithAnAccountAndADepartmentAsMembersAndDeleted() throws Exception {
		JsonNode grid = json(get("/eip/role/getGrid").param("roleName", "Role " + tag));
		// Exactly one record is expected because the tag sets this role's name apart from other
		// roles' names.
		assertEquals(1, grid.get("records").asInt());
		assertEquals(roleId, grid.get("rows").get(0).get("roleId").asText());
		// a department of the organisation tree as a second member
		assertTrue(json(post("/eip/roleMember/batchSave").param("roleId", roleId).param("memberType", "1").param("memberIds", "ORG_TREE_ROOT")
				.param("memberNames", "Root").param("treeIds", "ORG_TREE")).get("successful").asBoolean());
		JsonNode dept = json(get("/eip/roleMember/get").param("roleId", roleId).param("memberId", "ORG_TREE_ROOT"));
		assertEquals(1, dept.get("memberType").asInt());
		// The member's deptName is expected to be the display name that the department service
		// gives for that tree node.
		assertEquals(EIPService.getDeptService().getTreeNode("ORG_TREE_ROOT").getDisplayName(), dept.get("deptName").asText());
		// Two rows: the admin added by the set-up and the department just added.
		assertEquals(2, json(get("/eip/roleMember/getGrid").param("roleId", roleId)).get("rows").size());

		// Both members go in one call with a comma-separated id list, so the role is empty before
		// it is deleted.
		assertTrue(json(post("/eip/roleMember/delete").param("roleId", roleId).param("memberIds", "admin,ORG_TREE_ROOT"))
				.get("successful").asBoolean());
		assertEquals(0, json(get("/eip/roleMember/getGrid").param("roleId", roleId)).get("rows").size());
		assertTrue(json(post("/eip/role/delete").param("roleId", roleId)).get("successful").asBoolean());
		assertNull(roles.get(roleId));
	}

	@Test
	public void aMemberIsGivenDepartmentAndBusinessResponsibilities() throws Exception {
		assertTrue(json(post("/eip/roleMemberRespDept/batchSave").param("roleId", roleId).param("memberIds", "admin")
				.param("nodeIds", "ORG_TREE_ROOT").param("deptExtRule", "1").param("treeIds", "ORG_TREE")).get("successful").asBoolean());
		JsonNode depts = json(get("/eip/roleMemberRespDept/getByRoleMember").param("roleId", roleId).param("memberId", "admin"));
		assertEquals(1, depts.size());
		assertEquals("ORG_TREE", depts.get(0).get("deptTreeId").asText());
		// The reply is not checked; the count that follows shows whether the delete took effect.
		json(post("/eip/roleMemberRespDept/delete").param("roleId", roleId).param("memberId", "admin").param("deptId", "ORG_TREE_ROOT"));
		assertEquals(0, json(get("/eip/roleMemberRespDept/getByRoleMember").param("roleId", roleId).param("memberId", "admin")).size());

		// The business responsibilities need a real module id, and moduleMade is set right away so
		// the tear-down removes the module even if a later assert fails.
		TestModules.module("M" + tag, "Module " + tag);
		moduleMade = true;
		// appendSave sends v1,v2 and replaceSave then sends v3; the checks below expect a single
		// responsibility showing Three for this member and module.
		for (String[] values : new String[][] { { "appendSave", "v1,v2", "One,Two" }, { "replaceSave", "v3", "Three" } }) {
			assertTrue(json(post("/eip/roleMemberRespBusi/" + values[0]).param("roleId", roleId).param("memberIds", "admin")
					.param("moduleId", "M" + tag).param("domainObjectId", "DO" + tag).param("domainObjectAttrId", "A" + tag)
					.param("attrValScope", "2").param("attrDataType", "1").param("valData", values[1]).param("valDisplay", values[2]))
					.get("successful").asBoolean());
		}
		JsonNode busi = json(get("/eip/roleMemberRespBusi/getByRoleMember").param("roleId", roleId).param("memberId", "admin"));
		assertEquals(1, busi.size());
		assertEquals("Module " + tag, busi.get(0).get("moduleName").asText());
		assertEquals("Three", busi.get(0).get("valDisplay").asText());
		// Deletes by the respId read back from the list.
		json(post("/eip/roleMemberRespBusi/delete").param("respId", busi.get(0).get("respId").asText()));
		assertEquals(0, json(get("/eip/roleMemberRespBusi/getByRoleMember").param("roleId", roleId).param("memberId", "admin")).size());
	}
}
