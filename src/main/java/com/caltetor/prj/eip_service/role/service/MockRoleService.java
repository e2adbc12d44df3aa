/*
 * Answers every role query with nothing and reads none of its arguments. getRole returns null, and
 * each list method builds a new empty ArrayList on every call. Because no list is shared, a caller
 * that adds to a result changes no state here and never sees items from an earlier call. Callers
 * must still handle a null Role from getRole, while the list results never need a null check.
 */
package com.caltetor.prj.eip_service.role.service;

import com.caltetor.prj.eip.busi_entity.service.IPropRetriever;
import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.prj.eip_service.role.entity.IRoleMemberRespBusi;
import com.caltetor.prj.eip_service.role.entity.IRoleMemberRespDept;
import com.caltetor.prj.eip_service.role.entity.Role;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Used by EIPService when no role service is deployed: no roles, no members, empty lists.
 */
public class MockRoleService implements IRoleService {

	@Override
	public Role getRole(String id) {
		// Null rather than a placeholder Role, so a caller that dereferences the result must check
		// it first.
		return null;
	}

	@Override
	public List<Role> getRoles(Account account) {
		// A fresh mutable list on each call instead of one shared empty list, so callers may add
		// to it.
		return new ArrayList<Role>();
	}

	@Override
	public List<IRoleMemberRespDept> getDeptsWithRuleInResp(String accountId, String roleId) {
		return new ArrayList<IRoleMemberRespDept>();
	}

	@Override
	public List<IRoleMemberRespBusi> getBusisWithRuleInResp(String accountId, String roleId) {
		return new ArrayList<IRoleMemberRespBusi>();
	}

	@Override
	public List<String> getDeptIdsInResp(UserProfile userProfile, Role role) {
		return new ArrayList<String>();
	}

	@Override
	public List<Role> getRolesByLevel(int roleLevel) {
		return new ArrayList<Role>();
	}

	@Override
	public List<Role> getRolesByModuleId(String moduleId) {
		return new ArrayList<Role>();
	}

	/**
	 * Neither attribute is read; no value counts as being within any member's responsibility.
	 */
	@Override
	public List<Object> getBusiValDataInResp(UserProfile userProfile, Role role, IDomainObjectAttr attr,
			IDomainObjectAttr subAttr) {
		return new ArrayList<Object>();
	}

	@Override
	public List<String> getDeptIdsBelongTo(UserProfile userProfile, Role role) {
		return new ArrayList<String>();
	}

	@Override
	public List<Person> getPersonFromRole(String roleId, String empNameKeyWord) {
		return new ArrayList<Person>();
	}

	/**
	 * Also empty when dept is null.
	 */
	@Override
	public List<Person> getPersonsForDept(Role role, Dept dept) {
		return new ArrayList<Person>();
	}

	@Override
	public List<Person> getPersonsForRespBusi(Role role, Dept dept, IDomainObject domainObject,
			IPropRetriever propRetriever) {
		return new ArrayList<Person>();
	}
}
