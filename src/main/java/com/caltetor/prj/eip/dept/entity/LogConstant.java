/*
 * Holds fixed strings for the organization module's operation log: two log type keys, short action
 * labels naming what was done, and content templates whose %s slots are filled in order with
 * names. For example, formatting CONTENT_ORG_COMPANY_ADD with "A" and "B" gives 新增单位：“A”，上级单位：“B”.
 * Each CHANGE_NAME_* fragment ends in a full-width semicolon, so several can be appended one after
 * another into one summary string. The class is final and holds only constants.
 */
package com.caltetor.prj.eip.dept.entity;

/**
 * 组织模块日志常量维护（组织机构及维护）
 */
public final class LogConstant {

	/**
	 * 日志类型
	 */
	public static final String LOGTYPE = "EIP_DEPT";

	/**
	 * 日志类型-调试
	 */
	public static final String LOGTYPE_DEBUG = "EIP_DEPT_DEBUG";

	/**
	 * 操作-单位新增
	 */
	public final static String ACTION_ORG_COMPANY_ADD = "单位-新增";

	/**
	 * 操作-单位名称变更
	 */
	public final static String ACTION_ORG_COMPANY_CHANGE_NAME = "单位-变更";

	/**
	 * 操作-部门新增
	 */
	public final static String ACTION_ORG_DEPT_ADD = "部门-新增";

	/**
	 * 操作-部门名称变更
	 */
	public final static String ACTION_ORG_DEPT_CHANGE_NAME = "部门-变更";

	/**
	 * 操作-岗位新增
	 */
	public final static String ACTION_ORG_POST_ADD = "岗位-新增";

	/**
	 * 操作-岗位名称变更
	 */
	public final static String ACTION_ORG_POST_CHANGE_NAME = "岗位-变更";

	/**
	 * 操作-业务组织树-新增
	 */
	public static final String ACTION_TREE_ADD = "业务组织树-新增";

	/**
	 * 操作-业务组织树-变更
	 */
	public static final String ACTION_TREE_CHANGE_NAME = "业务组织树-变更";

	/**
	 * Both type-change actions carry the same label, so whether a company became a department or
	 * the reverse shows only in the content, built from CONTENT_ORG_COMPANY_CHANGE_TYPE or
	 * CONTENT_ORG_DEPT_CHANGE_TYPE.
	 */
	public static final String ACTION_ORG_COMPANY_CHANGE_TYPE = "组织-变更";
	public static final String ACTION_ORG_DEPT_CHANGE_TYPE = "组织-变更";
	/**
	 * 操作-导出通讯录
	 */
	public static final String ACTION_EXP_EMP = "导出-单位通讯录";

	/**
	 * 内容-导出（%s-业务组织树名称）
	 */
	public static final String CONTENT_EXP_EMP = "导出“%s”单位通讯录";

	/**
	 * 内容-单位新增（%1-单位名称 %2-上级单位名称）
	 */
	public final static String CONTENT_ORG_COMPANY_ADD = "新增单位：“%s”，上级单位：“%s”";

	/**
	 * 内容-单位名称变更（%1-原单位名称 %2-修改后名称）
	 */
	public final static String CONTENT_ORG_COMPANY_CHANGE_NAME = "“%s”单位更名为“%s”";

	/**
	 * 内容-单位名称变更（%1-原单位名称 %2-修改后名称 %3-修改后显示名称 %4-系统编号 %5-所有变更）
	 */
	public final static String CONTENT_ORG_COMPANY_CHANGE_NAME_DISPLAYNAME = "“%s”单位名称变更为“%s”，显示名称变更为“%s”，系统编号：%s，%s";

	/**
	 * 内容-部门新增（%1-部门名称 %2-上级部门名称 %3-系统编号）
	 */
	public final static String CONTENT_ORG_DEPT_ADD = "新增部门：“%s”，上级部门：“%s”，%s";

	/**
	 * 内容-部门名称变更（%1-原部门名称 %2-修改后名称 %3-所有变更）
	 */
	public final static String CONTENT_ORG_DEPT_CHANGE_NAME = "“%s”更名为“%s”，%s";

	/**
	 * 内容-岗位新增（%1-岗位名称）
	 */
	public final static String CONTENT_ORG_POST_ADD = "新增岗位：“%s”";

	/**
	 * 内容-岗位名称变更（%1-原岗位名称 %2-修改后名称）
	 */
	public final static String CONTENT_ORG_POST_CHANGE_NAME = "“%s”岗位更名为：“%s”";

	/**
	 * 内容-业务组织树-新增（%s-业务组织树名称）
	 */
	public static final String CONTENT_TREE_ADD = "新增“%s”";

