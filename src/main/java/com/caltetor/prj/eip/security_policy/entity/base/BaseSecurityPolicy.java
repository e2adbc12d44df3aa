/*
 * Mapped superclass holding system-wide security switches: whether three-member management, its
 * hierarchy, password policy and the administrator function are on. It also holds the
 * administrator's account and whether that administrator has all business, maintenance or
 * management permissions. Each flag is persisted through Hibernate's true_false type as a single
 * 'T' or 'F', and all fields except adminAccount are public.
 */
package com.caltetor.prj.eip.security_policy.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * 安全策略实体类
 **/
@MappedSuperclass
public class BaseSecurityPolicy implements Serializable {

	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue(generator="generator")
	@GenericGenerator(name="generator", strategy="uuid")
	@Column(name="REC_ID",nullable=false,length=32)
	public String recId;
	
	/**
	 * 是否启用三员管理
	 */
	@Column(name="THREE_MEMBERS_ENABLED",nullable=true,length=1)
	@Type(type="true_false")
	public boolean threeMembersEnabled;
	
	/**
	 * 是否启用三员分层管理
	 */
	@Column(name="HIERARCHY_ENABLED",nullable=true,length=1)
	@Type(type="true_false")
	public boolean hierarchyEnabled;
	

	/**
	 * 是否启用密码策略管理
	 */
	@Column(name="PWD_POLICY_ENABLED",nullable=true,length=1)
	@Type(type="true_false")
	public boolean pwdPolicyEnabled;
	

	/**
	 * 是否启用管理员功能
	 */
	@Column(name="ADMIN_ENABLED",nullable=true,length=1)
	@Type(type="true_false")
	public boolean adminEnabled;
	
	/**
	 *系统管理员登录账号
	 */
	@Column(name="ADMIN_ACCOUNT",nullable=true,length=32)
	private String adminAccount;
	
	/**
	 *系统管理员是否拥有全部业务权限
	 */
	@Column(name="ADMIN_HAS_ALL_BUSI_AUTH",nullable=true,length=1)
	@Type(type="true_false")
	public boolean hasAllBusiAuth;
	
	
	/**
	 *系统管理员是否拥有全部维护权限
	 */
	@Column(name="ADMIN_HAS_ALL_MTN_AUTH",nullable=true,length=1)
	@Type(type="true_false")
	public boolean hasAllMtnAuth;
	
	/**
	 *系统管理员是否拥有全部管理权限
	 */
	@Column(name="ADMIN_HAS_ALL_MANAGE_AUTH",nullable=true,length=1)
	@Type(type="true_false")
	public boolean hasAllManageAuth;
	/**
	 * recId is filled by Hibernate's uuid generator on save as a 32-character hex string; it is
	 * null before that.
	 */
	public String getRecId() {
		return recId;
	}

	public void setRecId(String recId) {
		this.recId = recId;
	}

	/**
	 * Primitive booleans read false until set, so a newly built policy starts with every switch
	 * off.
	 */
	public boolean isThreeMembersEnabled() {
		return threeMembersEnabled;
	}

	public void setThreeMembersEnabled(boolean threeMembersEnabled) {
		this.threeMembersEnabled = threeMembersEnabled;
	}

	public boolean isHierarchyEnabled() {
		return hierarchyEnabled;
	}

	public void setHierarchyEnabled(boolean hierarchyEnabled) {
		this.hierarchyEnabled = hierarchyEnabled;
	}

	public boolean isPwdPolicyEnabled() {
		return pwdPolicyEnabled;
	}

	public void setPwdPolicyEnabled(boolean pwdPolicyEnabled) {
		this.pwdPolicyEnabled = pwdPolicyEnabled;
	}

	public boolean isAdminEnabled() {
		return adminEnabled;
	}

	public void setAdminEnabled(boolean adminEnabled) {
		this.adminEnabled = adminEnabled;
	}

	/**
	 * The administrator account is the only private field, reachable only through this pair of
	 * accessors.
	 */
	public String getAdminAccount() {
		return adminAccount;
	}

	public void setAdminAccount(String adminAccount) {
		this.adminAccount = adminAccount;
	}

	/**
	 * The three hasAll flags map to ADMIN_HAS_ALL_BUSI_AUTH, ADMIN_HAS_ALL_MTN_AUTH and
	 * ADMIN_HAS_ALL_MANAGE_AUTH. Their getters take the isHas prefix that bean naming gives a
	 * boolean field called hasAll....
	 */
	public boolean isHasAllBusiAuth() {
		return hasAllBusiAuth;
	}

	public void setHasAllBusiAuth(boolean hasAllBusiAuth) {
		this.hasAllBusiAuth = hasAllBusiAuth;
	}

	public boolean isHasAllMtnAuth() {
		return hasAllMtnAuth;
	}

	public void setHasAllMtnAuth(boolean hasAllMtnAuth) {
		this.hasAllMtnAuth = hasAllMtnAuth;
	}

	public boolean isHasAllManageAuth() {
		return hasAllManageAuth;
	}

	public void setHasAllManageAuth(boolean hasAllManageAuth) {
		this.hasAllManageAuth = hasAllManageAuth;
	}

}
