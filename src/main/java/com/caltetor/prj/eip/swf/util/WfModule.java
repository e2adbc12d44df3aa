package com.caltetor.prj.eip.swf.util;

/** 工作流模块. */
public interface WfModule {

	/** 应用名. */
	String APP_NAME = "EIPWORKFLOW";

	/** 模块设置. */
	String LOG_MOD_SETTING = "MODULE_SWF_SETTING";

	/** 定义时流程日志. */
	String LOG_DEF = "SWF_DEF_PROC";

	/** 定义时流程日志 - 调试. */
	String LOG_DEF_DEBUG = "SWF_DEF_PROC_DEBUG";

	/** 运行时流程日志. */
	String LOG_RUN = "SWF_PROC";

	/** 运行时流程日志 - 调试. */
	String LOG_RUN_DEBUG = "SWF_PROC_DEBUG";
	
	/** PublishProcDef任务. */
	String JOB_PUBLISH_PROC_DEF = "publishProcDef";
}
