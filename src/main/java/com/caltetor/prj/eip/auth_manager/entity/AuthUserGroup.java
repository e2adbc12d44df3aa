/*
 * JPA entity for table EIP_AUTH_USER_GROUP whose identity is its groupId alone: equals and
 * hashCode both read only that key, so they agree with each other for hash sets and maps. It also
 * resolves a localised display name through I18NUtil. It carries a transient list of operations
 * that callers fill in and that is never persisted.
 */
package com.caltetor.prj.eip.auth_manager.entity;

import com.caltetor.prj.eip.auth_manager.entity.base.BaseAuthUserGroup;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.util.I18NUtil;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 功能授权用户组定义表 entity class EIP_AUTH_USER_GROUP
 * 
 * 
 */
@javax.persistence.Entity
@javax.persistence.Table(name = "EIP_AUTH_USER_GROUP", schema = "")
public class AuthUserGroup extends BaseAuthUserGroup {

	private static final long serialVersionUID = 1L;

	/**
	 * Looks up the localised value of the displayName property through I18NUtil instead of
	 * returning a stored field.
	 */
	public String getDisplayName() {
		return I18NUtil.getPropValue(this, "displayName");
	}

	public AuthUserGroup() {
		super();
	}

	public AuthUserGroup(java.lang.String groupId) {
		super(groupId);
	}

	/**
	 * Any other column is ignored. Two groups whose groupId is null are equal, since
	 * StringUtils.equals treats two nulls as equal. The instanceof test also accepts subclasses.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof AuthUserGroup)) {
			return false;
		}
		AuthUserGroup castOther = (AuthUserGroup) other;
		return (StringUtils.equals(this.getGroupId(), castOther.getGroupId()));
	}

	/**
	 * Built from groupId only, matching equals, so two groups that are equal always hash alike.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(this.getGroupId()).toHashCode();
	}

	/* 非持久字段：用户组授权的操作 */
	@javax.persistence.Transient
	private List<IOper> operList;

	public List<IOper> getOperList() {
		return operList;
	}

	public void setOperList(List<IOper> operList) {
		this.operList = operList;
	}

}
