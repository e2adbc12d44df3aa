/*
 * Exercises the authority manager through its routes and services. It covers record-level user
 * groups with their members and operations, a role's grant with condition groups, and the Word
 * report of the signed-in user. Tests store groupId and authId as they create them, and @After
 * deletes what is still recorded: the group, then the grant's conditions, then the grant row
 * itself. A test that deletes something through a route sets the matching field to null, so
 * cleanup does not delete it again.
 */
package com.caltetor.prj.eip.auth_manager;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.caltetor.prj.eip.auth_manager.dao.AuthEntityDao;
import com.caltetor.prj.eip.auth_manager.dao.AuthUserGroupOperDao;
import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroup;
import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroupRec;
import com.caltetor.prj.eip.auth_manager.entity.AuthUserGroup;
import com.caltetor.prj.eip.auth_manager.entity.AuthUserGroupMember;
import com.caltetor.prj.eip.auth_manager.service.AuthCondiGroupRecService;
import com.caltetor.prj.eip.auth_manager.service.AuthCondiGroupRecVService;
import com.caltetor.prj.eip.auth_manager.service.AuthCondiGroupService;
import com.caltetor.prj.eip.auth_manager.service.AuthService;
import com.caltetor.prj.eip.auth_manager.service.AuthUserGroupMemberService;
import com.caltetor.prj.eip.auth_manager.service.AuthUserGroupOperService;
import com.caltetor.prj.eip.auth_manager.service.AuthUserGroupService;
import com.caltetor.prj.eip.auth_manager.vo.AuthCondition;
import com.caltetor.prj.eip.emp.entity.Employee;
import com.caltetor.prj.eip.module.entity.Module;
import com.caltetor.prj.eip.module.entity.ModuleAuthOper;
import com.caltetor.prj.eip.module.entity.ModuleDomainObject;
import com.caltetor.prj.eip.module.service.ModuleAuthOperService;
import com.caltetor.prj.eip.module.service.ModuleService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.authority.entity.IAuthUserGroupMember;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * The authority manager's record-level user groups (their members and operations), the grants of a role with their
 * condition groups, and the authority report, as their screens send them signed in as the seed admin.
 */
public class AuthManagerTest extends WebTestBase {

	@Autowired
	private AuthUserGroupService groups;
	@Autowired
	private AuthUserGroupMemberService members;
	@Autowired
	private AuthUserGroupOperService groupOpers;
	@Autowired
	private AuthUserGroupOperDao groupOperDao;
	@Autowired
	private AuthService auths;
	@Autowired
	private AuthEntityDao authDao;
	@Autowired
	private AuthCondiGroupService condiGroups;
	@Autowired
	private ModuleService modules;
	@Autowired
	private ModuleAuthOperService opers;
	@Autowired
	private AuthCondiGroupRecService condiRecs;
	@Autowired
	private AuthCondiGroupRecVService condiValues;

	private final UserProfile user = ActingUser.of("am1");
	/**
	 * The upper-case base-36 nanoTime tag makes the domain object id and role id unique per
	 * instance.
	 */
	private final String tag = Long.toString(System.nanoTime(), 36).toUpperCase();
	private final String domainObjectId = "DO" + tag;
	private String groupId;
	private String authId;

	/**
	 * The grant's conditions are cleared by saving an AuthCondition with only authId before the
	 * DAO removes the grant row.
	 */
	@After
	public void cleanUp() {
		if (groupId != null) {
			groups.delete(user, groupId);
		}
		if (authId != null) {
			AuthCondition none = new AuthCondition();
			none.setAuthId(authId);
			auths.batchSaveConditions(none, user);
			authDao.delete(authId);
		}
	}

	/**
	 * Saves an enabled group numbered G1 through the service and records its id for cleanup.
	 */
	private AuthUserGroup group() {
		AuthUserGroup group = new AuthUserGroup();
		group.setDomainObjectId(domainObjectId);
		group.setGroupNo("G1");
		group.setDisplayNameZh("Group " + tag);
		group.setEnabled(true);
		groupId = groups.saveOrUpdate(user, group, new HashMap<String, Object>()).getGroupId();
		return group;
	}

	/**
	 * Values and display names are comma-separated lists that must pair up; an unequal count saves
	 * nothing.
	 */
	private AuthUserGroupMember members(String values, String names) {
		AuthUserGroupMember member = new AuthUserGroupMember();
		member.setGroupId(groupId);
		member.setEntityId("rec1");
		member.setMemberType(IAuthUserGroupMember.MemberType.PERSON);
		member.setMemberValue(values);
		member.setMemberValueDisplayName(names);
		return member;
	}

