/*
 * Groups condition rows that one rule combines, for exchange with the page.
 */
package com.caltetor.prj.eip.auth_manager.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 限定条件组（前台交互用）。
 */
public class AuthCondiGroupVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 条件组ID */
	private String groupId;

	/** 组内条件的组合规则 */
	private int filterRule;

	/** 组内的条件明细 */
	private List<AuthCondiGroupRecVo> authCondiGroupRecs;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * Primitive int, so it is 0 when the page sends no value; this class gives the numbers no
	 * meaning.
	 */
	public int getFilterRule() {
		return filterRule;
	}

	public void setFilterRule(int filterRule) {
		this.filterRule = filterRule;
	}

	/**
	 * May be null until set.
	 */
	public List<AuthCondiGroupRecVo> getAuthCondiGroupRecs() {
		return authCondiGroupRecs;
	}

	public void setAuthCondiGroupRecs(List<AuthCondiGroupRecVo> authCondiGroupRecs) {
		this.authCondiGroupRecs = authCondiGroupRecs;
	}
}