	/**
	 * 内容-业务组织树-变更（%1-变更前名称 %2-变更后名称）
	 */
	public static final String CONTENT_TREE_CHANGE_NAME = "“%s”名称修改为“%s”";

	/**
	 * 内容-变更组织属性(%s-单位名称)
	 */
	public final static String CONTENT_ORG_COMPANY_CHANGE_TYPE = "单位“%s”变更为部门";

	/**
	 * 内容-变更组织属性(%s-部门名称)
	 */
	public final static String CONTENT_ORG_DEPT_CHANGE_TYPE = "部门：“%s”变更为单位";

	/**
	 * 内容-变更中文名称(%s-中文显示值)
	 */
	public static final String CHANGE_NAME_ZH = "中文显示名称：%s；";
	/**
	 * 内容-变更英文名称(%s-英文显示值)
	 */
	public static final String CHANGE_NAME_EN = "英文显示名称：%s；";
	/**
	 * 内容-变更语言3名称(%s-语言3显示值)
	 */
	public static final String CHANGE_NAME_L3 = "语言3显示名称：%s；";
	/**
	 * 内容-变更语言4名称(%s-语言4显示值)
	 */
	public static final String CHANGE_NAME_L4 = "语言4显示名称：%s；";

	/**
	 * Join and move labels put the object first, while stop, activate and delete labels put the
	 * verb first; code that compares against these texts must use them exactly as written.
	 */
	public static final String ACTION_TYPE_COMPANY_JOIN = "单位-合并";
	public static final String ACTION_TYPE_DEPT_JOIN = "部门-合并";
	public static final String ACTION_TYPE_POST_JOIN = "岗位-合并";
	public static final String ACTION_TYPE_COMPANY_MOVE = "单位-移动";
	public static final String ACTION_TYPE_DEPT_MOVE = "部门-移动";
	public static final String ACTION_TYPE_POST_MOVE = "岗位-移动";
	public static final String ACTION_TYPE_COMPANY_STOP = "停用-单位";
	public static final String ACTION_TYPE_DEPT_STOP = "停用-部门";
	public static final String ACTION_TYPE_POST_STOP = "停用-岗位";
	public static final String ACTION_TYPE_COMPANY_ACTIVE = "启用-单位";
	public static final String ACTION_TYPE_DEPT_ACTIVE = "启用-部门";
	public static final String ACTION_TYPE_POST_ACTIVE = "启用-岗位";
	public static final String ACTION_TYPE_COMPANY_DELETE = "删除-单位";
	public static final String ACTION_TYPE_DEPT_DELETE = "删除-部门";
	public static final String ACTION_TYPE_POST_DELETE = "删除-岗位";
	public static final String ACTION_TYPE_TREE_ADD = "业务组织-新增";
	public static final String ACTION_TYPE_TREE_UPDATE = "业务组织-修改";
	public static final String ACTION_TYPE_TREE_IMP = "导入通讯录";
	public static final String ACTION_TYPE_TREE_EXP = "导出通讯录";
	public static final String ACTION_TYPE_DEPT_EXP = "部门导出";
	public static final String ACTION_TYPE_TREE_SYSNC = "同步组织节点";

	//历史版本组织架构
	public static final String ACTION_TYPE_HISTREE_ADD = "组织版本-新增";
	public static final String ACTION_TYPE_HISTREE_UPDATE = "组织版本-编辑";

	/**
	 * Same text as CONTENT_TREE_CHANGE_NAME: the old name fills the first slot and the new name
	 * fills the second.
	 */
	public static final String CONTENT_TREE_UPDATE = "“%s”名称修改为“%s”";
	/**
	 * These two templates start with a tab character, so the formatted content begins indented;
	 * CONTENT_EXP_EMP has the same export wording without it.
	 */
	public static final String CONTENT_TREE_IMP = "\t导入“%s”单位通讯录";
	public static final String CONTENT_TREE_EXP = "\t导出“%s”单位通讯录";
	/**
	 * No quotes surround the slot, so the caller's text appears bare: filling 导出%s with "X" gives
	 * 导出X.
	 */
	public static final String CONTENT_DEPT_EXP = "导出%s";
	/**
	 * Neither string has a %s slot, so both can be logged as they are.
	 */
	public static final String CONTENT_TREE_SYSNC_ALL = "同步全部业务组织";
	public static final String CONTENT_TREE_SYSNC_CURRENT = "当前业务组织";
	
	//历史版本组织架构
	public static final String CONTENT_HISTREE_ADD = "创建行政组织版本，版本名称：%s";
	/**
	 * The old version name goes in the first slot and the new one in the second.
	 */
	public static final String CONTENT_HISTREE_UPDATE = "行政组织版本“%s”改名为“%s”";
}
