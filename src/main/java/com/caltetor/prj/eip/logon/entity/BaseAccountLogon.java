/*
 * Maps the columns of one logon event (record ID, account, device type code, browser, time and IP)
 * through annotated getters, so entity subclasses share them. Identity rests on the generated
 * record ID: equals and hashCode compare it, and once an ID exists the hash is computed once and
 * cached.
 */
package com.caltetor.prj.eip.logon.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

/**
 * 用户登录 - 持久化用户登录信息
 */

@MappedSuperclass
public abstract class BaseAccountLogon implements Serializable {

	private static final long serialVersionUID = 20161223100330L;

	/**
	 * These strings equal the bean property names derived from the getters below.
	 */
	public static final String PROP_ACCOUNT_ID      = "accountId";
	public static final String PROP_DEVICE_TYPE     = "deviceType";
	public static final String PROP_BROWSER_TYPE    = "browserType";
	public static final String PROP_LOGON_DATE      = "logonDate";
	public static final String PROP_LOGON_IP        = "logonIp";

	//++主键++
	private String recordId;
	//++用户ID++
	private String accountId;
	//++设备类型++
	private int deviceType;
	//++浏览器类型++
	private String browserType;
	//++登录时间++
	private Date logonDate;
	//++登录IP++
	private String logonIp;	
	
	/**
	 *<p> 取得:主键</p>
	 *@return recordId
	 */
	@Id
	@GeneratedValue(generator = "recordILG")
	@GenericGenerator(name = "recordILG", strategy = "uuid")
	@Column(name ="RECORD_ID", unique = true, nullable = false, length = 32)
	public String getRecordId() {
		// Null until the uuid generator assigns a 32-character value on save, which fits the
		// column length of 32; equals and hashCode depend on it.
		return recordId;
	}
	/**
	 *<p> 设置:主键</p>
	 *@param recordId
	 */
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	/**
	 *<p> 取得:用户ID</p>
	 *@return accountId
	 */
	@Column(name = "ACCOUNT_ID", length = 32)
	public String getAccountId() {
		return accountId;
	}
	/**
	 *<p> 设置:用户ID</p>
	 *@param accountId
	 */
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	/**
	 *<p> 取得:设备类型</p>
	 *@return deviceType
	 */
	@Column(name = "DEVICE_TYPE")
	public int getDeviceType() {
		return deviceType;
	}
	/**
	 *<p> 设置:设备类型</p>
	 *@param deviceType
	 */
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
	/**
	 *<p> 取得:浏览器类型</p>
	 *@return browserType
	 */
	@Column(name = "BROWSER_TYPE", length = 30)
	public String getBrowserType() {
		return browserType;
	}
	/**
	 *<p> 设置:浏览器类型</p>
	 *@param browserType
	 */
	public void setBrowserType(String browserType) {
		this.browserType = browserType;
	}
	/**
	 *<p> 取得:登录时间</p>
	 *@return logonDate
	 */
	@Column(name = "LOGON_DATE")
	public Date getLogonDate() {
		return logonDate;
	}
	/**
	 *<p> 设置:登录时间</p>
	 *@param logonDate
	 */
	public void setLogonDate(Date logonDate) {
		this.logonDate = logonDate;
	}
	/**
	 *<p> 取得:登录IP</p>
	 *@return logonIp
	 */
	@Column(name = "LOGON_IP", length = 45)
	public String getLogonIp() {
		return logonIp;
	}
	/**
	 *<p> 设置:登录IP</p>
	 *@param logonIp
	 */
	public void setLogonIp(String logonIp) {
		this.logonIp = logonIp;
	}

	/**
	 * <p>必须覆盖equals方法，Hibernate从数据库取出的多个对象不能保证==是true，只能保证equals方法为true</p>
	 */
	public boolean equals(Object obj) {
		if (null == obj) {
			return false;
		}
		// Only AccountLogon instances can be equal, so any other subclass of this base never
		// matches.
		if (!(obj instanceof AccountLogon))  {
			return false;
		}

		AccountLogon entity = (AccountLogon) obj;

		// A null ID on either side gives false, even when an unsaved object is compared with
		// itself.
		if (null == this.getRecordId() || null == entity.getRecordId()) {
			return false;
		} else {
			return this.getRecordId().equals(entity.getRecordId());
		}
	}

	/**
	 * Integer.MIN_VALUE marks the hash as not yet computed, and the field is excluded from
	 * persistence.
	 */
	@Transient
	private int hashCode = Integer.MIN_VALUE;

	/**
	 * 实体的hashCode
	 *
	 * @return int
	 */
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getRecordId()) {
				// Without an ID the identity hash is returned and nothing is cached, so the hash
				// changes once an ID is assigned.
				return super.hashCode();
			} else {
				// The class name plus ":" plus the ID's own hash is hashed again. The result is
				// cached and kept even if the ID later changes.
				String hashStr = this.getClass().getName() + ":" + this.getRecordId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}
	

}
