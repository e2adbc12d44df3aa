/*
 * Carries one node of a category tree as four properties. The four-argument constructor sets them
 * all at once, while the no-argument one leaves the strings "" and isParent false.
 */
package com.caltetor.prj.eip.dept.entity;

import java.io.Serializable;

/**
 * One node of the flat department
 * category tree, which the client nests by parentId. isParent marks the category roots.
 */
public class DeptTypeTreeVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id = "";
	private String parentId = "";
	private String name = "";
	/**
	 * The getter is named getIsParent, so JavaBeans introspection and JSON mappers expose the
	 * property under the name isParent.
	 */
	private boolean isParent;

	public DeptTypeTreeVO() {
	}

	public DeptTypeTreeVO(String id, String parentId, String name, boolean isParent) {
		this.id = id;
		this.parentId = parentId;
		this.name = name;
		this.isParent = isParent;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getIsParent() {
		return isParent;
	}

	public void setIsParent(boolean isParent) {
		this.isParent = isParent;
	}

}
