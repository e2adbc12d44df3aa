/*
 * Maps the SPSYS_ACCOUNT columns onto bean properties, with the JPA and Hibernate annotations on
 * the getters, and publishes the property names as PROP_ constants for building HQL. Identity
 * rests on the account ID alone: equals compares the IDs of AccountEntity instances. hashCode is
 * computed from the runtime class name and the ID, then cached.
 */
package com.caltetor.prj.eip.account.entity.base;

import com.caltetor.prj.eip.account.entity.AccountEntity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * 账户信息表(SPSYS_ACCOUNT)
 */
@MappedSuperclass
public abstract class BaseAccountEntity implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 20161223100330L;

	/** 定义属性名称: 账户ID */
	public static final String PROP_ACCOUNT_ID = "accountId";
	/** 定义属性名称: 账号名称 */
	public static final String PROP_ACCOUNT_NAME = "accountName";
	/** 定义属性名称: 员工ID */
	public static final String PROP_PERSON_ID = "personId";
	/** 定义属性名称: 账号密码 */
	public static final String PROP_ACCOUNT_PWD = "accountPwd";
	/** 定义属性名称: 业务密码 */
	public static final String PROP_BUSINESS_PWD = "businessPwd";
	/** 定义属性名称: 电子签章 */
	public static final String PROP_ELECTRONIC_SIGNATURE = "electronicSignature";
	/** 定义属性名称: 主要账号 */
	public static final String PROP_IS_DEFAULT = "isDefault";
	/** 定义属性名称: 可用于手机 */
	public static final String PROP_CAN_USE_FOR_MOBILE = "canUseForMobile";
	/** 定义属性名称: 可用于PC */
	public static final String PROP_CAN_USE_FOR_PC = "canUseForPc";
	/** 定义属性名称: 密码修改日期 */
	public static final String PROP_PWD_MODIFIED_DATE = "passwordModifiedDate";
	/** 定义属性名称: 私有密钥 */
	public static final String PROP_PRIVATE_KEYS = "privateKeys";


	/**
	 * These fields hold the column values; because the mapping annotations sit on the getters,
	 * Hibernate reads and writes through the accessors rather than the fields.
	 */
	private String accountId;
	private String accountName;
	private String personId;
	private String accountPwd;
	private String businessPwd;
	private String electronicSignature;
	private boolean isDefault;
	private boolean canUseForMobile;
	private boolean canUseForPc;
	private Date passwordModifiedDate;
	private String privateKeys;
	private int pwdStrength;

	/**
	 * The "assigned" strategy generates nothing, so accountId must be set before persisting, at
	 * most 32 characters long.
	 */
	@Id
	@GeneratedValue(generator = "accountPK")
	@GenericGenerator(name = "accountPK", strategy = "assigned")
	@Column(name = "ACCOUNT_ID", unique = true, nullable = false, length = 32)
	public String getAccountId() {
		return this.accountId;
	}

	public void setAccountId(String value) {
		this.accountId = value;
	}

	@Column(name = "ACCOUNT_NAME", length = 20)
	public String getAccountName() {
		return this.accountName;
	}

	public void setAccountName(String value) {
		this.accountName = value;
	}

	@Column(name = "PERSON_ID", length = 32)
	public String getPersonId() {
		return this.personId;
	}

	public void setPersonId(String value) {
		this.personId = value;
	}

	@Column(name = "ACCOUNT_PWD", length = 64)
	public String getAccountPwd() {
		return this.accountPwd;
	}

	public void setAccountPwd(String value) {
		this.accountPwd = value;
	}

	@Column(name = "BUSINESS_PWD", length = 64)
	public String getBusinessPwd() {
		return this.businessPwd;
	}

	public void setBusinessPwd(String value) {
		this.businessPwd = value;
	}

	@Column(name = "ELECTRONIC_SIGNATURE", length = 200)
	public String getElectronicSignature() {
		return this.electronicSignature;
	}

	public void setElectronicSignature(String value) {
		this.electronicSignature = value;
	}

	/**
	 * true_false stores the boolean as the character 'T' or 'F'; the two access flag columns below
	 * use the same mapping.
	 */
	@Column(name = "IS_DEFAULT")
	@Type(type = "true_false")
	public boolean getIsDefault() {
		return this.isDefault;
	}

	public void setIsDefault(boolean value) {
		this.isDefault = value;
	}

	@Column(name = "CAN_USE_FOR_MOBILE")
	@Type(type = "true_false")
	public boolean isCanUseForMobile() {
		return this.canUseForMobile;
	}

	public void setCanUseForMobile(boolean value) {
		this.canUseForMobile = value;
	}

	@Column(name = "CAN_USE_FOR_PC")
	@Type(type = "true_false")
	public boolean isCanUseForPc() {
		return this.canUseForPc;
	}

	public void setCanUseForPc(boolean value) {
		this.canUseForPc = value;
	}

	@Column(name = "PWD_MODIFIED_DATE")
	public Date getPasswordModifiedDate() {
		return this.passwordModifiedDate;
	}

	public void setPasswordModifiedDate(Date value) {
		this.passwordModifiedDate = value;
	}

	@Column(name = "PRIVATE_KEYS", length = 300)
	public String getPrivateKeys() {
		return this.privateKeys;
	}

	public void setPrivateKeys(String value) {
		this.privateKeys = value;
	}

	/**
	 * Stored as an int in PASSWORD_STRENGTH; being a primitive, it reads as 0 on a new instance
	 * until set.
	 */
	@Column(name = "PASSWORD_STRENGTH")
	public int getPwdStrength() { return this.pwdStrength; }

	public void setPwdStrength(int value) {
		this.pwdStrength = value;
	}


	/**
	 * Identity equality: two accounts match only when both have a non-null account ID and the IDs
	 * are equal. Names, flags and other fields are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (null == obj)
			return false;
		// The check is against the concrete AccountEntity, so an instance of any other
		// BaseAccountEntity subclass never equals this one.
		if (!(obj instanceof AccountEntity))
			return false;
		else {
			AccountEntity rhs = (AccountEntity) obj;
			// An entity with a null id equals nothing but the same instance.
			if (null == this.getAccountId() || null == rhs.getAccountId())
				return false;
			return (this.getAccountId().equals(rhs.getAccountId()));
		}
	}

	/**
	 * Cache for hashCode, where Integer.MIN_VALUE marks it as not yet computed.
	 */
	@Transient
	private int hashCode = Integer.MIN_VALUE;

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// Without an ID the identity hash is returned and nothing is cached, so the hash
			// changes once an ID is assigned.
			if (null == this.getAccountId())
				return super.hashCode();
			// Hashes the class name joined to the ID's hash. ID "abc" has hash 96354, giving
			// "com.caltetor.prj.eip.account.entity.AccountEntity:96354", whose own hash is stored.
			// A later change of ID leaves the stored value as it is.
			String hashStr = this.getClass().getName() + ":" + this.getAccountId().hashCode();
			this.hashCode = hashStr.hashCode();
		}
		return this.hashCode;
	}


}
