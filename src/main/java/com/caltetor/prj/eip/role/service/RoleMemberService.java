/*
 * Manages role membership: it lists a role's members, adds members by account or by org/post tree
 * node, deletes members together with their responsibility records, and works out which roles an
 * account holds and which persons are responsible for a department or business object. System
 * roles that cannot take added members are computed on each call from the employee-assignment,
 * admin-member and security-policy services, while every other role reads stored RoleMember rows
 * through RoleMemberDao. Membership lookups match on role id plus member id, where the member id
 * is an account id or a tree node id. Role resolution first gathers the account id, the account's
 * tree node ids and each post's parent id. It then asks the DAO for matching stored role ids and
 * appends the computed system roles.
 */
package com.caltetor.prj.eip.role.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.busi_entity.service.IPropRetriever;
import com.caltetor.prj.eip.role.dao.RoleMemberDao;
import com.caltetor.prj.eip.role.entity.RoleEntity;
import com.caltetor.prj.eip.role.entity.RoleMember;
import com.caltetor.prj.eip.role.entity.base.BaseRoleMemberPK;
import com.caltetor.prj.eip.role.util.AuthUtil;
import com.caltetor.prj.eip.role.util.LogUtil;
import com.caltetor.prj.eip.role.util.PageUtil;
import com.caltetor.prj.eip.role.util.PostTreeNodeUtil;
import com.caltetor.prj.eip.role.vo.RoleMemberResps;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.dept.entity.ITree;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode;
import com.caltetor.prj.eip_service.emp.entity.IDeptPostEmp;
import com.caltetor.prj.eip_service.exception.BaseRuntimeException;
import com.caltetor.prj.eip_service.exception.UnauthorizedAccessException;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.prj.eip_service.role.entity.Role;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.security_policy.entity.IAdminMember;
import com.caltetor.util.CodeTable;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 角色与成员维护
 *
 */
@Service
public class RoleMemberService {
    /**
     * Loads RoleEntity objects by id and supplies each member's responsibility data for a role and
     * domain object.
     */
    @Autowired
    private RoleMtnService roleMtnService;
    /**
     * Reads and writes the stored RoleMember rows; computed system roles never reach it.
     */
    @Autowired
    private RoleMemberDao roleMemberDao;
    /**
     * Removes a member's business-responsibility records; delete calls it before the member row is
     * removed.
     */
    @Autowired
    private RoleMemberRespBusiService roleMemberRespBusiService;
    /**
     * Removes a member's department-responsibility records and supplies the member ids that cover
     * a department.
     */
    @Autowired
    private RoleMemberRespDeptVService roleMemberRespDeptVService;

    /**
     * Fills the jqGrid in place; an unknown role id returns without touching the grid.
     */
    public void getGrid(JqGrid jqGrid, String keyword, String roleId) {
        RoleEntity role = roleMtnService.get(roleId);
        if (role == null) {
            return;
        }
        //是系统角色,并且不能添加成员的情况
        if (RoleEntity.SystemRole.isSystemRole(roleId) && !role.isCanAddMember()) {
            // A system role that cannot take added members has no stored rows, so the computed
            // list is paged in memory; keyword is not applied in this branch.
            PageUtil.paging(getList(roleId), jqGrid);
        } else {
            // Every other role is queried and paged by the DAO, which also applies the keyword.
            roleMemberDao.getGrid(keyword, jqGrid, roleId);
        }
    }

    /**
     * 转化为IPerson实体
     *
     * @param dpes
     * @param persons
     */
    private void transfer2Person(List<IDeptPostEmp> dpes, List<Person> persons) {
        // Appends one Person per distinct employee id, in order of first appearance; for example
        // emp ids A, B, A yield persons A, B. Null or empty input adds nothing.
        if (dpes == null || dpes.isEmpty()) {
            return;
        }
        if (persons == null) {
            return;
        }
        // Local list of employee ids already converted, used only to skip repeats within this
        // call.
        List<String> empIds = new ArrayList<String>();
        for (IDeptPostEmp dpe : dpes) {
            if (empIds.contains(dpe.getEmpId())) {//去重
                continue;
            }
            empIds.add(dpe.getEmpId());
            persons.add(EIPService.getEmpService().getEmp(dpe.getEmpId()));
        }
    }

