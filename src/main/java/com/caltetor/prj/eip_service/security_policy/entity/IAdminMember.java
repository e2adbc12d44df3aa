/*
 * Gives a read-only view of an administrator account: ids and names, type and level codes drawn
 * from the nested constant classes, two permission flags, and the account's creator.
 */
package com.caltetor.prj.eip_service.security_policy.entity;

public interface IAdminMember {

    /**
     * Codes for getManagerType, kept as plain ints, so nothing in the type system stops callers
     * from passing other values.
     */
    class AdminType{
        /** 系统管理员，可以代理授权 **/
        public static final int SYS_MANAGER = 1;
        /** 安全保密员 **/
        public static final int SECURITY_OFFICER = 2;
        /** 安全审计员 **/
        public static final int AUDITOR = 3;
    }

    class AdminLevel {
        /** 上级管理员：指由安全管理员担任 **/
        public static final int TOP_LEVEL = 1;
        /** 下级管理员：指具有角色授权的管理员 **/
        public static final int SUB_LEVEL = 2;
    }

    String getId();

    /**  管理员类型：1：系统管理员，2：安全保密员，3：安全审计员 */
    int getManagerType();

    String getAccountName();

    String getEmpName();

    /** 上级管理员（由安全管理员担任）：1，下级管理员（具有角色授权的管理员）：2 **/
    int getMemberLevel();

    boolean canDelegate();

    boolean canCreateRole();

    String getCreatorId();

    String getCreatorName();
}
