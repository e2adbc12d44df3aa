package com.caltetor.prj.eip_service.dept.entity;

/**
 * 部门分类接口
 */
public abstract interface DeptCategory {
	/** 方法: 获取分类名称 */
	abstract String getCategoryName();

	/** 属性: 获取分类ID */
	abstract String getCategoryId();

	/** 属性: 获取部门ID */
	abstract String getDeptId();

	/** 方法: 获取部门编号 */
	abstract String getDeptNo();
}
