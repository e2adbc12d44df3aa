package com.caltetor.prj.eip.menu.constant;

/**
 * How a menu finds its page, stored in
 * PAGE_PATH_TYPE; the display names are the texts of the import and export sheet.
 */
public enum PagePathTypeEnum {

	NONE(0, "无"),
	FROM_MODULE(1, "来自功能模块"),
	GENERATE_NAVIGATION(2, "根据下级菜单自动生成导航页"),
	SPECIFY_URL(3, "指定URL");

	/**
	 * 内部名字
	 */
	private int attrInnerName;

	/**
	 * 显示名字
	 */
	private String attrDisplayName;

	PagePathTypeEnum(int attrInnerName, String attrDisplayName) {
		this.attrInnerName = attrInnerName;
		this.attrDisplayName = attrDisplayName;
	}

	/**
	 * 通过内部名字，获取显示名字；未知的值为 ""
	 */
	public static String getDisplayName(int innerName) {
		for (PagePathTypeEnum type : values()) {
			if (type.getAttrInnerName() == innerName) {
				return type.getAttrDisplayName();
			}
		}
		return "";
	}

	public int getAttrInnerName() {
		return attrInnerName;
	}

	public String getAttrDisplayName() {
		return attrDisplayName;
	}
}
