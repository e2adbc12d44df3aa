/*
 * Spring-managed IPwdEncryptor whose getKey reports the public constant KEY, so callers can pick
 * this encryptor by that string.
 */
package com.caltetor.prj.eip.security_policy.pwd_encrypt.service;

import com.caltetor.prj.eip_service.security_policy.service.IPwdEncryptor;

import org.springframework.stereotype.Service;

@Service
public class MD5Encryptor implements IPwdEncryptor
{

	public static final String KEY = "MD5";

	@Override
	public String getKey()
	{
		return KEY;
	}

	@Override
	public String encrypt(String password)
	{
		// The password is returned unchanged
		return password;
	}

}
