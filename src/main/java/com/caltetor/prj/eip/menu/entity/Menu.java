/*
 * Maps a menu to the EIP_MENU table, with the persisted columns inherited from BaseMenu plus
 * @Transient display fields that are never stored. It implements IMenu by delegating to BaseMenu
 * accessors. getMenuName and getMenuLevelDesc recompute their values on every call and overwrite
 * the backing field, so values given to their setters do not survive the next get.
 */
package com.caltetor.prj.eip.menu.entity;

import com.caltetor.prj.eip.menu.constant.MenuConstant;
import com.caltetor.prj.eip.menu.entity.base.BaseMenu;
import com.caltetor.prj.eip_service.menu.entity.IMenu;
import com.caltetor.util.I18NUtil;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 菜单
 * 
 * @see entity/base/BaseMenu
 */
@Entity
@Table(name = "EIP_MENU")
public class Menu extends BaseMenu implements Serializable, IMenu {
	private static final long serialVersionUID = 20161214174253L;

	/** 菜单名称 */
	@Transient
	private String menuName;
	/** 菜单分类 */
	@Transient
	private String menuCategory;
	/**
	 * Child menus, null until a caller sets them. They are not loaded from the database.
	 */
	@Transient
	private List<Menu> subMenus;
	/** 菜单所属网页名称 */
	@Transient
	private String navigationName;
	/** 页面路径 */
	@Transient
	private String menuUrl;
	@Transient
	private String superMenu;

	/** 菜单级别 */
	@Transient
	private String menuLevelDesc;
	/** 门户网站 */
	@Transient
	private String pagePathDesc;

	public String getMenuName() {

		// Looks up the localized value for the "menuName" property. If that is null or empty, it
		// falls back to the Chinese name, so any value from setMenuName is replaced.
		menuName = I18NUtil.getPropValue(this, "menuName");

		if (StringUtils.isEmpty(menuName)) {
			menuName = getMenuNameZh();
		}

		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public List<Menu> getSubMenus() {
		return subMenus;
	}

	public void setSubMenus(List<Menu> subMenus) {
		this.subMenus = subMenus;
	}

	public String getMenuCategory() {
		return menuCategory;
	}

	public void setMenuCategory(String menuCategory) {
		this.menuCategory = menuCategory;
	}

	public String getNavigationName() {
		return navigationName;
	}

	public void setNavigationName(String navigationName) {
		this.navigationName = navigationName;
	}

	public String getMenuUrl() {
		return menuUrl;
	}

	public void setMenuUrl(String menuUrl) {
		this.menuUrl = menuUrl;
	}

	public String getSuperMenu() {
		return superMenu;
	}

	public void setSuperMenu(String superMenu) {
		this.superMenu = superMenu;
	}

	public String getMenuLevelDesc() {

		// Maps the level constants to the Chinese labels for one, two and three. Any other level
		// yields "未知".
		if (this.getMenuLevel() == MenuConstant.LEVEL_ONE)
			this.menuLevelDesc = "一级";
		else if (this.getMenuLevel() == MenuConstant.LEVEL_TWO)
			this.menuLevelDesc = "二级";
		else if (this.getMenuLevel() == MenuConstant.LEVEL_THREE)
			this.menuLevelDesc = "三级";
		else
			this.menuLevelDesc = "未知";
		return menuLevelDesc;
	}

	public void setMenuLevelDesc(String menuLevelDesc) {
		this.menuLevelDesc = menuLevelDesc;
	}

	public String getPagePathDesc() {
		return pagePathDesc;
	}

	public void setPagePathDesc(String pagePathDesc) {
		this.pagePathDesc = pagePathDesc;
	}

	/** IMenu: the parent menu id. */
	@JsonIgnore
	public String getSuperMenuId() {
		// These IMenu aliases are marked @JsonIgnore so they are left out of JSON output.
		return getParentMenuId();
	}

	/** IMenu: whether the sub menus are displayed. */
	@JsonIgnore
	public boolean isDisplayLowerMenu() {
		return isDisplaySubMenus();
	}

	/** IMenu: whether the menu is enabled. */
	@JsonIgnore
	public boolean isEnable() {
		return isEnabled();
	}
}
