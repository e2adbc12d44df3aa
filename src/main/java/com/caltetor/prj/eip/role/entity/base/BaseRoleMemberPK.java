/*
 * Value class for the three-part role-member key. Hibernate and hash-based collections compare
 * keys through equals and hashCode, and both use memberId, roleId and treeId, so equal keys always
 * hash alike.
 */
package com.caltetor.prj.eip.role.entity.base;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Composite key of BaseRoleMember (@IdClass): memberId, roleId and treeId, named and typed as
 * the entity's @Id fields.
 */
public class BaseRoleMemberPK implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 成员ID */
	private String memberId;

	/** 角色ID */
	private String roleId;

	/** 树ID */
	private String treeId;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getTreeId() {
		return treeId;
	}

	public void setTreeId(String treeId) {
		this.treeId = treeId;
	}

	@Override
	public boolean equals(Object other) {
		// instanceof rejects null and accepts subclasses.
		if (!(other instanceof BaseRoleMemberPK)) {
			return false;
		}
		BaseRoleMemberPK castOther = (BaseRoleMemberPK) other;
		// StringUtils.equals treats two nulls as equal, so keys missing the same parts still
		// match.
		return StringUtils.equals(this.getMemberId(), castOther.getMemberId())
				&& StringUtils.equals(this.getRoleId(), castOther.getRoleId())
				&& StringUtils.equals(this.getTreeId(), castOther.getTreeId());
	}

	@Override
	public int hashCode() {
		// Parts are appended in the order equals compares them, and the builder hashes a null part
		// as a fixed value.
		return new HashCodeBuilder().append(this.getMemberId()).append(this.getRoleId()).append(this.getTreeId()).toHashCode();
	}
}
