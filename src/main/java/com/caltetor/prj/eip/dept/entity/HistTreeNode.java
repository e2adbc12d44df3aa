/*
 * Maps one history row of a tree node to the SPSYS_HIST_TREE_NODE table, with the JPA annotations
 * placed on the getters, so Hibernate reads and writes each column through its getter and setter
 * pair. The stored state covers the node's place in a tree (tree, parent, level, display order,
 * full order), its flags, four display-name columns, the manager ID and the reference-node links.
 * Each getter marked @Transient holds a value that callers compute and set after loading, such as
 * extra levels, counts, full names and indented names. Identity is the node ID: equals compares
 * it, and hashCode caches a hash built from it that getHashCode and setHashCode also expose. The
 * display name is not stored and is resolved on each call by I18NUtil.
 */
package com.caltetor.prj.eip.dept.entity;

import com.caltetor.util.I18NUtil;

import java.io.Serializable;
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
 * HistTreeNode:树节点历史实体
 * 
 */
@Entity
@Table(name = "SPSYS_HIST_TREE_NODE")
public class HistTreeNode implements Serializable {

	/**
	 * Fixed explicitly, so the UID does not shift when members are added or removed; only changes
	 * that Java serialization treats as incompatible make stored instances fail to read.
	 */
	private static final long serialVersionUID = 1L;

	/***
	 * 实例Uuid
	 */
	private String recordId;

	/***
	 * 版本Uuid
	 */
	private String versionId;

	/***
	 * 节点ID
	 */
	private String nodeId;

	/***
	 * 节点类型
	 */
	private int nodeType;

	/***
	 * 引用的实体ID
	 */
	private String refEntityId;

	/***
	 * 父节点ID
	 */
	private String parentNodeId;

	/***
	 * 树ID
	 */
	private String treeId;

	/***
	 * 序号
	 */
	private int displayOrder;

	/***
	 * 是否有效
	 */
	private boolean isActive;

	/***
	 * 失效日期
	 */
	private Date disabledDate;

	/***
	 * 节点层级
	 */
	private int nodeLevel;

	/***
	 * 是否是叶子节点
	 */
	private boolean isLeaf = false;

	/***
	 * 本节点在部门树中的层级
	 */
	private int deptLevel;

	/***
	 * 本节点在整颗树中的层级
	 */
	private int globalLevel;

	/***
	 * 包括部门和个人的全部层级
	 */
	private int deptGlobalLevel;

	/***
	 * 部门树全路径排序号
	 */
	private String fullOrder;

	/**
	 * One of four stored display-name columns. getDisplayName reads none of them directly and
	 * instead passes this entity and the base name "displayName" to I18NUtil.
	 */
	private String displayNameZh;

	private String displayNameEn;

	private String displayName3;

	private String displayName4;

	/**
	 * 部门管理人ID
	 */
	private String managementEntityId;

	private String managementEntityName;

	/***
	 * 是否已删除
	 */
	private boolean isDeleted;

	/***
	 * 成立日期
	 */
	private Date foundDate;

	/***
	 * 是否是引用节点
	 */
	private boolean isRefNode;

	/***
	 * 引用节点ID
	 */
	private String refNodeId;

	/**
	 * Transient partner of refNodeId: the ID has a column, but the name is held only in memory and
	 * is null after loading until a caller sets it.
	 */
	private String refNodeName;

	/***
	 * 是否同步引用节点的展示名称
	 */
	private boolean syncDisplayName;

	private String fullName;

	private int selfCount;

	private int allCount;

	/**
	 * A default full name plus four suffixed variants. Each is an independent transient field, and
	 * setting one does not change the others.
	 */
	private String deptFullName;

	private String deptFullNameZh;

	private String deptFullNameEn;

	private String deptFullName3;

	private String deptFullName4;

	/**
	 * Same five-way layout as deptFullName. The indented forms are supplied by callers, and
	 * nothing here builds them from nodeLevel or the names.
	 */
	private String nodeNameIndent;

	private String nodeNameIndentZh;

	private String nodeNameIndentEn;

	private String nodeNameIndent3;

	private String nodeNameIndent4;

	/**
	 * A separate set from nodeNameIndent. Both sets are transient and filled independently.
	 */
	private String nodeDisplayNameIndent;

	private String nodeDisplayNameIndentZh;

	private String nodeDisplayNameIndentEn;

	private String nodeDisplayNameIndent3;

	private String nodeDisplayNameIndent4;

	/**
	 * 标识是否是叶子部门
	 */
	private boolean isLeafDept;

