/*
 * Maps one tree to the SPSYS_TREE table through getter annotations, keyed by a tree_id of at most
 * 20 characters that has no generator and so must be set before saving. The ordering fields,
 * company number, localized tree and display names, remarks, share type and deleted flag are
 * persisted. Root, department, share lists, node types and company name are @Transient and exist
 * only on the in-memory object. The constants give fixed strings for the default tree, the current
 * version, the root parent id and the share types. No equals or hashCode is defined, so two Tree
 * objects are equal only when they are the same instance.
 */
package com.caltetor.prj.eip.dept.entity;

import com.caltetor.prj.eip_service.dept.entity.ITree;
import com.caltetor.util.I18NUtil;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Type;

@Entity
@Table(name = "SPSYS_TREE")
public class Tree implements Serializable,ITree {

	private static final long serialVersionUID = 1L;
	// 系统内置树根类型字串组
	public static final String INNER_NAME_OF_DEFAULT_TREE = "ORG_TREE";
	/**
	 * Same string as INNER_NAME_OF_DEFAULT_TREE, so a value matched against either constant
	 * matches both.
	 */
	public static final String ADMIN_ORG_TREE_TYPE = INNER_NAME_OF_DEFAULT_TREE;
	
	// 当前历史版本
	public static final String CURRENT_VERSION = "current";

	/**
	 * Held as the string "0", so comparisons against it must use String equality, not a numeric
	 * test.
	 */
	public static final String ROOTPARENTID = "0";

	// 树主键
	private String treeId;
	// 显示顺序
	private int displayOrder;
	// 同步顺序
	private int syncOrder;
	// 所属公司
	private String companyNo;
	// 组织树根节点
	private String treeRoot;
	// 代表部门自定义名称
	private String deptName;

	private String createType;
	// 代表部门
	private String deptNo;

	private String refDeptNo;
	
	// 共享ID
	private String shareIds;
	// tree_name_zh:树名称字段1。
	private String treeNameZh;
	// tree_name_en:树名称字段2。
	private String treeNameEn;
	// tree_name_3:树名称字段3。
	private String treeName3;
	// tree_name_4:树名称字段4。
	private String treeName4;
	// display_name_zh:树显示名称字段1。
	private String displayNameZh;
	// display_name_en:树显示名称字段2。
	private String displayNameEn;
	// display_name_3:树显示名称字段3。
	private String displayName3;
	// display_name_4:树显示名称字段4。
	private String displayName4;
	// is_deleted:是否已删除。
	private boolean isDeleted;
	// remark:备注。
	private String remarks;
	private String shareType;
	private String companyName;
	private String nodeTypes;
	private String shareNodeIds;
	private String nodeType;
	private String shareNames;
	
	/**
	 * Plain String constants; shareType is a free String, so nothing in this class limits it to
	 * these three values.
	 */
	static final public class ShareType {
		/** 不共享 */
		final public static String UNSHARE = "unshare";
		/** 全部公司共享 */
		final public static String ALL = "all";
		/** 共享给指定公司 */
		final public static String ASSIGN = "assign";
	}

	@Id
	@Column(name = "tree_id", unique = true, nullable = false, length = 20)
	public String getTreeId() {
		return this.treeId;
	}

	public void setTreeId(String treeId) {
		this.treeId = treeId;
	}

	/**
	 * Has no field or setter: I18NUtil is given this tree and the base name "treeName", while the
	 * four tree name columns below are what gets stored.
	 */
	@Transient
	public String getTreeName() {
		return I18NUtil.getPropValue(this, "treeName");
	}

	@Column(name = "display_order")
	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	/**
	 * syncOrder is persisted separately from displayOrder; both are primitives and default to 0 on
	 * a new tree.
	 */
	@Column(name = "sync_order")
	public int getSyncOrder() {
		return syncOrder;
	}

	public void setSyncOrder(int syncOrder) {
		this.syncOrder = syncOrder;
	}

