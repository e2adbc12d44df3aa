/*
 * Bundles a tree node with its tree, its referenced node, its parent reference node, and the
 * company, department and post objects, plus an employee count and two names, into one
 * serializable value. Four getters derive dotted relative department paths from the wrapped
 * TreeNode. The other members store and return what they are given.
 */
package com.caltetor.prj.eip.dept.entity;

import com.caltetor.util.CommonUtil;

import java.io.Serializable;

/**
 * <p>Title:TreeNodeVO </p>
 */
public class TreeNodeVO implements Serializable{
	private static final long serialVersionUID = 1L;
	private Tree tree;
	private TreeNode treeNode;
	private TreeNode refNode;
	private TreeNode parentRefNode;
	private Company company;
	private Department dept;
	private Post post;

	/**
	 * Defaults to 0 until setEmpNum is called.
	 */
	private int empNum;

	/** 父节点的nodeName */
	private String parentNodeName = "";

	/** 引用节点的Entity名称 */
	private String refNodeName = "";

	/**
	 * Returns "" when no treeNode is set. Otherwise it trims the node's relative full name with
	 * CommonUtil.trim and uses that result directly. Every "/" is then replaced by "." (the "/"
	 * has no special regex meaning), so "Sales/East" becomes "Sales.East".
	 */
	public String getDeptRelativeFullName() {
		String deptRelativeFullName = "";
		if(treeNode == null){
			return "";
		}
		deptRelativeFullName = CommonUtil.trim(treeNode.getDeptRelativeFullName());
		deptRelativeFullName = deptRelativeFullName.replaceAll("/", ".");//路径分隔符统一为.
		return deptRelativeFullName;
	}
	
	/**
	 * Same steps as getDeptRelativeFullName, applied to the English variant.
	 */
	public String getDeptRelativeFullNameEn() {
		String deptRelativeFullName = "";
		if(treeNode == null){
			return "";
		}
		deptRelativeFullName = CommonUtil.trim(treeNode.getDeptRelativeFullNameEn());
		deptRelativeFullName = deptRelativeFullName.replaceAll("/", ".");
		return deptRelativeFullName;
	}
	
	/**
	 * Same steps, applied to the third-language variant.
	 */
	public String getDeptRelativeFullName3() {
		String deptRelativeFullName = "";
		if(treeNode == null){
			return "";
		}
		deptRelativeFullName = CommonUtil.trim(treeNode.getDeptRelativeFullName3());
		deptRelativeFullName = deptRelativeFullName.replaceAll("/", ".");
		return deptRelativeFullName;
	}
	
	/**
	 * Same steps, applied to the fourth-language variant.
	 */
	public String getDeptRelativeFullName4() {
		String deptRelativeFullName = "";
		if(treeNode == null){
			return "";
		}
		deptRelativeFullName = CommonUtil.trim(treeNode.getDeptRelativeFullName4());
		deptRelativeFullName = deptRelativeFullName.replaceAll("/", ".");
		return deptRelativeFullName;
	}
	
	public String getParentNodeName() {
		return parentNodeName;
	}

	public void setParentNodeName(String parentNodeName) {
		this.parentNodeName = parentNodeName;
	}

	public Tree getTree() {
		return tree;
	}
	public void setTree(Tree tree) {
		this.tree = tree;
	}
	/**
	 * The node that the four relative-path getters read; while it is null, they return "".
	 */
	public TreeNode getTreeNode() {
		return treeNode;
	}
	public void setTreeNode(TreeNode treeNode) {
		this.treeNode = treeNode;
	}
	public Company getCompany() {
		return company;
	}
	public void setCompany(Company company) {
		this.company = company;
	}
	public Department getDept() {
		return dept;
	}
	public void setDept(Department dept) {
		this.dept = dept;
	}
	public Post getPost() {
		return post;
	}
	public void setPost(Post post) {
		this.post = post;
	}
	public int getEmpNum() {
		return empNum;
	}

	public void setEmpNum(int empNum) {
		this.empNum = empNum;
	}

	/**
	 * Held separately from treeNode and not read by any getter in this class.
	 */
	public TreeNode getRefNode() {
		return refNode;
	}

	public void setRefNode(TreeNode refNode) {
		this.refNode = refNode;
	}

	public TreeNode getParentRefNode() {
		return parentRefNode;
	}

	public void setParentRefNode(TreeNode parentRefNode) {
		this.parentRefNode = parentRefNode;
	}

	public String getRefNodeName() {
		return refNodeName;
	}

	public void setRefNodeName(String refNodeName) {
		this.refNodeName = refNodeName;
	}

}
