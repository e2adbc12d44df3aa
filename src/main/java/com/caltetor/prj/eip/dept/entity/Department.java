/*
 * Maps one department row of SPSYS_DEPARTMENT and also carries many tree, naming and form values
 * that are never stored. @Id sits on getDeptNo, so the mapping is read from the getters. Those
 * with @Id or @Column are persisted: the number, company, four name columns, level,
 * accounting-entity flag and busiNo. Every other getter is @Transient. The localized name getters
 * pass a base property name to I18NUtil.getPropValue rather than reading a field. equals and
 * hashCode rest on deptNo alone, and DeptImpl reaches the number and name through
 * IEntityForTreeNode's getEntityNo and getName.
 */
package com.caltetor.prj.eip.dept.entity;

import com.caltetor.util.I18NUtil;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Type;

/**
 * SPSYS_DEPARTMENT
 */
@Entity
@Table(name = "SPSYS_DEPARTMENT")
public class Department implements Serializable, IEntityForTreeNode {
	private static final long serialVersionUID = 1L;

	/**
	 * Primary key, stored in dept_no with length 20; equals and hashCode depend on it, so it must
	 * be set before the entity goes into a HashSet or serves as a HashMap key.
	 */
	private String deptNo;// 部门编号
	private String busiNo;// 业务归属编号
	private String managementDeptId;// 管理部门id，不是部门编号（DeptNo）
	/**
	 * Of the name fields only these four are stored, in dept_name_zh, dept_name_en, dept_name_3
	 * and dept_name_4; getDeptName does not return any of them directly.
	 */
	private String deptNameZh, deptNameEn, deptName3, deptName4;// 部门名称
	/**
	 * Short names use the same four slots as the names but are all transient; no displayName field
	 * exists, since getDisplayName asks I18NUtil instead.
	 */
	private String displayNameZh, displayNameEn, displayName3, displayName4;// 部门简称
	private String deptCategory;// 部门性质
	private int deptLevel;// 部门级次
	/**
	 * Separate from both deptLevel, which is stored, and deptGlobalLevel; all three are
	 * independent ints with no range checks here.
	 */
	private int globalLevel;// 重复次数级次
	/**
	 * Written by both setDeleted and setIsDeleted and read through getIsDeleted, so either setter
	 * name binds to it.
	 */
	private boolean isDeleted;// 是否已撤销
	private Date foundDate;// 成立日期
	/**
	 * Kept as text, unlike foundDate which is a Date; this class never parses or formats it.
	 */
	private String disabledDate;//最后工作日期
	private int displayOrder;// 显示顺序
	/**
	 * 是否独立会计主体
	 */
	private boolean isAccountingEntity;

	private String fullOrder;// 全路径字符串
	private String deptFullName;// 部门全名
	private String deptFullNameZh, deptFullNameEn, deptFullName3, deptFullName4;// 部门全名
	private String nodeNameIndentZh, nodeNameIndentEn, nodeNameIndent3, nodeNameIndent4;// 节点名称缩进
	private String nodeDisplayNameIndentZh, nodeDisplayNameIndentEn, nodeDisplayNameIndent3, nodeDisplayNameIndent4;// 节点简称缩进
	/**
	 * Written by both setLeaf and setIsLeaf; the same two-setter pattern holds for isRefDept and
	 * isActive.
	 */
	private boolean isLeaf;// 是否叶子结点
	private int deptGlobalLevel;// 全局级次
	private boolean isRefDept;// 是否引用部门
	private boolean isActive;// 是否生效的
	private String refDeptNo;// 被引用部门的部门编号
	private String refDeptName;// 被引用部门的名称

	/**
	 * Stored in the company_No column; companyName further down is a separate transient value.
	 */
	private String companyNo;

	private String nodeId;// 其实就是DeptTree的node_id
	private String nodeNameIndent;// 节点名称缩进
	private String nodeDisplayNameIndent;// 节点简称缩进
	private String treeId;// 部门树ID
	private String type;// 部门树类型
	private String parentNodeId;// 父节点ID
	private String managementDeptName;// 管理部门名称
	private String companyName;// 所属单位名称
	private String parentNodeName;// 父节点名称
	private boolean syncDisplayName;// 是否同步简称与名称
	private String deptIcon;// 部门图标
	private String refNodeIds;// 被引用的ID们
	private String createType;// 创建类型
	private String busiFunction;// 业务归属
	private String busiLevelCategory;// 业务级别
	private String busiFunctionName;// 业务归属名称
	private String busiLevelCategoryName;// 业务级别名称
	private String refNodeId;// 被引用的节点ID
	/**
	 * 投票选项
	 */
	private String radioValue;
	/**
	 * 拓展项 选中 checkbox
	 */
	private String checkboxValue;

