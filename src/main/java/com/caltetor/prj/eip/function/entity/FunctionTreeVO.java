package com.caltetor.prj.eip.function.entity;

import com.caltetor.prj.eip.dept.entity.DeptTypeTreeVO;

/**
 * One node of the flat function tree,
 * which the client nests by parentId. isParent marks the roots "P" and "B", isLeaf the function
 * nodes (categories and modules have neither).
 */
public class FunctionTreeVO extends DeptTypeTreeVO {

	private static final long serialVersionUID = 1L;

	private boolean isLeaf;

	public FunctionTreeVO() {
	}

	public FunctionTreeVO(String id, String parentId, String name, boolean isParent, boolean isLeaf) {
		super(id, parentId, name, isParent);
		this.isLeaf = isLeaf;
	}

	public boolean getIsLeaf() {
		return isLeaf;
	}

	public void setIsLeaf(boolean isLeaf) {
		this.isLeaf = isLeaf;
	}
}
