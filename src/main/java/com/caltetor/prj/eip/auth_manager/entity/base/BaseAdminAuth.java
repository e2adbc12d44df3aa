/*
 * Mapped superclass that holds the EIP_AUTH_ADMIN columns for AdminAuth, exposed through getters
 * and setters with no logic. The key is produced by Hibernate's uuid generator. Every boolean
 * column uses Hibernate's true_false type, so the table stores single characters rather than
 * numbers. The boolean and int fields are primitives, so a new instance starts with false and 0
 * and can never hold null. Unlike the other base classes it defines no equals or hashCode, so
 * instances compare by object identity.
 */
package com.caltetor.prj.eip.auth_manager.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * entity class EIP_AUTH_ADMIN
 * 
 * 
 */
@MappedSuperclass
public class BaseAdminAuth implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 数据访问权限主键（uuid 生成）
	 */
	@Id
	@GeneratedValue(generator = "generator")
	@GenericGenerator(name = "generator", strategy = "uuid")
	@Column(name = "AUTH_ID", nullable = false, length = 32)
	private String authId;

	/**
	 * 是否三员
	 */
	@Column(name = "THREE_MEMBERS_ENABLED", nullable = true, length = 1)
	@Type(type = "true_false")
	private boolean threeMembersEnabled;

	/**
	 * 是否具有下辖权
	 */
	@Column(name = "HIERARCHY_ENABLED", nullable = true, length = 1)
	@Type(type = "true_false")
	private boolean hierarchyEnabled;

	/**
	 * 主管类型
	 */
	@Column(name = "MANAGER_TYPE", nullable = true, precision = 10)
	private int managerType;

	/**
	 * 主管级别
	 */
	@Column(name = "MANAGER_LEVEL", nullable = true, length = 1)
	private int managerLevel;

	/**
	 * 是否可授权
	 */
	@Column(name = "CAN_DELEGATE", nullable = true, length = 1)
	@Type(type = "true_false")
	private boolean canDelegate;

	/**
	 * 是否可以创建角色
	 */
	@Column(name = "CAN_CREATE_ROLE", nullable = true, length = 1)
	@Type(type = "true_false")
	private boolean canCreateRole;


	/**
	 * 模块（组件）id
	 */
	@Column(name = "MODULE_ID", nullable = true, length = 32)
	private String moduleId;

	/**
	 * 操作id
	 */
	@Column(name = "OPER_ID", nullable = true, length = 32)
	private String operId;


	/**
	 * 是否有条件
	 */
	@Column(name = "WITH_CONDITION", nullable = true, length = 1)
	@Type(type = "true_false")
	private boolean withCondition;

	/**
	 * 条件类型
	 */
	@Column(name = "CONDITION_TYPE", nullable = true, length = 1)
	private int conditionType;



	/* getters and setters */
	public String getAuthId() {
		return this.authId;
	}

	public void setAuthId(String value) {
		// New rows are normally left null here: the uuid generator fills AUTH_ID on persist with a
		// 32-character hex string, which fits the column length.
		this.authId = value;
	}

	public boolean isThreeMembersEnabled() {
		// Stored through the true_false type as one character, T or F; a new instance reads false.
		return this.threeMembersEnabled;
	}

	public void setThreeMembersEnabled(boolean value) {
		this.threeMembersEnabled = value;
	}

	public boolean isHierarchyEnabled() {
		return this.hierarchyEnabled;
	}

	public void setHierarchyEnabled(boolean value) {
		this.hierarchyEnabled = value;
	}

	public int getManagerType() {
		// Primitive int with precision 10; a new instance reads 0 until set.
		return this.managerType;
	}

	public void setManagerType(int value) {
		this.managerType = value;
	}

	public int getManagerLevel() {
		// Primitive int as well, so an unset level reads 0 rather than null.
		return this.managerLevel;
	}

	public void setManagerLevel(int value) {
		this.managerLevel = value;
	}

	public boolean isCanDelegate() {
		return this.canDelegate;
	}

	public void setCanDelegate(boolean value) {
		this.canDelegate = value;
	}

	public boolean isCanCreateRole() {
		return this.canCreateRole;
	}

	public void setCanCreateRole(boolean value) {
		this.canCreateRole = value;
	}


	public String getModuleId() {
		// Up to 32 characters are allowed by the column mapping.
		return this.moduleId;
	}

	public void setModuleId(String value) {
		this.moduleId = value;
	}

	public String getOperId() {
		// Up to 32 characters, like moduleId.
		return this.operId;
	}

	public void setOperId(String value) {
		this.operId = value;
	}

	public boolean isWithCondition() {
		// Another true_false flag; a new instance reads false.
		return this.withCondition;
	}

	public void setWithCondition(boolean value) {
		this.withCondition = value;
	}

	public int getConditionType() {
		// Primitive int; an unset condition type reads 0.
		return this.conditionType;
	}

	public void setConditionType(int value) {
		this.conditionType = value;
	}

}
