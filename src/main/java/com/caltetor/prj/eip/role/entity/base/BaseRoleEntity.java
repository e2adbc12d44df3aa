/*
 * Maps the columns of a role row as a JPA mapped superclass. Each property is a plain field with a
 * getter and setter, the one-character flag columns go through Hibernate's true_false type, and
 * roleId is the primary key. Identity rests on roleId alone: equals matches RoleEntity instances
 * with the same non-null id. hashCode derives from the runtime class name plus the id and caches
 * the result in a field that JPA does not persist.
 */
package com.caltetor.prj.eip.role.entity.base;

import com.caltetor.prj.eip.role.entity.RoleEntity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.annotations.Type;

/**
 * There is no table for this class itself; entity subclasses inherit these column mappings into
 * their own table.
 */
@MappedSuperclass
public class BaseRoleEntity implements Serializable {
	/**
	 * Fixed at 1, so adding or changing fields does not alter the version checked by Java
	 * serialization.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Not nullable and at most 32 characters. equals and hashCode both read the id through
	 * getRoleId, so a subclass that overrides that getter changes identity as well.
	 */
	@Id
	@Column(name = "ROLE_ID", unique = false, nullable = false, length = 32)
	private String roleId;

	/** 编号 */
	@Column(name = "ROLE_NO", unique = false, nullable = true, length = 32)
	private String roleNo;

	/** 用户角色名称 */
	@Column(name = "ROLE_NAME", unique = false, nullable = true, length = 64)
	private String roleName;

	/** 角色英文名称 */
	@Column(name = "ROLE_NAME_EN", unique = false, nullable = true, length = 64)
	private String roleNameEn;

	/** 角色第三语言名称 */
	@Column(name = "ROLE_NAME_3", unique = false, nullable = true, length = 64)
	private String roleName3;

	/** 角色第四语言名称 */
	@Column(name = "ROLE_NAME_4", unique = false, nullable = true, length = 64)
	private String roleName4;

	/** 描述 */
	@Column(name = "ROLE_DESC", unique = false, nullable = true, length = 256)
	private String roleDesc;

	/** 是否为常用角色 */
	@Column(name = "COMMONLY_USED", unique = false, nullable = true, length = 1)
	@Type(type = "true_false")
	private boolean commonlyUsed;

	/** 来源类别 */
	@Column(name = "SOURCE_TYPE", unique = false, nullable = true, precision = 10)
	private int sourceType;

	/** 管理权限:1-全部用户点击角色，均可管理本角色；2-只有已加入该角色的用户才可以对该角色进行管理 */
	@Column(name = "MANAGER_TYPE", unique = false, nullable = true, precision = 10)
	private int managerType;

	/** 创建者ID */
	@Column(name = "CREATOR_ID", unique = false, nullable = true, length = 32)
	private String creatorId;

	/** 创建者名称 */
	@Column(name = "CREATOR_NAME", unique = false, nullable = true, length = 64)
	private String creatorName;
	
	/** 创建者登录用户名 */
	@Column(name = "CREATOR_ACCOUNT", unique = false, nullable = true, length = 64)
	private String creatorAccount;	

	/** 创建时间 */
	@Column(name = "CREATE_DATE", unique = false, nullable = true)
	private Date createDate;

	/** 级别 1:系统级角色 2:业务级角色 3:用户级角色 */
	@Column(name = "ROLE_LEVEL", unique = false, nullable = true, precision = 10)
	private int roleLevel;

	/** 是否可删 */
	@Column(name = "CAN_DELETE", unique = false, nullable = true, length = 1)
	@Type(type = "true_false")
	private boolean canDelete;

	/** 是否可改 */
	@Column(name = "CAN_EDIT", unique = false, nullable = true, length = 1)
	@Type(type = "true_false")
	private boolean canEdit;

	/**是否可添加成员 */
	@Column(name = "CAN_ADD_MEMBER", unique = false, nullable = true, length = 1)
	@Type(type = "true_false")
	private boolean canAddMember;
	
	/** 是否业务私有角色 */
	@Column(name = "BUSI_PRIVATE", unique = false, nullable = true, length = 1)
	@Type(type = "true_false")
	private boolean busiPrivate;

	/** 是否层级角色 */
	@Column(name = "HIERARCHY_ROLE", unique = false, nullable = true, length = 1)
	@Type(type = "true_false")
	private boolean hierarchyRole;
	
	/** 展示序 */
	@Column(name = "DISPLAY_ORDER", unique = false, nullable = true, length = 2)
	private int displayOrder;

	/** 模块ID */
	@Column(name = "MODULE_ID", unique = false, nullable = true, length = 12)
	private String moduleId;
	
	/**
	 * Backed by HIERARCHY_ROLE, which the true_false type stores as 'T' or 'F'; a new instance
	 * starts as false.
	 */
	public boolean isHierarchyRole() {
		return hierarchyRole;
	}

