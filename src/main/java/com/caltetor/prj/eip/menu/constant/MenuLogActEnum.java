/*
 * Lists the actions recorded in menu logs, each with an inner name and a Chinese label;
 * getDisplayName turns a stored inner name back into its label.
 */
package com.caltetor.prj.eip.menu.constant;

/**
 *  描述：日志
 *
 */
public enum MenuLogActEnum {
	
	/**
	 * 菜单日志的行为枚举
	 */
	ADD("add", "新增"), BATCH_ADD("batchAdd", "新增"), 
	EDIT("edit", "编辑"), DELETE("delete", "删除"), 
	IMPORT("import", "导入"), EXPORT("export", "导出"), 
	COPY("copy","复制");

	/**
	 * 内部名字
	 */
	private String actInnerName;

	/**
	 * 显示名字
	 */
	private String act;

	MenuLogActEnum(String actInnerName, String act) {
		this.actInnerName = actInnerName;
		this.act = act;
	}
	
	/**
	 * 通过内部名字，获取显示名字
	 * @param innerName String
	 * @return String
	 */
	public static String getDisplayName(String innerName){
		// Scans every constant in turn. An unknown or null innerName matches nothing and yields an
		// empty string, not null. ADD and BATCH_ADD share the label 新增, so the label alone does
		// not tell them apart.
		for (MenuLogActEnum menuLogActEnum :values()) {
			if (menuLogActEnum.getActInnerName().equals(innerName)) {
				return menuLogActEnum.getAct();
			}
		}
		return "";
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getActInnerName() {
		return actInnerName;
	}

	public void setActInnerName(String actInnerName) {
		this.actInnerName = actInnerName;
	}

}