    /**
     * @param roleId
     * @param dpes
     * @param results
     */
    private void transfer2RoleMember(String roleId, List<IDeptPostEmp> dpes, List<RoleMember> results) {
        // Appends one ACCOUNT-type member per assignment with no de-duplication; the member id is
        // the assignment's account id, not its employee id.
        if (dpes == null || dpes.isEmpty()) {
            return;
        }
        if (results == null) {
            return;
        }
        RoleMember r;
        for (IDeptPostEmp dpe : dpes) {
            // The assignment's tree node supplies the tree id and dept name; when the node is not
            // found, both are set to empty strings.
            ITreeNode orgNode = EIPService.getDeptService().getTreeNode(dpe.getTreeNodeId());
            r = new RoleMember();
            r.setRoleId(roleId);
            //account
            r.setMemberId(dpe.getAccountId());//accountId
            r.setTreeId(orgNode != null ? orgNode.getTreeId() : "");//treeId
            r.setMemberType(RoleMember.MemberType.ACCOUNT);//MemberType

            r.setAccountName(dpe.getAccountName());//accountName
            r.setDeptName(orgNode != null ? orgNode.getDisplayName() : "");
            r.setPostName(dpe.getPostName());
            // The employee is looked up again for each entry just to get the display name.
            r.setEmpName(EIPService.getEmpService().getEmp(dpe.getEmpId()).getName());
            results.add(r);
        }
    }

    /**
     * Converts each admin through the single-admin overload; a null list adds nothing.
     */
    private void transfer2RoleMember4Admin(List<IAdminMember> admins, List<RoleMember> results) {
        if (admins == null) {
            return;
        }
        for (IAdminMember admin : admins) {
            transfer2RoleMember4Admin(results, admin);
        }
    }

    /**
     * Builds a display row for one admin; the role id is set to the system-administrator constant
     * on every call, and the member id is the account name, not an account id.
     */
    private void transfer2RoleMember4Admin(List<RoleMember> results, IAdminMember admin) {
        RoleMember r = new RoleMember();
        //role
        r.setRoleId(RoleEntity.SystemRole.SYSTEM_ROLE_SYSTEMADMINISTRATOR);

        //account
        r.setMemberId(admin.getAccountName());
        r.setTreeId("");
        r.setMemberType(RoleMember.MemberType.ACCOUNT);

        //name
        r.setAccountName(admin.getAccountName());
        r.setDeptName("");
        r.setPostName("");
        // The employee name comes from looking up the account by name and taking its owner's name.
        r.setEmpName(EIPService.getAccountService().getAccountByName(admin.getAccountName()).getOwner().getName());
        results.add(r);
    }

    /**
     * Adds one synthetic row for the super admin: empty member id, the account name taken from the
     * security policy service, and a fixed employee name.
     */
    private void transfer2RoleMember4SuperADMIN(List<RoleMember> results) {
        RoleMember r;//super admin
        r = new RoleMember();
        //role
        r.setRoleId(RoleEntity.SystemRole.SYSTEM_ROLE_ADMIN);

        //account
        r.setMemberId("");
        r.setTreeId("");
        r.setMemberType(RoleMember.MemberType.ACCOUNT);

        //name
        r.setAccountName(EIPService.getSecurityPolicyService().getADMINAccountName());
        r.setDeptName("");
        r.setPostName("");
        r.setEmpName("ADMIN");
        results.add(r);
    }


    /**
     * 通过role id，列出特定的Role
     *
     * @param roleId
     */
    public List<RoleMember> getList(String roleId) {
        // Chooses the member source by comparing roleId with each system-role constant; the
        // all-user branch adds nothing, so that role lists as empty.
        List<RoleMember> results = new ArrayList<RoleMember>();
        if (RoleEntity.SystemRole.SYSTEM_ROLE_ALL_USER.equals(roleId)) {

        } else if (RoleEntity.SystemRole.SYSTEM_ROLE_COMPANYLEADERS.equals(roleId)) {
            // Company leaders and general leaders differ only in the first argument passed to
            // getLeaders; the chief roles do the same with getChiefs.
            transfer2RoleMember(roleId, EIPService.getEmpAssignService().getLeaders(1, false, null), results);
        } else if (RoleEntity.SystemRole.SYSTEM_ROLE_COMPANYLEADER.equals(roleId)) {
            transfer2RoleMember(roleId, EIPService.getEmpAssignService().getChiefs(ITreeNode.NodeType.COMPANY, null), results);
        } else if (RoleEntity.SystemRole.SYSTEM_ROLE_LEADER.equals(roleId)) {
            transfer2RoleMember(roleId, EIPService.getEmpAssignService().getChiefs(-1, null), results);
        } else if (RoleEntity.SystemRole.SYSTEM_ROLE_LEADERS.equals(roleId)) {
            transfer2RoleMember(roleId, EIPService.getEmpAssignService().getLeaders(-1, false, null), results);
        } else if (RoleEntity.SystemRole.SYSTEM_ROLE_ADMIN.equals(roleId)) {
            //super admin
            transfer2RoleMember4SuperADMIN(results);
        } else if (RoleEntity.SystemRole.SYSTEM_ROLE_ADMINISTRATOR.equals(roleId)) {//admin
            transfer2RoleMember4Admin(EIPService.getAdminMemberService().getAdminMembers(), results);//获得所有的admin对象
        } else if (RoleEntity.SystemRole.SYSTEM_ROLE_SYSTEMADMINISTRATOR.equals(roleId)) {//systemaminstrator
            // Keeps only SYS_MANAGER admins at TOP_LEVEL; the SYSTEMADMINISTRATOR2 branch below
            // repeats this with SUB_LEVEL.
            List<IAdminMember> members = EIPService.getAdminMemberService().getAdminMembers(IAdminMember.AdminType.SYS_MANAGER);

            // With no SYS_MANAGER admins, the still-empty list is returned at once.
            if (members == null || members.isEmpty()) {
                return results;
            }

            for (IAdminMember iAdminMember : members) {
                if (!(iAdminMember.getMemberLevel() == IAdminMember.AdminLevel.TOP_LEVEL)) {
                    continue;
                }
                transfer2RoleMember4Admin(results, iAdminMember);
            }

        } else if (RoleEntity.SystemRole.SYSTEM_ROLE_SYSTEMADMINISTRATOR2.equals(roleId)) {//systemaminstrator2
            List<IAdminMember> members = EIPService.getAdminMemberService().getAdminMembers(IAdminMember.AdminType.SYS_MANAGER);

            if (members == null || members.isEmpty()) {
                return results;
            }

            for (IAdminMember iAdminMember : members) {
                if (!(iAdminMember.getMemberLevel() == IAdminMember.AdminLevel.SUB_LEVEL)) {
                    continue;
                }
                transfer2RoleMember4Admin(results, iAdminMember);
            }

        } else {
            // Any other role id reads stored rows, and the DAO's list replaces the empty one.
            results = roleMemberDao.getListByRoleId(roleId);
        }
        return results;
    }

