/*
 * A plain data holder for one login session: who is logged on, from where, with which device and
 * browser, and the logon and latest times. It has no logic; each field is read and written through
 * its own getter and setter. onlineTime and strOnlineTime are filled in from outside, and nothing
 * here derives them from the two times.
 */
package com.caltetor.prj.eip.online_user.entity;

import com.caltetor.prj.eip_service.online_user.entity.IOnlineUser;

import java.util.Date;

/**
 * 在线用户：保存在缓存中，以 sessionId 为键；新建时为活动状态
 */
public class OnlineUser implements IOnlineUser {

	private static final long serialVersionUID = 1L;

	/**
	 * equals and hashCode are not overridden, so two instances with the same sessionId still
	 * differ as objects.
	 */
	private String sessionId;
	private String accountName;
	private String empName;
	private String desktopId;
	private String desktopName;
	private String ip;
	/**
	 * The Date references are stored and returned as given, so a caller that changes a Date
	 * afterwards changes this record too.
	 */
	private Date logonTime;
	private Date latestTime;
	/**
	 * The accessor is isActive, not getActive, so the bean property is named active.
	 */
	private boolean active = true;
	private String terminalType;
	private String deviceInfo;
	private String os;
	private String browserType;
	/** 在线时长(秒)，列表查询时计算 */
	private long onlineTime;
	/** 在线时长的显示文本 */
	private String strOnlineTime;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getEmpName() {
		return empName;
	}

	public void setEmpName(String empName) {
		this.empName = empName;
	}

	public String getDesktopId() {
		return desktopId;
	}

	public void setDesktopId(String desktopId) {
		this.desktopId = desktopId;
	}

	public String getDesktopName() {
		return desktopName;
	}

	public void setDesktopName(String desktopName) {
		this.desktopName = desktopName;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Date getLogonTime() {
		return logonTime;
	}

	public void setLogonTime(Date logonTime) {
		this.logonTime = logonTime;
	}

	public Date getLatestTime() {
		return latestTime;
	}

	public void setLatestTime(Date latestTime) {
		this.latestTime = latestTime;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getTerminalType() {
		return terminalType;
	}

	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getBrowserType() {
		return browserType;
	}

	public void setBrowserType(String browserType) {
		this.browserType = browserType;
	}

	/**
	 * A primitive long, so it reads 0 until it is set; it does not follow logonTime on its own.
	 */
	public long getOnlineTime() {
		return onlineTime;
	}

	public void setOnlineTime(long onlineTime) {
		this.onlineTime = onlineTime;
	}

	public String getStrOnlineTime() {
		return strOnlineTime;
	}

	public void setStrOnlineTime(String strOnlineTime) {
		this.strOnlineTime = strOnlineTime;
	}
}
