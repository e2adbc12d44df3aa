/*
 * JPA entity for table EIP_AUTH_USER_GROUP_OPER. Its composite AuthUserGroupOperKey is handled by
 * the base class. It adds operDisplayName, a transient label that callers fill in and that is
 * never stored.
 */
package com.caltetor.prj.eip.auth_manager.entity;

import com.caltetor.prj.eip.auth_manager.entity.base.AuthUserGroupOperKey;
import com.caltetor.prj.eip.auth_manager.entity.base.BaseAuthUserGroupOper;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 用户组授权操作对照表
 * 
 */
@Entity
@Table(name = "EIP_AUTH_USER_GROUP_OPER")
public class AuthUserGroupOper extends BaseAuthUserGroupOper {

	private static final long serialVersionUID = 1L;

	/*
	 * 非持久字段，用于保存实际的操作名称
	 */
	@Transient
	private String operDisplayName;

	public String getOperDisplayName() {
		return operDisplayName;
	}

	public void setOperDisplayName(String operDisplayName) {
		this.operDisplayName = operDisplayName;
	}

	/** default constructor */
	public AuthUserGroupOper() {
		super();
	}

	/** minimal constructor */
	public AuthUserGroupOper(AuthUserGroupOperKey key) {
		// The key is passed on as given; both of its parts take part in the key's equals and
		// hashCode.
		super(key);
	}

}