    //-----------------------------------------------------------------------
    // add member to role
    //-----------------------------------------------------------------------

    /**
     * 批量添加角色成员
     *
     * @param resps
     * @param user
     */
    @Transactional(value = "transactionManager_sys")
    public void addMember(RoleMemberResps resps, UserProfile user) {
        //校验参数
        if (resps == null || CommonUtil.isNullOrEmpty(resps.getMemberIds())) {
            LogUtil.getRoleDebugLogService().error("批量添加角色成员错误，memberIds为空");
            throw new BaseRuntimeException("role-alert-showWarning", "无法执行保存，传入参数为空");
        }
        // The four comma lists are parallel by index; for example memberIds "a1,a2" with
        // memberNames "n1,n2" pairs a1 with n1. A list with fewer parts than memberIds raises
        // ArrayIndexOutOfBoundsException when the loop reaches the missing index.
        String[] memberIds = CommonUtil.trim(resps.getMemberIds()).split(",");
        String[] memberNames = CommonUtil.trim(resps.getMemberNames()).split(",");
        String[] empNames = CommonUtil.trim(resps.getEmpNames()).split(",");
        String[] treeIds = CommonUtil.trim(resps.getTreeIds()).split(",");
        //按账号添加角色成员
        if (resps.getMemberType() == RoleMember.MemberType.ACCOUNT) {
            // ACCOUNT goes to the account path, POST or ORG goes to the node path, and any other
            // type adds nothing.
            addMemberByAccount(resps.getRoleId(), user, memberIds, memberNames, empNames, treeIds);
        }
        //按组织或者岗位添加角色成员
        if ((resps.getMemberType() == RoleMember.MemberType.POST)
                || (resps.getMemberType() == RoleMember.MemberType.ORG)) {
            addMemberByDeptOrPost(resps.getRoleId(), user, memberIds, memberNames, treeIds);
        }
    }

