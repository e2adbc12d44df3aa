/*
 * String codes that the role controllers put into OperResult and BaseRuntimeException to mark
 * success, failure or duplicate entries.
 */
package com.caltetor.prj.eip.role.constant;

public class MessageCode {
	public static final String OPER_FAIL_CODE_EXISTS_SAME_NO = "role-alert-exists-same-no";

	public static final String OPER_FAIL_CODE = "role-alert-showWarning";
	//重名互斥问题
	public static final String OPER_REPEAT_NAME_CODE = "role-alert-showWarning-name-repeat";
	public static final String OPER_SUCC_CODE = "role-alert-showsuccess";
}
