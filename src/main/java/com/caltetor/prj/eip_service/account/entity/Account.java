/*
 * Read-only view of a login account: its identity, password, owner, status flags, logon mode and
 * key fields. It extends Serializable, so implementations must keep their state serializable.
 */
package com.caltetor.prj.eip_service.account.entity;

import com.caltetor.prj.eip_service.person.entity.Person;

import java.io.Serializable;

/**
 * Account.
 *
 */
public interface Account extends Serializable {

	/** 遮罩密码的标识字符串   */
	String PASSWORD_MASK = "********";

	/** 匿名帐号 */
	String ANONYMOUS = "anonymous";

	String getAccountId();

	String getPassword();

	String getName();

	String getOwnerId();

	Person getOwner();

	boolean getIsSystematic();

	/**
	 * The flags are exposed twice, as getIsX and as isX, and implementations answer both forms.
	 */
	boolean isSystematic();

	boolean getIsActive();

	boolean isActive();

	boolean getIsForbidden();

	boolean isForbidden();

	int getLogonMode();

	String getLogonModeName();

	String getKeyUid();

	String getInnerName();

	String getPrivateKeys();
}
