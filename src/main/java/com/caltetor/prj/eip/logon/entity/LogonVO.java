/*
 * Collects logon request input: tenant, desktop, user name, password, remember flag, device code
 * and name, language, verification code, remote address and database year. Short setters such as
 * setT and setDv write the same fields as the full-named setters, so either set of property names
 * fills it. Hash, equality and string form are all derived by reflection over the fields.
 */
package com.caltetor.prj.eip.logon.entity;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 登录Model
 */
public class LogonVO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String tenantNo;
	private String desktopId;
	private String userName;
	private String password;
	private boolean rememberPassword;
	private int device;
	private String deviceName;
	private String language;
	/**
	 * Set only through its full-named setter; neither it nor the database year has a short setter.
	 */
	private String remoteAddress;
	private String code;//验证码
	private int dbYear;
	
	public LogonVO() {
		this.device = 0;
	}
	
	public void setT(String t) {
		this.tenantNo = t;
	}
	
	public void setD(String d) {
		this.desktopId = d;
	}
	
	public void setU(String u) {
		this.userName = u;
	}
	
	public void setP(String p) {
		this.password = p;
	}
	
	public void setR(boolean r) {
		this.rememberPassword = r;
	}
	
	public void setDv(int dv) {
		this.device = dv;
	}
	
	public void setDn(String dn) {
		this.deviceName = dn;
	}
	
	public void setL(String l) {
		this.language = l;
	}
	
	public void setC(String c) {
		this.code = c;//验证码
	}
	
	public String getTenantNo() {
		return tenantNo;
	}
	
	public String getDesktopId() {
		return desktopId;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public String getPassword() {
		return password;
	}
	
	public int getDevice() {
		return device;
	}
	
	public String getDeviceName() {
		return deviceName;
	}
	
	public String getLanguage() {
		return language;
	}
	
	public String getRemoteAddress() {
		return remoteAddress;
	}
	
	public void setRemoteAddress(String remoteAddress) {
		this.remoteAddress = remoteAddress;
	}
	
	/**
	 * Returns the primitive field boxed, so the result is never null.
	 */
	public Boolean isRememberPassword() {
		return rememberPassword;
	}

	public String getCode() {
		return code;
	}
	
	/**
	 * 设置TenantNo
	 * @param tenantNo 新的TenantNo
	 */
	public void setTenantNo(String tenantNo) {
		this.tenantNo = tenantNo;
	}
	
	/**
	 * 设置DesktopId
	 * @param desktopId 新的DesktopId
	 */
	public void setDesktopId(String desktopId) {
		this.desktopId = desktopId;
	}

	
	/**
	 * 设置UserName
	 * @param userName 新的UserName
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	
	/**
	 * 设置Password
	 * @param password 新的Password
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	
	/**
	 * 设置RememberPassword
	 * @param rememberPassword 新的RememberPassword
	 */
	public void setRememberPassword(Boolean rememberPassword) {
		// The Boolean is unboxed on assignment, so passing null throws NullPointerException.
		this.rememberPassword = rememberPassword;
	}

	
	/**
	 * 设置Device
	 * @param device 新的Device
	 */
	public void setDevice(Integer device) {
		// The same unboxing applies, so a null Integer throws NullPointerException.
		this.device = device;
	}

	
	/**
	 * 设置DeviceName
	 * @param deviceName 新的DeviceName
	 */
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	
	/**
	 * 设置Language
	 * @param language 新的Language
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	
	/**
	 * 设置Code
	 * @param code 新的Code
	 */
	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public int hashCode(){
		// Every field feeds the hash, so changing any field after the object is used as a hash set
		// entry or map key changes its hash.
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public String toString() {
		// Prints each field by reflection in short-prefix style, e.g.
		// LogonVO[tenantNo=...,userName=...].
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}

	public boolean equals(Object obj) {
		// Compares each non-static, non-transient field by reflection. Every field here takes
		// part, so two objects that differ only in remote address or code are unequal.
		return EqualsBuilder.reflectionEquals(this, obj);
	}
	
	public int getDbYear() {
		return dbYear;
	}
	
	public void setDbYear(int dbYear) {
		this.dbYear = dbYear;
	}
}
