/*
 * Password policy entity for one account type, mapped to SPSYS_SECURITY_POLICY_PWD, with default
 * values kept as constants for callers to build policies from. The full constructor writes the
 * public base fields directly. That includes accountType, the assigned primary key, so it must be
 * set before saving.
 */
package com.caltetor.prj.eip.security_policy.entity;

import com.caltetor.prj.eip.security_policy.entity.base.BasePasswordPolicy;
import com.caltetor.prj.eip_service.security_policy.entity.IPwdPolicy;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 密码策略管理表实体
 * 密码策略具体分为三员和员工两种
 * */
@Entity
@Table(name = "SPSYS_SECURITY_POLICY_PWD")
public class PasswordPolicy extends BasePasswordPolicy implements IPwdPolicy {
	/**
	 * 默认值-密码存活时长90天
	 */
	public static final int DEFAULT_PWD_VALID_PERIOD = 90;
	/**
	 * 默认值-管理员密码最小长度
	 */
	public static final int DEFAULT_MIN_PWD_LENGTH_AMDIN = 16;
	/**
	 * 默认值-普通员工密码最小长度
	 */
	public static final int DEFAULT_MIN_PWD_LENGTH_EMPLOYEE = 12;
	/**
	 * 默认值-密码输入错误可尝试的次数
	 */
	public static final int DEFAULT_MAX_LOGON_FAIL_TIMES = 5;
	/**
	 * 默认密码
	 */
	public static final String DEFAULT_PWD = "123456";

	private static final long serialVersionUID = 591348773901080219L;

	public PasswordPolicy() {
		super();
	}

	/**
	 * Argument order differs from field order, with maxPwdFailTimes third and accountType fifth,
	 * so calls must follow this signature.
	 */
	public PasswordPolicy(int minPwdLength, int pwdValidPeriod, int maxPwdFailTimes, int pwdIntensity, int accountType, String defaultPwd) {
		super();
		this.minPwdLength = minPwdLength;
		this.pwdValidPeriod = pwdValidPeriod;
		this.maxPwdFailTimes = maxPwdFailTimes;
		this.pwdIntensity = pwdIntensity;
		this.accountType = accountType;
		this.defaultPwd = defaultPwd;
	}

	@Override
	public String toString() {
		return "PasswordPolicy [accountType=" + accountType + ", minPwdLength=" + minPwdLength + ", pwdValidPeriod=" + pwdValidPeriod + ", maxPwdFailTimes=" + maxPwdFailTimes
				+ ", pwdIntensity=" + pwdIntensity + ", defaultPwd=" + defaultPwd + "]";
	}
}
