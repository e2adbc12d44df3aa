/*
 * Implements ITenantService by reading tenants through the EIPService cache, falling back to
 * TenantEntityService on a miss and storing the result under a key built by CacheUtil. Lookups by
 * id and by tenant number share this path, and a lookup that finds nothing is not cached, so the
 * next one goes to the database again. The current tenant number and schema prefix come from the
 * EIPService context service. The licence and expiration-alert writes turn the tenant number into
 * an id and then call TenantEntityService, whose writes call CacheUtil.removeCache.
 */
package com.caltetor.prj.eip.tenant.service;

import com.caltetor.prj.eip.tenant.entity.Tenant;
import com.caltetor.prj.eip.tenant.util.CacheUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.tenant.entity.ITenant;
import com.caltetor.prj.eip_service.tenant.service.ITenantService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TenantServiceImpl implements ITenantService {
	@Autowired
	private TenantEntityService tenantEntityService;

	@Override
	public String getCurrentTenantNo() {
		return EIPService.getContextService().getTenantNo();
	}
	
	@Override
	public void setCurrentTenantNo(String currentTenantNo) {
		EIPService.getContextService().setTenantNo(currentTenantNo);
	}
	
	@Override
	public String getCurrentSchemaPrefix() {
		return EIPService.getContextService().getSchemaPrefix();
	}
	
	@Override
	public List<ITenant> getActiveTenants() {
		return getActiveTenantsFromBuffer();
	}
	
	@Override
	public ITenant getTenant(String tenantId) {
		return getTenantFromBuffer(tenantId);
	}

	private Tenant getTenantFromBuffer(String tenantId){
		if(StringUtils.isBlank(tenantId)){
			return null;
		}
		
		String key=CacheUtil.getTenantCacheKey(tenantId);
		if(EIPService.getCacheService().keyExists(key)){
			return (Tenant)EIPService.getCacheService().get(key);
		}
		
		Tenant tenant=tenantEntityService.get(tenantId);
		if(tenant==null){
			return null;
		}
		
		EIPService.getCacheService().put(key,tenant);
		return tenant;
	}
	
	@Override
	public ITenant getTenantByNo(String tenantNo) {
		return getTenantByNoFromBuffer(tenantNo);
	}
	
	private ITenant getTenantByNoFromBuffer(String tenantNo){
		if(StringUtils.isBlank(tenantNo)){
			return null;
		}
		
		//使用小写来标识租户
		String key=CacheUtil.getTenantCacheKey(tenantNo.toLowerCase());
		if(EIPService.getCacheService().keyExists(key)){
			return (Tenant)EIPService.getCacheService().get(key);
		}
		
		ITenant tenant=tenantEntityService.getByNo(tenantNo);
		if(tenant==null){
			return null;
		}
		
		EIPService.getCacheService().put(key,tenant);
		return tenant;
	}
	
	@Override
	public String getSchemaPrefixByTenantNo(String tenantNo) {
		// Unknown numbers fall back to the "supp" prefix: "xyz" logs an error and returns "supp",
		// while "supp" itself falls back without a log. A found tenant's prefix is returned as
		// stored, even if it is null.
		String schemaPrefix="supp";
		ITenant tenant=getTenantByNoFromBuffer(tenantNo);
		if(tenant!=null){
			schemaPrefix=tenant.getSchemaPrefix();
		}else{
			if(!"supp".equals(tenantNo)){
				EIPService.getLogService().error("无效的租户，tenantNo:"+tenantNo+",将返回default tenant："+"supp");
			}
		}
		return schemaPrefix;
	}
	
	@Override
	public boolean isActive(ITenant tenant) {
		// The tenant argument must not be null, and only its id is used. The cached or stored copy
		// must have tenant status "1" and admin account status "2".
		Tenant tenantDb=getTenantFromBuffer(tenant.getTenantId());
		if(tenantDb!=null){
			return "1".equals(tenantDb.getTenantStatus())&&"2".equals(tenantDb.getAdminAccountStatus());
		}
		return false;
	}
	
	private List<ITenant> getActiveTenantsFromBuffer(){
		// Only the list of active ids is cached. On a miss the ids are collected from the database
		// result, which is returned directly; on a hit each id is resolved through the per-tenant
		// cache.
		String key=CacheUtil.getActiveTenantIdsCacheKey();
		@SuppressWarnings("unchecked")
		ArrayList<String> tenantIds=(ArrayList<String>)EIPService.getCacheService().get(key);
		if(tenantIds==null){
			tenantIds=new ArrayList<String>();
			List<ITenant> tenants=tenantEntityService.getActiveTenants();
			for(ITenant tenant:tenants){
				tenantIds.add(tenant.getTenantId());
			}
			EIPService.getCacheService().put(key,tenantIds);
			return tenants;
		}
		
		List<ITenant> activeTenants=new ArrayList<ITenant>();
		for(String tenantId:tenantIds){
			ITenant tenant=getTenantFromBuffer(tenantId);
			activeTenants.add(tenant);
		}
		return activeTenants;
	}

	@Override
	public void updateLicence(String tenantNo, String licence) {
		ITenant tenantDb=getTenantByNoFromBuffer(tenantNo);
		// A tenant number that resolves to nothing makes this call do nothing, and
		// updateExpirationAlert behaves the same way.
		if(tenantDb!=null){
			tenantEntityService.updateLicence(tenantDb.getTenantId(), licence);
		}
	}

	@Override
	public void updateExpirationAlert(String tenantNo, boolean expirationAlert) {
		ITenant tenantDb=getTenantByNoFromBuffer(tenantNo);
		if(tenantDb!=null){
			tenantEntityService.updateExpirationAlert(tenantDb.getTenantId(), expirationAlert);
		}
	}
}
