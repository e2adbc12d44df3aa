/*
 * Identifies one business object for the page by ID and name, together with the module it belongs
 * to.
 */
package com.caltetor.prj.eip.auth_manager.vo;

import java.io.Serializable;

/**
 * 模块中支持记录级权限、可定义用户组的业务对象（前台交互用）。
 */
public class AuthUserGroupDomainObjectVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 业务对象ID */
	private String domainObjectId;

	/** 业务对象名称 */
	private String domainObjectName;

	/** 所属模块ID */
	private String moduleId;

	public String getDomainObjectId() {
		return domainObjectId;
	}

	public void setDomainObjectId(String domainObjectId) {
		this.domainObjectId = domainObjectId;
	}

	public String getDomainObjectName() {
		return domainObjectName;
	}

	public void setDomainObjectName(String domainObjectName) {
		this.domainObjectName = domainObjectName;
	}

	/**
	 * All three fields are independent strings; nothing here ties moduleId to an existing module.
	 */
	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}
}
