package com.caltetor.prj.eip_service.security.entity;

import java.util.Date;

/**
 * One recorded sign-in of an account.
 */
public interface ILogon {

	public Date getLogonDate();

	public String getLogonIp();
}
