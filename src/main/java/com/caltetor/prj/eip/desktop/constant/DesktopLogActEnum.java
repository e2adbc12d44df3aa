/*
 * Lists the kinds of desktop operations, each carrying a Chinese label that getAct returns for
 * describing desktop actions.
 */
package com.caltetor.prj.eip.desktop.constant;

/**
 * 工作平台的操作行为
 * 样例： 新建(DesktopLogActEnum.ADD)
 */
public enum DesktopLogActEnum {
	ADD("工作平台-新建"),
	EDIT("工作平台-编辑"),
	DELETE("工作平台-删除"),
	SHARED("工作平台-共享给"),
	ENABLED("工作平台-启用"),
	DISABLED("工作平台-停用");
	
	private String act;
	private DesktopLogActEnum(String act){
		this.act = act;
	}
	public String getAct() {
		return act;
	}
	public void setAct(String act) {
		this.act = act;
	}
}
