/*
 * Serializable carrier of logon outcome values: private key, multi-language switch with its
 * language list, skin style, logon count, SSO token and session ID, all set and read through plain
 * accessors.
 */
package com.caltetor.prj.eip.logon.entity;

import java.io.Serializable;

/**
 * 登录结果
 */
public class LogonResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private String privateKey;
	private boolean multiLangEnabled;
	private String[] langs;
	private String skinStyle;
	private int logonCount;

	private String ssoToken;
	private String sessionId;

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(final String privateKey) {
		this.privateKey = privateKey;
	}

	public boolean isMultiLangEnabled() {
		return multiLangEnabled;
	}

	public void setMultiLangEnabled(final boolean multiLangEnabled) {
		this.multiLangEnabled = multiLangEnabled;
	}

	/**
	 * The array is stored and returned as the same reference, without copying.
	 */
	public String[] getLangs() {
		return langs;
	}

	public void setLangs(final String[] langs) {
		this.langs = langs;
	}

	public String getSkinStyle() {
		return skinStyle;
	}

	public void setSkinStyle(final String skinStyle) {
		this.skinStyle = skinStyle;
	}

	public int getLogonCount() {
		return logonCount;
	}

	public void setLogonCount(final int logonCount) {
		this.logonCount = logonCount;
	}

	public String getSsoToken() {
		return ssoToken;
	}

	public void setSsoToken(final String ssoToken) {
		this.ssoToken = ssoToken;
	}

	/**
	 * The accessors expose the session ID as bean property jssId, so introspection sees jssId, not
	 * sessionId.
	 */
	public String getJssId() {
		return sessionId;
	}

	public void setJssId(final String sessionId) {
		this.sessionId = sessionId;
	}
	
	
}
