/*
 * Holds one business type inside a module: its type code, display name and record count, with
 * plain accessors. ModuleVO keeps a list of these for each module.
 */
package com.caltetor.prj.eip.todo.vo;

public class ModuleBusiTypeVO {
	private String moduleBusiType;
	private String moduleBusiName;
	private int recordCount;
	public String getModuleBusiType() {
		return moduleBusiType;
	}
	public String getModuleBusiName() {
		return moduleBusiName;
	}
	public int getRecordCount() {
		return recordCount;
	}
	public void setModuleBusiType(String moduleBusiType) {
		this.moduleBusiType = moduleBusiType;
	}
	public void setModuleBusiName(String moduleBusiName) {
		this.moduleBusiName = moduleBusiName;
	}
	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}
}
