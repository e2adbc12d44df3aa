/*
 * Implements ISecurityPolicyService with everything switched off: each check returns false
 * whatever account name is passed, so password policy, hierarchy and three-member management all
 * read as disabled.
 */
package com.caltetor.prj.eip_service.security_policy.service;

public class MockSecurityPolicyService implements ISecurityPolicyService{

	@Override
	public boolean isPwdPolicyEnabled() {
		return false;
	}
	
	@Override
	public boolean isHierarchyEnabled() {
		return false;
	}

	@Override
	public boolean isThreeMembersEnabled() {
		return false;
	}

	@Override
	public boolean isADMIN(String accountName) {
		return false;
	}

	@Override
	public boolean isADMINActive() {
		return false;
	}

	@Override
	public boolean isADMINHavingAllManageAuth() {
		return false;
	}

	@Override
	public boolean isADMINHavingAllBusiOperAndMtnAuth() {
		return false;
	}
	
	@Override
	public boolean isADMINHavingAllBusiDataAuth() {
		return false;
	}
	
	/**
	 * Null, consistent with isADMIN recognising no account.
	 */
	@Override
	public String getADMINAccountName() {
		return null;
	}

}
