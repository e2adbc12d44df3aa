/*
 * Implements IPwdPolicyService with every method returning null, so no policy or encryptor is ever
 * supplied.
 */
package com.caltetor.prj.eip_service.security_policy.service;

import com.caltetor.prj.eip_service.security_policy.entity.IPwdPolicy;

public class MockPwdPolicyService implements IPwdPolicyService{

	@Override
	public IPwdPolicy getPolicy(String accountName) {
		return null;
	}

	@Override
	public IPwdPolicy get(int accountType) {
		return null;
	}

	@Override
	public IPwdEncryptor getPwdEncryptor() {
		return null;
	}

}
