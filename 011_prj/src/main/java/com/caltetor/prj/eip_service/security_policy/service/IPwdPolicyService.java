package com.caltetor.prj.eip_service.security_policy.service;

import com.caltetor.prj.eip_service.security_policy.entity.IPwdPolicy;

/**
 * 密码策略服务
 *
 */
public interface IPwdPolicyService {
	
	/**
	 * Looks up the password policy that applies to the given account.
	 */
	IPwdPolicy getPolicy(String accountName);
	
	IPwdEncryptor getPwdEncryptor();
	
}
