/*
 * Two flow directions, each carrying a display label read through getDesc().
 */
package com.caltetor.prj.eip_service.workflow;

public enum ProcDirection {
	
	Forword("前进"),
	Backword("后退");
	
	ProcDirection(String directionDesc) {
		this.desc = directionDesc;
	}
	
	private String desc = "";
	public String getDesc() {
		return this.desc;
	}
	
}
