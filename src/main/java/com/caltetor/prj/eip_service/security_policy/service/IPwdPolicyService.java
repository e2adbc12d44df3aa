/*
 * Gives the password policy for an account name or an account type code, plus the password
 * encryptor.
 */
package com.caltetor.prj.eip_service.security_policy.service;

import com.caltetor.prj.eip_service.security_policy.entity.IPwdPolicy;

/**
 * 密码策略服务
 *
 */
public interface IPwdPolicyService {
	
	IPwdPolicy getPolicy(String accountName);

	/**
	 * 取指定帐号类别的密码策略
	 */
	IPwdPolicy get(int accountType);
	
	IPwdEncryptor getPwdEncryptor();
	
}
