/*
 * Holds one submission of condition groups, to be applied to every authorization ID listed in
 * authId.
 */
package com.caltetor.prj.eip.auth_manager.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 一次提交的限定条件：一个或多个授权ID（逗号分隔）共用的条件组。
 */
public class AuthCondition implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 授权ID，多个时逗号分隔 */
	private String authId;

	/** 条件组 */
	private List<AuthCondiGroupVo> conditions;

	/**
	 * The raw comma-joined string, for example "a1,a2"; this class does not split it.
	 */
	public String getAuthId() {
		return authId;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}

	public List<AuthCondiGroupVo> getConditions() {
		return conditions;
	}

	public void setConditions(List<AuthCondiGroupVo> conditions) {
		this.conditions = conditions;
	}
}
