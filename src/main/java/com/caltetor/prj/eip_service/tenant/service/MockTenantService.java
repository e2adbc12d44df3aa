/*
 * Implements ITenantService with no tenant store: each interface method returns null or false or
 * does nothing, so no current tenant, schema prefix or active tenant is reported. Only
 * getAllTenants, which is outside the interface, yields data: two fixed tenants built from a
 * string table, each an anonymous ITenant that reads its row by index.
 */
package com.caltetor.prj.eip_service.tenant.service;

import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.prj.eip_service.tenant.entity.ITenant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MockTenantService implements ITenantService, Serializable {

	
	/**
	 * Outside the interface; always returns null, because setCurrentTenantId keeps nothing.
	 */
	public String getCurrentTenantId() {
		return null;
	}
	
	public void setCurrentTenantId(String currentTenantId) {
	}

	/**
	 * Returns a new list on each call, so changing it does not affect later calls.
	 */
	public List<ITenant> getAllTenants() {
		List<ITenant> tentants = new ArrayList<ITenant>();
		
		// Columns are id, number, name and logo; for example, the second row gives id MOCK-002 and
		// number demo-mock.
		String[][] tts = new String[][] {
        	{ "MOCK-001", "supp-mock", "示例租户一", "/supp/a.gif"},
        	{ "MOCK-002", "demo-mock", "示例租户二", "/supp/b.gif"}
        };

        for(int i=0; i<tts.length; i++) {    		
        	// A final copy of i for the anonymous class, which cannot capture the changing loop
        	// variable.
        	final int index = i;        	
    		tentants.add(new ITenant() {
    			public String getTenantName() { return tts[index][2];}
    			public String getTenantLogo() { return tts[index][3];}
    			public String getTenantId() { return tts[index][0]; }
    			public String getTenantNo() { return tts[index][1]; }
    			public String getSchemaPrefix() { return "bm"; }
    			
    			// The remaining getters return 0, false or null, leaving quotas, licence, dates
    			// and contact data unset.
    			@Override
    			public int getFileServerQuota() {
    				return 0;
    			}
				@Override
				public int getMaxOnlineUserCount() {
					return 0;
				}
				@Override
				public String getLicence() {
					return null;
				}
				@Override
				public boolean getExpirationAlert() {
					return false;
				}
				@Override
				public Date getValidityTerm() {
					return null;
				}
				@Override
				public String getPhoneNumber() {
					return null;
				}
				@Override
				public String getMail() {
					return null;
				}
				@Override
				public Date getCreateDate() {
					return null;
				}
				@Override
				public int getMaxUserNum() {
					return 0;
				}
				@Override
				public String getTenantType() {
					return null;
				}
				@Override
				public String getIndustryName() {
					return null;
				}
				@Override
				public String getProvince() {
					return null;
				}
				@Override
				public String getCity() {
					return null;
				}
				@Override
				public String getBusinessScope() {
					return null;
				}
				@Override
				public String getTenantIntroduction() {
					return null;
				}
    		});        	
		}
		
		return tentants;
	}
	
	public ICodeTable getLanguageCodeTable() {
		return null;
	}

	/**
	 * Returns null rather than an empty list, so callers must check before iterating.
	 */
	@Override
	public List<ITenant> getActiveTenants() {
		return null;
	}

	@Override
	public ITenant getTenant(String tenantId) {
		return null;
	}

	@Override
	public ITenant getTenantByNo(String tenantNo) {
		return null;
	}
	
	@Override
	public String getCurrentSchemaPrefix() {
		return null;
	}
	
	public void setCurrentSchemaPrefix(String schemaPrefix) {
		
	}

	/**
	 * Returns null, not DEFALUT_TENANT_NO, and setCurrentTenantNo stores nothing that could change
	 * that.
	 */
	@Override
	public String getCurrentTenantNo() {
		return null;
	}

	@Override
	public void setCurrentTenantNo(String tenantNo) {
		
	}
	
	@Override
	public String getSchemaPrefixByTenantNo(String tenantNo) {
		return null;
	}

	public int getLanguageIndex(String languageNo) {
		return 0;
	}

	/**
	 * Returns false for any tenant, even those from getAllTenants.
	 */
	@Override
	public boolean isActive(ITenant tentant) {
		return false;
	}

	@Override
	public void updateLicence(String id, String licence) {
		
	}

	@Override
	public void updateExpirationAlert(String id, boolean expirationAlert) {
		
	}
}
