/*
 * Mapped superclass holding one password rule set, keyed by account type: minimum length, validity
 * period, allowed failures, strength level and default password. Its fields are public, which lets
 * PasswordPolicy assign them directly. The getters and setters do no checking.
 */
package com.caltetor.prj.eip.security_policy.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * 密码策略管理表
 */
@MappedSuperclass
public class BasePasswordPolicy  implements Serializable{

	private static final long serialVersionUID = 4601310177496992539L;
	/**
	 * 账号的类型
	 */
	@Id
	@GeneratedValue(generator = "generator")
	@GenericGenerator(name = "generator", strategy = "assigned")
	@Column(name = "ACCOUNT_POLICY_TYPE", nullable = false)
	public int accountType;

	/**
	 * 密码最小长度
	 */
	@Column(name = "MIN_PWD_LENGTH", nullable = false)
	public int minPwdLength;
	/**
	 * 密码有效期时长
	 */
	@Column(name = "PWD_VALID_PERIOD", nullable = false)
	public int pwdValidPeriod;
	/**
	 * 密码输错锁定允许输错次数
	 */
	@Column(name = "MAX_PWD_FAIL_TIMES", nullable = false)
	public int maxPwdFailTimes;
	/**
	 * 密码强度
	 */
	@Column(name = "PWD_INTENSITY", nullable = false)
	public int pwdIntensity;
	/**
	 * 用户默认密码
	 */
	@Column(name = "DEFAULT_PWD", nullable = true, length = 32)
	public String defaultPwd;

	public int getMinPwdLength() {
		return minPwdLength;
	}

	public void setMinPwdLength(int minPwdLength) {
		this.minPwdLength = minPwdLength;
	}

	/**
	 * The PasswordPolicy default for this value, 90, is documented there in days.
	 */
	public int getPwdValidPeriod() {
		return pwdValidPeriod;
	}

	public void setPwdValidPeriod(int pwdValidPeriod) {
		this.pwdValidPeriod = pwdValidPeriod;
	}

	public int getMaxPwdFailTimes() {
		return maxPwdFailTimes;
	}

	public void setMaxPwdFailTimes(int maxPwdFailTimes) {
		this.maxPwdFailTimes = maxPwdFailTimes;
	}

	public int getPwdIntensity() {
		return pwdIntensity;
	}

	public void setPwdIntensity(int pwdIntensity) {
		this.pwdIntensity = pwdIntensity;
	}

	/**
	 * accountType is the primary key with the assigned strategy, so Hibernate generates nothing;
	 * the caller must set it, and each account type can have at most one row.
	 */
	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	/**
	 * defaultPwd is the only nullable column. The other columns are mapped non-null and, being
	 * primitives, read 0 when unset.
	 */
	public String getDefaultPwd() {
		return defaultPwd;
	}

	public void setDefaultPwd(String defaultPwd) {
		this.defaultPwd = defaultPwd;
	}
}
