/*
 * Pairs each attribute that a menu import handles with two strings: an inner name used as the
 * attribute key and a Chinese label shown to users. Unlike the other menu enums here, it offers no
 * lookup by inner name, so callers iterate values() themselves.
 */
package com.caltetor.prj.eip.menu.constant;

/**
 * 描述：菜单导入的属性枚举，内部名字与显示名字的对应
 * 
 */
public enum MenuImpAttrEnum {

	/**
	 * Inner names do not always follow the constant names: NAVIGATION_TYPE uses "navigationStyle",
	 * so code that matches on the key must use that string.
	 */
	CN_NAME("cnName", "菜单名称"), EN_NAME("enName", "英文"), NAME3("name3", "语言3"), NAME4("name4",
			"语言4"), SUPER_MENU_NAME("superMenuName", "上级菜单名称"), MENU_CATEGORY(
			"menuCategory", "所属功能模块关系"), PAGE_PATH_TYPE("pagePathType", "页面路径方式"), MODULE_NAME(
			"moduleName", "所属应用（功能模块）"), NAVIGATION_NAME("navigationName", "导航项（页面编号）"), WEBAPP_NAME(
			"webappName", "应用服务器（webapp）"), PAGE_PATH("pagePath", "URL地址"), NAVIGATION_TYPE(
			"navigationStyle", "导航页显示样式"), ICON_PATH("iconPath", "图标"), DISPLAY_ORDER(
			"displayOrder", "显示顺序"), MODULE_ID("moduleId", "所属应用ID");

	/**
	 * 内部名字
	 */
	private String attrInnerName;

	/**
	 * 显示名字
	 */
	private String attrDisplayName;

	MenuImpAttrEnum(String attrInnerName, String attrDisplayName) {
		this.attrInnerName = attrInnerName;
		this.attrDisplayName = attrDisplayName;
	}

	public String getAttrInnerName() {
		return attrInnerName;
	}

	public void setAttrInnerName(String attrInnerName) {
		this.attrInnerName = attrInnerName;
	}

	public String getAttrDisplayName() {
		return attrDisplayName;
	}

	public void setAttrDisplayName(String attrDisplayName) {
		this.attrDisplayName = attrDisplayName;
	}

}