    /**
     * 按账号添加角色成员
     *
     * @param roleId
     * @param user
     * @param memberIds
     * @param memberNames
     * @param empNames
     * @param treeIds
     */
    private void addMemberByAccount(String roleId, UserProfile user, String[] memberIds, String[] memberNames, String[] empNames, String[] treeIds) {
        // For each account id: skip it if the role already has it, skip it with a log entry if the
        // account is unknown, check permission, then save. A failed permission check throws
        // UnauthorizedAccessException, ending the batch partway through.
        if (memberIds == null || memberIds.length == 0) {
            LogUtil.getRoleDebugLogService().error("批量添加角色成员错误，memberIds为空");
            return;
        }
        Account account;
        RoleMember roleMemberNew;
        ITree tree;
        for (int i = 0; i < memberIds.length; i++) {
            // Existence is tested by role and member id only, so the same account under another
            // tree id still counts as present.
            if (this.get(roleId, memberIds[i]) != null) {//已经存在，防止重复加
                continue;
            }
            account = EIPService.getAccountService().getAccount(memberIds[i]);
            if (account == null) {
                LogUtil.getRoleDebugLogService().error("添加角色成员，没有找到对应帐号,accountId=" + memberIds[i]);
                continue;
            }

            //鉴权
            if (!AuthUtil.canAccessAccount("ROLEMEMSET"
                    , account.getName(), user)) {
                throw new UnauthorizedAccessException("AUTH-002");
            }

            roleMemberNew = new RoleMember();
            roleMemberNew.setAccountName(memberNames[i]);

            // Any tree other than ORG_TREE adds its name in brackets; for example employee name E1
            // in a tree named T2 is stored as "E1(T2)". An unknown tree id adds no suffix.
            if (!"ORG_TREE".equals(treeIds[i])) {
                tree = EIPService.getDeptService().getTree(treeIds[i]);
                roleMemberNew.setEmpName(empNames[i] + (tree == null ? "" : ("(" + tree.getTreeName() + ")")));//name
            } else {
                roleMemberNew.setEmpName(empNames[i]);//name
            }
            roleMemberNew.setMemberId(memberIds[i]);
            roleMemberNew.setMemberType(RoleMember.MemberType.ACCOUNT);
            roleMemberNew.setRoleId(roleId);
            roleMemberNew.setTreeId(treeIds[i]);
            //新增实体角色成员
            this.save(roleMemberNew, user);
            //记录日志
            LogUtil.getRoleLogService().info(user, "新增账号角色成员", "roleId=" + roleId + ",memberId" + memberIds[i], null, null);
        }
    }

    /**
     * 新增实体角色成员
     *
     * @param roleMemberNew
     */
    @Transactional(value = "transactionManager_sys")
    private void save(RoleMember roleMemberNew, UserProfile user) {
        // A null member is ignored. Stamps the creation time, and also creator id, name and login
        // when a user is given; with a null user the creator fields stay unset.
        if (roleMemberNew == null) {
            return;
        }
        roleMemberNew.setCreateDate(new Date());
        if (user != null) {
            roleMemberNew.setCreatorId(user.getPersonId());
            roleMemberNew.setCreatorName(user.getName());
            roleMemberNew.setCreatorAccount(user.getAccountLogin());
        }
        roleMemberDao.save(roleMemberNew);
    }

    /**
     * 按组织或者岗位添加角色成员
     *
     * @param roleId
     * @param user
     * @param memberIds
     * @param memberNames
     * @param treeIds
     */
    private void addMemberByDeptOrPost(String roleId, UserProfile user, String[] memberIds, String[] memberNames, String[] treeIds) {
        // Each memberId here is a tree node id. Unlike the account path, permission is checked
        // before the duplicate test, so an unauthorised id throws even if it is already a member.
        String memberId, treeName;
        RoleMember roleMemberNew;
        ITreeNode node;
        ITree tree;
        ITreeNode parentNotPostNode;
        for (int i = 0; i < memberIds.length; i++) {
            memberId = memberIds[i];
            //鉴权
            if (!AuthUtil.canAccess(user, "ROLEMEMSET"
                    , memberId)) {
                throw new UnauthorizedAccessException("AUTH-002");
            }
            if (this.get(roleId, memberId) != null) {//已经存在，防止重复加
                continue;
            }
            roleMemberNew = new RoleMember();
            roleMemberNew.setMemberId(memberId);
            roleMemberNew.setRoleId(roleId);
            roleMemberNew.setTreeId(treeIds[i]);
            node = EIPService.getDeptService().getTreeNode(memberId);
            tree = EIPService.getDeptService().getTree(treeIds[i]);
            // An unknown tree id aborts the whole batch with BaseRuntimeException; members saved
            // earlier in the loop go back with addMember's transaction, which Spring rolls back on
            // runtime exceptions.
            if (tree == null) {
                LogUtil.getRoleDebugLogService().error("通过" + treeIds[i] + "没有加载到树实例");
                throw new BaseRuntimeException("", "通过" + treeIds[i] + "没有加载到树实例");
            }
            treeName = tree.getTreeName();
            //岗位节点
            if (ITreeNode.NodeType.POST == node.getNodeType()) {
                roleMemberNew.setMemberType(RoleMember.MemberType.POST);//post
                parentNotPostNode = PostTreeNodeUtil.getBelongOrgNode(memberId);
                // If no owning org node is found, the dept name is left unset and only the post
                // name is filled.
                if (parentNotPostNode != null) {
                    if (!"ORG_TREE".equals(treeIds[i])) {
                        roleMemberNew.setDeptName(parentNotPostNode.getDisplayName() + "(" + treeName + ")");
                    } else {
                        roleMemberNew.setDeptName(parentNotPostNode.getDisplayName());
                    }
                }
                roleMemberNew.setPostName(node.getDisplayName());//post name
            } else {
                roleMemberNew.setMemberType(RoleMember.MemberType.ORG);//dept
                if (!"ORG_TREE".equals(treeIds[i])) {
                    roleMemberNew.setDeptName(node.getDisplayName() + "(" + treeName + ")");//dept name
                } else {
                    roleMemberNew.setDeptName(node.getDisplayName());//dept name
                }
            }
            //新增实体角色成员
            this.save(roleMemberNew, user);
        }
    }

