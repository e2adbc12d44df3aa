/*
 * Stands in for a logon service that has no backing store: it keeps no state and reads none of its
 * arguments.
 */
package com.caltetor.prj.eip_service.security.service;

import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.common.entity.IOperResult;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.ILogon;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Used by EIPService when no logon service is deployed: no profiles, no logon records, and every
 * logon fails.
 */
public class MockLogonService implements ILogonService {

	@Override
	public UserProfile getUserProfile(Account account) {
		// Null rather than an empty profile, so callers must check it before use.
		return null;
	}

	@Override
	public ILogon getLastLogon(String accountId) {
		return null;
	}

	@Override
	public IOperResult<String> logon(HttpServletRequest request, HttpServletResponse response, Account account,
			String tenantNo, String deskTopId, String lc, int dv, String dn) {
		// Fails with an empty message code and the text "logon service not found"; request and
		// response are never read, so no cookie or session is touched.
		return OperResult.fail("", "未找到登录服务");
	}
}
