/*
 * Placeholder IMenu whose getters return only null, 0 or false, so it has no id or name and
 * reports itself disabled.
 */
package com.caltetor.prj.eip_service.menu.entity;

public class MockMenu implements IMenu {
	/**
	 * Fixed serial version, declared because IMenu extends Serializable.
	 */
	private static final long serialVersionUID = 1L;
	@Override
	public String getMenuId() {
		return null;
	}
	@Override
	public String getMenuName() {
		return null;
	}
	@Override
	public String getSuperMenuId() {
		return null;
	}
	@Override
	public String getIconPath() {
		return null;
	}
	@Override
	public int getMenuStyle() {
		return 0;
	}

	@Override
	public int getNavigationStyle() {
		return 0;
	}

	@Override
	public boolean isDisplayLowerMenu() {
		return false;
	}

	@Override
	public boolean isEnable() {
		return false;
	}
	@Override
	public int getMenuLevel() {
		return 0;
	}

}
