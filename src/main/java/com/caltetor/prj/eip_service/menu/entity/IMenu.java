/*
 * Serializable read-only menu entry: id, name, super menu id, icon, style settings, enabled flag
 * and level.
 */
package com.caltetor.prj.eip_service.menu.entity;

import java.io.Serializable;

public interface IMenu extends Serializable {
	public String getMenuId();
	public String getMenuName();
	public String getSuperMenuId();
	public String getIconPath();
	public int getMenuStyle();
	public int getNavigationStyle();
	public boolean isDisplayLowerMenu();
	public boolean isEnable();
	public int getMenuLevel();

}
