/*
 * Composite key of a group id and an operation id. It is Serializable, and equals and hashCode are
 * built from the same two fields, so equal keys always hash alike.
 */
package com.caltetor.prj.eip.auth_manager.entity.base;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 用户组授权操作对照表 ID
 * 
 * 
 */
public class AuthUserGroupOperKey implements Serializable {

	private static final long serialVersionUID = 201705191506L;
/** 用户组ID */
	private String groupId;
	/** 操作ID */
	private String operId;

	public AuthUserGroupOperKey(String groupId, String operId) {
		this.groupId = groupId;
		this.operId = operId;
	}

	/** default constructor */
	public AuthUserGroupOperKey() {
		// Leaves both parts null until the setters are called.
		super();
	}



	/** 用户组ID */
	public String getGroupId() {
		return this.groupId;
	}

	public void setGroupId(String value) {
		this.groupId = value;
	}

	/** 操作ID */
	public String getOperId() {
		return this.operId;
	}

	public void setOperId(String value) {
		this.operId = value;
	}

	/**
	 * Equal only when both parts match. StringUtils.equals treats two nulls as equal, so two
	 * default-constructed keys are equal.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof AuthUserGroupOperKey))
			return false;
		AuthUserGroupOperKey castOther = (AuthUserGroupOperKey) other;

		if (StringUtils.equals(this.getGroupId(), castOther.getGroupId())
				&& StringUtils.equals(this.getOperId(),
						castOther.getOperId())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * HashCodeBuilder combines groupId and then operId; a null part is accepted and does not
	 * throw.
	 */
	public int hashCode() {

		return new HashCodeBuilder().append(this.getGroupId()).append(
				this.getOperId()).toHashCode();
	}

}
