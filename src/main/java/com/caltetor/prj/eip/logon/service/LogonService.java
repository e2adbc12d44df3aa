/*
 * Defines the logon contract on top of ILogonService, together with string constants that callers
 * and implementations share. The one added method, logon, takes a LogonVO with the servlet request
 * and response and returns an IOperResult wrapping a LogonResult. The constants fall into three
 * groups: log type and action names, result message codes, and request parameter keys.
 */
package com.caltetor.prj.eip.logon.service;

import com.caltetor.prj.eip.logon.entity.LogonResult;
import com.caltetor.prj.eip.logon.entity.LogonVO;
import com.caltetor.prj.eip_service.common.entity.IOperResult;
import com.caltetor.prj.eip_service.security.service.ILogonService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface LogonService extends ILogonService {
	/**
	 * Fields in an interface are implicitly public, static and final, so any implementer or caller
	 * can refer to these as constants.
	 */
	final public static String LOG_TYPE_LOGON = "EIP_LOGON";
	final public static String LOG_TYPE_LOGON_DEBUG = "EIP_LOGON_DEBUG";
	final public static String LOG_ACTION_LOGON = "登录";

	/**
	 * Message codes are plain strings grouped by prefix, such as LOGON_, TENANT_ and DESKTOP_.
	 */
	final public static String MSG_CODE_ACCOUNT_OR_PASSWD_ERROR = "LOGON_100";
	final public static String MSG_CODE_ACCOUNT_200 = "LOGON_200";
	final public static String MSG_CODE_ACCOUNT_201 = "LOGON_201";
	final public static String MSG_CODE_ACCOUNT_202 = "LOGON_202";
	final public static String MSG_CODE_ACCOUNT_203 = "LOGON_203";
	final public static String MSG_CODE_ACCOUNT_204 = "LOGON_204";
	final public static String MSG_CODE_PASSWD_EXPIRED = "PASSWD_100";
	final public static String MSG_CODE_DESKTOP_ILLEGAL_ACCESS = "DESKTOP_403";
	final public static String MSG_CODE_DESKTOP_NOT_FOUND = "DESKTOP_404";
	final public static String MSG_CODE_TENANT_NOT_FOUND = "TENANT_404";
	final public static String MSG_CODE_TENANT_NOT_ACTIVE = "TENANT_100";
	final public static String MSG_CODE_IMAGE_CODE_ERROR = "IMG_CODE_500";
	final public static String MSG_CODE_EXCEED_MAX_ONLINE_USER_COUNT = "EXCEED_USER_MAX_COUNT";
	final public static String MSG_CODE_REQUIRED = "LOGON_000";

	final public static String PARAM_USER_NAME = "userName";
	/**
	 * The password is read under the key authString, so a request field named password would not
	 * match this constant.
	 */
	final public static String PARAM_PASSWORD = "authString"; // 密码
	final public static String PARAM_TENANT_NO = "tenantNo"; // 租户编号
	final public static String PARAM_DESKTOP_ID = "desktopId"; // 桌面编号
	final public static String PARAM_REMEMBER_PASSWORD = "rememberPwd"; // 是否记住密码
	final public static String PARAM_REMOTE_EQUIP = "equip"; // 登录设备类别
	final public static String PARAM_REMOTE_ADDRESS = "remoteAddr"; // 登录客户端地址
	final public static String PARAM_LANGUAGE = "language"; // 语言

	/**
	 * 登录
	 * @param logonVO
	 * @param request
	 * @param response
	 * @return
	 */
	public IOperResult<LogonResult> logon(LogonVO logonVO, HttpServletRequest request, HttpServletResponse response);

}
