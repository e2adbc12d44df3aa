/*
 * Holds the string codes and short messages that the security-policy controllers put into
 * OperResult replies: a generic success and failure pair, plus two codes for refusing to disable
 * the admin account.
 */
package com.caltetor.prj.eip.security_policy.constants;

public class MessageCode
{		
	public static final String SUCCESS_CODE = "security-policy-oper-ok";
	public static final String SUCCESS_MSG = "PROCESS SUCC";
	
	public static final String FAIL_CODE = "security-policy-oper-fail";
	public static final String FAIL_MSG = "PROCESS FAIL";
	
	//禁用admin失败：没有管理员
	public static final String FAIL_CODE_001 = "security-policy-disable-admin-fail-no-manager";
	
	//禁用admin失败：没有安全管理员
	public static final String FAIL_CODE_002 = "security-policy-disable-admin-fail-no-safe-manager";
}
