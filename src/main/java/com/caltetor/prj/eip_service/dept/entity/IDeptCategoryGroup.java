package com.caltetor.prj.eip_service.dept.entity;

import java.util.List;

/**
 * 部门分类组接口
 */
public abstract interface IDeptCategoryGroup {

	/** 方法: 获取部门分类组ID */
	String getId();

	/** 方法: 设置部门分类组ID */
	void setId(String id);

	/** 方法: 获取部门分类组名 */
	String getName();

	/** 方法: 设置部门分类组名 */
	void setName(String name);

	/** 方法: 获取备注 */
	String getRecNotes();

	/** 方法: 设置备注 */
	void setRecNotes(String recNotes);

	/** 方法: 获取部门编号 */
	String getDeptNo();

	/** 方法: 设置部门编号 */
	void setDeptNo(String deptNo);

	/** 方法: 获取部门分类ID */
	String getCategoryIdsByDeptNo();

	/** 方法: 设置部门分类ID */
	void setCategoryIdsByDeptNo(String ids);

	/** 方法: 获取部门分类组 */
	List<IDeptCategoryGroup> getCategoryGroup(String deptNo);
}
