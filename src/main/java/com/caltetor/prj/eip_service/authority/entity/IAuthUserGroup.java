package com.caltetor.prj.eip_service.authority.entity;

/**
 * IAuthUserGroup 权限用户组
 */
public interface IAuthUserGroup {

	/** 管理者 */
	public static final String MANAGER = "manager";
	/** 编辑者 */
	public static final String EDITOR = "editor";
	/** 可阅读 */
	public static final String VIEWER = "viewer";

}