	/**
	 * Each person is stored as its own row, so values come back one per row and are sorted for
	 * comparison.
	 */
	private List<String> memberValues() {
		List<String> values = new ArrayList<String>();
		for (AuthUserGroupMember member : members.getByPropValues(groupId, "rec1")) {
			values.add(member.getMemberValue());
		}
		Collections.sort(values);
		return values;
	}

	private JsonNode member(String values, String names) throws Exception {
		return json(post("/eip/authUserGroupMember/saveOrUpdate").param("groupId", groupId).param("entityId", "rec1")
				.param("memberType", String.valueOf(IAuthUserGroupMember.MemberType.PERSON)).param("memberValue", values)
				.param("memberValueDisplayName", names));
	}

	@Test
	public void aUserGroupKeepsItsMembersAndOperationsOnceUntilItIsDeleted() throws Exception {
		signIn();
		JsonNode saved = json(post("/eip/authUserGroup/saveOrUpdate").param("domainObjectId", domainObjectId).param("groupNo", "G1")
				.param("displayNameZh", "Group " + tag).param("enabled", "true"));
		groupId = saved.get("body").get("groupId").asText();
		// The group number is taken within its domain object, but is valid again when the group's
		// own id is given.
		assertFalse(json(get("/eip/authUserGroup/nameIsValid").param("domainObjectId", domainObjectId).param("groupNo", "G1")).asBoolean());
		assertTrue(json(get("/eip/authUserGroup/nameIsValid").param("domainObjectId", domainObjectId).param("groupId", groupId)
				.param("groupNo", "G1")).asBoolean());
		assertEquals(1, json(get("/eip/authUserGroup/getListByDomainObjectId").param("domainObjectId", domainObjectId)
				.param("enabled", "true")).size());

		// Sending p1,p2 and then p2 alone still leaves p2 once.
		assertTrue(member("p1,p2", "Ann,Bob").get("successful").asBoolean());
		member("p2", "Bob");
		// a record's owner added to the group by number, through the platform service
		ModuleDomainObject domainObject = new ModuleDomainObject();
		domainObject.setDomainObjectName(domainObjectId);
		Employee carl = new Employee();
		carl.setEmpId("p3");
		carl.setEmpName("Carl");
		// The platform service finds the group by number G1 within the domain object named by
		// domainObjectId; the second call adds p3 no second time.
		EIPService.getAuthUserGroupService().addMember("rec1", new String[] { "G1" }, domainObject, carl);
		EIPService.getAuthUserGroupService().addMember("rec1", new String[] { "G1" }, domainObject, carl);
		assertEquals(Arrays.asList("p1", "p2", "p3"), memberValues());

		assertTrue(json(post("/eip/authUserGroupOper/bacthAddGroupOper").param("groupId", groupId).param("operIds", "o1, o2"))
				.get("successful").asBoolean());
		// Adding o1 again leaves two operations for the group.
		json(post("/eip/authUserGroupOper/bacthAddGroupOper").param("groupId", groupId).param("operIds", "o1"));
		assertEquals(2, groupOperDao.getListByGroupId(groupId).size());

		// batchDel also removes the group's members and operations, and G1 becomes free again.
		assertTrue(json(post("/eip/authUserGroup/batchDel").param("groupIds", groupId)).get("successful").asBoolean());
		assertEquals(0, memberValues().size());
		assertEquals(0, groupOperDao.getListByGroupId(groupId).size());
		groupId = null;
		assertTrue(groups.nameIsValid(domainObjectId, null, "G1"));
	}

	@Test
	public void mismatchedMemberListsAndMissingOperationsAddNothing() {
		group();
		members.saveOrUpdate(user, members("p1,p2", "Ann"));
		assertEquals(0, memberValues().size());
		// An operation list of only a space is refused and adds nothing.
		assertFalse(groupOpers.bacthAddGroupOper(user, groupId, " ").isSuccessful());
		assertEquals(0, groupOperDao.getListByGroupId(groupId).size());
	}

	/**
	 * Builds one condition group as JSON with filter rule 1 and one record whose values d1,d2 are
	 * displayed as One,Two.
	 */
	private static String condition(String attrId, String logicRela, String condValType) {
		return "{\"filterRule\":1,\"authCondiGroupRecs\":[{\"domainObjectId\":\"DO\",\"domainObjectAttrId\":\"" + attrId
				+ "\",\"logicRela\":\"" + logicRela + "\",\"condValType\":\"" + condValType
				+ "\",\"attrValType\":\"1\",\"valData\":\"d1,d2\",\"valDisplay\":\"One,Two\"}]}";
	}