    //-----------------------------------------------------------------------
    // operate role entity
    //-----------------------------------------------------------------------

    /**
     * 获得账号所对应的角色成员
     */
    public List<RoleMember> getRoleMembers(String accountId, String roleId) {
        // Returns stored rows for this role whose member id is the account id or one of the
        // account's node ids. For example, an account acc1 holding post P1 under dept D1 is
        // matched against acc1, P1 and D1.
        List<RoleMember> members = new ArrayList<RoleMember>();
        RoleEntity role = roleMtnService.get(roleId);
        if (role == null) {
            LogUtil.getRoleDebugLogService().error("roleId CAN`T find the role entity,roleid=" + roleId);
            return members;
        }
        //只能是非系统角色
        if (!role.isCanAddMember()) {
            return members;
        }
        Account account = EIPService.getAccountService().getAccount(accountId);
        if (account == null) {
            return members;
        }
        List<String> nodeIds = getAccountAndOrgAndPostNodeIds(account);
        if (nodeIds == null || nodeIds.isEmpty()) {
            return members;
        }
        members = roleMemberDao.getByMemberIdsAndRoleId(nodeIds, roleId);
        return members;
    }

    /**
     * 获得账号所对应的角色
     */
    public List<RoleEntity> getRoles(Account account) {
        //获得账号，组织、岗位节点id
        List<String> nodeIds = getAccountAndOrgAndPostNodeIds(account);
        //根据账号、组织、岗位节点id获得角色id集合（原始的角色id集合，可以有重复）
        List<String> roleIds = roleMemberDao.getRoleIds(nodeIds);
        //check (append) system role
        appendSystemRoles(roleIds, account);
        //根据id 装载role对象
        return roleMtnService.getRoles(roleIds);
    }

    /**
     * Builds the id list with the account id first, followed by node ids, and no duplicates.
     */
    private List<String> getAccountAndOrgAndPostNodeIds(Account account) {
        List<String> nodeIds = new ArrayList<String>();
        appendRolesByAccount(nodeIds, account);
        // chek org && post
        appendRolesByOrgAndPost(nodeIds, account);
        return nodeIds;
    }

    /**
     * 根据账号扩充节点id到集合中，不重复的才放入
     *
     * @param nodeIds 不能为null
     * @param account 不能为null
     */
    private void appendRolesByAccount(List<String> nodeIds, Account account) {
        // Assumes both arguments are non-null; the account id is added only if it is not already
        // present.
        if (!nodeIds.contains(account.getAccountId())) {
            nodeIds.add(account.getAccountId());
        }
    }

    /**
     * 根据组织、岗位扩充节点id到集合中，不重复的才放入
     *
     * @param nodeIds
     * @param account 不能为null
     */
    private void appendRolesByOrgAndPost(List<String> nodeIds, Account account) {
        // For each non-null node of the account, adds its id; for a post, it also adds the direct
        // parent id. Only one level of parent is added, so higher org ancestors never match.
        if (nodeIds == null) {
            EIPService.getLogService().error("nodeIds is null.");
            return;
        }
        List<ITreeNode> treeNodes = EIPService.getDeptService().getTreeNodes(account);
        String nodeId;
        String parentNodeId;
        if (treeNodes != null) {
            for (ITreeNode treeNode : treeNodes) {
                if (treeNode == null) {
                    continue;
                }
                nodeId = treeNode.getNodeId();
                if (!nodeIds.contains(nodeId)) {
                    nodeIds.add(nodeId);
                }
                //如果是岗位，则取出 对应的父节点组织id
                if (treeNode.getNodeType() == ITreeNode.NodeType.POST) {
                    parentNodeId = treeNode.getParentNodeId();
                    if (!nodeIds.contains(parentNodeId)) {
                        nodeIds.add(parentNodeId);
                    }
                }
            }
        }
    }

