/*
 * Defines how many menu levels the desktop shows, from one to three. Each level is keyed by an int
 * that getDisplayName maps back to its Chinese label.
 */
package com.caltetor.prj.eip.menu.constant;

/**
 * 描述：桌面最大菜单枚举类
 * 
 */
public enum MenuStyleEnum {
	  
	
	ONE_LEVEL(1,"显示至一级菜单"),
	TWO_LEVEL(2,"显示至二级菜单"),
	THREE_LEVEL(3,"显示至三级菜单");
	/**
	 * 内部名字
	 */
	private int attrInnerName;

	/**
	 * 显示名字
	 */
	private String attrDisplayName;

	MenuStyleEnum(int attrInnerName, String attrDisplayName) {
		this.attrInnerName = attrInnerName;
		this.attrDisplayName = attrDisplayName;
	}
	/**
	 * 通过内部名字，获取显示名字
	 * @param innerName int
	 * @return String
	 */
	public static String getDisplayName(int innerName){
		for (MenuStyleEnum menuStyleEnum :values()) {
			// Compares ints with ==, so for example getDisplayName(2) returns 显示至二级菜单; any value
			// outside 1 to 3 falls through to an empty string.
			if (menuStyleEnum.getAttrInnerName()==innerName) {
				return menuStyleEnum.getAttrDisplayName();
			}
		}
		return "";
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
