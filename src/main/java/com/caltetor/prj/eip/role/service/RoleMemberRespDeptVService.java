/*
 * Manages the records that tie a role member to the department-tree nodes it is responsible for.
 * Each record is keyed by role id, member id and dept id, and carries an extension rule: self,
 * direct children or all children. getDefaultRespDeptVs and getRespDepts4SpecialRoles build
 * unsaved records from the member's assignments in EIPService. batchSave and delete persist or
 * remove records through the DAO, with batchSave checking the operator's authority first.
 * resolveRespDepts expands a list of records into concrete dept node ids, or into an
 * "ALL:<treeId>" marker when a tree's root is covered with all children.
 */
package com.caltetor.prj.eip.role.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.role.dao.RoleMemberRespDeptVDao;
import com.caltetor.prj.eip.role.entity.RoleEntity;
import com.caltetor.prj.eip.role.entity.RoleMember;
import com.caltetor.prj.eip.role.entity.RoleMemberRespDeptV;
import com.caltetor.prj.eip.role.entity.base.BaseRoleMemberRespDeptVPK;
import com.caltetor.prj.eip.role.util.AuthUtil;
import com.caltetor.prj.eip.role.util.LogUtil;
import com.caltetor.prj.eip.role.util.PostTreeNodeUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.dept.entity.ITree;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode;
import com.caltetor.prj.eip_service.emp.entity.IDeptPostEmp;
import com.caltetor.prj.eip_service.exception.UnauthorizedAccessException;
import com.caltetor.prj.eip_service.role.entity.Role;
import com.caltetor.prj.eip_service.role.entity.ValExtRule;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description: 角色成员的组织职责范围记录
 */
@Service
public class RoleMemberRespDeptVService {

    /**
     * Persists records by their composite key (role, member, dept) and runs grid, per-member and
     * per-dept queries.
     */
    @Autowired private RoleMemberRespDeptVDao roleMemberRespDeptVDao;

    /**
     * Used only to confirm that the role member exists and to read its tree id before defaults are
     * derived.
     */
    @Autowired private RoleMemberService roleMemberService;