	/** Sends the conditions as the grant screen does; the condition groups stored for the grant. */
	private List<AuthCondiGroup> conditions(String... groups) throws Exception {
		// The grant screen posts this JSON body, and the groups are then read back from storage.
		String body = "{\"authId\":\"" + authId + "\",\"conditions\":[" + String.join(",", groups) + "]}";
		assertTrue(json(post("/eip/auth/addAuthCondition").contentType("application/json").content(body)).get("successful").asBoolean());
		return condiGroups.getAuthCondiGroups(auths.getAuth(authId));
	}

	@Test
	public void aGrantGetsConditionsThatReplaceItsGroupsSkippingAnIncompleteOneAndIsRevoked() throws Exception {
		String moduleId = "AM" + Long.toString(System.nanoTime() % 2000000000L, 36).toUpperCase();
		Module module = new Module();
		module.setModuleName(moduleId);
		module.setDisplayNameZh("Module " + moduleId);
		module.setAuthManageType(1);
		modules.saveOrUpdate(user, module, null);
		try {
			ModuleAuthOper oper = new ModuleAuthOper();
			oper.setModuleId(moduleId);
			oper.setOperName("run");
			oper.setDisplayNameZh("Run");
			opers.saveOrUpdate(user, oper, null);
			signIn();
			// operIds names the operation as moduleId_run; the grant's id is composed as
			// roleId:operId, as the next line builds it.
			assertTrue(json(post("/eip/auth/grant").param("roleId", "R" + tag).param("moduleId", moduleId)
					.param("operIds", moduleId + "_run").param("roleType", "1")).get("successful").asBoolean());
			authId = "R" + tag + ":" + moduleId + "_run";
			assertEquals(moduleId, json(get("/eip/auth/getAuthListByRole").param("roleId", "R" + tag)).get("body").get(0).get("moduleId").asText());

			// The group with an empty logicRela is skipped, so two of the three are stored, the
			// second with display order 2.
			List<AuthCondiGroup> saved = conditions(condition("a1", "=", "3"), condition("a2", "", "1"), condition("a3", "=", "1"));
			assertTrue(auths.getAuth(authId).isWithCondition());
			assertEquals(2, saved.size());
			assertEquals(2, saved.get(1).getDisplayOrder());
			List<AuthCondiGroupRec> recs = condiRecs.getAuthCondiGroupRecs(saved.get(0));
			assertEquals("a1", recs.get(0).getDomainObjectAttrId());
			// The group with condValType 3 keeps its two values; the one with condValType 1 stores
			// none.
			assertEquals(2, condiValues.getAuthCondiGroupRecVs(recs.get(0)).size());
			assertEquals(0, condiValues.getAuthCondiGroupRecVs(condiRecs.getAuthCondiGroupRecs(saved.get(1)).get(0)).size());

			// Posting again replaces every earlier group, and the old records and their values are
			// removed.
			saved = conditions(condition("a4", "=", "1"));
			assertEquals(1, saved.size());
			AuthCondiGroupRec last = condiRecs.getAuthCondiGroupRecs(saved.get(0)).get(0);
			assertEquals("a4", last.getDomainObjectAttrId());
			assertNull(condiRecs.get(recs.get(0).getCondId()));
			assertEquals(0, condiValues.getAuthCondiGroupRecVs(recs.get(0)).size());

			// Revoking removes the grant and its condition records; authId is cleared so cleanup
			// skips it.
			assertTrue(json(post("/eip/auth/revoke").param("authIds", authId)).get("successful").asBoolean());
			assertNull(auths.getAuth(authId));
			assertNull(condiRecs.get(last.getCondId()));
			authId = null;
		} finally {
			modules.delete(user, moduleId);
		}
	}

	@Test
	public void theReportOfTheSignedInUserIsExportedAsAWordDocument() throws Exception {
		signIn();
		MockHttpServletResponse report = mvc.perform(get("/eip/auth/report/export")).andReturn().getResponse();
		assertEquals("application/msword", report.getContentType());
		// The document is read as UTF-8 and its report title names the admin account twice.
		assertThat(new String(report.getContentAsByteArray(), "UTF-8"), containsString("admin（admin）的权限报告"));
	}
}
