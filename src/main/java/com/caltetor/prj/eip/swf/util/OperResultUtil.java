package com.caltetor.prj.eip.swf.util;

/** 操作结果代码定义
*/
public interface OperResultUtil {
	/**
	 * 保存成功
	 */
	public static final String SAVE_SUCCESS = "success";
	/**
	 * 收回操作时,获取流程是空的情况
	 */
	public static final String WITHDRAW_EXCEPTION_PROC_NULL = "wfEngine_e0001";
	/**
	 * 收回操作时，获取收回操作人员是空的情况
	 */
	public static final String WITHDRAW_EXCEPTION_PERSON_NULL = "wfEngine_e0002";
	/**
	 * 收回操作，流程无效
	 */
	public static final String WITHDRAW_EXCEPTION_INVALID_PROC = "wfEngine_e0003";
	/**
	 * 收回操作，没有活动任务
	 */
	public static final String WITHDRAW_EXCEPTION_NO_ACTIVE_TASK = "wfEngine_e0004";
	/**
	 * 收回操作，有其他任务正在运行
	 */
	public static final String WITHDRAW_EXCEPTION_OTHER_TASK_RUNNING = "wfEngine_e0005";
	/**
	 * 收回操作，没有可收回的步骤
	 */
	public static final String WITHDRAW_EXCEPTION_NO_STEP = "wfEngine_e0006";
	/**
	 * 收回操作，没有收回权限
	 */
	public static final String WITHDRAW_EXCEPTION_NO_AUTH = "wfEngine_e0007";
	/**
	 * 收回操作成功
	 */
	public static final String WITHDRAW_SUCCESS = "procController_0001";

}