    /**
     * 获取成员默认的职责组织
     * @param roleId
     * @param memberId
     * @param memberType
     * @return
     */
    public List<RoleMemberRespDeptV> getDefaultRespDeptVs(String roleId, String memberId, int memberType) {
        // Every failure path returns this empty list, never null, so callers can iterate without
        // checks.
        List<RoleMemberRespDeptV> result = new ArrayList<RoleMemberRespDeptV>();
        if (CommonUtil.isNullOrEmpty(roleId) || CommonUtil.isNullOrEmpty(memberId)) {
            LogUtil.getRoleDebugLogService().error("角色成员查找所属组织出现错误，传入参数为空");
            return result;
        }
        // The member record supplies the tree id that the account branch searches in.
        RoleMember roleMember = roleMemberService.get(roleId, memberId);
        if (roleMember == null) {
            LogUtil.getRoleDebugLogService().error("角色成员查找所属组织出现错误，没有找到角色成员");
            return result;
        }
        // 1 处理账号类型的角色成员，可能需要生成多个默认组织
        if (RoleMember.MemberType.ACCOUNT == memberType) {
            LogUtil.getRoleDebugLogService().debug("为帐号类型的角色成员查找默认负责组织");
            // An account gets one record per distinct node it is assigned to on the member's tree.
            List<IDeptPostEmp> list = EIPService.getEmpAssignService()
                    .getDeptPostEmps(roleMember.getTreeId(), memberId);
            if (list != null && !list.isEmpty()) {
                LogUtil.getRoleDebugLogService()
                        .debug(new StringBuilder("找到IDeptPostEmp记录条数：").append(list.size()).toString());
                // Keeps only the first assignment per node: assignments on nodes A, B, A give
                // records for A and B only.
                List<String> existDeptNodeIds = new ArrayList<>();
                for (IDeptPostEmp iDeptPostEmp : list) {
                    if (existDeptNodeIds.contains(iDeptPostEmp.getTreeNodeId())) // 去重相同的组织节点
                        continue;
                    existDeptNodeIds.add(iDeptPostEmp.getTreeNodeId());
                    // Tree and node names are copied onto the record so it can be shown without
                    // further lookups.
                    ITreeNode treeNode = EIPService.getDeptService().getTreeNode(iDeptPostEmp.getTreeNodeId());
                    ITree tree = EIPService.getDeptService().getTree(treeNode.getTreeId());
                    RoleMemberRespDeptV rmrdv = new RoleMemberRespDeptV();
                    rmrdv.setDeptId(iDeptPostEmp.getTreeNodeId());
                    rmrdv.setRoleId(roleId);
                    rmrdv.setMemberId(memberId);
                    rmrdv.setDeptTreeId(treeNode.getTreeId());
                    rmrdv.setDeptTreeName(tree.getTreeName());
                    rmrdv.setDeptName(treeNode.getDisplayName());
                    // ALL_CHILDREN makes the account responsible for the node and every descendant
                    // once resolved.
                    rmrdv.setDeptExtRule(ValExtRule.ALL_CHILDREN);
                    result.add(rmrdv);
                }
            }
        }
        // 2 处理组织类型的角色成员
        if (RoleMember.MemberType.ORG == memberType) {
            LogUtil.getRoleDebugLogService().debug("为组织类型的角色成员添加默认负责组织，就是他自己");
            // 当前组织，组织扩展类型：仅当前组织
            ITreeNode treeNode = EIPService.getDeptService().getTreeNode(memberId);
            ITree tree = EIPService.getDeptService().getTree(treeNode.getTreeId());
            RoleMemberRespDeptV rmrdv = new RoleMemberRespDeptV();
            rmrdv.setDeptId(memberId);
            rmrdv.setRoleId(roleId);
            rmrdv.setMemberId(memberId);
            rmrdv.setDeptTreeId(treeNode.getTreeId());
            rmrdv.setDeptTreeName(tree.getTreeName());
            rmrdv.setDeptName(treeNode.getDisplayName());
            // SELF limits the organisation to itself, with no descendants.
            rmrdv.setDeptExtRule(ValExtRule.SELF);
            result.add(rmrdv);
        }
        // 3 处理岗位类型的角色成员
        if (RoleMember.MemberType.POST == memberType) {
            LogUtil.getRoleDebugLogService().debug("为岗位类型的角色成员添加默认负责组织，在本树向上找到第1个归属组织就是了");
            // A post is mapped to the nearest owning organisation above it; when none is found, no
            // record is produced.
            ITreeNode parentNotPostNode = PostTreeNodeUtil.getBelongOrgNode(memberId);
            if (parentNotPostNode != null) {
                ITree tree = EIPService.getDeptService().getTree(parentNotPostNode.getTreeId());
                RoleMemberRespDeptV rmrdv = new RoleMemberRespDeptV();
                rmrdv.setDeptId(parentNotPostNode.getNodeId());
                rmrdv.setRoleId(roleId);
                rmrdv.setMemberId(memberId);
                rmrdv.setDeptTreeId(tree.getTreeId());
                rmrdv.setDeptTreeName(tree.getTreeName());
                rmrdv.setDeptName(parentNotPostNode.getDisplayName());
                rmrdv.setDeptExtRule(ValExtRule.SELF);
                result.add(rmrdv);
            }
        }
        // The records are not saved here, and no assigner or assign date is set on them.
        return result;
    }

