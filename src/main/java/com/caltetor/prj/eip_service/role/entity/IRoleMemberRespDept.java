package com.caltetor.prj.eip_service.role.entity;

/**
 * A dept that a role member is responsible for, with the rule that extends it to sub depts.
 */
public interface IRoleMemberRespDept {

	public String getDeptName();

	/**
	 * 扩展规则，取值见 ValExtRule
	 */
	public int getDeptExtRule();

	public String getDeptTreeId();
}
