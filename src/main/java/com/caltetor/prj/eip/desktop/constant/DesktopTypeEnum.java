/*
 * Maps the two desktop types between a stored one-letter code and a Chinese display label.
 */
package com.caltetor.prj.eip.desktop.constant;

/**
 * 工作平台 类型枚举类
 */
public enum DesktopTypeEnum {
	SYSTEM("S","系统级"),//内置类型、展示类型
	USER("U","个人级");
	
	private String innerName;//内置类型
	private String displayName;//展示类型
	
	private DesktopTypeEnum(String innerName,String displayName){
		this.innerName=innerName;
		this.displayName=displayName;
	}

	/**
	 * 根据内置类型值 找到其对应的展示类型值。若没有找到，则返回空字符串。
	 */
	public static String getValueByInnerName(String innerName) {
		// Searches values() in order and calls equals on each constant's code, so a null argument
		// matches nothing and both null and unknown codes return an empty string.
		DesktopTypeEnum[] arrDesktopTypeEnum = DesktopTypeEnum.values();
		for (DesktopTypeEnum desktopTypeEnum : arrDesktopTypeEnum) {
			if(desktopTypeEnum.getInnerName().equals(innerName)){
				return desktopTypeEnum.getDisplayName();
			}
		}
		return "";
	}

	public String getInnerName() {
		return innerName;
	}

	public void setInnerName(String innerName) {
		this.innerName = innerName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
