/*
 * Declares a serializable contract for tree-linked entities: read-only identity and name getters,
 * plus a writable node id.
 */
package com.caltetor.prj.eip.dept.entity;

import java.io.Serializable;

/***
 * 
 * 所有连接到树（树连接）的实体需要实现此接口
 * 
 */
public interface IEntityForTreeNode extends Serializable {
	String getEntityNo();

	String getName();
	
	String getDisplayName();
	
	String getDisplayNameEn();

	String getNodeId();

	/**
	 * This is the only setter; every other member here is read-only.
	 */
	void setNodeId(String nodeId);
}
