/*
 * Hands out the four log services used by the security-policy and sensitive-authorization code.
 * Each one is fetched from EIPService.getLogService under its own fixed log type name, and nothing
 * is stored here, so each call asks EIPService again.
 */
package com.caltetor.prj.eip.security_policy.util;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.log.service.ILogService;

/**
 * get logger
 */
public class LogUtil {

	/**
	 * Management and debug logs use separate type names, so their entries are kept under different
	 * log types.
	 */
	private static final String LOG_TYPE_MANAGE_ASS = "EIP_SEC_ASS";

	private static final String LOG_TYPE_DEBUG_ASS = "EIP_SEC_ASS_DEBUG";

	private static final String LOG_TYPE_MANAGE = "EIP_SECPOLICY";

	private static final String LOG_TYPE_DEBUG = "EIP_SECPOLICY_DEBUG";

	/**
	 * 获取安全策略日志管理器
	 * 
	 * @return
	 */
	public static ILogService getSecLogService() {
		return EIPService.getLogService(LogUtil.LOG_TYPE_MANAGE);
	}

	/**
	 * 获取引擎日志
	 * 
	 * @return
	 */
	public static ILogService getSecDebugLogService() {
		return EIPService.getLogService(LogUtil.LOG_TYPE_DEBUG);
	}

	/**
	 * 获取敏感授权日志管理器
	 * 
	 * @return
	 */
	public static ILogService getAssLogService() {
		return EIPService.getLogService(LogUtil.LOG_TYPE_MANAGE_ASS);
	}

	/**
	 * 获取引擎日志
	 * 
	 * @return
	 */
	public static ILogService getAssDebugLogService() {
		return EIPService.getLogService(LogUtil.LOG_TYPE_DEBUG_ASS);
	}
}
