/*
 * Describes one grant held by an administrator: the grant id, the granted item's id and name, a
 * flag for the whole category, and a category code.
 */
package com.caltetor.prj.eip_service.security_policy.entity;

public interface IAdminMemberResp {

    /**
     * Values for getRespCategory, kept as plain ints.
     */
    public class AdminRespType {
        /** 机构授权 **/
        public static final int ORG = 1;
        /** 角色管理权限 **/
        public static final int ROLE = 2;
        /** 功能列表管理权限 **/
        public static final int MODULE = 3;
    }

    /**
     * 基础数据管理员授权id
     */
    String getRespId();

    /**
     * 对应 单位的构员Id,角色的roleId,空
     */
    String getRespItemId();

    String getRespItemName();

    boolean isAllItem();

    /**
     * 授权对象类型 ， 1：机构授权，2：角色管理权限，3：功能列表管理权限
     */
    int getRespCategory();

}
