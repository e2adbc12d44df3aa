package com.caltetor.prj.eip_service.dept.entity;

import java.io.Serializable;

/**
 * <pre>
 * 树节点接口
 * </pre>
 */
public interface ITreeNode extends Serializable {

	/** 静态类: 节点类型 */
	public static class NodeType {
		/** 公司 */
		public static final int COMPANY = 1;
		/** 部门(组) */
		public static final int DEPARTMENT = 2;
		/** 岗位 */
		public static final int POST = 3;
	}

	/** 方法: 获取树节点ID */
	String getNodeId();

	/** 方法: 获取树节点层级 */
	int getNodeLevel();

	/** 方法: 获取树节点类型 */
	int getNodeType();

	/** 方法: 获取树节点编号 */
	String getNodeNo();

	/** 方法: 获取树节点所引用实体对象的ID */
	String getRefEntityId();

	/** 方法: 获取树节点父节点ID */
	String getParentNodeId();

	/** 方法: 获取树节点所属树ID */
	String getTreeId();

	/** 属性: 获取组织树内部名称 */
	String getDeptTreeInnerName();

	/** 方法: 获取树节点显示顺序 */
	int getDisplayOrder();

	/** 方法: 获取树节点显示的名称 */
	String getDisplayName();

	/** 方法: 判断是否有效 */
	boolean isActive();

	/** 方法: 判断是否是叶子树节点 */
	boolean isLeaf();
}