	/**
	 * 功能
	 */
	private String functionValue;

	/**
	 * 角色
	 */
	private String levelValue;

	/**
	 * 适用级别
	 */
	private String levelFromValue;
	/**
	 * Paired with levelFromValue; both are plain strings and nothing here compares or orders them.
	 */
	private String levelToValue;

	/**
	 * 人员信息来源
	 */
	private String personInfoSrc;
	private String relation;

	/**
	 * 部门编号
	 */
	@Id
	@Column(name = "dept_no", length = 20)
	public String getDeptNo() {
		// Hibernate reads and writes the key through this getter and setDeptNo, because @Id on a
		// getter selects property access for the whole entity.
		return this.deptNo;
	}

	/**
	 * Once hashCode has cached a value, changing the number here leaves that old hash in place, so
	 * an entity already held in a hash-based collection will no longer be found there.
	 */
	public void setDeptNo(String deptNo) {
		this.deptNo = deptNo;
	}

	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}
	
	@Transient
	public boolean getSyncDisplayName() {
		return this.syncDisplayName;
	}

	public void setSyncDisplayName(boolean syncDisplayName) {
		this.syncDisplayName = syncDisplayName;
	}

	/**
	 * Paired with setIsRefDept as the isRefDept bean property; setRefDept writes the same field
	 * under a second name.
	 */
	@Transient
	public boolean getIsRefDept() {
		return isRefDept;
	}

	public void setIsRefDept(boolean isRefDept) {
		this.isRefDept = isRefDept;
	}

	public void setLeaf(boolean isLeaf) {
		this.isLeaf = isLeaf;
	}

	/**
	 * 所属单位
	 */
	@Column(name = "company_No")
	public String getCompanyNo() {
		return this.companyNo;
	}

	public void setCompanyNo(String companyNo) {
		this.companyNo = companyNo;
	}

	/**
	 * 管理部门id，不是部门编号（DeptNo）
	 */
	@Transient
	public String getManagementDeptId() {
		return this.managementDeptId;
	}

	public void setManagementDeptId(String managementDeptId) {
		this.managementDeptId = managementDeptId;
	}

	/**
	 * 部门名称（第一语言）
	 */
	@Column(name = "dept_name_zh")
	public String getDeptNameZh() {
		return this.deptNameZh;
	}

	public void setDeptNameZh(String deptNameZh) {
		this.deptNameZh = deptNameZh;
	}

	/**
	 * The En, 3 and 4 names map to their own columns just as the Zh name does, and each may be
	 * null independently.
	 */
	@Column(name = "dept_name_en")
	public String getDeptNameEn() {
		return this.deptNameEn;
	}

	public void setDeptNameEn(String deptNameEn) {
		this.deptNameEn = deptNameEn;
	}

	@Column(name = "dept_name_3")
	public String getDeptName3() {
		return this.deptName3;
	}

	public void setDeptName3(String deptName3) {
		this.deptName3 = deptName3;
	}

	@Column(name = "dept_name_4")
	public String getDeptName4() {
		return this.deptName4;
	}

	public void setDeptName4(String deptName4) {
		this.deptName4 = deptName4;
	}
	
	/**
	 * No field backs this value; it is whatever I18NUtil.getPropValue returns for this object and
	 * the base name displayName, beside the four displayName getters below.
	 */
	@Transient
	public String getDisplayName() {
		return I18NUtil.getPropValue(this, "displayName");
	}
		

	/**
	 * 部门简称（第一语言）
	 */
	@Transient
	public String getDisplayNameZh() {
		return this.displayNameZh;
	}

	public void setDisplayNameZh(String displayNameZh) {
		this.displayNameZh = displayNameZh;
	}

	@Transient
	public String getDisplayNameEn() {
		return this.displayNameEn;
	}

	public void setDisplayNameEn(String displayNameEn) {
		this.displayNameEn = displayNameEn;
	}

	@Transient
	public String getDisplayName3() {
		return this.displayName3;
	}

	public void setDisplayName3(String displayName3) {
		this.displayName3 = displayName3;
	}

	@Transient
	public String getDisplayName4() {
		return this.displayName4;
	}

	public void setDisplayName4(String displayName4) {
		this.displayName4 = displayName4;
	}
	

	/**
	 * 部门性质
	 */
	@Transient
	public String getDeptCategory() {
		return this.deptCategory;
	}

	public void setDeptCategory(String deptCategory) {
		this.deptCategory = deptCategory;
	}

	/**
	 * 部门级次
	 */
	@Column(name = "dept_level")
	public int getDeptLevel() {
		return this.deptLevel;
	}

	public void setDeptLevel(int deptLevel) {
		this.deptLevel = deptLevel;
	}

	/**
	 * 重复部门级次
	 */
	@Transient
	public int getGlobalLevel() {
		return this.globalLevel;
	}

	public void setGlobalLevel(int globalLevel) {
		this.globalLevel = globalLevel;
	}

	/**
	 * 是否已撤销
	 */
	@Transient
	public boolean getIsDeleted() {
		return this.isDeleted;
	}

	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	/**
	 * 成立日期
	 */
	@Transient
	public Date getFoundDate() {
		return this.foundDate;
	}

	public void setFoundDate(Date foundDate) {
		this.foundDate = foundDate;
	}

	/**
	 * 显示序号
	 */
	@Transient
	public int getDisplayOrder() {
		return this.displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	/**
	 * Hibernate's true_false type stores this boolean as the character T or F. The isX getter form
	 * makes the bean property name accountingEntity, which matches setAccountingEntity.
	 */
	@Column(name = "is_accounting_entity")
	@Type(type = "true_false")
	public boolean isAccountingEntity() {
		return isAccountingEntity;
	}

	public void setAccountingEntity(boolean isAccountingEntity) {
		this.isAccountingEntity = isAccountingEntity;
	}

	/**
	 * 部门全路径字符（第一语言）
	 */
	@Transient
	public String getFullOrder() {
		return this.fullOrder;
	}
	
	/**
	 * Like getDisplayName, this asks I18NUtil.getPropValue for the base name deptFullName instead
	 * of returning a field; the per-language full names follow.
	 */
	@Transient
	public String getDeptFullName() {
		return I18NUtil.getPropValue(this, "deptFullName");
	}

	public void setFullOrder(String fullOrder) {
		this.fullOrder = fullOrder;
	}

	@Transient
	public String getDeptFullNameZh() {
		return this.deptFullNameZh;
	}

	public void setDeptFullNameZh(String deptFullNameZh) {
		this.deptFullNameZh = deptFullNameZh;
	}

	@Transient
	public String getDeptFullNameEn() {
		return this.deptFullNameEn;
	}

	public void setDeptFullNameEn(String deptFullNameEn) {
		this.deptFullNameEn = deptFullNameEn;
	}

	@Transient
	public String getDeptFullName3() {
		return this.deptFullName3;
	}

	public void setDeptFullName3(String deptFullName3) {
		this.deptFullName3 = deptFullName3;
	}

	@Transient
	public String getDeptFullName4() {
		return this.deptFullName4;
	}

	public void setDeptFullName4(String deptFullName4) {
		this.deptFullName4 = deptFullName4;
	}

	@Transient
	public String getNodeNameIndentZh() {
		return this.nodeNameIndentZh;
	}

	public void setNodeNameIndentZh(String nodeNameIndentZh) {
		this.nodeNameIndentZh = nodeNameIndentZh;
	}

	@Transient
	public String getNodeNameIndentEn() {
		return this.nodeNameIndentEn;
	}

	public void setNodeNameIndentEn(String nodeNameIndentEn) {
		this.nodeNameIndentEn = nodeNameIndentEn;
	}

	@Transient
	public String getNodeNameIndent3() {
		return this.nodeNameIndent3;
	}

	public void setNodeNameIndent3(String nodeNameIndent3) {
		this.nodeNameIndent3 = nodeNameIndent3;
	}

	@Transient
	public String getNodeNameIndent4() {
		return this.nodeNameIndent4;
	}

	public void setNodeNameIndent4(String nodeNameIndent4) {
		this.nodeNameIndent4 = nodeNameIndent4;
	}

	@Transient
	public String getNodeDisplayNameIndentZh() {
		return this.nodeDisplayNameIndentZh;
	}

	public void setNodeDisplayNameIndentZh(String nodeDisplayNameIndentZh) {
		this.nodeDisplayNameIndentZh = nodeDisplayNameIndentZh;
	}

	@Transient
	public String getNodeDisplayNameIndentEn() {
		return this.nodeDisplayNameIndentEn;
	}

	public void setNodeDisplayNameIndentEn(String nodeDisplayNameIndentEn) {
		this.nodeDisplayNameIndentEn = nodeDisplayNameIndentEn;
	}

	@Transient
	public String getNodeDisplayNameIndent3() {
		return this.nodeDisplayNameIndent3;
	}

	public void setNodeDisplayNameIndent3(String nodeDisplayNameIndent3) {
		this.nodeDisplayNameIndent3 = nodeDisplayNameIndent3;
	}

	@Transient
	public String getNodeDisplayNameIndent4() {
		return this.nodeDisplayNameIndent4;
	}

	public void setNodeDisplayNameIndent4(String nodeDisplayNameIndent4) {
		this.nodeDisplayNameIndent4 = nodeDisplayNameIndent4;
	}

	/**
	 * Both setIsLeaf and setLeaf write the field read here.
	 */
	@Transient
	public boolean getIsLeaf() {
		return this.isLeaf;
	}

	public void setIsLeaf(boolean isLeaf) {
		this.isLeaf = isLeaf;
	}

	@Transient
	public int getDeptGlobalLevel() {
		return this.deptGlobalLevel;
	}

	public void setDeptGlobalLevel(int deptGlobalLevel) {
		this.deptGlobalLevel = deptGlobalLevel;
	}

	@Transient
	public boolean getIsActive() {
		return this.isActive;
	}

	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}

	@Transient
	public String getRefDeptNo() {
		return this.refDeptNo;
	}

	public void setRefDeptNo(String refDeptNo) {
		this.refDeptNo = refDeptNo;
	}

	
	/**
	 * Resolved through I18NUtil with the base name deptName; getName returns this, and
	 * DeptImpl.getInnerName reaches it through IEntityForTreeNode.
	 */
	@Transient
	public String getDeptName() {
		return I18NUtil.getPropValue(this, "deptName");
	}

	/**
	 * Identity rests on deptNo alone, and every other field is ignored. A null number on either
	 * side gives false, unless an object is compared with itself, so departments without a
	 * number match only themselves.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (null == obj) {
			return false;
		}
		// This is an instanceof check rather than an exact class test, so a subclass instance with
		// the same deptNo also compares equal to this one.
		if (!(obj instanceof Department)) {
			return false;
		}
		Department entity = (Department) obj;
		if (null == this.getDeptNo() || null == entity.getDeptNo()) {
			return false;
		} else {
			return this.getDeptNo().equals(entity.getDeptNo());
		}
	}

	/**
	 * Cache for hashCode, where Integer.MIN_VALUE means not yet computed; if the computed hash
	 * itself equals Integer.MIN_VALUE it is just recomputed on each call.
	 */
	@Transient
	private int hashCode = Integer.MIN_VALUE;

	/**
	 * Hashes the class name plus the hash of deptNo, then caches the result. With deptNo "A"
	 * (String hash 65), the string hashed is "com.caltetor.prj.eip.dept.entity.Department:65".
	 * Equal deptNo values therefore give equal hashes. While deptNo is null, the identity hash is
	 * returned and nothing is cached, so the hash changes once a number is assigned.
	 */
	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getDeptNo()) {
				return super.hashCode();
			} else {
				// Built from the deptNo's hash rather than its text, so two numbers with colliding
				// String hashes share this hash too; equals still tells them apart.
				String hashStr = this.getClass().getName() + ":" + this.getDeptNo().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	/**
	 * DeptImpl.getDeptNo returns this value through IEntityForTreeNode.
	 */
	@Transient
	public String getEntityNo() {
		return this.getDeptNo();
	}

	@Transient
	public String getName() {
		return this.getDeptName();
	}

	/**
	 * setActive and setIsActive both write isActive, which getIsActive returns.
	 */
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * Stored in busi_no; the busiFunction and busiLevelCategory values further down are transient.
	 */
	@Column(name = "busi_no")
	public String getBusiNo() {
		return busiNo;
	}

	public void setBusiNo(String busiNo) {
		this.busiNo = busiNo;
	}

	/**
	 * The tree values from here to parentNodeName come from callers and are never stored; none is
	 * checked against the others.
	 */
	@Transient
	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	@Transient
	public String getTreeId() {
		return treeId;
	}

	public void setTreeId(String treeId) {
		this.treeId = treeId;
	}

	@Transient
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Transient
	public String getParentNodeId() {
		return parentNodeId;
	}

	public void setParentNodeId(String parentNodeId) {
		this.parentNodeId = parentNodeId;
	}

	@Transient
	public String getManagementDeptName() {
		return managementDeptName;
	}

	public void setManagementDeptName(String managementDeptName) {
		this.managementDeptName = managementDeptName;
	}

	@Transient
	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	@Transient
	public String getParentNodeName() {
		return parentNodeName;
	}

	public void setParentNodeName(String parentNodeName) {
		this.parentNodeName = parentNodeName;
	}

	@Transient
	public String getNodeNameIndent() {
		return nodeNameIndent;
	}

	public void setNodeNameIndent(String nodeNameIndent) {
		this.nodeNameIndent = nodeNameIndent;
	}

	@Transient
	public String getNodeDisplayNameIndent() {
		return nodeDisplayNameIndent;
	}

	public void setNodeDisplayNameIndent(String nodeDisplayNameIndent) {
		this.nodeDisplayNameIndent = nodeDisplayNameIndent;
	}
	

	public void setDeptFullName(String deptFullName) {
		this.deptFullName = deptFullName;
	}

	
	@Transient
	public String getRefDeptName() {
		return refDeptName;
	}

	public void setRefDeptName(String refDeptName) {
		this.refDeptName = refDeptName;
	}

	public void setRefDept(boolean isRefDept) {
		this.isRefDept = isRefDept;
	}

	@Transient
	public String getDeptIcon() {
		return deptIcon;
	}

	public void setDeptIcon(String deptIcon) {
		this.deptIcon = deptIcon;
	}

	@Transient
	public String getRefNodeIds() {
		return refNodeIds;
	}

	public void setRefNodeIds(String refNodeIds) {
		this.refNodeIds = refNodeIds;
	}

	@Transient
	public String getCreateType() {
		return createType;
	}

	public void setCreateType(String createType) {
		this.createType = createType;
	}

	@Transient
	public String getBusiFunction() {
		return busiFunction;
	}

	public void setBusiFunction(String busiFunction) {
		this.busiFunction = busiFunction;
	}

	@Transient
	public String getBusiLevelCategory() {
		return busiLevelCategory;
	}

	public void setBusiLevelCategory(String busiLevelCategory) {
		this.busiLevelCategory = busiLevelCategory;
	}

	@Transient
	public String getBusiFunctionName() {
		return busiFunctionName;
	}

	public void setBusiFunctionName(String busiFunctionName) {
		this.busiFunctionName = busiFunctionName;
	}

	@Transient
	public String getBusiLevelCategoryName() {
		return busiLevelCategoryName;
	}

	public void setBusiLevelCategoryName(String busiLevelCategoryName) {
		this.busiLevelCategoryName = busiLevelCategoryName;
	}

	/**
	 * Exposes the hashCode cache as a transient bean property. A value set here is what hashCode
	 * returns from then on, unless it is Integer.MIN_VALUE. That value makes hashCode recompute
	 * from deptNo, or fall back to the identity hash while deptNo is null.
	 */
	@Transient
	public int getHashCode() {
		return hashCode;
	}

	public void setHashCode(int hashCode) {
		this.hashCode = hashCode;
	}

	@Transient
	public String getRefNodeId() {
		return refNodeId;
	}

	public void setRefNodeId(String refNodeId) {
		this.refNodeId = refNodeId;
	}

	@Transient
	public String getDisabledDate() {
		return disabledDate;
	}

	public void setDisabledDate(String disabledDate) {
		this.disabledDate = disabledDate;
	}

	/**
	 * The form values from here to relation ride along only in memory; the class neither parses
	 * nor checks them, and they are null on a loaded entity.
	 */
	@Transient
	public String getRadioValue() {
		return radioValue;
	}

	public void setRadioValue(String radioValue) {
		this.radioValue = radioValue;
	}

	@Transient
	public String getCheckboxValue() {
		return checkboxValue;
	}

	public void setCheckboxValue(String checkboxValue) {
		this.checkboxValue = checkboxValue;
	}

	@Transient
	public String getFunctionValue() {
		return functionValue;
	}

	public void setFunctionValue(String functionValue) {
		this.functionValue = functionValue;
	}

	@Transient
	public String getLevelValue() {
		return levelValue;
	}

	public void setLevelValue(String levelValue) {
		this.levelValue = levelValue;
	}

	@Transient
	public String getLevelFromValue() {
		return levelFromValue;
	}

	public void setLevelFromValue(String levelFromValue) {
		this.levelFromValue = levelFromValue;
	}

	@Transient
	public String getLevelToValue() {
		return levelToValue;
	}

	public void setLevelToValue(String levelToValue) {
		this.levelToValue = levelToValue;
	}

	@Transient
	public String getPersonInfoSrc() {
		return personInfoSrc;
	}

	public void setPersonInfoSrc(String personInfoSrc) {
		this.personInfoSrc = personInfoSrc;
	}

	@Transient
	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}
	
	
}
