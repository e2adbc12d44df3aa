/*
 * Holds one department row of a stored historical version in SPSYS_HIST_DEPARTMENT, and versionId
 * names the version the row belongs to. Hibernate reads and writes it through the getters, because
 * @Id sits on getRecordId, so only getters without @Transient become columns: record id, version
 * id, dept number, business number, company number, the four language names, dept level and the
 * accounting-entity flag. Every other field is in-memory state that callers fill through the
 * setters, such as tree node data, display names and indented names. getDeptName, getDisplayName
 * and getDeptFullName are resolved on each call by I18NUtil, and equals and hashCode both key on
 * deptNo alone.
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

@Entity
@Table(name = "SPSYS_HIST_DEPARTMENT")
public class HistDepartment implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String recordId;//recordId
	private String versionId; //该部门记录所属的历史版本ID
	private String deptNo; // 部门代码
	private String busiNo; // 部门业务编码
	private String managementDeptId; // 管理部门id
	
	/**
	 * Unlike the display names below, all four language names are mapped columns (dept_name_zh,
	 * dept_name_en, dept_name_3, dept_name_4).
	 */
	private String deptNameZh; // 中文名称
	private String deptNameEn; // 英文名称
	private String deptName3; // 第三语言名称
	private String deptName4; // 第四语言名称
	
	private String displayNameZh; // 前台显示名称 中文
	private String displayNameEn; // 前台显示名称 英文
	private String displayName3; // 前台显示名称 第三语言
	private String displayName4; // 前台显示名称 第四语言
	
	/**
	 * Of this group only deptLevel (dept_level) and isAccountingEntity (is_accounting_entity) are
	 * columns; the rest live in memory only, so after loading the ints read 0, the booleans false
	 * and the references null until set.
	 */
	private String deptCategory; // 部门类别
	private int deptLevel; // 部门层级
	private int globalLevel; // 全局层级
	private boolean isDeleted; // 是否画线部门
	private Date foundDate; // 成立日期
	private int displayOrder; // 显示顺序
	private boolean isAccountingEntity; //是否账套主体 
	private String fullOrder; // 节点名称全路径
	
	/**
	 * Full-path and indented node names are all transient, so a loaded entity holds null in each
	 * of them until a caller writes it.
	 */
	private String deptFullName; // 部门全路径名称 数据库没有这个字段
	private String deptFullNameZh; // 部门全路径名称 中文
	private String deptFullNameEn; // 部门全路径名称 英文
	private String deptFullName3; // 部门全路径名称 第三语言
	private String deptFullName4; // 部门全路径名称 第四语言
	
	private String nodeNameIndent; // 节点名称 包括层级缩进 非数据库字段
	private String nodeNameIndentZh; // 节点名称 中文
	private String nodeNameIndentEn; // 节点名称 英文
	private String nodeNameIndent3; // 节点名称 第三语言
	private String nodeNameIndent4; // 节点名称 第四语言
	private String nodeDisplayNameIndent;//非数据库字段
	private String nodeDisplayNameIndentZh; //节点DisplayName 中文
	private String nodeDisplayNameIndentEn; //节点DisplayName 英文
	private String nodeDisplayNameIndent3;  //节点DisplayName 第三语言
	private String nodeDisplayNameIndent4;  //节点DisplayName 第四语言
	
	/**
	 * These tree and reference fields are transient as well, so isLeaf, isRefDept and isActive
	 * read false on a freshly loaded row.
	 */
	private boolean isLeaf; //是否是树形叶子节点 数据库没有这个字段
	private int deptGlobalLevel; // 节点全局顺序 数据库没有这个字段
	private boolean isRefDept; // 是否是引用部门
	private boolean isActive; // 部门是否有效
	private String refDeptNo; // 实体的部门代码
	private String refDeptName; // 实体的部门中文名称
        /**
         * From here down, companyNo is the only field backed by a column (company_No); all the
         * others, personInfoSrc included, are transient.
         */
        private String companyNo;//该部门所属公司
        private String nodeId;
        private String treeId;
        private String type;
        private String parentNodeId;
        private String managementDeptName;
        private String companyName;
		private String parentNodeName;
        private boolean syncDisplayName;
        private String deptIcon;
        private String refNodeIds;
        private String createType;
        private String busiFunction;
        private String busiLevelCategory;
        private String busiFunctionName;
        private String busiLevelCategoryName;
        private String refNodeId;
			/**
		 * 属性来源 null:自身 普通属性 yellowpage：引用黄页属性
		 */
		private String personInfoSrc;
	/**
	 * JPA needs this no-argument constructor to create instances when it loads rows.
	 */
	public HistDepartment() {

	}

	/**
	 * Hibernate's "uuid" strategy yields a 32-character hex string, which matches length 32;
	 * Hibernate assigns it on save.
	 */
	@Id
	@GeneratedValue(generator = "systemUUID")
	@GenericGenerator(name = "systemUUID", strategy = "uuid")
	@Column(name = "record_id", unique = true, nullable = false, length = 32)
	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	/**
	 * Links the row to its history version; since equals compares deptNo only, rows of the same
	 * department in different versions can be told apart only by this value or by recordId.
	 */
	@Column(name = "version_id")
	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	/**
	 * hashCode is derived from this value. The column holds at most 20 characters.
	 */
	@Column(name = "dept_no", length = 20)
	public String getDeptNo() {
		return deptNo;
	}

	public void setDeptNo(String deptNo) {
		this.deptNo = deptNo;
	}

	/**
	 * No isDeleted() or getDeleted() getter pairs with this setter, so under property access it
	 * adds no mapped property; it writes the same field as setIsDeleted.
	 */
	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}
	
	/*
	 * 获取是否自动同步名称
	 */
       @Transient
	public boolean getSyncDisplayName() {
		return syncDisplayName;
	}

	public void setSyncDisplayName(boolean syncDisplayName) {
		this.syncDisplayName = syncDisplayName;
	}

	/**
	 * isRefDept, refDeptNo and refDeptName are all transient, so reference information comes only
	 * from callers, never from the table.
	 */
	@Transient
	public boolean getIsRefDept() {
		return isRefDept;
	}

	public void setIsRefDept(boolean isRefDept) {
		this.isRefDept = isRefDept;
	}

	/**
	 * Writes the same field as setIsLeaf.
	 */
	public void setLeaf(boolean isLeaf) {
		this.isLeaf = isLeaf;
	}

	/**
	 * Mapped to the company_No column, while companyName beside it is transient and has to be set
	 * separately.
	 */
	@Column(name = "company_No")
	public String getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(String companyNo) {
		this.companyNo = companyNo;
	}
	
	@Transient
	public String getManagementDeptId() {
		return managementDeptId;
	}

	public void setManagementDeptId(String managementDeptId) {
		this.managementDeptId = managementDeptId;
	}

	@Column(name = "dept_name_zh")
	public String getDeptNameZh() {
		return deptNameZh;
	}

	public void setDeptNameZh(String deptNameZh) {
		this.deptNameZh = deptNameZh;
	}
	@Column(name = "dept_name_en")
	public String getDeptNameEn() {
		return deptNameEn;
	}

	public void setDeptNameEn(String deptNameEn) {
		this.deptNameEn = deptNameEn;
	}
	@Column(name = "dept_name_3")
	public String getDeptName3() {
		return deptName3;
	}

	public void setDeptName3(String deptName3) {
		this.deptName3 = deptName3;
	}
	@Column(name = "dept_name_4")
	public String getDeptName4() {
		return deptName4;
	}

	public void setDeptName4(String deptName4) {
		this.deptName4 = deptName4;
	}
	
	/**
	 * 获取部门显示名称
	 */
	@Transient 
	public String getDisplayName() {
		// Not stored and has no field of its own; I18NUtil works it out from the base name
		// "displayName" on every call.
		return I18NUtil.getPropValue(this, "displayName");
	}

	@Transient
	public String getDisplayNameZh() {
		return displayNameZh;
	}

	public void setDisplayNameZh(String displayNameZh) {
		this.displayNameZh = displayNameZh;
	}
	
	@Transient
	public String getDisplayNameEn() {
		return displayNameEn;
	}

	public void setDisplayNameEn(String displayNameEn) {
		this.displayNameEn = displayNameEn;
	}
	@Transient
	public String getDisplayName3() {
		return displayName3;
	}

	public void setDisplayName3(String displayName3) {
		this.displayName3 = displayName3;
	}
	@Transient
	public String getDisplayName4() {
		return displayName4;
	}

	public void setDisplayName4(String displayName4) {
		this.displayName4 = displayName4;
	}
	
	@Transient
	public String getDeptCategory() {
		return deptCategory;
	}

	public void setDeptCategory(String deptCategory) {
		this.deptCategory = deptCategory;
	}

	/**
	 * The only level stored in the table; globalLevel and deptGlobalLevel are separate transient
	 * ints that default to 0.
	 */
	@Column(name = "dept_level")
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
	/**
	 * Transient here, unlike HistPost, whose deletion flag is the is_deleted column, so this flag
	 * is neither saved nor loaded.
	 */
	@Transient
	public boolean getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}
	@Transient
	public Date getFoundDate() {
		return foundDate;
	}

	public void setFoundDate(Date foundDate) {
		this.foundDate = foundDate;
	}
	/**
	 * Also transient, while HistPost maps its display order to the display_order column.
	 */
	@Transient
	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
	/**
	 * Stored through Hibernate's true_false type as 'T'/'F', not as a number. Because of the
	 * is-prefix, the property name is accountingEntity.
	 */
	@Column(name = "is_accounting_entity")
	@Type(type="true_false")
	public boolean isAccountingEntity() {
		return isAccountingEntity;
	}

	public void setAccountingEntity(boolean isAccountingEntity) {
		this.isAccountingEntity = isAccountingEntity;
	}
	@Transient
	public String getFullOrder() {
		return fullOrder;
	}
	
	/**
	 * Computed on each call by passing this object and the base name "deptFullName" to
	 * I18NUtil.getPropValue, in the same way as getDeptName and getDisplayName.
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

	public void setNodeNameIndent4(String nodeNameIndent4) {
		this.nodeNameIndent4 = nodeNameIndent4;
	}
	@Transient
	public String getNodeNameIndent4() {
		return nodeNameIndent4;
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

	public void setNodeDisplayNameIndent4(String nodeDisplayNameIndent4) {
		this.nodeDisplayNameIndent4 = nodeDisplayNameIndent4;
	}
	@Transient
	public String getNodeDisplayNameIndent4() {
		return nodeDisplayNameIndent4;
	}

	/**
	 * Leaf status is not stored, so it reads false until setIsLeaf or setLeaf writes it.
	 */
	@Transient
	public boolean getIsLeaf() {
		return isLeaf;
	}

	public void setIsLeaf(boolean isLeaf) {
		this.isLeaf = isLeaf;
	}
	@Transient
	public int getDeptGlobalLevel() {
		return deptGlobalLevel;
	}

	public void setDeptGlobalLevel(int deptGlobalLevel) {
		this.deptGlobalLevel = deptGlobalLevel;
	}
	@Transient
	public boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}
	
	@Transient
	public String getRefDeptNo() {
		return refDeptNo;
	}

	public void setRefDeptNo(String refDeptNo) {
		this.refDeptNo = refDeptNo;
	}

	/**
	 * Not stored; I18NUtil works it out from the base name "deptName" on every call, and getName
	 * returns the same value.
	 */
	@Transient
	public String getDeptName() {
		return I18NUtil.getPropValue(this, "deptName");
	}
	
	/**
	 * Two records are equal when both have a non-null deptNo and the numbers match; recordId and
	 * versionId are ignored. Example: deptNo "D01" in version V1 and deptNo "D01" in version V2
	 * give true, while two distinct objects whose deptNo is null give false, since each is equal
	 * only to itself.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (null == obj) {
			return false;
		}
		// instanceof also accepts subclasses of HistDepartment, so a subclass instance with the
		// same deptNo compares equal.
		if (!(obj instanceof HistDepartment)) {
			return false;
		}
		else {
			HistDepartment entity = (HistDepartment) obj;
			if (null != getDeptNo() && null != entity.getDeptNo()) {
				return (getDeptNo().equals(entity.getDeptNo()));
			}
		}
		return false;
	}

	@Transient
	private int hashCode = Integer.MIN_VALUE;

	/**
	 * Once deptNo is set, the hash is computed a single time and cached, so a later change to
	 * deptNo does not change it. While deptNo is null, it falls back to the identity hash and
	 * caches nothing. Example: deptNo "A" has hashCode 65, so the result is the hash of
	 * "com.caltetor.prj.eip.dept.entity.HistDepartment:65". If that hash itself equals
	 * Integer.MIN_VALUE, it is simply recomputed on each call, with the same result.
	 */
	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getDeptNo()) {
				// An object hashed while deptNo is null and then given a deptNo changes its hash,
				// so it should not sit in a hash set or map across that change.
				return super.hashCode();
			}
			else {
				String hashStr = this.getClass().getName() + ":"
						+ this.getDeptNo().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}
	
	@Transient
	public String getEntityNo() {
		return this.getDeptNo();
	}
	
	/**
	 * Alias for getDeptName, and transient for the same reason as getEntityNo.
	 */
	@Transient
	public String getName() {
		return this.getDeptName();
	}
	
	/**
	 * Writes the same field as setIsActive.
	 */
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * Mapped to busi_no with no length given, unlike dept_no, which is limited to 20 characters.
	 */
	@Column(name = "busi_no")
  public String getBusiNo() {
    return busiNo;
  }

  public void setBusiNo(String busiNo) {
    this.busiNo = busiNo;
  }
  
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
  
  /**
   * The indented name is held directly in its own field and returned as set, without going through
   * I18NUtil.
   */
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
  
  /**
   * Writes the same field as setIsRefDept.
   */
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
		return this.busiFunction;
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
	 * Exposes the hash cache. Setting it back to Integer.MIN_VALUE makes the next hashCode()
	 * recompute from the current deptNo.
	 */
	@Transient
	public int getHashCode() {
		return hashCode;
	}

	public void setHashCode(int hashCode) {
		this.hashCode = hashCode;
	}
	
	@Transient
	public String getRefNodeId()
	{
	    return refNodeId;
	}

	public void setRefNodeId(String refNodeId)
	{
	    this.refNodeId = refNodeId;
	}
	
	/**
	 * 
	 * @return 属性来源 null:自身 普通属性 yellowpage：引用黄页属性
	 */
	@Transient
	public String getPersonInfoSrc() {
		return personInfoSrc;
	}
 
	public void setPersonInfoSrc(String personInfoSrc) {
		this.personInfoSrc = personInfoSrc;
	}

}
