package com.caltetor.prj.eip_service.dept.entity;

import java.io.Serializable;

/**
 * 部门接口
 */
public interface Dept extends Serializable {

	/**
	 * 部门ID
	 */
	String getDeptId();
	
	/**
	 * 获取父部门ID
	 */
	String getParentDeptId();

	/**
	 * 获取父部门
	 */
	Dept getParent();

	/**
	 * 是否是根部门，无父部门的部门
	 */
	boolean isRoot();
	
	/**
	 * 获取部门名称
	 */
	String getName();

	/**
	 * 获取部门编号
	 */
	String getDeptNo();

	/**
	 * 获取部门简称
	 */
	String getDeptAbbr();

	/**
	 * 获取业务类型
	 */
	String getBusiType();

	/**
	 * 获取部门层级
	 */
	int getDeptLevel();

	/**
	 * 获取内部名称
	 */
	String getInnerName();

	/**
	 * 获取名称（含父级）
	 */
	String getNameWithParent();

	/**
	 * 获取名称（逐级）
	 */
	String getNameWithParents();

	/**
	 * 获取部门类型
	 */
	String getDeptType();
	
	/**
	 * 获取完整排序
	 */
	String getFullOrder();
	
	/**
	 * 获取机构级别
	 */
	int getCompanyLevel();
	
	/**
	 * 获取全局部门级别
	 */
	int getDeptGlobalLevel();
	
	/**
	 * 获取部门全称
	 */
	String getDeptFullName(); 
	
	/**
	 * 是否是叶子部门
	 */
	boolean getIsLeaf();

	/**
	 * 获取排列序号
	 */
	int getDisplayOrder();

	/**
	 * 获取地址
	 */
	String getAddress();

	/**
	 * 获取部门描述
	 */
	String getDeptDesc();

	/**
	 * 获取电话号码
	 */
	String getPhoneNo();

	/**
	 * 获取预算部门ID
	 */
	String getBudgetDeptId();
}