	/***
	 * 引用的树ID
	 */
	private String refTreeId;

	/***
	 * 人员信息来源，默认为0
	 */
	private int personInfoSrc = 0;

	/***
	 * 父节点的引用节点id
	 */
	private String parentRefNodeId;

	/**
	 * Five transient variants of the relative full name, kept apart from deptFullName and its
	 * variants.
	 */
	private String deptRelativeFullName;

	private String deptRelativeFullNameZh;

	private String deptRelativeFullNameEn;

	private String deptRelativeFullName3;

	private String deptRelativeFullName4;

	/**
	 * The uuid strategy makes Hibernate fill the key with a 32-character hex string on save, which
	 * matches length 32.
	 */
	@Id
	@Column(name = "record_id", unique = true, nullable = false, length = 32)
	@GeneratedValue(generator = "systemUUID")
	@GenericGenerator(name = "systemUUID", strategy = "uuid")
	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	/**
	 * Unlike record_id, the mapping generates nothing for this column, so the value is whatever a
	 * caller set before saving.
	 */
	@Column(name = "version_id", length = 32)
	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	/**
	 * node_id is unique across the table, so each node has at most one history row. equals and
	 * hashCode also key on this value.
	 */
	@Column(name = "node_id", unique = true, nullable = false, length = 32)
	public String getNodeId() {
		return nodeId;
	}

	/**
	 * A primitive column, like node_type, display_order and the boolean flags, so loading expects
	 * a non-null value. The three other level fields are transient, and only this one is stored.
	 */
	@Column(name = "node_level")
	public int getNodeLevel() {
		return nodeLevel;
	}

	public void setNodeLevel(int nodeLevel) {
		this.nodeLevel = nodeLevel;
	}

	/**
	 * After hashCode has cached a value, equals sees a new ID at once but hashCode keeps the old
	 * hash until setHashCode(Integer.MIN_VALUE) clears the cache.
	 */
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

	public void setTreeId(String treeId) {
		this.treeId = treeId;
	}

