/*
 * Maps one row of table SPSYS_TREE_NODE to a node of a tree through JPA property access, so the
 * annotations on the getters decide the mapping. Getters marked @Column are stored, and getters
 * marked @Transient hold values that are set through their setters and never written to the table,
 * such as levels, path names, indented names and counts. A node links to its tree (treeId), its
 * parent (parentNodeId) and the entity it stands for (refEntityId). A reference node also points
 * at another node through refNodeId and parentRefNodeId. Display names are kept in four
 * per-language columns and read back through I18NUtil. Identity for equals and hashCode rests only
 * on nodeId.
 */
package com.caltetor.prj.eip.dept.entity;

import com.caltetor.prj.eip_service.dept.entity.ITreeNode;
import com.caltetor.util.I18NUtil;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * <p>Title: TreeNode</p>
 *
 */
@Entity
@Table(name = "SPSYS_TREE_NODE")
public class TreeNode implements ITreeNode , IEntityForTreeNode {
	private static final long serialVersionUID = 1L;
	/**
	 * Primary key, held in a column of at most 32 characters; equals and hashCode use only this
	 * field.
	 */
	private String nodeId;
	/**
	 * 树节点类型
	 */
	private int nodeType;
	
	/**
	 * 树节点关联的实体ID
	 */
	private String refEntityId;
	
	/**
	 * Id of this node's parent, stored in parent_node_id.
	 */
	private String parentNodeId;
	
	/**
	 * Id of the tree this node belongs to; getDeptTreeInnerName returns the same value.
	 */
	private String treeId;
	
	private int displayOrder;
	
	/**
	 * Stored in is_active through Hibernate's true_false type, so the column holds a 'T' or 'F'
	 * character rather than a number.
	 */
	private boolean isActive;
	
	private Date disabledDate;

	/**
	 * Stored in node_level, unlike the deptLevel, globalLevel and deptGlobalLevel fields below,
	 * which are transient.
	 */
	private int nodeLevel;

	/** 数据来源（人员部门归属） */
	public static final class PersonInfoSrc{
		/** 从部门树中来 */
		public static final int ORGTREE = 1;
		/** 从人员归属中来 */
		public static final int ASSIGN = 2;
	}

	/**
	 * The entity number is the referenced entity's id, not the node id; getNodeNo returns nodeId
	 * instead.
	 */
	@Transient
	public String getEntityNo(){
		return refEntityId;
	}
	
	/**
	 * Delegates to I18NUtil.getPropValue with the property base "displayName", the same call that
	 * getDisplayName makes, so both return the same value for the same node.
	 */
	@Transient
	public String getName(){
		return I18NUtil.getPropValue(this, "displayName");
	}

	/**
	 * Transient flag that stays false until setLeaf is called.
	 */
	private boolean isLeaf = false;


	/**
	 * 当前node所在部门树的根结点的层次（根结点的层次为0）
	 */
	private int deptLevel;

	/**
	 * 当前node所在的全局树的根结点的层次（根结点的层次为0）
	 */
	private int globalLevel;

	/**
	 * 当前node所在的部门树的父结点所在全局树的根结点的层次（父结点所在全局树的根结点的层次为0）
	 */
	private int deptGlobalLevel;

	/**
	 * 当前节点的排序号，排序号由根节点到当前节点的displayorder按level从小到大排序组成
	 */
	private String fullOrder;

	/**
	 * 节点显示名称
	 */
	private String displayNameZh;
	
	/**
	 * 节点显示名称英文
	 */
	private String displayNameEn;
	
	/**
	 * 节点显示名称（第3种语言）
	 */
	private String displayName3;
	
	/**
	 * 节点显示名称（第4种语言）
	 */
	private String displayName4;
	
	/**
	 * 节点管理实体ID
	 */
	private String managementEntityId;
	
	/**
	 * 管理实体名称
	 */
	private String managementEntityName;
	
	/**
	 * Stored in is_deleted as 'T' or 'F'; its accessors are named getIsDeleted and setIsDeleted,
	 * so the property name is isDeleted.
	 */
	private boolean isDeleted;
	
	/**
	 * 创建日期
	 */
	private Date foundDate;
	
