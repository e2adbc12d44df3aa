package com.caltetor.prj.eip.auth_manager.constants;

/**
 * 权限检查类型
 */
public enum AuthCheckType {
	/**visible 可见性检查*/
	VISIBLE,
	/** Executable 可执行性检查*/
	EXECUTABLE;
}
