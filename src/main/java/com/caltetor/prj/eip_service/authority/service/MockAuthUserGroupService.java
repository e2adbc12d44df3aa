/*
 * Implements IAuthUserGroupService with three addMember overloads that ignore every argument. As a
 * result no person, department or domain-object attribute is added to any group.
 */
package com.caltetor.prj.eip_service.authority.service;

import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.prj.eip_service.person.entity.Person;

/**
 * MockAuthUserGroupService
 *
 */
public class MockAuthUserGroupService implements IAuthUserGroupService {

	@Override
	public void addMember(String dataId, String[] groupNos, IDomainObject domainObject, Person person) {
	}

	@Override
	public void addMember(String dataId, String[] groupNos, IDomainObject domainObject, Dept dept, boolean includeSub) {
	}

	@Override
	public void addMember(String dataId, String[] groupNos, IDomainObject domainObject, IDomainObjectAttr domainObjectAttr) {
	}

}
