/*
 * Names the log module and the operation names that log controllers pass to @AuthCheck permission
 * checks.
 */
package com.caltetor.prj.log.constant;

/***
 * 日志提供服务常量类
 *
 */
public interface LogConstants {
	
	/*******公共信息********/
	/**
	 * LOG模块ID
	 */
	public static final String MODULE_ID = "EIPLOG";

	public static final String AUTH_OPER_NAME_SETLOG = "SETLOG";
	
	public static final String AUTH_OPER_NAME_LOGVIEW = "LOGVIEW";
	
	public static final String AUTH_OPER_NAME_LOGAUDIETVIEW = "LOGAUDIETVIEW";

}
