/*
 * Identifies one desktop sharing row by its desktop, share type and owner taken together; the
 * persistence provider builds and compares these keys to find a row.
 */
package com.caltetor.prj.eip.desktop.entity.base;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * DesktopShared composite key Class: the @IdClass of BaseDesktopShared, fields as its @Id fields
 */
public class DesktopSharedKey implements Serializable {

	private static final long serialVersionUID = 20161103152740L;

	private String desktopId;

	private int shareType;

	private String ownerId;

	/**
	 * The persistence provider needs this no-argument constructor to create a key before it fills
	 * the fields.
	 */
	public DesktopSharedKey() {
	}

	public DesktopSharedKey(String desktopId, int shareType, String ownerId) {
		this.desktopId = desktopId;
		this.shareType = shareType;
		this.ownerId = ownerId;
	}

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

	/**
	 * reflectionHashCode and reflectionEquals use every non-static, non-transient field. All three
	 * parts must therefore match, and any field added here becomes part of the key's identity.
	 */
	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public boolean equals(Object obj) {
		return EqualsBuilder.reflectionEquals(this, obj);
	}
}