    /**
     * 新增并保存角色成员的职责范围
     * @param roleId
     * @param memberId
     * @param treeDeptNode
     * @param extRule
     * @param user
     */
    @Transactional(value = "transactionManager_sys")
    private void newAndSave(String roleId, String memberId, ITreeNode treeDeptNode, int extRule, UserProfile user) {
        // Any missing key part logs an error and returns without saving anything.
        if (CommonUtil.isNullOrEmpty(roleId)
                || CommonUtil.isNullOrEmpty(memberId)
                || CommonUtil.isNullOrEmpty(treeDeptNode)) {
            LogUtil.getRoleDebugLogService().error("新增角色成员负责组织出现错误，参数有一个是空的");
            return;
        }
        // Unlike fillAssigner, this path reads user unconditionally, so user must be non-null.
        RoleMemberRespDeptV deptV = new RoleMemberRespDeptV();
        deptV.setAssignDate(new Date());
        deptV.setAssignerAccount(user.getAccountLogin());
        deptV.setAssignerId(user.getPersonId());
        deptV.setAssignerName(user.getName());

        deptV.setDeptExtRule(extRule);
        deptV.setDeptId(treeDeptNode.getNodeId());
        deptV.setDeptName(treeDeptNode.getDisplayName());
        deptV.setDeptTreeId(treeDeptNode.getTreeId());
        // A tree that cannot be found gives an empty tree name rather than an error.
        ITree t = EIPService.getDeptService().getTree(treeDeptNode.getTreeId());
        deptV.setDeptTreeName(t == null ? "" : t.getTreeName());
        deptV.setMemberId(memberId);
        deptV.setRoleId(roleId);
        // Saves first, then writes an audit entry that names the node's display name.
        roleMemberRespDeptVDao.save(deptV);
        LogUtil.getRoleLogService()
                .info(user,
                        "组织职责范围-添加",
                        new StringBuilder("设置成员负责组织，组织：")
                                .append(treeDeptNode.getDisplayName()).toString(), null, null);
        return;
    }

    /**
     * 批量设置组织职责方法，把负责组织赋给各个角色成员
     *
     * @param roleId
     * @param memberIds 逗号分割的成员
     * @param nodeIds 逗号分割的节点
     * @param deptExtRule
     * @param user
     */
    @Transactional(value = "transactionManager_sys")
    public void batchSave(String roleId, String memberIds, String nodeIds, int deptExtRule, UserProfile user) {
        // Missing arguments make the whole call a no-op after logging.
        if (CommonUtil.isNullOrEmpty(roleId)
                || CommonUtil.isNullOrEmpty(memberIds)
                || CommonUtil.isNullOrEmpty(nodeIds)) {
            LogUtil.getRoleDebugLogService().error("批量设置组织职责出现错误，入参错误");
            return; // 参数不全
        }
        // Only the whole string is trimmed before splitting, so each id must be written without
        // spaces around the commas.
        String[] memberIdArray = CommonUtil.trim(memberIds).split(",");
        String[] deptIdArray = CommonUtil.trim(nodeIds).split(",");
        // 每个成员要循环添加部门
        for (String memberId : memberIdArray) {
            for (int j = 0; j < deptIdArray.length; j++) {
                String deptId = deptIdArray[j];
                // Unknown node ids are logged and skipped, and the remaining pairs still run.
                ITreeNode dept = EIPService.getDeptService().getTreeNode(deptId);
                if (dept == null) {
                    // 没有找到这个节点
                    LogUtil.getRoleDebugLogService()
                            .error(new StringBuilder("批量设置组织职责出现错误，没有找到节点 nodeid is ")
                                    .append(deptId)
                                    .toString());
                    continue;
                }
                // 权限校验：组织是操作人员的管辖范围
                if (!AuthUtil.canAccess(user, "ROLEMEMSET", deptId)) {
                    throw new UnauthorizedAccessException("AUTH-002");
                }

                // Looks up the existing record by composite key so that repeated calls stay
                // idempotent. A record with a different rule is updated in place, and one with the
                // same rule is left alone.
                RoleMemberRespDeptV deptVCheck = this.get(roleId, memberId, deptId);
                if (deptVCheck != null) {
                    if (deptVCheck.getDeptExtRule() != deptExtRule) {
                        // 存在, 扩展规则不一致的才更新操作，避免无用
                        deptVCheck.setDeptExtRule(deptExtRule);
                        roleMemberRespDeptVDao.update(deptVCheck);
                        LogUtil.getRoleDebugLogService()
                                .debug(new StringBuilder("要添加的组织已经存在，仅更新扩展规则,deptid:")
                                        .append(deptId)
                                        .toString());
                        continue;
                    } else {
                        LogUtil.getRoleDebugLogService()
                                .debug(new StringBuilder("要添加的组织已经存在了且扩展规则一致，直接跳过,deptid: ")
                                        .append(deptId)
                                        .toString());
                        continue;
                    }
                }
                // No record exists for this pair, so a new one is built with the node's names
                // copied in.
                RoleMemberRespDeptV respDeptVNew = new RoleMemberRespDeptV();
                respDeptVNew.setRoleId(roleId);
                respDeptVNew.setMemberId(memberId);
                respDeptVNew.setDeptId(deptId);
                respDeptVNew.setDeptName(dept.getDisplayName());
                respDeptVNew.setDeptExtRule(deptExtRule);
                respDeptVNew.setDeptTreeId(dept.getTreeId());
                respDeptVNew.setDeptTreeName(EIPService.getDeptService().getTree(dept.getTreeId())
                        .getTreeName());

                // 填充分配人信息
                fillAssigner(user, respDeptVNew);
                roleMemberRespDeptVDao.save(respDeptVNew);
                // One audit entry is written per newly saved record; updates and skips are only
                // debug-logged.
                LogUtil.getRoleLogService()
                        .info(user,
                                "新增部门职责范围",
                                new StringBuilder("roleId=")
                                        .append(respDeptVNew.getRoleId())
                                        .append(",memberId=")
                                        .append(respDeptVNew.getMemberId())
                                        .append(",deptId=")
                                        .append(respDeptVNew.getDeptId())
                                        .append(",deptName")
                                        .append(respDeptVNew.getDeptName())
                                        .toString(),
                                null,
                                null);
            }
        }
    }

