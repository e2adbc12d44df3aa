/*
 * Message codes placed in OperResult responses, for general success and for a failed preview-token
 * lookup.
 */
package com.caltetor.prj.eip.news.constant;

public interface OperResultConstant {

	public static final String CODE_OPER_SUCCESS = "alert_operaSuccess";

	/** 通过PreviewToken获取新闻动态数据出错 */
	public static final String GET_NEWS_BY_PREVIEW_TOKEN_ERROR = "getByPreviewTokenError";
	
}
