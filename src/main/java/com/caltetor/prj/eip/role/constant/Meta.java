/*
 * Operation codes that the role controllers pass to AuthUtil.canAccess and AuthUtil.getHqlFilter
 * to decide which role actions the current user may perform.
 */
package com.caltetor.prj.eip.role.constant;

public class Meta {
	/**
	 * 定义javascript文件和java鉴权的联系操作,一一对应 角色mtn鉴权文件需要设置ROLELIST角色操作码
	 */
	public final static String MODULE = "EIPROLEAUTH";
	public final static String OPER_ROLELIST = "ROLELIST";	// 角色列表查看权限
	public final static String OPER_ROLEADD = "ROLEADD";	// 角色增加权限
	public final static String OPER_ROLESET = "ROLESET";	// 角色设置权限
	public final static String OPER_ROLEMEMSET = "ROLEMEMSET"; // 角色成员设置权限
}