    /**
     * check (append) system role
     *
     * @param roleIds
     * @param account
     */
    private void appendSystemRoles(List<String> roleIds, Account account) {
        // The all-user role is always appended without a duplicate check. Each role in the code
        // table of roles that cannot take added members is then tested against the account. The
        // super-admin and the two admin-level roles are decided by account name through their own
        // services. The remaining roles compare the account id with their computed member list.
        if (roleIds == null) {
            roleIds = new ArrayList<String>();
        }
        roleIds.add(RoleEntity.SystemRole.SYSTEM_ROLE_ALL_USER);
        CodeTable sysRoles = RoleEntity.SystemRole.getCanNotAddMemberSystemRoleCodeTable();
        String[] sysRoleIds = sysRoles.getDataValues();
        for (String sysRoleId : sysRoleIds) {
            if (RoleEntity.SystemRole.SYSTEM_ROLE_ADMIN.equals(sysRoleId)) {
                //super admin
                if (EIPService.getSecurityPolicyService().isADMIN(account.getName())) {
                    if (!roleIds.contains(sysRoleId)) {
                        roleIds.add(sysRoleId);
                    }
                }
            } else if (RoleEntity.SystemRole.SYSTEM_ROLE_SYSTEMADMINISTRATOR.equals(sysRoleId)) {
                // system admin
                IAdminMember m = EIPService.getAdminMemberService().getByAccountName(account.getName());
                // Requires an admin-member record that is both TOP_LEVEL and SYS_MANAGER; the
                // SYSTEMADMINISTRATOR2 branch requires SUB_LEVEL instead. Neither branch checks
                // for a duplicate before adding.
                if (m != null && IAdminMember.AdminLevel.TOP_LEVEL ==  m.getMemberLevel() && IAdminMember.AdminType.SYS_MANAGER == m.getManagerType()) {//0：普通管理员，1：系统管理员
                    roleIds.add(sysRoleId);
                }
            } else if (RoleEntity.SystemRole.SYSTEM_ROLE_SYSTEMADMINISTRATOR2.equals(sysRoleId)) {
                // system admin 2
                IAdminMember m = EIPService.getAdminMemberService().getByAccountName(account.getName());
                if (m != null && IAdminMember.AdminLevel.SUB_LEVEL ==  m.getMemberLevel() && IAdminMember.AdminType.SYS_MANAGER == m.getManagerType()) {//0：普通管理员，1：系统管理员
                    roleIds.add(sysRoleId);
                }
            } else if (RoleEntity.SystemRole.SYSTEM_ROLE_ADMINISTRATOR.equals(sysRoleId)) {
                if (EIPService.getAdminMemberService().isAdminMember(account.getName())) {
                    if (!roleIds.contains(sysRoleId)) {
                        roleIds.add(sysRoleId);
                    }
                }
            } else {
                // Recomputes the role's member list with getList and looks for the account id
                // among its member ids.
                if (contains(getList(sysRoleId), account)) {
                    if (sysRoleId != null && !roleIds.contains(sysRoleId)) {
                        roleIds.add(sysRoleId);
                    }
                }
            }
        }
    }