    /**
     * 填充分配人信息
     *
     * @param user 可以是null
     * @param respDeptVNew
     */
    private void fillAssigner(UserProfile user, RoleMemberRespDeptV respDeptVNew) {
        // The date is always set, while the assigner fields stay unset when user is null.
        respDeptVNew.setAssignDate(new Date());
        if (user != null) {
            respDeptVNew.setAssignerId(user.getPersonId());
            respDeptVNew.setAssignerName(user.getName());
            // The account name comes from the user's account object, whereas newAndSave uses
            // getAccountLogin.
            respDeptVNew.setAssignerAccount(user.getAccount().getName());
        }
    }

    /**
     * Builds the composite key and returns the DAO's result; batchSave treats null as "no record
     * yet".
     */
    public RoleMemberRespDeptV get(String roleId, String memberId, String deptNodeId) {
        BaseRoleMemberRespDeptVPK pk = new BaseRoleMemberRespDeptVPK();
        pk.setRoleId(roleId);
        pk.setMemberId(memberId);
        pk.setDeptId(deptNodeId);
        return roleMemberRespDeptVDao.get(pk);
    }

    /**
     * Paging, sorting and filtering come from the jqGrid argument, and the DAO does the query.
     */
    public List<RoleMemberRespDeptV> getGrid(JqGrid jqGrid, String roleId, String memberId) {
        return roleMemberRespDeptVDao.getGrid(jqGrid, roleId, memberId);
    }

    /**
     * Returns all records of one role member, regardless of dept.
     */
    public List<RoleMemberRespDeptV> getRoleMemberRespDeptsByRoleMember(String roleId, String memberId) {
        return roleMemberRespDeptVDao.findByRoleMember(roleId, memberId);
    }

    /**
     * 解析角色职责组织的实际作用部门节点，结果加入deptNodeIds
     *
     * @param deptNodeIds 解析后的组织部门节点id
     * @param depts RoleMemberRespDeptV数据集合
     */
    public void resolveRespDepts(List<String> deptNodeIds, List<RoleMemberRespDeptV> depts) {
        // Null or empty input logs an error and leaves deptNodeIds untouched.
        if (depts == null || depts.isEmpty()) {
            LogUtil.getRoleDebugLogService().error("解析负责组织规则失败，传入depts为空");
            return;
        }
        // Dedupe key is dept id, rule and tree id concatenated without a separator, e.g. "D1", 2,
        // "T" gives "D12T".
        List<String> existDeptV = new ArrayList<String>();

        // Merges overlapping expansions: D1 with all children plus D2 (a child of D1) with SELF
        // yields D2 once.
        Set<String> deptNodeIdSet = new HashSet<String>();
        for (RoleMemberRespDeptV respDeptV : depts) {
            // 处理同样部门重复执行
            if (existDeptV.contains(new StringBuilder(String.valueOf(respDeptV.getDeptId()))
                    .append(respDeptV.getDeptExtRule())
                    .append(respDeptV.getDeptTreeId())
                    .toString())) {
                continue;
            }
            existDeptV.add(new StringBuilder(String.valueOf(respDeptV.getDeptId()))
                    .append(respDeptV.getDeptExtRule())
                    .append(respDeptV.getDeptTreeId())
                    .toString());
            List<String> deptIds =
                    resolveDeptIdsFromRespDept(
                            respDeptV.getDeptId(), respDeptV.getDeptExtRule(), respDeptV.getDeptTreeId());
            // Each distinct record contributes its expanded ids, or a single "ALL:" marker.
            deptNodeIdSet.addAll(deptIds);
        }
        // Ids are appended in HashSet order, and existing entries in deptNodeIds are not checked
        // against them.
        if (deptNodeIdSet != null && !deptNodeIdSet.isEmpty()) {
            deptNodeIds.addAll(deptNodeIdSet);
        }
    }

