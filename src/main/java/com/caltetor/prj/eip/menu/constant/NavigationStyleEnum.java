/*
 * Defines the navigation page display styles, keyed by int: 1 shows only direct children, 2 shows
 * two levels below, and 0 means none.
 */
package com.caltetor.prj.eip.menu.constant;

/**
 * 描述：导航页面
 * 
 */
public enum NavigationStyleEnum {
	
	/**
	 * No lookup method exists here, so callers must match a stored int against getAttrInnerName
	 * themselves.
	 */
	ONE_LEVEL_ONE_COL(1, "仅显示直接下级"),TWO_LEVEL(2," 显示下两级"),NONE(0,"无");
	
	/**
	 * 内部名字
	 */
	private int attrInnerName;

	/**
	 * 显示名字
	 */
	private String attrDisplayName;

	NavigationStyleEnum(int attrInnerName, String attrDisplayName) {
		this.attrInnerName = attrInnerName;
		this.attrDisplayName = attrDisplayName;
	}

	public int getAttrInnerName() {
		return attrInnerName;
	}

	public void setAttrInnerName(int attrInnerName) {
		this.attrInnerName = attrInnerName;
	}

	public String getAttrDisplayName() {
		return attrDisplayName;
	}

	public void setAttrDisplayName(String attrDisplayName) {
		this.attrDisplayName = attrDisplayName;
	}

}
