package com.caltetor.prj.eip_service.security.service;

import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.common.entity.IOperResult;
import com.caltetor.prj.eip_service.security.entity.ILogon;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 登录服务
 */
public interface ILogonService {

	/**
	 * 为指定帐号创建用户信息
	 */
	public UserProfile getUserProfile(Account account);

	/**
	 * 取帐号最近一次登录记录
	 */
	public ILogon getLastLogon(String accountId);

	/**
	 * 以指定帐号登录
	 * @param lc 语言
	 * @param dv 设备类别：0 PC，1 移动端
	 * @param dn 浏览器/设备名称
	 */
	public IOperResult<String> logon(HttpServletRequest request, HttpServletResponse response, Account account,
			String tenantNo, String deskTopId, String lc, int dv, String dn);
}
