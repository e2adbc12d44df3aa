package com.caltetor.prj.eip_service.dept.entity;

/**
 * 树接口
 */
public interface ITree {

	/** 树ID：组织树 */
	public static final String ORG_TREE = "ORG_TREE";

	/** 树ID */
	String getTreeId();

	/** 树名称 */
	String getTreeName();
}