	/**
	 * 是否为引用结点
	 */
	private boolean isRefNode;
	private String refTreeId;
	private String refNodeId;
	private String refNodeName;//非持久化字段  将传输的被引用节点名称带出
	/**
	 * Stored in sync_display_name as 'T' or 'F'.
	 */
	private boolean syncDisplayName;
	
	
	/**
	 * This field and the two count fields after it are transient and keep their defaults (null, 0,
	 * 0) unless set.
	 */
	private String fullName;
	private int selfCount;
	private int allCount;
	
	//部门路径字段
	private String deptFullName;	
	/**
	 * The Zh, En, 3 and 4 suffixes follow the same language order as the display-name columns; all
	 * of these path fields are transient.
	 */
	private String deptFullNameZh;
	private String deptFullNameEn;	
	private String deptFullName3;
	private String deptFullName4;
	
	/**
	 * Transient indented node names: one plain field plus the four language variants.
	 */
	private String nodeNameIndent;
	private String nodeNameIndentZh;
	private String nodeNameIndentEn;	
	private String nodeNameIndent3;
	private String nodeNameIndent4;
	
	/**
	 * Transient indented display names, in the same five-field layout.
	 */
	private String nodeDisplayNameIndent;
	private String nodeDisplayNameIndentZh;
	private String nodeDisplayNameIndentEn;	
	private String nodeDisplayNameIndent3;
	private String nodeDisplayNameIndent4;
	
	/**
	 * Transient and separate from isLeaf; each flag has its own setter.
	 */
	private boolean isLeafDept;
	
	//当前节点相对部门名称 
	private String deptRelativeFullName;
	/**
	 * TreeNodeVO reads these language variants and rewrites "/" as ".".
	 */
	private String deptRelativeFullNameZh;
	private String deptRelativeFullNameEn;	
	private String deptRelativeFullName3;
	private String deptRelativeFullName4;
	
	/**
	 * 供人员引用树的info字段，取的标志
	 * 0 - 没有值 1 - 从部门树种来 2 - 从人员归属中来
	 */
	private int personInfoSrc = 0;

	/**
	 * 父引用节点的ID
	 */
	private String parentRefNodeId;

	/**
	 * No-argument constructor that JPA uses to create instances when loading rows.
	 */
	public TreeNode() {

	}

	/**
	 * Sets only the id, the referenced entity and the parent; ints stay 0, booleans false, and
	 * personInfoSrc 0.
	 */
	public TreeNode(String nodeId, String refEntityId, String parentNodeId) {
		this.nodeId = nodeId;
		this.refEntityId = refEntityId;
		this.parentNodeId = parentNodeId;
	}

	 /**
	  * Strategy "assigned" means Hibernate generates nothing, so nodeId must be set before the
	  * node is persisted.
	  */
	 @Id
	 @GeneratedValue(generator="systemUUID")
  	 @GenericGenerator(name="systemUUID", strategy = "assigned")
	 @Column(name = "node_id", unique = true, nullable = false, length = 32)	
	 public String getNodeId() {
		return nodeId;
	}

	@Column(name = "node_level")
	public int getNodeLevel() {
		return nodeLevel;
	}
	 
	public void setNodeLevel(int nodeLevel) {
		this.nodeLevel = nodeLevel;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	@Column(name = "node_type")
	 public int getNodeType() {
		return nodeType;
	}

	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}

	@Column(name = "ref_entity_id")
	public String getRefEntityId() {
		return refEntityId;
	}

	public void setRefEntityId(String refEntityId) {
		this.refEntityId = refEntityId;
	}

	@Column(name = "parent_node_id")
	 public String getParentNodeId() {
		return parentNodeId;
	}

	public void setParentNodeId(String parentNodeId) {
		this.parentNodeId = parentNodeId;
	}

	@Column(name = "tree_id")
	public String getTreeId() {
		return treeId;
	}

	/**
	 * Alias for treeId with no mapping of its own.
	 */
	@Transient
	public String getDeptTreeInnerName(){
		return getTreeId();
	}
	
	public void setTreeId(String treeId) {
		this.treeId = treeId;
	}
	
	@Column(name = "display_order")
	 public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
	
	@Column(name = "disabled_date")
	 public Date getDisabledDate() {
		return disabledDate;
	}

	public void setDisabledDate(Date disabledDate) {
		this.disabledDate = disabledDate;
	}

	@Transient
	public boolean isLeaf() {
		return isLeaf;
	}

