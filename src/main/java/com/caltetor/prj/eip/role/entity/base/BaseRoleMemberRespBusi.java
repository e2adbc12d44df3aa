/*
 * Declares the columns of a record linking a role member to a module, a domain object and one of
 * its attributes. The record also holds a cascade flag with a sub-attribute, assigner details, and
 * two int codes for the attribute value's scope and type. respId is a single surrogate key filled
 * in by Hibernate's "uuid" generator when the row is saved, so callers leave it unset on new
 * records. All other fields are plain get/set pairs with no checks.
 */
package com.caltetor.prj.eip.role.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * 记录角色人员的业务负责对象及属性，用于业务负责权限计算
 */
@MappedSuperclass
public class BaseRoleMemberRespBusi implements Serializable {

	/**
	 * Subclasses declare their own serialVersionUID, so a change here does not affect the
	 * serialized form of theirs.
	 */
	private static final long serialVersionUID = 1L;

	/** 主键 */
	@Id
	@GeneratedValue(generator = "generator")
	@GenericGenerator(name = "generator", strategy = "uuid")
	@Column(name = "RESP_ID", unique = false, nullable = false, length = 32)
	private String respId;

	/**
	 * roleId is an ordinary nullable column here, not part of the key, so the database does not
	 * enforce its presence.
	 */
	@Column(name = "ROLE_ID", unique = false, nullable = true, length = 32)
	private String roleId;

	/**
	 * memberId is also not a key: respId alone identifies a record, so one member can hold several
	 * records for different modules, objects or attributes.
	 */
	@Column(name = "MEMBER_ID", unique = false, nullable = true, length = 32)
	private String memberId;

	/**
	 * Nullable, like every column except respId.
	 */
	@Column(name = "MODULE_ID", unique = false, nullable = true, length = 32)
	private String moduleId;

	/** 业务对象ID,指定某个特殊的业务对象 */
	@Column(name = "DOMAIN_OBJECT_ID", unique = false, nullable = true, length = 32)
	private String domainObjectId;

	/** 属性ID */
	@Column(name = "DOMAIN_OBJECT_ATTR_ID", unique = false, nullable = true, length = 32)
	private String domainObjectAttrId;

	/**是否级联 */
	@Column(name = "IS_CASCADED", unique = false, nullable = true, length = 1)
	@Type(type = "true_false")
	private boolean isCascaded;

	/** 级联属性ID */
	@Column(name = "SUB_DOMAIN_OBJECT_ATTR_ID", unique = false, nullable = true, length = 32)
	private String subDomainObjectAttrId;
	
	/**分配者ID */
	@Column(name = "ASSIGNER_ID", unique = false, nullable = true, length = 32)
	private String assignerId;

	/**分配者名称 */
	@Column(name = "ASSIGNER_NAME", unique = false, nullable = true, length = 64)
	private String assignerName;
	
	/** 分配者登录帐号 */
	@Column(name = "ASSIGNER_ACCOUNT", unique = false, nullable = true, length = 64)
	private String assignerAccount;

	/** 分配时间 */
	@Column(name = "ASSIGN_DATE", unique = false, nullable = true)
	private Date assignDate;

	/**
	 * Stored as a primitive int, so it reads as 0 until set.
	 */
	@Column(name = "ATTR_VAL_SCOPE", unique = false, nullable = true)
	private int attrValScope;
	
	/** 属性值类型 */
	@Column(name = "ATTR_VAL_TYPE", unique = false, nullable = true)
	private int attrValType;

	public int getAttrValType() {
		return attrValType;
	}

	public void setAttrValType(int attrValType) {
		this.attrValType = attrValType;
	}

	/**
	 * Null on a new object until Hibernate assigns the generated key on save.
	 */
	public String getRespId() {
		return respId;
	}

	public void setRespId(String respId) {
		this.respId = respId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getDomainObjectId() {
		return domainObjectId;
	}

	public void setDomainObjectId(String domainObjectId) {
		this.domainObjectId = domainObjectId;
	}

	public String getDomainObjectAttrId() {
		return domainObjectAttrId;
	}

	public void setDomainObjectAttrId(String domainObjectAttrId) {
		this.domainObjectAttrId = domainObjectAttrId;
	}

	/**
	 * Hibernate's true_false type stores the flag as a one-character 'T' or 'F' in IS_CASCADED.
	 */
	public boolean isCascaded() {
		return isCascaded;
	}

	public void setCascaded(boolean isCascaded) {
		this.isCascaded = isCascaded;
	}

	/**
	 * Holds the attribute ID used when cascading. Setting it does not change isCascaded.
	 */
	public String getSubDomainObjectAttrId() {
		return subDomainObjectAttrId;
	}

	public void setSubDomainObjectAttrId(String subDomainObjectAttrId) {
		this.subDomainObjectAttrId = subDomainObjectAttrId;
	}

	public String getAssignerId() {
		return assignerId;
	}

	public void setAssignerId(String assignerId) {
		this.assignerId = assignerId;
	}

	public String getAssignerName() {
		return assignerName;
	}

	public void setAssignerName(String assignerName) {
		this.assignerName = assignerName;
	}

	public String getAssignerAccount() {
		return assignerAccount;
	}

	public void setAssignerAccount(String assignerAccount) {
		this.assignerAccount = assignerAccount;
	}

	/**
	 * Returns the stored Date object itself, so changing it changes this record's assignDate.
	 */
	public Date getAssignDate() {
		return assignDate;
	}

	/**
	 * Keeps a reference to the given Date rather than a copy.
	 */
	public void setAssignDate(Date assignDate) {
		this.assignDate = assignDate;
	}

	/**
	 * Returns 0 when never set, because the field is a primitive int.
	 */
	public int getAttrValScope() {
		return attrValScope;
	}

	public void setAttrValScope(int attrValScope) {
		this.attrValScope = attrValScope;
	}
}
