package com.caltetor.prj.eip.personal_homepage.constant;

/**
 * How a personal homepage entry finds its
 * page, stored in PAGE_PATH_TYPE (text that the import matches to none of these becomes a group
 * title); the display names are the texts of the import and export sheet. The values follow the
 * common operation's path types.
 */
public enum PagePathTypeEnum {

	GROUP_TITLE(0, "分组标题"),
	FROM_MODULE(1, "来自功能模块"),
	NAVIGATION_PAGE(2, "导航页"),
	URL(3, "指定URL");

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

	public int getAttrInnerName() {
		return attrInnerName;
	}

	public String getAttrDisplayName() {
		return attrDisplayName;
	}
}
