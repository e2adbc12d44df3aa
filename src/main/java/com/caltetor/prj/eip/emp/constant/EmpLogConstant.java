/*
 * Holds shared string constants for logging employee, post-assignment, account and export actions,
 * plus the path of a default employee icon. The LOGTYPE values classify log records, the ACTION_
 * values name the operation that was performed, and the MSG_ values are %s templates that describe
 * it. The arguments filling each template must be given in the order its placeholders appear. The
 * class is final and has only static constants, so it is used purely through its fields.
 */
package com.caltetor.prj.eip.emp.constant;

/**
 * Cannot be subclassed; all members are static final constants.
 */
public final class EmpLogConstant {

    /************************* 日志类型*********************************/
    public static final String LOGTYPE = "EIP_DEPT";

    /**
     * Separate log type for debug-level records, kept apart from the normal LOGTYPE value.
     */
    public static final String LOGTYPE_DEBUG = "EIP_DEPT_DEBUG";

    /************************* 日志操作*********************************/
    public static final String ACTION_EMPLOYEE_SUSPEND = "人员管理-停职";

    /**
     * Suspend, leave and reinstate actions pair with the MSG_EMPLOYEE_ templates below.
     */
    public static final String ACTION_EMPLOYEE_LEAVE = "人员管理-离职";

    public static final String ACTION_EMPLOYEE_REHAB = "人员管理-复职";

    /**
     * Add, edit and transfer actions for post assignments pair with the MSG_DEPTPOSTEMP_ templates
     * above.
     */
    public static final String ACTION_DEPTPOSTEMP_ADD = "人员岗位-新增";

    public static final String ACTION_DEPTPOSTEMP_EDIT = "人员岗位-编辑";

    public static final String ACTION_DEPTPOSTEMP_TRANSFER = "人员岗位-调动";

    /**
     * Account actions pair one-to-one with the MSG_ACCOUNT_ templates that follow.
     */
    public static final String ACTION_ACCOUNT_ADD = "帐号-新增";

    public static final String ACTION_ACCOUNT_ACTIVE = "帐号-激活";

    public static final String ACTION_ACCOUNT_DISABLE = "帐号-禁用";

    public static final String ACTION_ACCOUNT_BATCH_ACTIVE = "帐号-批量激活";

    public static final String ACTION_ACCOUNT_BATCH_DISABLE = "帐号-批量禁用";

    public static final String ACTION_ACCOUNT_CHANGE = "帐号-变更";

    public static final String ACTION_EXPORT_DEPTPOSTEMP = "人员导出";

    public static final String ACTION_EXPORT_USERINFO = "导出-人员通讯录";

    /************************* 日志信息*********************************/
    /**
     * 新增岗位日志.<br />
     * <p>
     * 第一个参数为组织机构路径.</br>
     * 第二个参数为人员姓名.</br>
     * 第三个参数为岗位名称.</br>
     * 第四个参数为帐号.</br>
     */
    public static final String MSG_DEPTPOSTEMP_ADD = "“%s”新增“%s”，岗位：“%s”，帐号：%s";

    /**
     * 编辑岗位日志.<br />
     * <p>
     * 第一个参数为原组织机构路径.</br>
     * 第二个参数为原岗位名称.</br>
     * 第三个参数为原帐号名.</br>
     * 第四个参数为目标组织机构路径.</br>
     * 第五个参数为目标岗位名称.</br>
     * 第六个参数为目标帐号名.</br>
     */
    public static final String MSG_DEPTPOSTEMP_EDIT = "原“%s”、“%s”岗位：%s,变更为“%s”，“%s”岗位：%s";

    /**
     * 调动岗位日志.<br />
     * <p>
     * 第一个参数为姓名.</br>
     * 第二个参数为原部门.</br>
     * 第三个参数为原岗位.</br>
     * 第四个参数为新部门.</br>
     * 第五个参数为新岗位.</br>
     */
    public static final String MSG_DEPTPOSTEMP_TRANSFER = "%s由原部门：“%s”岗位：“%s”,调动到部门：“%s”，岗位：“%s”";

    /**
     * Takes a single placeholder, the employee's name, whose status becomes suspended.
     */
    public static final String MSG_EMPLOYEE_SUSPEND = "更新“%s”状态为停职";

    public static final String MSG_EMPLOYEE_LEAVE = "更新“%s”状态为离职";

    public static final String MSG_EMPLOYEE_REHAB = "更新“%s”状态为在职";

    /**
     * Scheduled variants take the effective date first and the employee name second, so the
     * argument order differs from the immediate variants.
     */
    public static final String MSG_EMPLOYEE_SUSPEND_DATE = "指定在%s，更新“%s”状态为停职";

    public static final String MSG_EMPLOYEE_LEAVE_DATE = "指定在%s，更新“%s”状态为离职";

    public static final String MSG_ACCOUNT_ADD = "创建了帐号：%s";

    /**
     * Takes two placeholders: the account, then a qualifier shown in parentheses.
     */
    public static final String MSG_ACCOUNT_ACTIVE = "帐号：%s（%s）被激活";

    public static final String MSG_ACCOUNT_DISABLE = "帐号：%s（%s）被禁用";

    /**
     * Two placeholders name nested scopes, the first owning the second, and all accounts in that
     * scope were activated.
     */
    public static final String MSG_ACCOUNT_BATCH_ACTIVE = "%s的%s的全部帐号被激活";

    public static final String MSG_ACCOUNT_BATCH_DISABLE = "%s的%s的全部帐号被禁用";

    /**
     * Takes the old account first and the new account second.
     */
    public static final String MSG_ACCOUNT_CHANGE = "帐号：%s 变更为：%s";

    /**
     * The first placeholder is quoted and the second follows it unquoted, together naming the
     * exported scope.
     */
    public static final String MSG_EXPORT_DEPTPOSTEMP = "导出“%s”%s下的人员信息";

    public static final String MSG_EXPORT_USERINFO = "导出“%s”下的人员通讯录";

    /**
     * Relative resource path used when an employee has no icon of their own.
     */
    public static final String DEFAULT_EMP_ICON = "eip/employee/img/create_emp.png";
}
