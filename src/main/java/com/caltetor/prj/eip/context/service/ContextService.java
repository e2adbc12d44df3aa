/*
 * Exposes the current context (tenant number, locale, tenant, schema prefix and root directory) as
 * a Spring service by passing every IContextService call to static ContextManager methods. The
 * bean has no fields of its own, so each getter reads back whatever ContextManager holds.
 */
package com.caltetor.prj.eip.context.service;

import com.caltetor.prj.eip_service.context.service.IContextService;
import com.caltetor.prj.eip_service.tenant.entity.ITenant;

import java.util.Locale;

import org.springframework.stereotype.Service;

@Service
public class ContextService implements IContextService {

	@Override
	public void setTenantNo(final String currentTenantNo) {
		ContextManager.setTenantNo(currentTenantNo);
	}

	@Override
	public String getTenantNo() {
		return ContextManager.getTenantNo();
	}

	@Override
	public Locale getLocale() {
		return ContextManager.getLocale();
	}

	@Override
	public void setLocale(final Locale locale) {
		ContextManager.setLocale(locale);
	}

	/**
	 * Tenant and schema prefix are read-only here; their values come only from ContextManager.
	 */
	@Override
	public ITenant getTenant() {
		return ContextManager.getTenant();
	}

	@Override
	public String getSchemaPrefix() {
		return ContextManager.getSchemaPrefix();
	}

	@Override
	public String getRootDirPath() {
		return ContextManager.getRootDirPath();
	}

	@Override
	public void setRootDirPath(final String strRootDirPath) {
		ContextManager.setRootDirPath(strRootDirPath);
	}

}
