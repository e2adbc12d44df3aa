package com.caltetor.prj.eip_service.authority.service;

import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.prj.eip_service.person.entity.Person;

/**
 * IAuthUserGroupService 权限用户组服务
 */
public interface IAuthUserGroupService {

	/**
	 * 添加组成员
	 * @param dataId 数据ID
	 * @param groupNos 组编号
	 * @param domainObject
	 * @param person 组成员，人员
	 */
	public void addMember(String dataId, String[] groupNos, IDomainObject domainObject, Person person);

	/**
	 * 添加组成员
	 * @param dataId 数据ID
	 * @param groupNos 组编号
	 * @param domainObject
	 * @param dept 组成员，部门
	 * @param includeSub 是否包含下级
	 */
	public void addMember(String dataId, String[] groupNos, IDomainObject domainObject, Dept dept, boolean includeSub);

	/**
	 * 添加组成员
	 * @param dataId 数据ID
	 * @param groupNos 组编号
	 * @param domainObject
	 * @param domainObjectAttr 组成员，自定义对象属性
	 */
	public void addMember(String dataId, String[] groupNos, IDomainObject domainObject, IDomainObjectAttr domainObjectAttr);

}
