package com.caltetor.prj.eip.swf.util;

/**
 * 跳转类型常量定义.
 */
public final class TransitionConstant {

	/** 驳回至上一步. */
	public static final String ROLLBACK_TO_PRECIOUS = "驳回至上一步";

	/** 驳回至创建人. */
	public static final String ROLLBACK_TO_CREATOR = "驳回至发起人";

	/** 驳回至指定活动. */
	public static final String ROLLBACK_TO_SPECIFIED = "驳回至指定活动";

	/** 同意并结束流程. */
	public static final String PASS_AND_END = "同意并结束流程";

	/** 继续添加审核者. */
	public static final String ADD_EXAM = "继续添加审核者";
}
