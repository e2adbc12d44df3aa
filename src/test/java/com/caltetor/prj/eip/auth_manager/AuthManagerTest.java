package com.caltetor.prj.eip.auth_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.auth_manager.dao.AuthEntityDao;
import com.caltetor.prj.eip.auth_manager.dao.AuthUserGroupOperDao;
import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroup;
import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroupRec;
import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroupRecV;
import com.caltetor.prj.eip.auth_manager.entity.AuthUserGroup;
import com.caltetor.prj.eip.auth_manager.entity.AuthUserGroupMember;
import com.caltetor.prj.eip.auth_manager.service.AuthCondiGroupRecService;
import com.caltetor.prj.eip.auth_manager.service.AuthCondiGroupRecVService;
import com.caltetor.prj.eip.auth_manager.service.AuthCondiGroupService;
import com.caltetor.prj.eip.auth_manager.service.AuthService;
import com.caltetor.prj.eip.auth_manager.service.AuthUserGroupMemberService;
import com.caltetor.prj.eip.auth_manager.service.AuthUserGroupOperService;
import com.caltetor.prj.eip.auth_manager.service.AuthUserGroupService;
import com.caltetor.prj.eip.auth_manager.vo.AuthCondiGroupRecVo;
import com.caltetor.prj.eip.auth_manager.vo.AuthCondiGroupVo;
import com.caltetor.prj.eip.auth_manager.vo.AuthCondition;
import com.caltetor.prj.eip.emp.entity.Employee;
import com.caltetor.prj.eip.module.entity.ModuleAuthOper;
import com.caltetor.prj.eip.module.entity.ModuleDomainObject;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.authority.entity.IAuthUserGroupMember;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;

/**
 * The authority manager's record-level user groups (their members and operations) and the
 * condition groups of a grant, on the app database, through the services their controllers call.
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
	private AuthCondiGroupRecService condiRecs;
	@Autowired
	private AuthCondiGroupRecVService condiValues;

	private final UserProfile user = ActingUser.of("am1");
	private final String tag = Long.toString(System.nanoTime(), 36).toUpperCase();
	private final String domainObjectId = "DO" + tag;
	private String groupId;
	private String authId;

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

	private AuthUserGroup group() {
		AuthUserGroup group = new AuthUserGroup();
		group.setDomainObjectId(domainObjectId);
		group.setGroupNo("G1");
		group.setDisplayNameZh("Group " + tag);
		group.setEnabled(true);
		groupId = groups.saveOrUpdate(user, group, new HashMap<String, Object>()).getGroupId();
		return group;
	}

	private AuthUserGroupMember members(String values, String names) {
		AuthUserGroupMember member = new AuthUserGroupMember();
		member.setGroupId(groupId);
		member.setEntityId("rec1");
		member.setMemberType(IAuthUserGroupMember.MemberType.PERSON);
		member.setMemberValue(values);
		member.setMemberValueDisplayName(names);
		return member;
	}

	private List<String> memberValues() {
		List<String> values = new ArrayList<String>();
		for (AuthUserGroupMember member : members.getByPropValues(groupId, "rec1")) {
			values.add(member.getMemberValue());
		}
		Collections.sort(values);
		return values;
	}

	@Test
	public void aUserGroupKeepsItsMembersAndOperationsOnceUntilItIsDeleted() {
		group();
		assertFalse(groups.nameIsValid(domainObjectId, null, "G1"));
		assertTrue(groups.nameIsValid(domainObjectId, groupId, "G1"));
		assertEquals(1, groups.getListByDomainObjectId(domainObjectId, true).size());

		members.saveOrUpdate(user, members("p1,p2", "Ann,Bob"));
		members.saveOrUpdate(user, members("p2", "Bob"));
		// a record's owner added to the group by number, through the platform service
		ModuleDomainObject domainObject = new ModuleDomainObject();
		domainObject.setDomainObjectName(domainObjectId);
		Employee carl = new Employee();
		carl.setEmpId("p3");
		carl.setEmpName("Carl");
		EIPService.getAuthUserGroupService().addMember("rec1", new String[] { "G1" }, domainObject, carl);
		EIPService.getAuthUserGroupService().addMember("rec1", new String[] { "G1" }, domainObject, carl);
		assertEquals(Arrays.asList("p1", "p2", "p3"), memberValues());

		assertTrue(groupOpers.bacthAddGroupOper(user, groupId, "o1, o2").isSuccessful());
		assertTrue(groupOpers.bacthAddGroupOper(user, groupId, "o1").isSuccessful());
		assertEquals(2, groupOperDao.getListByGroupId(groupId).size());

		groups.delete(user, groupId);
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
		assertFalse(groupOpers.bacthAddGroupOper(user, groupId, " ").isSuccessful());
		assertEquals(0, groupOperDao.getListByGroupId(groupId).size());
	}

	private static AuthCondiGroupVo condition(String attrId, String logicRela, String condValType) {
		AuthCondiGroupRecVo rec = new AuthCondiGroupRecVo();
		rec.setDomainObjectId("DO");
		rec.setDomainObjectAttrId(attrId);
		rec.setLogicRela(logicRela);
		rec.setCondValType(condValType);
		rec.setAttrValType("1");
		rec.setValData("d1,d2");
		rec.setValDisplay("One,Two");
		AuthCondiGroupVo group = new AuthCondiGroupVo();
		group.setFilterRule(1);
		group.setAuthCondiGroupRecs(Arrays.asList(rec));
		return group;
	}

	@Test
	public void conditionsReplaceTheGroupsOfAGrantAndAnIncompleteGroupIsSkipped() {
		ModuleAuthOper oper = new ModuleAuthOper();
		oper.setOperId("O" + tag);
		auths.saveAuth("M" + tag, "R" + tag, 1, user, oper);
		authId = "R" + tag + ":O" + tag;

		AuthCondition condition = new AuthCondition();
		condition.setAuthId(authId);
		condition.setConditions(Arrays.asList(condition("a1", "=", "3"), condition("a2", "", "1"), condition("a3", "=", "1")));
		auths.batchSaveConditions(condition, user);
		assertTrue(auths.getAuth(authId).isWithCondition());
		List<AuthCondiGroup> saved = condiGroups.getAuthCondiGroups(auths.getAuth(authId));
		assertEquals(2, saved.size());
		assertEquals(2, saved.get(1).getDisplayOrder());
		List<AuthCondiGroupRec> recs = condiRecs.getAuthCondiGroupRecs(saved.get(0));
		assertEquals("a1", recs.get(0).getDomainObjectAttrId());
		List<AuthCondiGroupRecV> values = condiValues.getAuthCondiGroupRecVs(recs.get(0));
		assertEquals(2, values.size());
		assertEquals(0, condiValues.getAuthCondiGroupRecVs(condiRecs.getAuthCondiGroupRecs(saved.get(1)).get(0)).size());

		condition.setConditions(Arrays.asList(condition("a4", "=", "1")));
		auths.batchSaveConditions(condition, user);
		saved = condiGroups.getAuthCondiGroups(auths.getAuth(authId));
		assertEquals(1, saved.size());
		assertEquals("a4", condiRecs.getAuthCondiGroupRecs(saved.get(0)).get(0).getDomainObjectAttrId());
		assertNull(condiRecs.get(recs.get(0).getCondId()));
		assertEquals(0, condiValues.getAuthCondiGroupRecVs(recs.get(0)).size());
	}
}
