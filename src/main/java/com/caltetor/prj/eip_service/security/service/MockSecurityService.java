/*
 * Refuses all authentication without reading its arguments: each logon overload throws the same
 * SecurityException, and validateAuthString returns false.
 */
package com.caltetor.prj.eip_service.security.service;

import com.caltetor.prj.eip_service.security.SecurityException;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

/**
 * Used by EIPService when no security service is deployed: every logon fails and every auth string
 * is refused.
 */
public class MockSecurityService implements ISecurityService {

	@Override
	public UserProfile logon(String accountLogin, String password) throws SecurityException {
		// LOGON_100 comes before the bar and the message after it, so a caller that splits on "|"
		// gets both parts.
		throw new SecurityException("LOGON_100|未找到登录服务");
	}

	@Override
	public UserProfile logon(String accountLogin, String password, String remoteAddr) throws SecurityException {
		throw new SecurityException("LOGON_100|未找到登录服务");
	}

	@Override
	public UserProfile logon(String accountLogin, long authTimestamp, String authString) throws SecurityException {
		throw new SecurityException("LOGON_100|未找到登录服务");
	}

	@Override
	public boolean validateAuthString(String accountLogin, long authTimestamp, String authString) {
		// Returns false instead of throwing, since this method declares no exception.
		return false;
	}
}
