/*
 * String codes reporting whether an operation succeeded or failed.
 */
package com.caltetor.prj.eip.auth_manager.constants;

/**
 * 操作代码
 *
 */
public class MessageCode {
	
	public static final String OPER_SUCCESS = "alert_operaSuccess";
	
	public static final String OPER_FAIL = "500";
}
