package com.caltetor.prj.eip.dept.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One node of the forest that
 * TreeBuilder builds from selected node ids (parentId "0" marks a root). nodeId and level are
 * filled once the node's copy is saved, so its children can be hung under the copy.
 */
public class NodeEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String parentId;
	private List<NodeEntity> children;
	private String nodeId;
	private int level;

	public NodeEntity() {
	}

	public NodeEntity(String id, String name, String parentId) {
		this.id = id;
		this.name = name;
		this.parentId = parentId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public List<NodeEntity> getChildren() {
		return children;
	}

	public void setChildren(List<NodeEntity> children) {
		this.children = children;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

}