	public void setLeaf(boolean isLeaf) {
		this.isLeaf = isLeaf;
	}

	/**
	 * Equality rests only on nodeId. Two nodes are equal only when both ids are non-null and
	 * match. A node without an id equals nothing but itself. Instances of subclasses also
	 * pass the instanceof check.
	 */
	@Override
	public boolean equals(Object obj) {
		// Same reference short-cut; it also makes a node with a null id equal to itself.
		if( this == obj )
			return true;
		if( null == obj )
			return false;
		if( ! (obj instanceof TreeNode) )
			return false;

		TreeNode entity = (TreeNode) obj;

		if( null != this.getNodeId() && null != entity.getNodeId() )
			return this.getNodeId().equals(entity.getNodeId());
		else
			return false;
	}
 	
	/**
	 * Cache for hashCode(); Integer.MIN_VALUE marks "not computed yet".
	 */
	@Transient
	private int hashCode = Integer.MIN_VALUE;
	 @Override
		public int hashCode() {
			// The hash is computed once. While nodeId is null nothing is cached and the identity
			// hash is returned, so the id-based value is stored on the first call after an id is
			// set. After that it is kept even if nodeId changes later.
			if (Integer.MIN_VALUE == this.hashCode) {
				if (null == this.getNodeId())
					return super.hashCode();
				// The hash is taken over the class name, ":" and the id's hash. For example, an id
				// whose hash is 42 gives the text "com.caltetor.prj.eip.dept.entity.TreeNode:42".
				String hashStr = this.getClass().getName() + ":"
						+ this.getNodeId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
			return this.hashCode;
		}
	@Transient
	public int getDeptLevel() {
		return deptLevel;
	}
	public void setDeptLevel(int deptLevel) {
		this.deptLevel = deptLevel;
	}
	@Transient
	public int getGlobalLevel() {
		return globalLevel;
	}
	public void setGlobalLevel(int globalLevel) {
		this.globalLevel = globalLevel;
	}
	@Transient
	public int getDeptGlobalLevel() {
		return deptGlobalLevel;
	}
	public void setDeptGlobalLevel(int deptGlobalLevel) {
		this.deptGlobalLevel = deptGlobalLevel;
	}
	
	/**
	 * Stored in full_order as text built from display orders, per its field comment.
	 */
	@Column(name = "full_order")
	 public String getFullOrder() {
		return fullOrder;
	}

	public void setFullOrder(String fullOrder) {
		this.fullOrder = fullOrder;
	}

	/**
	 * Paired with setActive, so the bean property name is "active".
	 */
	@Column(name = "is_active")
	@Type(type = "true_false")
	public boolean isActive() {
		return isActive;
	}

	/**
	 * Returns the node's own id; getEntityNo returns refEntityId instead.
	 */
	@Transient
	public String getNodeNo(){
		return nodeId;
	}
	
	@Column(name = "display_name_zh")
	public String getDisplayNameZh() {
		return displayNameZh;
	}

	public void setDisplayNameZh(String displayNameZh) {
		this.displayNameZh = displayNameZh;
	}

	@Column(name = "display_name_en")
	public String getDisplayNameEn() {
		return displayNameEn;
	}

	public void setDisplayNameEn(String displayNameEn) {
		this.displayNameEn = displayNameEn;
	}

	@Column(name = "display_name_3")
	public String getDisplayName3() {
		return displayName3;
	}

	public void setDisplayName3(String displayName3) {
		this.displayName3 = displayName3;
	}

	@Column(name = "display_name_4")
	public String getDisplayName4() {
		return displayName4;
	}

	public void setDisplayName4(String displayName4) {
		this.displayName4 = displayName4;
	}

	@Column(name = "management_entity_id")
	 public String getManagementEntityId() {
		return managementEntityId;
	}

	public void setManagementEntityId(String managementEntityId) {
		this.managementEntityId = managementEntityId;
	}

	/**
	 * Stored as 'T' or 'F'.
	 */
	@Column(name = "is_deleted")
	@Type(type = "true_false")
	public boolean getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	@Column(name = "found_date")
	public Date getFoundDate() {
		return foundDate;
	}

	public void setFoundDate(Date foundDate) {
		this.foundDate = foundDate;
	}

	@Column(name = "is_ref_node")
	@Type(type = "true_false")
	public boolean isRefNode() {
		return isRefNode;
	}

	public void setRefNode(boolean isRefNode) {
		this.isRefNode = isRefNode;
	}

	@Column(name = "ref_node_id")
	public String getRefNodeId() {
		return refNodeId;
	}

	public void setRefNodeId(String refNodeId) {
		this.refNodeId = refNodeId;
	}

	/**
	 * Stored as 'T' or 'F'.
	 */
	@Column(name = "sync_display_name")
	@Type(type = "true_false")
	public boolean getSyncDisplayName() {
		return syncDisplayName;
	}

	public void setSyncDisplayName(boolean syncDisplayName) {
		this.syncDisplayName = syncDisplayName;
	}


	/**
	 * Exposes the hashCode cache. Setting any value other than Integer.MIN_VALUE makes hashCode()
	 * return it unchanged, and setting Integer.MIN_VALUE forces a recompute on the next call.
	 */
	@Transient
	public int getHashCode() {
		return hashCode;
	}

	public void setHashCode(int hashCode) {
		this.hashCode = hashCode;
	}

	/**
	 * Setter for the "active" property read by isActive.
	 */
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * Same lookup as getName: I18NUtil.getPropValue with the base "displayName".
	 */
	@Transient
	public String getDisplayName() {
		return I18NUtil.getPropValue(this,"displayName");
	}

	/**
	 * Transient, while managementEntityId is stored in management_entity_id.
	 */
	@Transient
	public String getManagementEntityName() {
		return managementEntityName;
	}

	public void setManagementEntityName(String managementEntityName) {
		this.managementEntityName = managementEntityName;
	}

	@Transient
	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	@Transient
	public int getSelfCount() {
		return selfCount;
	}

	public void setSelfCount(int selfCount) {
		this.selfCount = selfCount;
	}

	@Transient
	public int getAllCount() {
		return allCount;
	}

	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}

