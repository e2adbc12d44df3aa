/*
 * Encrypts passwords under a scheme named by getKey, where DEFAULT names the default scheme.
 */
package com.caltetor.prj.eip_service.security_policy.service;

public interface IPwdEncryptor {

	/** 默认密码加密方式  */
	String DEFAULT = "DEFAULT";
	
	/** 密码加密方式 */
	String getKey();
	/** 加密 */
	String encrypt(String pwd);
	
}
