package com.caltetor.prj.eip.context.service;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.tenant.entity.ITenant;
import com.caltetor.prj.eip_service.tenant.service.ITenantService;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds the context of the current thread: tenant number and locale per thread (set per request by
 * the session filter and the logon, or per run by the jobs), and the web root directory, which is
 * the same for the whole application. Tenant and schema prefix are looked up through the tenant
 * service from the current tenant number.
 */
public final class ContextManager {

	private static final ThreadLocal<String> TENANT_NO = new ThreadLocal<String>();

	private static final ThreadLocal<Locale> LOCALE = new ThreadLocal<Locale>();

	private static volatile String rootDirPath;

	private ContextManager() {
	}

	public static void setTenantNo(String tenantNo) {
		TENANT_NO.set(tenantNo);
	}

	public static String getTenantNo() {
		return TENANT_NO.get();
	}

	public static Locale getLocale() {
		return LOCALE.get();
	}

	public static void setLocale(Locale locale) {
		LOCALE.set(locale);
	}

	public static ITenant getTenant() {
		String tenantNo = getTenantNo();
		if (StringUtils.isBlank(tenantNo)) {
			return null;
		}
		return EIPService.getTenantService().getTenantByNo(tenantNo);
	}

	/**
	 * Without a current tenant number the default tenant's prefix is used.
	 */
	public static String getSchemaPrefix() {
		String tenantNo = getTenantNo();
		if (StringUtils.isBlank(tenantNo)) {
			tenantNo = ITenantService.DEFALUT_TENANT_NO;
		}
		return EIPService.getTenantService().getSchemaPrefixByTenantNo(tenantNo);
	}

	public static String getRootDirPath() {
		return rootDirPath;
	}

	public static void setRootDirPath(String strRootDirPath) {
		rootDirPath = strRootDirPath;
	}
}