	@Transient
	 public String getDeptFullName() {
		return deptFullName;
	}

	 public void setDeptFullName(String deptFullName) {
		this.deptFullName = deptFullName;
	}
	 @Transient
	 public String getDeptFullNameZh() {
		return deptFullNameZh;
	}

	 public void setDeptFullNameZh(String deptFullNameZh) {
		this.deptFullNameZh = deptFullNameZh;
	}
	 @Transient
	 public String getDeptFullNameEn() {
		return deptFullNameEn;
	}

	 public void setDeptFullNameEn(String deptFullNameEn) {
		this.deptFullNameEn = deptFullNameEn;
	}
	 @Transient
	 public String getDeptFullName3() {
		return deptFullName3;
	}

	 public void setDeptFullName3(String deptFullName3) {
		this.deptFullName3 = deptFullName3;
	}
	 @Transient
	 public String getDeptFullName4() {
		return deptFullName4;
	}

	 public void setDeptFullName4(String deptFullName4) {
		this.deptFullName4 = deptFullName4;
	}

	@Transient
	public String getNodeNameIndent4() {
		return nodeNameIndent4;
	}

	public void setNodeNameIndent4(String nodeNameIndent4) {
		this.nodeNameIndent4 = nodeNameIndent4;
	}

	@Transient
	public String getNodeNameIndent() {
		return nodeNameIndent;
	}

	public void setNodeNameIndent(String nodeNameIndent) {
		this.nodeNameIndent = nodeNameIndent;
	}
	 @Transient

	 public String getNodeNameIndentZh() {
		return nodeNameIndentZh;
	}

	 public void setNodeNameIndentZh(String nodeNameIndentZh) {
		this.nodeNameIndentZh = nodeNameIndentZh;
	}
	@Transient
	 public String getNodeNameIndentEn() {
		return nodeNameIndentEn;
	}

	 public void setNodeNameIndentEn(String nodeNameIndentEn) {
		this.nodeNameIndentEn = nodeNameIndentEn;
	}

	@Transient
	public String getNodeNameIndent3() {
	return nodeNameIndent3;
}

	public void setNodeNameIndent3(String nodeNameIndent3) {
	this.nodeNameIndent3 = nodeNameIndent3;
}
	 @Transient

	 public String getNodeDisplayNameIndent() {
		return nodeDisplayNameIndent;
	}

