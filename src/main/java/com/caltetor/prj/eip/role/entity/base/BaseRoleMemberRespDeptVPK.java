/*
 * Value class for the role, member and department key of the responsibility view. equals and
 * hashCode both use roleId, memberId and deptId, so keys that compare equal always give the same
 * hash.
 */
package com.caltetor.prj.eip.role.entity.base;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Composite key of BaseRoleMemberRespDeptV (@IdClass): roleId, memberId and deptId, named and
 * typed as the entity's @Id fields.
 */
public class BaseRoleMemberRespDeptVPK implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 角色ID */
	private String roleId;

	/** 成员ID */
	private String memberId;

	/** 组织机构ID */
	private String deptId;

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

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	@Override
	public boolean equals(Object other) {
		// instanceof returns false for null and accepts subclasses of the key.
		if (!(other instanceof BaseRoleMemberRespDeptVPK)) {
			return false;
		}
		BaseRoleMemberRespDeptVPK castOther = (BaseRoleMemberRespDeptVPK) other;
		// StringUtils.equals counts two nulls as equal, so keys with the same missing parts match.
		return StringUtils.equals(this.getRoleId(), castOther.getRoleId())
				&& StringUtils.equals(this.getMemberId(), castOther.getMemberId())
				&& StringUtils.equals(this.getDeptId(), castOther.getDeptId());
	}

	@Override
	public int hashCode() {
		// Parts are appended in the same order equals compares them, and a null part is hashed as
		// a fixed value.
		return new HashCodeBuilder().append(this.getRoleId()).append(this.getMemberId()).append(this.getDeptId()).toHashCode();
	}
}
