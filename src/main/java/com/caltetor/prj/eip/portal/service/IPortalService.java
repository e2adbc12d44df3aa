/*
 * Declares only two log type constants, a normal and a debug value.
 */
package com.caltetor.prj.eip.portal.service;

public interface IPortalService {
	public static final String LOG_TYPE_LOGON = "EIP_PORTAL";
	public static final String LOG_TYPE_LOGON_DEBUG = "EIP_PORTAL_DEBUG";

}