	 public void setNodeDisplayNameIndent(String nodeDisplayNameIndent) {
		this.nodeDisplayNameIndent = nodeDisplayNameIndent;
	}
	 @Transient
	 public String getNodeDisplayNameIndentZh() {
		return nodeDisplayNameIndentZh;
	}

	 public void setNodeDisplayNameIndentZh(String nodeDisplayNameIndentZh) {
		this.nodeDisplayNameIndentZh = nodeDisplayNameIndentZh;
	}
	 @Transient
	 public String getNodeDisplayNameIndentEn() {
		return nodeDisplayNameIndentEn;
	}

	 public void setNodeDisplayNameIndentEn(String nodeDisplayNameIndentEn) {
		this.nodeDisplayNameIndentEn = nodeDisplayNameIndentEn;
	}
	 @Transient
	 public String getNodeDisplayNameIndent3() {
		return nodeDisplayNameIndent3;
	}

	 public void setNodeDisplayNameIndent3(String nodeDisplayNameIndent3) {
		this.nodeDisplayNameIndent3 = nodeDisplayNameIndent3;
	}
	@Transient
	public String getNodeDisplayNameIndent4() {
		return nodeDisplayNameIndent4;
	}
	public void setNodeDisplayNameIndent4(String nodeDisplayNameIndent4) {
		this.nodeDisplayNameIndent4 = nodeDisplayNameIndent4;
	}
	@Transient
	 public boolean isLeafDept() {
		return isLeafDept;
	}

	 public void setLeafDept(boolean isLeafDept) {
		this.isLeafDept = isLeafDept;
	}
	/**
	 * Not stored; it only carries the referenced node's name, as its field comment says.
	 */
	@Transient
	public String getRefNodeName() {
		return refNodeName;
	}

	public void setRefNodeName(String refNodeName) {
		this.refNodeName = refNodeName;
	}

	/**
	 * Transient, so refTreeId does not survive a save and reload.
	 */
	@Transient
	public String getRefTreeId() {
		return refTreeId;
	}

	public void setRefTreeId(String refTreeId) {
		this.refTreeId = refTreeId;
	}
	
	/**
	 * Stored in parent_ref_node_id.
	 */
	@Column(name = "parent_ref_node_id")
	public String getParentRefNodeId() {
		return parentRefNodeId;
	}

	public void setParentRefNodeId(String parentRefNodeId) {
		this.parentRefNodeId = parentRefNodeId;
	}

	/**
	 * Stored in person_info_src. The setter accepts any int; the field comment names 0,
	 * PersonInfoSrc.ORGTREE (1) and PersonInfoSrc.ASSIGN (2).
	 */
	@Column(name = "person_info_src")
	public int getPersonInfoSrc() {
		return personInfoSrc;
	}

	public void setPersonInfoSrc(int personInfoSrc) {
		this.personInfoSrc = personInfoSrc;
	}

	/**
	 * Transient; TreeNodeVO.getDeptRelativeFullName reads it.
	 */
	@Transient
	public String getDeptRelativeFullName() {
		return deptRelativeFullName;
	}

	public void setDeptRelativeFullName(String deptRelativeFullName) {
		this.deptRelativeFullName = deptRelativeFullName;
	}
	
	@Transient
	public String getDeptRelativeFullNameZh() {
		return deptRelativeFullNameZh;
	}

	public void setDeptRelativeFullNameZh(String deptRelativeFullNameZh) {
		this.deptRelativeFullNameZh = deptRelativeFullNameZh;
	}
	
	@Transient
	public String getDeptRelativeFullNameEn() {
		return deptRelativeFullNameEn;
	}

	public void setDeptRelativeFullNameEn(String deptRelativeFullNameEn) {
		this.deptRelativeFullNameEn = deptRelativeFullNameEn;
	}
	
	@Transient
	public String getDeptRelativeFullName3() {
		return deptRelativeFullName3;
	}

	public void setDeptRelativeFullName3(String deptRelativeFullName3) {
		this.deptRelativeFullName3 = deptRelativeFullName3;
	}
	
	/**
	 * Transient; TreeNodeVO.getDeptRelativeFullName4 trims it and replaces "/" with ".".
	 */
	@Transient
	public String getDeptRelativeFullName4() {
		return deptRelativeFullName4;
	}

	public void setDeptRelativeFullName4(String deptRelativeFullName4) {
		this.deptRelativeFullName4 = deptRelativeFullName4;
	}
}
