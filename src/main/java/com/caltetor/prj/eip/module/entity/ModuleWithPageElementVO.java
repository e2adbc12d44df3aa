/*
 * A serializable carrier that pairs a module with a permission item, each held as an id and a
 * display name, with plain getters and setters and no checks.
 */
package com.caltetor.prj.eip.module.entity;

import java.io.Serializable;

public class ModuleWithPageElementVO implements Serializable {
	private String moduleId; // 模块id
	private String moduleDisplayName; // 模块名称
	
	/**
	 * The permission item fields are set separately from the module fields, and nothing here ties
	 * them together.
	 */
	private String operModuleId; // 权限项id
	private String operName; // 权限项名称
	
	public String getModuleId() {
		return moduleId;
	}
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}
	public String getModuleDisplayName() {
		return moduleDisplayName;
	}
	public void setModuleDisplayName(String moduleDisplayName) {
		this.moduleDisplayName = moduleDisplayName;
	}
	public String getOperModuleId() {
		return operModuleId;
	}
	public void setOperModuleId(String operModuleId) {
		this.operModuleId = operModuleId;
	}
	public String getOperName() {
		return operName;
	}
	public void setOperName(String operName) {
		this.operName = operName;
	}
}
