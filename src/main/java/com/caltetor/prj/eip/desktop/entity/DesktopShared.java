package com.caltetor.prj.eip.desktop.entity;

import com.caltetor.prj.eip.desktop.entity.base.BaseDesktopShared;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * DesktopShared Entity Class: one sharing row of a desktop, keyed by desktop, share type and owner
 */
@Entity
@Table(name = "EIP_DESKTOP_SHARED")
public class DesktopShared extends BaseDesktopShared {

	private static final long serialVersionUID = 20161103152741L;

	/**
	 * 实体名称
	 */
	public static final String ENTITY_NAME = DesktopShared.class.getName();

	public DesktopShared() {
		super();
	}

	public DesktopShared(String desktopId, int shareType, String ownerId,
			String ownerName, String accountName) {
		super(desktopId, shareType, ownerId, ownerName, accountName);
	}
}
