package com.caltetor.prj.eip_service.security.service;

import com.caltetor.prj.eip_service.security.SecurityException;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

/**
 * 安全(登录认证)服务: 以帐号、密码或认证字符串登录, 返回已初始化的用户信息.
 * Used by the single sign-on filter and the petition util.
 */
public interface ISecurityService {

	/**
	 * @throws SecurityException 检查失败，消息为"代码|信息"
	 */
	public UserProfile logon(String accountLogin, String password) throws SecurityException;

	public UserProfile logon(String accountLogin, String password, String remoteAddr) throws SecurityException;

	/**
	 * 以认证字符串登录
	 */
	public UserProfile logon(String accountLogin, long authTimestamp, String authString) throws SecurityException;

	/**
	 * 检查认证字符串
	 */
	public boolean validateAuthString(String accountLogin, long authTimestamp, String authString);
}
