/*
 * Adapts a TreeNode and its IEntityForTreeNode to the Dept interface. Ids, names, order and leaf
 * state come from the node, the number and inner name from the entity, and address, phone and
 * description from an optional Company. Parents are fetched lazily from
 * EIPService.getDeptService() by the node's parent id and cached, and the full-name, root and
 * budget-unit methods climb that chain.
 */
package com.caltetor.prj.eip.dept.entity;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode.NodeType;
import com.caltetor.util.CommonUtil;

public class DeptImpl implements Dept {
	private static final long serialVersionUID = 1L;

	private IEntityForTreeNode entityForTreeNode = null;
	private TreeNode treeNode = null;

	/**
	 * Optional and set only through setCompany; until then getAddress, getPhoneNo and getDeptDesc
	 * return null.
	 */
	private Company company = null;

	private Department department = null;

	public Company getCompany() {
		return company;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	/**
	 * Both arguments are required: a null one throws RuntimeException before any field is set, so
	 * the node and entity are non-null on every constructed object.
	 */
	public DeptImpl(IEntityForTreeNode entity, TreeNode trNode) {
		if (entity == null) {
			throw new RuntimeException("deptRec不应为null.");
		}
		if (trNode == null) {
			throw new RuntimeException("trNode is null");
		}
		setEntityForTreeNode(entity);
		setTreeNode(trNode);
	}

	public IEntityForTreeNode getEntityForTreeNode() {
		return entityForTreeNode;
	}

	private void setEntityForTreeNode(IEntityForTreeNode entity) {
		this.entityForTreeNode = entity;
	}

	public TreeNode getTreeNode() {
		return treeNode;
	}

	private void setTreeNode(TreeNode treeNode) {
		this.treeNode = treeNode;
	}

	public String getAddress() {
		if (company != null) {
			return company.getRegisteredAddress();
		}
		return null;
	}

	public String getBusiType() {
		return getTreeNode().getDeptTreeInnerName();
	}

	public int getDeptGlobalLevel() {
		if (treeNode != null) {
			return treeNode.getDeptGlobalLevel();
		}
		return 0;
	}

	public int getCompanyLevel() {
		if (treeNode != null) {
			return treeNode.getNodeLevel();
		}

		return 0;
	}

	public String getDeptAbbr() {
		return getName();
	}

	public String getDeptDesc() {
		if (company != null) {
			return company.getCompanyDesc();
		}

		return null;
	}

	/**
	 * Prefixes each ancestor's trimmed name with a dot: C under B under root A gives A.B.C. An
	 * ancestor whose id equals its own parent id is never added, so if A were such a node the
	 * result would be B.C.
	 */
	public String getDeptFullName() {
		String fullName = CommonUtil.trim(getName());
		Dept parentDept = getParent();
		if (parentDept != null && CommonUtil.trim(parentDept.getDeptId()).equals(CommonUtil.trim(parentDept.getParentDeptId()))) {
			parentDept = null;
		}
		while (parentDept != null) {
			fullName = CommonUtil.trim(parentDept.getName()) + "." + fullName;
			parentDept = parentDept.getParent();
			if (parentDept == null) {
				continue;
			}
			String parentDeptId = CommonUtil.trim(parentDept.getDeptId());
			String parentParentDeptId = CommonUtil.trim(parentDept.getParentDeptId());
			// Without this stop, a node listed as its own parent could resolve to itself again on
			// every pass and the loop would not end.
			if (parentDeptId.equals(parentParentDeptId)) {
				break;
			}
		}
		return fullName;
	}

	public String getDeptId() {
		return getTreeNode().getNodeId();
	}

	public int getDeptLevel() {
		int level = 0;
		TreeNode node = this.getTreeNode();
		if (node == null) {
			return level;
		}
		level = this.getTreeNode().getNodeLevel();
		// node type 2: the node itself is a department
		if (NodeType.DEPARTMENT == this.getTreeNode().getNodeType()) {
			level = node.getDeptLevel();
		}
		return level;
	}

	public String getDeptNo() {
		return getEntityForTreeNode().getEntityNo();
	}

	public String getDeptType() {
		if (treeNode != null) {
			return String.valueOf(treeNode.getNodeType());
		}
		return null;
	}

	public int getDisplayOrder() {
		return getTreeNode().getDisplayOrder();
	}

	public String getFullOrder() {
		if (treeNode != null) {
			return treeNode.getFullOrder();
		}
		return null;
	}

	public String getInnerName() {
		return getEntityForTreeNode().getName();
	}

	public boolean getIsLeaf() {
		return getTreeNode().isLeaf();
	}

	public String getName() {
		return this.getTreeNode().getDisplayName();
	}

	/**
	 * Looks up one level only: C under B gives B.C, and a root gives just its own name; unlike
	 * getDeptFullName, it does not skip a parent that is its own parent.
	 */
	public String getNameWithParent() {

		Dept parentDept = getParent();
		if (parentDept != null) {
			return CommonUtil.trim(parentDept.getName()) + "." + getName();
		}

		return getName();
	}

	public String getNameWithParents() {
		if (treeNode != null) {
			return treeNode.getFullName();
		}

		return null;
	}

	/**
	 * Cache for getParent, where null means not fetched. A root, whose lookup gives null,
	 * therefore asks the dept service again on every call, and setParent can preset the value.
	 */
	private Dept parent = null;

	public Dept getParent() {
		if (parent == null) {
			parent = EIPService.getDeptService().getDept(getParentDeptId());
		}
		return parent;
	}

	public void setParent(Dept parent) {
		this.parent = parent;
	}

	public String getParentDeptId() {
		return getTreeNode().getParentNodeId();
	}

	public String getPhoneNo() {
		if (company != null) {
			return company.getPhoneNo();
		}
		return null;
	}

	public boolean isRoot() {
		return getParent() == null;
	}

	/**
	 * Id of the unit (node type 1) that owns this dept, itself if it is one: the id that a
	 * project's company id holds. Climbs the parents like TreeNodeService.getOwnedCompanyTreeNode
	 * and gives null when no unit is above.
	 */
	public String getBudgetDeptId() {
		Dept dept = this;
		// A dept whose own type is "1" returns its own id without any parent lookup.
		while (dept != null && !"1".equals(dept.getDeptType())) {
			dept = dept.getParent();
		}
		return dept == null ? null : dept.getDeptId();
	}
}
