/*
 * Holds the password rules for one account type: minimum length, validity period, lockout count,
 * strength level and default password.
 */
package com.caltetor.prj.eip_service.security_policy.entity;

public interface IPwdPolicy {
	
	class AccountType{
		public static final int ADMIN = 1;
		public static final int SYS_ADMIN = 2;
		public static final int NORMAL = 3;
	}
	
	/**
	 * Strength levels for getPwdIntensity, from weakest at 1 to strongest at 3.
	 */
	int PWD_INTENSITY_WEAK = 1; 
	int PWD_INTENSITY_MEDIUM = 2; 
	int PWD_INTENSITY_STRONG = 3;
	
	/** 密码长度 **/
	int getMinPwdLength();
	/** 密码有效期 **/
	int getPwdValidPeriod();
	/** 密码输入错误锁定次数 **/
	int getMaxPwdFailTimes();
	/** 密码强度 **/
	int getPwdIntensity();	
	/** 账号类型 **/
	int getAccountType();
	
	/** 默认密码 **/
	String getDefaultPwd();	
}