    /**
     * Picks the assignment source from a built-in role id and returns unsaved records. Several
     * role checks can add to the same list.
     */
    List<RoleMemberRespDeptV> getRespDepts4SpecialRoles(String roleId, String accountId) {
        List<IDeptPostEmp> dpes = new ArrayList<IDeptPostEmp>();
        // 对于公司领导，取公司级领导的岗位所属组织
        if (RoleEntity.SystemRole.SYSTEM_ROLE_COMPANYLEADERS.equals(roleId)) {
            List<IDeptPostEmp> dpesTemp = EIPService.getEmpAssignService().getLeaders(1, false, accountId);
            if (dpesTemp != null && !dpesTemp.isEmpty()) {
                dpes.addAll(dpesTemp);
            }
        }
        // 对于公司主管，取公司级主管的岗位所属组织
        if (RoleEntity.SystemRole.SYSTEM_ROLE_COMPANYLEADER.equals(roleId)) {
            List<IDeptPostEmp> dpesTemp = EIPService.getEmpAssignService().getChiefs(ITreeNode.NodeType.COMPANY, accountId);
            if (dpesTemp != null && !dpesTemp.isEmpty()) {
                dpes.addAll(dpesTemp);
            }
        }
        // 对于领导，相当于到哪里都是各级领导，直接返回各个级别领导的岗位所属组织
        if (RoleEntity.SystemRole.SYSTEM_ROLE_LEADERS.equals(roleId)) {
            List<IDeptPostEmp> dpesTemp = EIPService.getEmpAssignService().getLeaders(-1, false, accountId);
            if (dpesTemp != null && !dpesTemp.isEmpty()) {
                dpes.addAll(dpesTemp);
            }
        }
        // 对于主管，相当于到哪里都是各级主管，直接返回各个级别主管的岗位所属组织
        if (RoleEntity.SystemRole.SYSTEM_ROLE_LEADER.equals(roleId)) {
            List<IDeptPostEmp> dpesTemp = EIPService.getEmpAssignService().getChiefs(-1, accountId);
            if (dpesTemp != null && !dpesTemp.isEmpty()) {
                dpes.addAll(dpesTemp);
            }
        }
        List<RoleMemberRespDeptV> depts = new ArrayList<RoleMemberRespDeptV>();
        // Administrator roles return an empty list at once and discard anything collected above.
        if (RoleEntity.SystemRole.SYSTEM_ROLE_ADMIN.equals(roleId)
                || RoleEntity.SystemRole.SYSTEM_ROLE_SYSTEMADMINISTRATOR.equals(roleId)
                || RoleEntity.SystemRole.SYSTEM_ROLE_ADMINISTRATOR.equals(roleId)
                || RoleEntity.SystemRole.SYSTEM_ROLE_SYSTEMADMINISTRATOR2.equals(roleId)) {
            LogUtil.getRoleDebugLogService().error("管理员不应该参与业务，正常不可能出现这个情况，如果出现，请检查逻辑");
            return depts;
        }
        // 对于所有用户，返回其在组织树中的所属组织
        if (RoleEntity.SystemRole.SYSTEM_ROLE_ALL_USER.equals(roleId)) {
            // For the all-users role, the account's assignments on the "ORG_TREE" tree are used.
            List<IDeptPostEmp> l =
                    EIPService.getEmpAssignService().getDeptPostEmps("ORG_TREE", accountId);
            LogUtil.getRoleDebugLogService()
                    .debug(new StringBuilder("所有用户角色查询所属组织返回数据条数:")
                            .append((l == null ? 0 : l.size()))
                            .toString());
            if (l != null) {
                dpes.addAll(l);
            }
        }
        // Each assignment becomes one record; null assignments are dropped.
        if (dpes != null && !dpes.isEmpty()) {
            // 处理返回部门信息结果
            transferDpe2RespDept(dpes, depts);
        }
        return depts;
    }