	@Column(name = "company_no")
	public String getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(String companyNo) {
		this.companyNo = companyNo;
	}
	
	/**
	 * treeRoot, like the department and share fields after it, has no column, so it must be set on
	 * each instance that needs it.
	 */
	@Transient
	public String getTreeRoot() {
		return treeRoot;
	}

	public void setTreeRoot(String treeRoot) {
		this.treeRoot = treeRoot;
	}

	@Transient
	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	@Transient
	public String getCreateType() {
		return createType;
	}

	public void setCreateType(String createType) {
		this.createType = createType;
	}


	@Transient
	public String getDeptNo() {
		return deptNo;
	}

	public void setDeptNo(String deptNo) {
		this.deptNo = deptNo;
	}
	
	@Transient
	public String getRefDeptNo() {
		return refDeptNo;
	}

	public void setRefDeptNo(String refDeptNo) {
		this.refDeptNo = refDeptNo;
	}

	@Transient
	public String getShareIds() {
		return shareIds;
	}

	public void setShareIds(String shareIds) {
		this.shareIds = shareIds;
	}

	@Transient
	public String getNodeType()
	{
		return nodeType;
	}

	public void setNodeType(String nodeType)
	{
		this.nodeType = nodeType;
	}

	@Column(name = "tree_name_zh")
	public String getTreeNameZh() {
		return this.treeNameZh;
	}

	public void setTreeNameZh(String treeNameZh) {
		this.treeNameZh = treeNameZh;
	}

	@Column(name = "tree_name_en")
	public String getTreeNameEn() {
		return this.treeNameEn;
	}

	public void setTreeNameEn(String treeNameEn) {
		this.treeNameEn = treeNameEn;
	}

	@Column(name = "tree_name_3")
	public String getTreeName3() {
		return this.treeName3;
	}

	public void setTreeName3(String treeName3) {
		this.treeName3 = treeName3;
	}

	@Column(name = "tree_name_4")
	public String getTreeName4() {
		return this.treeName4;
	}

	public void setTreeName4(String treeName4) {
		this.treeName4 = treeName4;
	}

	@Column(name = "display_name_zh")
	public String getDisplayNameZh() {
		return this.displayNameZh;
	}

	public void setDisplayNameZh(String displayNameZh) {
		this.displayNameZh = displayNameZh;
	}

	@Column(name = "display_name_en")
	public String getDisplayNameEn() {
		return this.displayNameEn;
	}

	public void setDisplayNameEn(String displayNameEn) {
		this.displayNameEn = displayNameEn;
	}

	@Column(name = "display_name_3")
	public String getDisplayName3() {
		return this.displayName3;
	}

	public void setDisplayName3(String displayName3) {
		this.displayName3 = displayName3;
	}

	@Column(name = "display_name_4")
	public String getDisplayName4() {
		return this.displayName4;
	}

	public void setDisplayName4(String displayName4) {
		this.displayName4 = displayName4;
	}

	@Transient
	public String getNodeTypes() {
		return nodeTypes;
	}

	public void setNodeTypes(String nodeTypes) {
		this.nodeTypes = nodeTypes;
	}
	
	/**
	 * The true_false type stores the flag in is_deleted as 'T' or 'F'.
	 */
	@Column(name = "is_deleted")
    @Type(type = "true_false")
	public boolean getIsDeleted() {
		return isDeleted;
	}
	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}
	
	@Transient
	public String getShareNames() {
		return shareNames;
	}

	public void setShareNames(String shareNames) {
		this.shareNames = shareNames;
	}
	
	@Column(name = "remarks")
	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/**
	 * The persisted share_type is the field the ShareType constants name values for; any other
	 * string is stored as given.
	 */
	@Column(name = "share_type")
	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}
	
	@Transient
	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	@Transient
	public String getShareNodeIds() {
		return shareNodeIds;
	}

	public void setShareNodeIds(String shareNodeIds) {
		this.shareNodeIds = shareNodeIds;
	}
}
