/*
 * Carries one operation for the page: its authorization ID and operation ID, the operation's name,
 * a text describing its conditions, and the page elements the operation maps to.
 */
package com.caltetor.prj.eip.auth_manager.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 已授权或可授权的操作（前台交互用）。
 */
public class AuthOper implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 授权ID */
	private String authId;

	/** 操作ID */
	private String operId;

	/** 操作名称 */
	private String operName;

	/** 限定条件描述 */
	private String condName;

	/** 操作对应的页面元素(pageName, operName, pageElementTypeName) */
	private List<Map<String, String>> pageElementList;

	/**
	 * The same ID that CacheUtil.getKeyForAuthById keys on; operId likewise matches
	 * getKeyForAuthIdsByOperId.
	 */
	public String getAuthId() {
		return authId;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}

	public String getOperId() {
		return operId;
	}

	public void setOperId(String operId) {
		this.operId = operId;
	}

	public String getOperName() {
		return operName;
	}

	public void setOperName(String operName) {
		this.operName = operName;
	}

	public String getCondName() {
		return condName;
	}

	public void setCondName(String condName) {
		this.condName = condName;
	}

	/**
	 * Each map holds plain string pairs; nothing checks which keys are present.
	 */
	public List<Map<String, String>> getPageElementList() {
		return pageElementList;
	}

	public void setPageElementList(List<Map<String, String>> pageElementList) {
		this.pageElementList = pageElementList;
	}
}