    /**
     * Appends into the caller's list; a null target list makes this a no-op.
     */
    private void transferDpe2RespDept(List<IDeptPostEmp> dpes, List<RoleMemberRespDeptV> depts) {
        if (dpes == null || dpes.isEmpty() || depts == null) {
            return;
        }
        for (IDeptPostEmp dpe : dpes) {
            RoleMemberRespDeptV dept = transferDpe2RespDept(dpe);
            if (dept != null) {
                depts.add(dept);
            }
        }
    }

    /**
     * IDeptPostEmp转换为RoleMemberRespDeptV
     *
     * @param dpe
     * @return
     */
    private RoleMemberRespDeptV transferDpe2RespDept(IDeptPostEmp dpe) {
        // A null assignment yields null, which the list overload skips.
        if (dpe == null) {
            return null;
        }
        RoleMemberRespDeptV dept = new RoleMemberRespDeptV();
        // 公司领导，公司主管,所有用户，以所在组织为职责组织
        dept.setDeptExtRule(ValExtRule.ALL_CHILDREN);
        dept.setDeptId(dpe.getTreeNodeId());
        ITreeNode treeNode =
                EIPService.getDeptService().getTreeNode(dpe.getTreeNodeId());
        // The tree id stays unset when the node cannot be found.
        if (treeNode != null) {
            dept.setDeptTreeId(treeNode.getTreeId());
        }
        return dept;
    }

    /**
     * 解析RoleMemberRespDeptV 返回部门节点集合
     *
     * @param deptId 部门id
     * @param extRule 收集规则
     * @param deptTree 部门树
     * @return 部门节点集合 List<String>
     */
    private List<String> resolveDeptIdsFromRespDept(String deptId, int extRule, String deptTree) {
        // Loads the Dept by id; a missing dept is handled by the overload as an empty result.
        Dept dept = EIPService.getDeptService().getDept(deptId);
        return resolveDeptIdsFromRespDept(dept, extRule, deptTree);
    }

    /**
     * 解析RoleMemberRespDeptV 返回部门节点集合
     *
     * @param dept 部门信息
     * @param extRule 收集规则
     * @param deptTree 部门树
     * @return List<String> 部门节点集合
     */
    private List<String> resolveDeptIdsFromRespDept(Dept dept, int extRule, String deptTree) {
        // A null dept gives an empty list, so it adds nothing to resolveRespDepts.
        if (dept == null) {
            LogUtil.getRoleDebugLogService().error("dept is null");
            return new ArrayList<String>();
        }
        boolean containsAllNodes = false; // 包含树上的所有节点
        // When the rule is ALL_CHILDREN and the dept is the root of deptTree (ids compared after
        // trimming), the method returns the single marker "ALL:<deptTree>", e.g. "ALL:ORG_TREE",
        // instead of enumerating the tree.
        if (extRule == ValExtRule.ALL_CHILDREN) {
            // 根部门且包含下级时，直接标记为整棵树的全部节点
            Dept root = EIPService.getDeptService().getRootDeptByBusiType(deptTree);
            if (root != null
                    && CommonUtil.trim(dept.getDeptId()).equals(CommonUtil.trim(root.getDeptId()))) {
                containsAllNodes = true;
            }
        }
        if (containsAllNodes) {
            List<String> deptIds = new ArrayList<String>();
            deptIds.add(new StringBuilder("ALL:").append(deptTree).toString());
            return deptIds;
        }
        // The starting dept is always included, and the rule only decides which children are
        // added.
        List<Dept> depts = new ArrayList<Dept>();
        depts.add(dept);
        // ALL_CHILDREN asks for every descendant; DIRECT_CHILDREN only for one level down.
        if (ValExtRule.ALL_CHILDREN == extRule) {
            // 当前以及所有下级
            boolean includingAllSubDepts = true;
            depts.addAll(EIPService.getDeptService().getSubDepts(dept, includingAllSubDepts));
        } else if (ValExtRule.DIRECT_CHILDREN == extRule) {
            // 当前以及直接下级
            boolean includingAllSubDepts = false;
            depts.addAll(EIPService.getDeptService().getSubDepts(dept, includingAllSubDepts));
        } else if (ValExtRule.SELF != extRule) {
            LogUtil.getRoleDebugLogService().error(new StringBuilder("无效的值扩展类型:").append(extRule).toString());
        }
        List<String> deptIds = new ArrayList<String>();
        for (Dept d : depts) {
            // 跳过岗位类型的节点
            if (d.getDeptType().equals(String.valueOf(3))) {
                continue;
            }
            deptIds.add(d.getDeptId());
        }
        return deptIds;
    }

