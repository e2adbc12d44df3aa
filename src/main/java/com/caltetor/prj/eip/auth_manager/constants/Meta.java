/*
 * Codes naming the role-authority submodule and its authority-setting operation.
 */
package com.caltetor.prj.eip.auth_manager.constants;

public class Meta {
	/**
	 * 子模块code
	 */
	public static final String MODULE = "EIPROLEAUTH";
	/**
	 * oper code
	 */
	public static final String OPER_AUTHSET = "AUTHSET";

}