    /**
     * True only when some row's member id equals the account id; rows whose member id is an
     * account name or a node id never match.
     */
    private boolean contains(List<RoleMember> list, Account account) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        String memberId;
        for (RoleMember roleMember : list) {
            memberId = roleMember.getMemberId();
            if (memberId != null && memberId
                    .equals(account.getAccountId())) {
                return true;
            }
        }
        return false;
    }

    //-----------------------------------------------------------------------
    // delete role member
    //-----------------------------------------------------------------------

    /**
     * 批量删除角色成员
     *
     * @param roleId
     * @param memberIds 为null或者空时，删除全部
     * @param user
     */
    @Transactional(value = "transactionManager_sys")
    public void bacthDelete(String roleId, String memberIds, UserProfile user) {
        //校验参数
        if (CommonUtil.isNullOrEmpty(roleId)) {
            // A missing role id is logged and ignored; nothing is deleted.
            LogUtil.getRoleDebugLogService().error("删除角色成员出错，roleid is null");
            return;
        }
        if (CommonUtil.isNullOrEmpty(memberIds)) {
            // With no member ids, every stored member of the role is removed.
            LogUtil.getRoleDebugLogService().debug("删除全部角色成员，roleid is " + roleId);
            deleteByRole(roleId, user);
            return;
        }

        // Each comma part is deleted on its own; for example "m1,m2" calls delete for m1 and then
        // for m2, inside this method's transaction.
        for (String memberId : memberIds.split(",")) {
            delete(roleId, memberId, user);
        }
    }

    /**
     * 依据角色id删除全部
     *
     * @param roleId 角色id
     * @param user   用户
     */
    @Transactional(value = "transactionManager_sys")
    private void deleteByRole(String roleId, UserProfile user) {
        // Loads the stored rows by role id and deletes each one through delete, so responsibility
        // records are cleared and a log entry is written for every member.
        List<RoleMember> members = getByRoleId(roleId);
        if (members == null || members.isEmpty()) {
            return;
        }
        for (RoleMember roleMember : members) {
            delete(roleMember.getRoleId(), roleMember.getMemberId(), user);
        }
    }

    /**
     * 删除角色成员
     *
     * @param roleId
     * @param memberId
     * @param user
     */
    @Transactional(value = "transactionManager_sys")
    public void delete(String roleId, String memberId, UserProfile user) {
        // The member row is looked up first, then both kinds of responsibility records for the
        // role and member are removed, and the row itself is deleted last. A log entry records
        // each removal.
        RoleMember roleMember = get(roleId, memberId);
        //delete roleMemberRespBusi
        roleMemberRespBusiService.deleteRespBusiByRoleAndMember(roleId, memberId, user);
        //delete RoleMemberRespDeptV
        roleMemberRespDeptVService.deleteRespDeptVByRoleAndMember(roleId, memberId, user);
        roleMemberDao.delete(roleMember);
        //记录日志
        LogUtil.getRoleLogService().info(user, "删除角色成员", "roleId=" + roleId + ",roleMemberId=" + memberId, null, null);
    }

    /**
     * 获得角色成员
     *
     * @param roleId
     * @param memberId
     * @return
     */
    public RoleMember get(String roleId, String memberId) {
        // The key also holds treeId, which the callers don't give: find the member by role and id.
        List<RoleMember> members = roleMemberDao.getByMemberIdsAndRoleId(Collections.singletonList(memberId), roleId);
        // Returns the first row the DAO gives; when the member has rows under several tree ids,
        // only one of them is returned. An empty result gives null.
        return members.isEmpty() ? null : members.get(0);
    }

    /**
     * 获得角色成员，treeId不参与查询
     *
     * @param roleId
     * @param memberId
     * @param treeId
     * @return
     */
    public RoleMember get(String roleId, String memberId, String treeId) {
        // The key is filled with the role and member ids only; the treeId argument is not placed
        // in it.
        BaseRoleMemberPK pk = new BaseRoleMemberPK();
        pk.setRoleId(roleId);
        pk.setMemberId(memberId);
        return roleMemberDao.get(pk);
    }

    private List<RoleMember> getByRoleId(String roleId) {
        // Queries stored rows by the roleId property, so computed system roles return none.
        return roleMemberDao.findBy("roleId", roleId);
    }


    public List<Person> getPersonsWhoInChargeOfBusiObject(Role role, IDomainObject domainObject
            , IPropRetriever busiObj) {
        // The map is keyed by member id; each value maps a responsibility attribute's HQL name to
        // its allowed values.
        Map<String, Map<String, List<Object>>> resps = roleMtnService.getBusiValDatasByRoleMemberAndDomainObject(role, domainObject);
        List<Person> persons = new ArrayList<Person>();
        //无负责人
        if (resps == null || resps.isEmpty()) {
            return persons;
        }
        //通过role memberId找到对应的person，依次判断哪些人员符合条件，然后返回
        Set<String> memberIdSet = resps.keySet();
        Iterator<String> it = memberIdSet.iterator();
        String memberId;
        RoleMember m;
        while (it.hasNext()) {
            memberId = it.next();
            // Only stored ACCOUNT members whose responsibilities cover the object become persons,
            // and a person found through several members is added once, using Person equality.
            m = this.get(role.getRoleId(), memberId);
            if (m == null) {
                continue;
            }
            //非人员
            if (RoleMember.MemberType.ACCOUNT != m.getMemberType()) {
                continue;
            }

            //责任人员此业务对象不负责，过滤掉。
            if (!checkIsInCharge(resps.get(memberId), busiObj)) {
                continue;
            }

            Person p = this.getPerson(memberId);
            if (p != null && !persons.contains(p)) {
                persons.add(p);
            }
        }

        return persons;
    }

    /**
     * Every attribute must match, and the first failure returns false. An empty or null value list
     * means no responsibility, and the marker "$ALL_VALUES$" accepts any value. Otherwise the
     * object's value, converted with toString and trimmed, must be in the list. For example, with
     * code allowed as ["D01","D02"], an object value " D02 " becomes "D02" and matches. An empty
     * map returns true.
     */
    private boolean checkIsInCharge(Map<String, List<Object>> resps, IPropRetriever busiObj) {
        Set<String> attrHqlNameSet = resps.keySet();
        Iterator<String> it = attrHqlNameSet.iterator();
        String attrHqlName;
        List<Object> respAttrVals;
        Object busiAttrVal;
        boolean flag = true;
        while (it.hasNext()) {
            attrHqlName = it.next();
            respAttrVals = resps.get(attrHqlName);
            //不负责
            if (respAttrVals == null || respAttrVals.isEmpty()) {
                flag = false;
                break;
            }
            //全部
            if (respAttrVals.contains("$ALL_VALUES$")) {
                continue;
            }
            //获得责任属性值
            busiAttrVal = busiObj.getPropValue(attrHqlName);
            if (busiAttrVal == null) {
                flag = false;
                break;
            }
            //判断责任属性值是否在具体负责的值范围内
            if (!respAttrVals.contains(CommonUtil.trim(busiAttrVal.toString()))) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    public List<Person> getPersonsWhoInChargeOfDept(Role role, Dept dept) {
        // A null role or dept is logged and an empty list is returned.
        if (role == null) {
            LogUtil.getRoleDebugLogService().error("role is null.");
            return new ArrayList<Person>();
        }
        if (dept == null) {
            LogUtil.getRoleDebugLogService().error("dept is null.");
            return new ArrayList<Person>();
        }
        ArrayList<Person> personList = new ArrayList<Person>();

        //不能添加成员的角色：按部门领导关系取人员
        if (!((RoleEntity) role).isCanAddMember()) {
            // Computed roles take people from the dept's assignments: the company leader is the
            // dept's chief employee, the leader role uses getChiefs, and both leaders roles use
            // getLeaders. Any other role that cannot take added members yields an empty list.
            if (RoleEntity.SystemRole.SYSTEM_ROLE_COMPANYLEADER.equals(role.getRoleId())) {
                personList.add(EIPService.getEmpAssignService().getChiefEmployee(dept.getDeptId()));
                return personList;
            } else if (RoleEntity.SystemRole.SYSTEM_ROLE_COMPANYLEADERS.equals(role.getRoleId())) {
                List<IDeptPostEmp> dpes;
                dpes = EIPService.getEmpAssignService().getLeaders(dept.getDeptId());
                transfer2Person(dpes, personList);
                return personList;
            } else if (RoleEntity.SystemRole.SYSTEM_ROLE_LEADER.equals(role.getRoleId())) {
                List<IDeptPostEmp> dpes;
                dpes = EIPService.getEmpAssignService().getChiefs(dept.getDeptId());
                transfer2Person(dpes, personList);
                return personList;
            } else if (RoleEntity.SystemRole.SYSTEM_ROLE_LEADERS.equals(role.getRoleId())) {
                List<IDeptPostEmp> dpes;
                dpes = EIPService.getEmpAssignService().getLeaders(dept.getDeptId());
                transfer2Person(dpes, personList);
                return personList;
            }
            return personList;
        }
        // For roles with stored members, the dept-responsibility service gives the member ids that
        // cover this dept, and those ids are matched against the role's stored rows.
        List<String> memberIds = roleMemberRespDeptVService.getMemberIdsForDept(role, dept);
        List<RoleMember> roleMembers = roleMemberDao.getByMemberIdsAndRoleId(memberIds, role.getRoleId());
        Person p;
        // The LinkedHashSet removes repeated persons and keeps the order in which they were first
        // met; org and post members give null and are skipped.
        Set<Person> persons = new LinkedHashSet<Person>();
        if (roleMembers != null) {
            for (RoleMember roleMember : roleMembers) {
                p = this.getPerson(roleMember);
                if (p == null) {
                    continue;
                }
                persons.add(p);
            }
        }
        personList.addAll(persons);
        return personList;
    }

    public List<Person> getPersonsFromRole(String roleId, String empNameKeyWord) {
        // Uses getList, so computed system roles contribute their members as well. Each ACCOUNT
        // member's id is looked up as an account id, and unknown accounts are skipped.
        List<RoleMember> members = this.getList(roleId);
        List<Person> persons = new ArrayList<Person>();
        if (members == null || members.isEmpty()) {
            return persons;
        }
        Account account;
        for (RoleMember roleMember : members) {
            if (!(roleMember.getMemberType() == RoleMember.MemberType.ACCOUNT)) {
                continue;
            }
            //返回人员数据
            account = EIPService.getAccountService().getAccount(roleMember.getMemberId());
            // With a keyword, keeps owners whose name contains it as a case-sensitive substring;
            // for example "ab" keeps "xaby". With no keyword, every owner is kept. Repeated owners
            // are not removed.
            if (account != null && !CommonUtil.isNullOrEmpty(empNameKeyWord)) {
                if (account.getOwner().getName().indexOf(empNameKeyWord) != -1) {
                    persons.add(account.getOwner());
                }
            }

            if (account != null && CommonUtil.isNullOrEmpty(empNameKeyWord)) {
                persons.add(account.getOwner());
            }
        }
        return persons;
    }

    private Person getPerson(String roleMemberId) {
        // Resolves an account id to its owner; an unknown id is logged and null is returned.
        Account account = EIPService.getAccountService().getAccount(roleMemberId);
        if (account == null) {
            LogUtil.getRoleDebugLogService().error("无效的roleMember.memberId找不到对应的帐号:" + roleMemberId);
            return null;
        }
        return account.getOwner();
    }

    private Person getPerson(RoleMember roleMember) {
        // Only ACCOUNT members map to a person; org and post members return null.
        if (RoleMember.MemberType.ACCOUNT == roleMember.getMemberType()) {
            return getPerson(roleMember.getMemberId());
        }
        return null;
    }
}