	@Transient
	public String getDeptTreeInnerName() {
		return getTreeId();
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

	/**
	 * Not stored; this reads false after loading until a caller sets it.
	 */
	@Transient
	public boolean isLeaf() {
		return isLeaf;
	}

	public void setLeaf(boolean isLeaf) {
		this.isLeaf = isLeaf;
	}

	/**
	 * Uses instanceof rather than a class comparison, so a subclass instance, such as a Hibernate
	 * proxy, can equal a plain instance that has the same node ID.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (null == obj) {
			return false;
		}

		if (!(obj instanceof HistTreeNode)) {
			return false;
		}

		// The other object's ID is read through getNodeId rather than its field, so a proxy
		// answers with its loaded value.
		HistTreeNode entity = (HistTreeNode) obj;

		// Both node IDs must be non-null. If either is null the result is false.
		if (null != this.getNodeId() && null != entity.getNodeId()) {
			// Only node IDs count. Two rows with record IDs "a1" and "b2" that share one node ID
			// are equal, while two objects without node IDs are unequal unless they are the same
			// instance.
			return this.getNodeId().equals(entity.getNodeId());
		}

		return false;
	}

	/**
	 * Lazily cached hash. Integer.MIN_VALUE means it has not been computed yet.
	 */
	@Transient
	private int hashCode = Integer.MIN_VALUE;

	/***
	 * hashCode:基于节点ID
	 */
	@Override
	public int hashCode() {
		// The cache is filled on the first call once nodeId is set. It is not updated if nodeId
		// changes later, so a node held in a hashed collection must keep its ID.
		if (Integer.MIN_VALUE == this.hashCode) {
			// Without a node ID the identity hash is returned and nothing is cached, so the value
			// changes once an ID is assigned.
			if (null == this.getNodeId()) {
				return super.hashCode();
			}
			// A nodeId whose hash is -97 gives
			// "com.caltetor.prj.eip.dept.entity.HistTreeNode:-97", and that string is hashed
			// again.
			String hashStr = this.getClass().getName() + ":"
					+ this.getNodeId().hashCode();
			// If the result itself is Integer.MIN_VALUE, it is recomputed on every call and yields
			// the same value each time.
			this.hashCode = hashStr.hashCode();
		}

		// Returns the cached value even when setHashCode has stored something that no longer
		// matches the current node ID.
		return this.hashCode;
	}

	/**
	 * The three level values are not stored; they read 0 after loading until set.
	 */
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
	 * Stored as text, so a query that orders by this column sorts lexically, for example "10"
	 * before "9".
	 */
	@Column(name = "full_order")
	public String getFullOrder() {
		return fullOrder;
	}

	public void setFullOrder(String fullOrder) {
		this.fullOrder = fullOrder;
	}

	/**
	 * true_false stores the flag as 'T' or 'F'. The property name is "active", from isActive and
	 * setActive.
	 */
	@Column(name = "is_active")
	@Type(type = "true_false")
	public boolean isActive() {
		return isActive;
	}

	/**
	 * Another transient alias for the node ID. It reads the field directly rather than calling
	 * getNodeId, unlike equals and hashCode.
	 */
	@Transient
	public String getNodeNo() {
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
	 * The bean property name is "isDeleted" because the getter is getIsDeleted. Renaming it
	 * changes the name that queries must use.
	 */
	@Column(name = "is_deleted")
	@Type(type = "true_false")
	public boolean getIsDeleted() {
		return isDeleted;
	}

	/**
	 * Must keep the name setIsDeleted to pair with getIsDeleted as property "isDeleted". Hibernate
	 * property access needs a matching setter to load is_deleted.
	 */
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

	/**
	 * Pairs with isRefNode as property "refNode". Renaming either method splits the pair, and the
	 * is_ref_node column would no longer load.
	 */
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
	 * The property name is "syncDisplayName", taken from the get-style boolean getter.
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
	 * Exposes the hash cache. setHashCode(Integer.MIN_VALUE) forces recomputation, and any other
	 * value is returned by hashCode as is.
	 */
	@Transient
	public int getHashCode() {
		return hashCode;
	}

	public void setHashCode(int hashCode) {
		this.hashCode = hashCode;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * Not a column; only the four language-specific displayName columns are stored.
	 */
	@Transient
	public String getDisplayName() {
		// No language column is read here, so which stored value or fallback is returned is
		// decided entirely by I18NUtil for this entity.
		return I18NUtil.getPropValue(this, "displayName");
	}

	/**
	 * Only the manager ID is stored. The name is transient and null after loading until set.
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

	/**
	 * The counts are not stored and read 0 after loading until set.
	 */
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
	public String getNodeNameIndent4() {
		return nodeNameIndent4;
	}

	public void setNodeNameIndent4(String nodeNameIndent4) {
		this.nodeNameIndent4 = nodeNameIndent4;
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

	/**
	 * Independent of isLeaf. Both flags are transient and default to false, and setting one never
	 * updates the other.
	 */
	@Transient
	public boolean isLeafDept() {
		return isLeafDept;
	}

	public void setLeafDept(boolean isLeafDept) {
		this.isLeafDept = isLeafDept;
	}

	@Transient
	public String getRefNodeName() {
		return refNodeName;
	}

	public void setRefNodeName(String refNodeName) {
		this.refNodeName = refNodeName;
	}

	/**
	 * Transient, although the related refNodeId and parentRefNodeId are stored columns, so this
	 * value must be set again after each load.
	 */
	@Transient
	public String getRefTreeId() {
		return refTreeId;
	}

	public void setRefTreeId(String refTreeId) {
		this.refTreeId = refTreeId;
	}

	/**
	 * A primitive int, so loading needs a non-null person_info_src. New instances start at 0 from
	 * the field initializer until setPersonInfoSrc changes it.
	 */
	@Column(name = "person_info_src")
	public int getPersonInfoSrc() {
		return personInfoSrc;
	}

	public void setPersonInfoSrc(int personInfoSrc) {
		this.personInfoSrc = personInfoSrc;
	}

	/**
	 * Stored next to parent_node_id. Keeping the two consistent is left to the caller, because
	 * neither setter touches the other field.
	 */
	@Column(name = "parent_ref_node_id")
	public String getParentRefNodeId() {
		return parentRefNodeId;
	}

	public void setParentRefNodeId(String parentRefNodeId) {
		this.parentRefNodeId = parentRefNodeId;
	}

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

	/**
	 * As with the other suffixed variants, the 3 and 4 forms are plain holders whose meaning is
	 * set by whoever fills them.
	 */
	@Transient
	public String getDeptRelativeFullName3() {
		return deptRelativeFullName3;
	}

	public void setDeptRelativeFullName3(String deptRelativeFullName3) {
		this.deptRelativeFullName3 = deptRelativeFullName3;
	}

	@Transient
	public String getDeptRelativeFullName4() {
		return deptRelativeFullName4;
	}

	public void setDeptRelativeFullName4(String deptRelativeFullName4) {
		this.deptRelativeFullName4 = deptRelativeFullName4;
	}
}
