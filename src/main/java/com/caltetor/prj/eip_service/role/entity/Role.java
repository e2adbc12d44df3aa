/*
 * Read-only, serializable view of a role: its id, display name and source type.
 */
package com.caltetor.prj.eip_service.role.entity;

import java.io.Serializable;

/**
 * 角色接口
 */
public interface Role extends Serializable {

	public String getRoleId();

	public String getName();

	/**
	 * 角色来源：1 系统预置，2 用户定义
	 */
	public int getSourceType();
}
