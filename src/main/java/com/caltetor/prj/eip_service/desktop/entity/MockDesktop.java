/*
 * In-memory IDesktop with settable id, Chinese name, icon and active flag. Its other getters
 * return fixed values: null for the English, third and fourth names, creator and create date, 0
 * for display order, and the system desktop type.
 */
package com.caltetor.prj.eip_service.desktop.entity;

import java.util.Date;

/**
 * Desktop built in memory by MockDesktopService when no desktop service is deployed.
 */
public class MockDesktop implements IDesktop {

	private static final long serialVersionUID = 1L;

	private String desktopId;

	private String cnName;

	private String iconPath;

	private boolean active;

	@Override
	public String getDesktopId() {
		return desktopId;
	}

	public void setDesktopId(String desktopId) {
		this.desktopId = desktopId;
	}

	@Override
	public String getCnName() {
		return cnName;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
	}

	/**
	 * Callers that read a name other than cnName get null from this desktop.
	 */
	@Override
	public String getEnName() {
		return null;
	}

	@Override
	public String getName3() {
		return null;
	}

	@Override
	public String getName4() {
		return null;
	}

	@Override
	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	/**
	 * The type is always the system constant, whatever has been set.
	 */
	@Override
	public String getDesktopType() {
		return VAL_DESKTOP_TYPE_SYSTEM;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public long getDisplayOrder() {
		return 0;
	}

	@Override
	public String getCreatorId() {
		return null;
	}

	@Override
	public Date getCreateDate() {
		return null;
	}
}
