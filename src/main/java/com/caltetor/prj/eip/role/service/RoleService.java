/*
 * Acts as the role service: it answers role, responsibility-scope and member queries by delegating
 * to roleMtnService and roleMemberService. List results from roleMtnService's entity or view types
 * are copied into new lists typed by the service interfaces, and null or empty results come back
 * as an empty list. getPersonsForRespBusi is the only method with its own logic. It first finds
 * the persons in charge of a business object and then, when a dept is given, keeps only those also
 * returned by getPersonsForDept.
 */
package com.caltetor.prj.eip.role.service;

import com.caltetor.prj.eip.busi_entity.service.IPropRetriever;
import com.caltetor.prj.eip.role.entity.RoleEntity;
import com.caltetor.prj.eip.role.entity.RoleMemberRespBusi;
import com.caltetor.prj.eip.role.entity.RoleMemberRespDeptV;
import com.caltetor.prj.eip.role.util.LogUtil;
import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.prj.eip_service.role.entity.IRoleMemberRespBusi;
import com.caltetor.prj.eip_service.role.entity.IRoleMemberRespDept;
import com.caltetor.prj.eip_service.role.entity.Role;
import com.caltetor.prj.eip_service.role.service.IRoleService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RoleService implements IRoleService {

    /**
     * Source for role lookups, dept and business responsibility scopes, and the dept ids tied to a
     * user profile.
     */
    @Autowired
    private RoleMtnService roleMtnService;

    /**
     * Source for person lookups, by role with a name keyword, by dept in charge, or by business
     * object in charge.
     */
    @Autowired
    private RoleMemberService roleMemberService;

    /**
     * 获取所有角色
     * 
     * @return 角色列表
     */
    public List<Role> getAllRoles() {
        // Copying into a new ArrayList gives callers a List<Role> of their own, separate from the
        // list roleMtnService returned.
        List<Role> roles = new ArrayList<Role>();
        roles.addAll(this.roleMtnService.getAllRoles());
        return roles;
    }

    /**
     * 获得指定id的角色
     * 
     * @param id 角色id
     * @return role
     */
    @Override
    public Role getRole(String id) {
        return this.roleMtnService.getFromBuffer(id);
    }

    /**
     * 获取指定账号所属的角色
     * 
     * @param account 指定人
     * @return 人的所有角色
     */
    public List<Role> getRoles(Account account) {
        List<Role> roles = new ArrayList<Role>();
        // addAll compiles here only because RoleEntity is a Role, so the entity list widens to the
        // interface type; a null or empty result yields an empty list, never null.
        List<RoleEntity> roleEntities = this.roleMtnService.getRoles(account);
        if (roleEntities != null && !roleEntities.isEmpty()) {
            roles.addAll(roleEntities);
        }
        return roles;
    }

    /**
     * 获取某个人在某个角色中的负责人所有组织节点
     * 
     * @param accountId 账号id
     * @param roleId 角色id
     * @return 负责的组织节点
     */
    public List<IRoleMemberRespDept> getDeptsWithRuleInResp(String accountId, String roleId) {
        List<IRoleMemberRespDept> results = new ArrayList<IRoleMemberRespDept>();
        // RoleMemberRespDeptV entries are added as IRoleMemberRespDept; a null or empty view list
        // gives an empty result.
        List<RoleMemberRespDeptV> deptViews = this.roleMtnService.getDeptsWithRuleInResp(accountId, roleId);
        if (deptViews != null && !deptViews.isEmpty()) {
            results.addAll(deptViews);
        }
        return results;
    }

    /**
     * Business counterpart of getDeptsWithRuleInResp: a null or empty RoleMemberRespBusi list from
     * roleMtnService becomes an empty, non-null list.
     */
    public List<IRoleMemberRespBusi> getBusisWithRuleInResp(String accountId, String roleId) {
        List<IRoleMemberRespBusi> results = new ArrayList<IRoleMemberRespBusi>();
        List<RoleMemberRespBusi> busiViews = this.roleMtnService.getBusisWithRuleInResp(accountId, roleId);
        if (busiViews != null && !busiViews.isEmpty()) {
            results.addAll(busiViews);
        }
        return results;
    }

    /**
     * 获取登录人在某个角色中负责的组织节点id
     * 
     * @param userProfile 用户信息
     * @param role 角色
     * @return 登录人在该角色中负责的组织节点id
     */
    public List<String> getDeptIdsInResp(UserProfile userProfile, Role role) {
        return this.roleMtnService.getDeptIdsInResp(userProfile, role);
    }

    /**
     * 通过角色级别获取所有角色
     * 
     * @param roleLevel 角色级别
     * 
     * @return 角色列表
     */
    public List<Role> getRolesByLevel(int roleLevel) {
        return this.roleMtnService.getRolesByLevel(roleLevel);
    }

    /**
     * 获取模块关联的角色
     * 
     * @param moduleId 模块id
     * @return 角色列表
     */
    public List<Role> getRolesByModuleId(String moduleId) {
        return this.roleMtnService.getRolesByModuleId(moduleId);
    }

    /**
     * Passes the attribute and its sub-attribute through unchanged to
     * roleMtnService.getBusiValDatasInResp.
     */
    public List<Object> getBusiValDataInResp(UserProfile userProfile, Role role, IDomainObjectAttr attr,
            IDomainObjectAttr subAttr) {
        return this.roleMtnService.getBusiValDatasInResp(userProfile, role, attr, subAttr);
    }

    /**
     * 获得人所属于的某角色下的所有组织id
     * 
     * @param userProfile 用户信息
     * @param role 角色
     * @return 人所属于的某角色下的所有组织id
     */
    public List<String> getDeptIdsBelongTo(UserProfile userProfile, Role role) {
        return this.roleMtnService.getDeptIdsBelongTo(userProfile, role);
    }

    /**
     * The keyword is forwarded as is; getPersonsForDept calls the same lookup with "" when it has
     * no dept.
     */
    public List<Person> getPersonFromRole(String roleId, String empNameKeyWord) {
        return this.roleMemberService.getPersonsFromRole(roleId, empNameKeyWord);
    }

    /**
     * With no dept, every member of the role is returned through an empty keyword, so role must be
     * non-null there; otherwise only persons in charge of the dept are returned.
     */
    public List<Person> getPersonsForDept(Role role, Dept dept) {
        if (dept == null) {
            return this.roleMemberService.getPersonsFromRole(role.getRoleId(), "");
        } else {
            return this.roleMemberService.getPersonsWhoInChargeOfDept(role, dept);
        }
    }

    public List<Person> getPersonsForRespBusi(Role role, Dept dept, IDomainObject domainObject,
            IPropRetriever propRetriever) {
        if (role == null) {
            LogUtil.getRoleDebugLogService().error("getPersonsForRespBusi role is null");
            return new ArrayList<Person>();
        }

        // role must be a RoleEntity for this cast; roles whose canAddMember flag is false yield an
        // empty list after a debug log entry.
        if (!((RoleEntity) role).isCanAddMember()) {
            LogUtil.getRoleDebugLogService().error("getPersonsForRespBusi role`s canaddmember is false");
            return new ArrayList<Person>();
        }

        List<Person> personByDept = null;
        List<Person> personByBusi = null;

        // Both propRetriever and domainObject are needed for the business lookup; if either is
        // null, personByBusi stays null and the next check returns empty.
        if (propRetriever != null && domainObject != null) {
            personByBusi = this.roleMemberService.getPersonsWhoInChargeOfBusiObject(role, domainObject, propRetriever);
        }

        // No one in charge of the business object means an empty result, whatever the dept would
        // add.
        if (personByBusi == null || personByBusi.isEmpty()) {
            return new ArrayList<Person>();
        }

        // Without a dept, personByDept stays null and the business list is returned unfiltered.
        if (dept != null) {
            personByDept = this.getPersonsForDept(role, dept);
        }
        if (personByDept == null) {// 只根据domain获取的负责人就可以了
            return personByBusi;
        }

        // Intersection in personByDept order, matched by Person.equals through contains; e.g. dept
        // [A, B, C] and business [C, A] give [A, C].
        List<Person> personByDeptAndBusi = new ArrayList<Person>();
        for (Person person : personByDept) {
            if (personByBusi.contains(person)) {
                personByDeptAndBusi.add(person);
            }
        }
        return personByDeptAndBusi;
    }

}
