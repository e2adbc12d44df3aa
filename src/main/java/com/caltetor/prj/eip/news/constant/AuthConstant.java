/*
 * Operation-name strings for the news module's auth operations: setting news types, managing news,
 * and auditing and publishing news.
 */
package com.caltetor.prj.eip.news.constant;

public interface AuthConstant {

	/** 设置新闻类型 */
	public static final String AUTH_OPER_NAME_SETVALNEWS_TYPE = "SETVALNEWSTYPE";

	/** 管理新闻 */
	public static final String AUTH_OPER_NAME_SETVALNEWS = "SETVALNEWS";

	/** 审核发布新闻 */
	public static final String AUTH_OPER_NAME_AUDITPUBLISHNEWS = "AUDITPUBLISHNEWS";

}