    /**
     * 根据角色和成员删除部门记录
     *
     * @param roleId
     * @param memberId
     * @param user
     */
    @Transactional(value = "transactionManager_sys")
    public void deleteRespDeptVByRoleAndMember(String roleId, String memberId, UserProfile user) {
        // Deletes each record of the member one by one and writes an audit entry per record; no
        // records means nothing happens.
        List<RoleMemberRespDeptV> respDeptVList = roleMemberRespDeptVDao.findByRoleMember(roleId, memberId);
        for (RoleMemberRespDeptV respDeptV : respDeptVList) {
            roleMemberRespDeptVDao.delete(respDeptV);
            LogUtil.getRoleLogService()
                    .info(user,
                            "删除角色成员职责（组织）数据",
                            new StringBuilder("roleId=")
                                    .append(respDeptV.getRoleId())
                                    .append(",memberId=")
                                    .append(respDeptV.getMemberId())
                                    .append(",DeptId=")
                                    .append(respDeptV.getDeptId())
                                    .append(",DeptName=")
                                    .append(respDeptV.getDeptName())
                                    .toString(),
                            null,
                            null);
        }
    }

    /**
     * 根据角色和成员和组织删除职责信息
     *
     * @param roleId
     * @param memberId
     * @param deptId
     * @param user
     */
    @Transactional(value = "transactionManager_sys")
    public void delete(String roleId, String memberId, String deptId, UserProfile user) {
        // Deletes by composite key without loading the record first, so the audit entry carries
        // ids but no dept name.
        BaseRoleMemberRespDeptVPK pk = new BaseRoleMemberRespDeptVPK();
        pk.setRoleId(roleId);
        pk.setMemberId(memberId);
        pk.setDeptId(deptId);
        roleMemberRespDeptVDao.delete(pk);
        LogUtil.getRoleLogService()
                .info(user,
                        "删除角色成员职责（组织）数据",
                        new StringBuilder("roleId=")
                                .append(roleId)
                                .append(",memberId=")
                                .append(memberId)
                                .append(",DeptId=")
                                .append(deptId)
                                .toString(),
                        null,
                        null);
    }

    /**
     * 获取拥有role Id 能够管理组织dept id的成员
     * @param role
     * @param dept
     */
    public List<String> getMemberIdsForDept(Role role, Dept dept) {
        // Null role or dept logs an error and returns an empty list.
        if (role == null) {
            LogUtil.getRoleDebugLogService().error("role is null.");
            return new ArrayList<String>();
        }
        if (dept == null) {
            LogUtil.getRoleDebugLogService().error("dept is null.");
            return new ArrayList<String>();
        }
        List<String> memberIds = new ArrayList<String>();
        // The dept's ancestor nodes are passed to the DAO along with the role and dept for the
        // member search.
        List<ITreeNode> parentNodeIds = EIPService.getDeptService().getParentNodes(dept.getDeptId());
        List<RoleMemberRespDeptV> roleMemberRespDeptVs =
                roleMemberRespDeptVDao.find(role, dept, parentNodeIds);
        // Keeps the first occurrence of each member id, in DAO order, so a member matched by
        // several records appears once.
        for (RoleMemberRespDeptV respDeptV : roleMemberRespDeptVs) {
            if (!memberIds.contains(respDeptV.getMemberId())) {
                memberIds.add(respDeptV.getMemberId());
            }
        }
        return memberIds;
    }
}
