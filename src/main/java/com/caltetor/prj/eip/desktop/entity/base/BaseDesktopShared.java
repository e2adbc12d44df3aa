/*
 * The mapped base for desktop share records, keyed jointly by desktop id, share type and owner id
 * through DesktopSharedKey. A row grants one desktop to everyone, a role, another person or the
 * creator, and the type code decides what ownerId holds. The PROP_ constants name the fields for
 * property-map queries, as DesktopService does with shareType and ownerId.
 */
package com.caltetor.prj.eip.desktop.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.MappedSuperclass;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * DesktopShared_base Entity Class
 */
@MappedSuperclass
@IdClass(DesktopSharedKey.class)
public abstract class BaseDesktopShared implements Serializable{

	private static final long serialVersionUID = 20161103152739L;
	public static final String PROP_DESKTOP_ID = "desktopId";
	public static final String PROP_SHARE_TYPE = "shareType";
	public static final String PROP_OWNER_ID = "ownerId";
	public static final String PROP_OWNER_NAME = "ownerName";
	public static final String PROP_ACCOUNT_NAME = "accountName";
	
	/**
	 * DesktopService writes ALL with owner "ALL" for system desktops and PERSON with the creator's
	 * account id for user desktops. It reads ROLE rows as role ids and queries OTHER_PEOPLE rows
	 * by the recipient's account id.
	 */
	public static final int VAL_SHARE_TYPE_ALL = 0;//全员共享
	public static final int VAL_SHARE_TYPE_ROLE = 1;//角色共享
	public static final int VAL_SHARE_TYPE_OTHER_PEOPLE = 2;//他人共享
	public static final int VAL_SHARE_TYPE_PERSON = 3;//个人共享
	
	/**
	 * 全部共享时owner_id字段的值
	 */
	public static final String VAR_SHARE_TYPE_ALL_OWNER_ID= "ALL";
	
	@Id
	@Column( name = "DESKTOP_ID", nullable = false, length = 32)
	private String desktopId;
	
	@Id
	@Column( name = "SHARE_TYPE")
	private int shareType;
	
	@Id
	@Column( name = "OWNER_ID", nullable = false, length = 32)
	private String ownerId;
	
	@Column( name = "OWNER_NAME")
	private String ownerName;
	
	@Column( name = "ACCOUNT_NAME")
	private String accountName;
	
	public String getDesktopId() {
		return desktopId;
	}

	public void setDesktopId(String desktopId) {
		this.desktopId = desktopId;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	/**
	 * Persistence providers need a no-argument constructor on entities built from this class.
	 */
	public BaseDesktopShared() {
		    
	}
	
	/**
	 * 构造器
	 * 
	 * @param desktopId
	 * @param shareType
	 * @param ownerId
	 * @param ownerName
	 * @param accountName
	 */
	public BaseDesktopShared(String desktopId, int shareType, String ownerId,
			String ownerName, String accountName) {
		// Routing through the setters keeps any subclass overrides in effect during construction.
		super();
		this.setDesktopId(desktopId);
		this.setShareType(shareType);
		this.setOwnerId(ownerId);
		this.setOwnerName(ownerName);
		this.setAccountName(accountName);
	}



	@Override
	public int hashCode() {
		// Hashing and equality reflect over every field, so two rows with the same key but a
		// different ownerName or accountName are not equal.
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this,ToStringStyle.SHORT_PREFIX_STYLE);
	}

	@Override
	public boolean equals(Object obj) {
		return EqualsBuilder.reflectionEquals(this,obj);
	}
	
}
