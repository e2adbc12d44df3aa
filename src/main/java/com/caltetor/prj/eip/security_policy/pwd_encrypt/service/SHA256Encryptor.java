/*
 * Spring-managed IPwdEncryptor registered under the key "DEFAULT" that hands each password to
 * SHAEncrypt.encryptSHA256 and returns that result.
 */
package com.caltetor.prj.eip.security_policy.pwd_encrypt.service;

import com.caltetor.prj.eip_service.security_policy.service.IPwdEncryptor;
import com.caltetor.util.SHAEncrypt;

import org.springframework.stereotype.Service;

@Service
public class SHA256Encryptor implements IPwdEncryptor {
	
	private static final String KEY = "DEFAULT";

	@Override
	public String getKey() {
		return "DEFAULT";
	}

	@Override
	public String encrypt(String password) {
		return SHAEncrypt.encryptSHA256(password);
	}

}
