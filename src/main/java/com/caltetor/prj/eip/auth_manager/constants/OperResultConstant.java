package com.caltetor.prj.eip.auth_manager.constants;

/**
 * 专门定义普通查询、删除等操作的操作返回错误代码
 */
public interface OperResultConstant {

	/**
	 * "alert_operaSuccess"
	 */
	public static final String CODE_OPER_SUCCESS = "alert_operaSuccess";

	/** 根据预览Token取数据失败 */
	public static final String GET_NEWS_BY_PREVIEW_TOKEN_ERROR = "getByPreviewTokenError";
}
