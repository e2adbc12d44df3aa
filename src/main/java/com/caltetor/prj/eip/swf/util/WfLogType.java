package com.caltetor.prj.eip.swf.util;

/** 工作流日志类型. */
public class WfLogType {

	/** 模块设置. */
	public static final String MOD_SETTING = WfModule.LOG_MOD_SETTING;

	/** 定义时流程日志. */
	public static final String DEF = WfModule.LOG_DEF;

	/** 定义时流程日志 - 调试. */
	public static final String DEF_DEBUG = WfModule.LOG_DEF_DEBUG;

	/** 运行时流程日志. */
	public static final String RUN = WfModule.LOG_RUN;

	/** 运行时流程日志 - 调试. */
	public static final String RUN_DEBUG = WfModule.LOG_RUN_DEBUG;
}
