/*
 * JPA entity for table EIP_AUTH_USER_GROUP_MEMBER. Its columns come from the base class, and its
 * identity is recId alone: equals and hashCode both read only that key.
 */
package com.caltetor.prj.eip.auth_manager.entity;

import com.caltetor.prj.eip.auth_manager.entity.base.BaseAuthUserGroupMember;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 功能授权用户组人员/角色对照表 entity class EIP_AUTH_USER_GROUP_MEMBER
 * 
 * 
 */
@javax.persistence.Entity
@javax.persistence.Table(name = "EIP_AUTH_USER_GROUP_MEMBER", schema = "")
public class AuthUserGroupMember extends BaseAuthUserGroupMember {

	private static final long serialVersionUID = 1L;

	public AuthUserGroupMember() {
		super();
	}

	public AuthUserGroupMember(java.lang.String recId) {
		super(recId);
	}

	/**
	 * Two members whose recId is null are equal, because StringUtils.equals treats two nulls as
	 * equal.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof AuthUserGroupMember)) {
			return false;
		}
		AuthUserGroupMember castOther = (AuthUserGroupMember) other;
		return (StringUtils.equals(this.getRecId(), castOther.getRecId()));
	}

	public int hashCode() {
		return new HashCodeBuilder().append(this.getRecId()).toHashCode();
	}

}
