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

import java.util.List;

/**
 * 角色服务
 */
public interface IRoleService {

	/**
	 * 获得指定id的角色
	 */
	public Role getRole(String id);

	/**
	 * 获取指定账号所属的角色
	 */
	public List<Role> getRoles(Account account);

	/**
	 * 获取某个人在某个角色中负责的组织节点及其扩展规则
	 */
	public List<IRoleMemberRespDept> getDeptsWithRuleInResp(String accountId, String roleId);

	/**
	 * 获取某个人在某个角色中负责的业务及其取值
	 */
	public List<IRoleMemberRespBusi> getBusisWithRuleInResp(String accountId, String roleId);

	/**
	 * 获取登录人在某个角色中负责的组织节点id
	 */
	public List<String> getDeptIdsInResp(UserProfile userProfile, Role role);

	/**
	 * 通过角色级别获取所有角色
	 */
	public List<Role> getRolesByLevel(int roleLevel);

	/**
	 * 获取模块关联的角色
	 */
	public List<Role> getRolesByModuleId(String moduleId);

	/**
	 * 获取登录人在某个角色中负责的业务属性取值
	 */
	public List<Object> getBusiValDataInResp(UserProfile userProfile, Role role, IDomainObjectAttr attr,
			IDomainObjectAttr subAttr);

	/**
	 * 获得人所属于的某角色下的所有组织id
	 */
	public List<String> getDeptIdsBelongTo(UserProfile userProfile, Role role);

	/**
	 * 获取角色中姓名含关键字的人员
	 */
	public List<Person> getPersonFromRole(String roleId, String empNameKeyWord);

	/**
	 * 获取角色中负责指定组织的人员，组织为空时取角色的全部人员
	 */
	public List<Person> getPersonsForDept(Role role, Dept dept);

	/**
	 * 获取角色中负责指定业务对象（及组织）的人员
	 */
	public List<Person> getPersonsForRespBusi(Role role, Dept dept, IDomainObject domainObject,
			IPropRetriever propRetriever);
}
