package com.caltetor.prj.eip.dept.constant;

/**
 * Permission codes passed to AuthUtil.canAccess by the controllers. Checks compare these exact
 * strings, so changing a value changes which permission a check reads.
 */
public final class AuthConstants {
    // 权限模型编号
    public static final String MODULE_ID = "EIPDEPT";
    // 部门管理 - 权限 - 预留
    public static final String SET_DEPT = "SETDEPT";
    // 部门管理 - 查看权限
    public static final String VIEW_DEPT = "VIEWDEPT";
    // 单位管理 - 查看权限
    public static final String VIEW_COMPANY = "VIEWCOMPANY";
    // 部门管理 - 调整显示顺序
    public static final String SET_DEPT_ORDER = "SETDEPTORDER";
    // 部门管理 - 设置树结构
    public static final String SET_TREE = "SETTTREE";
    // 部门管理 - 查看系统管理
    public static final String VIEW_NAV = "VIEWNAV";
    // 人员管理 - 查看权限
    public static final String VIEW_EMPLOYEE = "VIEWEMPLOYEE";
    // 人员管理 - 人员设置
    public static final String SETVAL_EMPLOYEE = "SETVALEMPLOYEE";
    // 账号管理 - 查看权限
    public static final String VIEW_ACCOUNT = "VIEWACCOUNT";
    // 账号管理 - 帐号设置
    public static final String SETVAL_ACCOUNT = "SETVALACCOUNT";
}
