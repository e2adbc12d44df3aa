/*
 * Mapped superclass for Auth that holds the EIP_AUTH columns. These are an assigned string key,
 * the role and its type, module and operation ids, a true_false condition flag, and who made the
 * grant and when. Identity rests on authId alone: equals accepts only Auth instances whose
 * non-null ids match, and hashCode uses the runtime class name and the id. The hash is cached the
 * first time an id is present and is never reset. An object put into a hash set while its id is
 * null, or whose id changes after hashing, can no longer be found there.
 */
package com.caltetor.prj.eip.auth_manager.entity.base;

import com.caltetor.prj.eip.auth_manager.entity.Auth;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.annotations.Type;

/**
 * 数据访问权限（存储最终形成的授权信息）
 *
 */
@MappedSuperclass
public class BaseAuth implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 最终授权ID
	 */
	@Id
	@Column(name = "AUTH_ID", nullable = false, length = 100)
	private String authId;

	/**
	 * 角色ID/岗位ID
	 */
	@Column(name = "ROLE_ID", nullable = true, length = 100)
	private String roleId;

	/**
	 * 角色（主管）类型：1-职能角色，2-业务角色。
	 *
	 */
	@Column(name = "ROLE_TYPE", nullable = true, precision = 10)
	private int roleType;

	/**
	 * 模块（组件）ID
	 */
	@Column(name = "MODULE_ID", nullable = true, length = 32)
	private String moduleId;

	/**
	 * 操作ID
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
	 * 创建者ID
	 */
	@Column(name = "ASSIGNER_ID", nullable = true, length = 32)
	private String assignerId;

	/**
	 * 创建者
	 */
	@Column(name = "ASSIGNER_NAME", nullable = true, length = 64)
	private String assignerName;

	/**
	 * 创建者账号
	 */
	@Column(name = "ASSIGNER_ACCOUNT", nullable = true, length = 64)
	private String assignerAccount;

	/**
	 * 创建时间
	 */
	@Column(name = "ASSIGN_DATE", nullable = true)
	private Date assignDate;

	/* getters and setters */
	public String getAuthId() {
		return this.authId;
	}

	public void setAuthId(String value) {
		// There is no generator on this key, so authId must be set by the caller before
		// persisting; the column allows up to 100 characters.
		this.authId = value;
	}

	public String getRoleId() {
		return this.roleId;
	}

	public void setRoleId(String value) {
		this.roleId = value;
	}

	public int getRoleType() {
		// Auth.RoleType defines 1 and 2 for this field; 0 on a new instance matches neither.
		return this.roleType;
	}

	public void setRoleType(int value) {
		this.roleType = value;
	}

	public String getModuleId() {
		return this.moduleId;
	}

	public void setModuleId(String value) {
		this.moduleId = value;
	}

	public String getOperId() {
		return this.operId;
	}

	public void setOperId(String value) {
		this.operId = value;
	}

	public boolean isWithCondition() {
		return this.withCondition;
	}

	public void setWithCondition(boolean value) {
		this.withCondition = value;
	}

	public String getAssignerId() {
		return this.assignerId;
	}

	public void setAssignerId(String value) {
		this.assignerId = value;
	}

	public String getAssignerName() {
		return this.assignerName;
	}

	public void setAssignerName(String value) {
		this.assignerName = value;
	}

	public String getAssignerAccount() {
		return this.assignerAccount;
	}

	public void setAssignerAccount(String value) {
		this.assignerAccount = value;
	}

	public Date getAssignDate() {
		return this.assignDate;
	}

	public void setAssignDate(Date value) {
		// Stored as given; the column allows null.
		this.assignDate = value;
	}

	/**
	 * Requires obj to be an Auth, not merely a BaseAuth, and both ids to be non-null. An object
	 * with a null authId returns false even when compared with itself, because no identity check
	 * runs first.
	 */
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		else if (!(obj instanceof Auth))
			return false;
		Auth entity = (Auth) obj;
		if ((this.getAuthId() != null) && (entity.getAuthId() != null)) {
			return this.getAuthId().equals(entity.getAuthId());
		} else {
			return false;
		}
	}

	// 缓存计算出的hash码
	@Transient
	private int hashCode = Integer.MIN_VALUE;

	/**
	 * Integer.MIN_VALUE marks "not computed". While authId is null, the identity hash is returned
	 * and nothing is cached. The first call after authId is set caches the hash of class name +
	 * ":" + authId.hashCode(); for example, authId "a" hashes the string
	 * "com.caltetor.prj.eip.auth_manager.entity.Auth:97". Changing authId later does not refresh
	 * the cached value.
	 */
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// No caching while the id is null, so once an id is set, the value returned switches
			// from the identity hash to the id-based hash.
			if (this.getAuthId() == null) {
				return super.hashCode();
			} else {
				// getClass() gives the runtime class, so instances of different subclasses with
				// the same authId give different strings and usually different hashes.
				String hashStr = this.getClass().getName() + ":"
						+ this.getAuthId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}
}
