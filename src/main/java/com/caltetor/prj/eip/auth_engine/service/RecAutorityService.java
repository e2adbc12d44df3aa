/*
 * Decides record-level access, that is, whether a user may run an operation on one business
 * record. canAccess loads the user-group links bound to the operation. For each group it loads the
 * members configured for the given entityId, and it grants access on the first member that matches
 * the user by person id, by department (with or without sub-departments) or by a record property
 * equal to the user's person id. A null record denies and a null entityId allows before any
 * lookup, and failing to find a match denies. Each step is written to the role debug log.
 */
package com.caltetor.prj.eip.auth_engine.service;

import com.caltetor.prj.eip.auth_manager.entity.AuthUserGroupMember;
import com.caltetor.prj.eip.auth_manager.entity.AuthUserGroupOper;
import com.caltetor.prj.eip.auth_manager.service.AuthUserGroupMemberService;
import com.caltetor.prj.eip.auth_manager.service.AuthUserGroupOperService;
import com.caltetor.prj.eip.role.util.LogUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.authority.entity.IAuthUserGroupMember;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RecAutorityService {

    /**
     * Gives the group-to-operation links for an operation id, which is the first lookup in
     * canAccess.
     */
    @Autowired
    private AuthUserGroupOperService authUsergroupOperService;

    /**
     * Gives the members of one group that are configured for a given entityId.
     */
    @Autowired
    private AuthUserGroupMemberService authUserGroupMemberService;

    /**
     * Returns true on the first matching member in the first group that has one, and false
     * otherwise. For example, a DEPT member with value D1 that includes sub-departments, whose
     * sub-department ids are [D1, D2], grants a user whose departments are [D2].
     */
    public boolean canAccess(UserProfile userProfile, IOper oper, String entityId, Object o) {
        if (null == o) {
            LogUtil.getRoleDebugLogService().debug("[权限引擎]-[记录级权限]传入业务对象实例是空，拒绝访问");
            return false;
        }

        // This check runs before the oper check, so a null entityId allows access even when oper
        // is null.
        if (null == entityId) {
            LogUtil.getRoleDebugLogService().debug("[权限引擎]-[记录级权限]没有传入entityId，无法控制记录级权限，默认通过");
            return true;
        }

        if (null != oper && null != entityId) {
            LogUtil.getRoleDebugLogService().debug("[权限引擎]-[记录级权限]开始检查用户:" + userProfile.getAccountLogin() + ",是否可以访问Oper=" + oper.getDisplayName() + ",数据记录entityId=" + entityId);
            List<AuthUserGroupOper> authUsergroupOperList = authUsergroupOperService.getByOperId(oper.getId());

            // If no group is linked to the operation, access is denied outright.
            if (null != authUsergroupOperList && authUsergroupOperList.size() > 0) {

                LogUtil.getRoleDebugLogService().debug("[权限引擎]-[记录级权限]根据oper获取用户组-权限项配置数量：" + authUsergroupOperList.size());
                for (AuthUserGroupOper authUserGroupOper : authUsergroupOperList) {
                    List<AuthUserGroupMember> authUserGroupMemberList = authUserGroupMemberService.getByPropValues(authUserGroupOper.getGroupId(), entityId);
                    // A group with no members for this entityId is skipped, not denied, so later
                    // groups still get checked.
                    if (null == authUserGroupMemberList || authUserGroupMemberList.size() <= 0) {
                        LogUtil.getRoleDebugLogService().debug("[权限引擎]-[记录级权限]未找到任何用户组成员配置记录，因此认为不可执行. groupId:" + authUserGroupOper.getGroupId() + ",oper:" + oper.getName() + ", oper.id:" + oper.getId());
                        continue;
                    } else {
                        LogUtil.getRoleDebugLogService().debug("[权限引擎]-[记录级权限]用户组：" + authUserGroupOper.getGroupId() + ",成员数量：" + authUserGroupMemberList.size() + ".开始遍历成员");

                        for (AuthUserGroupMember authUserGroupMember : authUserGroupMemberList) {
                            if (authUserGroupMember.getMemberType() == IAuthUserGroupMember.MemberType.PERSON) {
                                // This compares the stored member value with the user's person id.
                                // A mismatch falls through to the next member.
                                if (authUserGroupMember.getMemberValue().equals(userProfile.getPersonId())) {
                                    LogUtil.getRoleDebugLogService().debug("[权限引擎]-[记录级权限]成员" + authUserGroupMember.getMemberValueDisplayName() + "是当前用户，通过");
                                    return true;
                                }
                            } else if (authUserGroupMember.getMemberType() == IAuthUserGroupMember.MemberType.DEPT) {

                                if (authUserGroupMember.getIncludeSubTreeNodes()) {
                                    // The member value is read as a department id. Every
                                    // department of the user is then tested against the id list
                                    // that getSubDeptIds returns.
                                    Dept dept = EIPService.getDeptService().getDept(authUserGroupMember.getMemberValue());
                                    LogUtil.getRoleDebugLogService().debug("[权限引擎]-[记录级权限]成员是组织：" + authUserGroupMember.getMemberValueDisplayName() + "，含下级");
                                    List<String> deptIdList = EIPService.getDeptService().getSubDeptIds(dept, true);

                                    Dept[] depts = userProfile.getDepts();
                                    for (Dept userdept : depts) {
                                        if (deptIdList.contains(userdept.getDeptId())) {
                                            LogUtil.getRoleDebugLogService().debug("[权限引擎]-[记录级权限]当前用户所属组织匹配用户组成员组织规则，通过");
                                            return true;
                                        }
                                    }

                                } else {
                                    LogUtil.getRoleDebugLogService().debug("[权限引擎]-[记录级权限]成员是组织：" + authUserGroupMember.getMemberValueDisplayName() + "，不含下级");
                                    Dept[] depts = userProfile.getDepts();
                                    for (Dept userdept : depts) {
                                        // Without sub-departments, only an exact department id
                                        // match grants access.
                                        if (userdept.getDeptId().equals(authUserGroupMember.getMemberValue())) {
                                            LogUtil.getRoleDebugLogService().debug("[权限引擎]-[记录级权限]当前用户所属组织匹配用户组成员组织规则，通过");
                                            return true;
                                        }
                                    }
                                }
                            } else if (authUserGroupMember.getMemberType() == IAuthUserGroupMember.MemberType.DOMAIN_OBJECT_ATTR) {
                                if (o != null) {
                                    LogUtil.getRoleDebugLogService().debug("[权限引擎]-[记录级权限]成员是业务属性：" + authUserGroupMember.getMemberValueDisplayName());
                                    // The member value here is the id of a domain-object
                                    // attribute, and its HQL name is used as the bean property
                                    // path to read from the record.
                                    IDomainObjectAttr domainObjectAttr = EIPService.getModuleService().getDomainObjectAttr(authUserGroupMember.getMemberValue());
                                    try {
                                        // PropertyUtils reads the property through the record's
                                        // getters. Any failure, such as a missing getter, lands in
                                        // the catch below.
                                        Object pv = PropertyUtils.getProperty(o, domainObjectAttr.getHqlName());
                                        // A null property value never equals the person id, so it
                                        // falls to the skip branch.
                                        if (userProfile.getPersonId().equals(pv)) {
                                            LogUtil.getRoleDebugLogService().debug("[权限引擎]-[记录级权限]当前用户PersonId匹配业务属性值，通过");
                                            return true;
                                        } else {
                                            LogUtil.getRoleDebugLogService().debug("[权限引擎]-[记录级权限]当前用户PersonId不匹配业务属性值" + pv + "，跳过");
                                            continue;
                                        }
                                    } catch (Exception e) {
                                        LogUtil.getRoleDebugLogService().debug("[权限引擎]-[记录级权限]反射获取属性值from " + o + " fail. msg :" + e.toString());
                                        // A reflection failure denies at once, without checking
                                        // the remaining members or groups.
                                        return false;
                                    }
                                } else {
                                    LogUtil.getRoleDebugLogService().debug("[权限引擎]-[记录级权限]invalid paramter paramObject:" + o);
                                    return false;
                                }
                            }

                        }//end for
                    }//end else
                }//end for
            } else {
                LogUtil.getRoleDebugLogService().debug("[权限引擎]-[记录级权限]未找到与此权限项相关的任何用户组配置记录，因此认为不可执行. oper:" + oper.getName() + ", oper.id:" + oper.getId());
                return false;
            }

        } else {
            LogUtil.getRoleDebugLogService().debug("[权限引擎]-[记录级权限]invalid paramter paramIOper:" + oper);
            return false;
        }
        // This is reached when every linked group was checked and no member matched, so access is
        // denied by default.
        return false;
    }
}
