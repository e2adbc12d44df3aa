/*
 * Describes, for the page, what one role holds in one module: the module and role identity, the
 * authorized operations as AuthOper entries, and two lists of rule scopes as loose maps. The lists
 * may be null, and the getters return the stored lists themselves, so changes made through a
 * getter's result show in this object.
 */
package com.caltetor.prj.eip.auth_manager.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 某角色在某模块下的授权（前台交互用）。
 */
public class AuthModule implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 模块ID */
	private String moduleId;

	/** 模块名称 */
	private String moduleName;

	/** 角色ID */
	private String roleId;

	/** 角色名称 */
	private String roleName;

	/** 角色类型 */
	private int roleType;

	/** 角色来源类型 */
	private int roleSourceType;

	/** 已授权的操作 */
	private List<AuthOper> authOperList;

	/** 部门角色受控规则范围 */
	private List<Map<String, Object>> deptRoleRuleScopeList;

	/** 业务角色受控规则范围 */
	private List<Map<String, Object>> busiRoleRuleScopeList;

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	/**
	 * roleType and roleSourceType are primitive ints, so they read 0 when never set.
	 */
	public int getRoleType() {
		return roleType;
	}

	public void setRoleType(int roleType) {
		this.roleType = roleType;
	}

	public int getRoleSourceType() {
		return roleSourceType;
	}

	public void setRoleSourceType(int roleSourceType) {
		this.roleSourceType = roleSourceType;
	}

	public List<AuthOper> getAuthOperList() {
		return authOperList;
	}

	public void setAuthOperList(List<AuthOper> authOperList) {
		this.authOperList = authOperList;
	}

	/**
	 * This class does not fix the map keys; for Java serialization of the whole object to work,
	 * the lists, maps and their values must themselves be serializable.
	 */
	public List<Map<String, Object>> getDeptRoleRuleScopeList() {
		return deptRoleRuleScopeList;
	}

	public void setDeptRoleRuleScopeList(List<Map<String, Object>> deptRoleRuleScopeList) {
		this.deptRoleRuleScopeList = deptRoleRuleScopeList;
	}

	public List<Map<String, Object>> getBusiRoleRuleScopeList() {
		return busiRoleRuleScopeList;
	}

	public void setBusiRoleRuleScopeList(List<Map<String, Object>> busiRoleRuleScopeList) {
		this.busiRoleRuleScopeList = busiRoleRuleScopeList;
	}
}
