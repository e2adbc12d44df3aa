/*
 * Message key and Chinese text reported for a duplicate function name.
 */
package com.caltetor.prj.eip.function.entity;

public final class OperMsg {
	
	public static final String KEY_EXIST = "function-js-049";
	public static final String MSG_EXIST = "已存在此函数名";
	
}
