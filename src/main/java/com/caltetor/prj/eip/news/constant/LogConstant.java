/*
 * Log type tags for business and debug logging, plus action and message pairs for publishing,
 * cancelling and ending publication of news. Each message has a {0} slot that takes the news title
 * in MessageFormat style.
 */
package com.caltetor.prj.eip.news.constant;

public interface LogConstant {

	/** 业务日志标识 */
	public static final String INFO_TYPE_BUSINESS = "EIP_NEWS";
	
	/** 调试日志标识 */
	public static final String INFO_TYPE_DEBUG = "EIP_NEWS_DEBUG";

	/** 发布日志，新闻动态-发布-动作 */
	public static final String PUBLISH_NEWS_LOG_ACTION = "发布新闻动态";

	/** 发布日志，新闻动态-发布-消息 */
	public static final String PUBLISH_NEWS_LOG_MESSAGE = "发布新闻动态，标题：{0}";

	/** 发布日志，新闻动态-取消发布-动作 */
	public static final String CANCEL_NEWS_LOG_ACTION = "取消发布新闻动态";

	/** 发布日志，新闻动态-取消发布-消息 */
	public static final String CANCEL_NEWS_LOG_MESSAGE = "取消发布新闻动态，标题：{0}";

	/** 发布日志，新闻动态-停止发布-动作 */
	public static final String ENDPUBLISH_NEWS_LOG_ACTION = "停止发布新闻动态";

	/** 发布日志，新闻动态-停止发布-消息 */
	public static final String ENDPUBLISH_NEWS_LOG_MESSAGE = "停止发布新闻动态，标题：{0}";
	
}
