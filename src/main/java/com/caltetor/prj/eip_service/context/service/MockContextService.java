/*
 * No-op context service: every getter returns null (locale, tenant, tenant number, schema prefix,
 * root path) and every setter discards its argument, so set values are never read back.
 */
package com.caltetor.prj.eip_service.context.service;

import com.caltetor.prj.eip_service.tenant.entity.ITenant;

import java.util.Locale;

/**
 * 上下文服务接口的默认实现类
 */
public class MockContextService implements IContextService {

	public Locale getLocale() {
		return null;

	}

	public void setLocale(Locale locale) {
		
	}

	public ITenant getTenant() {
		return null;
	}

	public void setTenantNo(String tenantNo) {
		
	}

	public String getTenantNo() {
		return null;
	}

	public String getSchemaPrefix() {
		return null;
	}

	public String getRootDirPath() {
		return null;
	}

	public void setRootDirPath(String rootDirPath) {
		
	}
}