	public void setHierarchyRole(boolean hierarchyRole) {
		this.hierarchyRole = hierarchyRole;
	}
	
	
	public String getModuleId() {
		return moduleId;
	}

	/**
	 * The 12-character column length is not checked here; nothing in this class trims or rejects a
	 * longer value.
	 */
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getRoleId() {
		return roleId;
	}

	/**
	 * The primary key; set it before the entity goes into hashed collections, since hashCode
	 * caches from it.
	 */
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleNo() {
		return roleNo;
	}

	public void setRoleNo(String roleNo) {
		this.roleNo = roleNo;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleNameEn() {
		return roleNameEn;
	}

	public void setRoleNameEn(String roleNameEn) {
		this.roleNameEn = roleNameEn;
	}

	public String getRoleName3() {
		return roleName3;
	}

	public void setRoleName3(String roleName3) {
		this.roleName3 = roleName3;
	}

	public String getRoleName4() {
		return roleName4;
	}

	public void setRoleName4(String roleName4) {
		this.roleName4 = roleName4;
	}

	public String getRoleDesc() {
		return roleDesc;
	}

	public void setRoleDesc(String roleDesc) {
		this.roleDesc = roleDesc;
	}

	public int getManagerType() {
		return managerType;
	}

	/**
	 * 1 or 2 per RoleEntity.ROLE_MANAGER_TYPE_*; not checked here.
	 */
	public void setManagerType(int managerType) {
		this.managerType = managerType;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	/**
	 * Keeps the caller's Date object itself rather than a copy, so mutating that object afterwards
	 * also changes this entity's createDate.
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public int getSourceType() {
		return sourceType;
	}

	/**
	 * 1 system preset, 2 user defined, per ROLE_SOURCE_TYPE_*.
	 */
	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	/**
	 * 1 system, 2 business, 3 user; RoleEntity.isSystemRole checks only for 1.
	 */
	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public boolean isCommonlyUsed() {
		return commonlyUsed;
	}

	public void setCommonlyUsed(boolean commonlyUsed) {
		this.commonlyUsed = commonlyUsed;
	}

	public boolean isCanDelete() {
		return canDelete;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	public boolean isCanEdit() {
		return canEdit;
	}

	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}

	/**
	 * Like canDelete and canEdit, this is only a stored flag; no method in this class consults it.
	 */
	public boolean isCanAddMember() {
		return canAddMember;
	}

	public void setCanAddMember(boolean canAddMember) {
		this.canAddMember = canAddMember;
	}

	public boolean isBusiPrivate() {
		return busiPrivate;
	}

	public void setBusiPrivate(boolean busiPrivate) {
		this.busiPrivate = busiPrivate;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
	
	public String getCreatorAccount() {
		return creatorAccount;
	}

	public void setCreatorAccount(String creatorAccount) {
		this.creatorAccount = creatorAccount;
	}

	/**
	 * Only RoleEntity instances compare. Both roleIds must be non-null, then the ids alone decide,
	 * so two distinct instances without ids are never equal.
	 */
	@Override
	public boolean equals(Object obj) {
		// Same-instance shortcut; it is the only way an instance whose roleId is null can equal
		// anything.
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// An argument that is a BaseRoleEntity but not a RoleEntity is rejected here, even when
		// its roleId matches.
		if (!(obj instanceof RoleEntity)) {
			return false;
		}
		RoleEntity entity = (RoleEntity) obj;
		// Example: two RoleEntity objects that both have roleId "R1" are equal; if either id is
		// null the method falls through to false.
		if (null != this.getRoleId() && null != entity.getRoleId()) {
			return (this.getRoleId().equals(entity.getRoleId()));
		}
		return false;
	}

	@Transient
	private int hashCode = java.lang.Integer.MIN_VALUE;

	/**
	 * While roleId is null, returns the identity hash without caching. Once roleId is set, the
	 * hash is computed once and kept even if roleId later changes. An object put into a hash set
	 * before getting its id will then hash differently.
	 */
	@Override
	public int hashCode() {
		// If a computed hash happened to be Integer.MIN_VALUE, this test would stay true and the
		// hash would be rebuilt on every call, giving the same result while roleId is unchanged.
		if (java.lang.Integer.MIN_VALUE == this.hashCode) {
			// Object's identity hash agrees with equals here, since without an id only the same
			// instance is equal.
			if (null == this.getRoleId())
				return super.hashCode();
			else {
				// Example: roleId "R1" has hashCode 2591, so the string hashed is
				// "com.caltetor.prj.eip.role.entity.RoleEntity:2591". A subclass puts its own
				// name here.
				String hashStr = this.getClass().getName() + ":" + this.getRoleId().hashCode();
				// Cached here, so later calls skip building the string and return the stored value
				// directly.
				this.hashCode = hashStr.hashCode();
			}
		}

		// Reached either with a freshly cached value or with one computed on an earlier call.
		return this.hashCode;
	}
}
