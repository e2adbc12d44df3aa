/*
 * Carries one department's values as plain strings, with a getter and setter for each field and no
 * logic, conversion or checks, so any field may be null.
 */
package com.caltetor.prj.eip.dept.entity;

import java.io.Serializable;

public class DeptExpVO implements Serializable {
	/**
	 * A fixed serialVersionUID of 1 keeps serialized copies readable after fields are added or
	 * removed, though changing a field's type breaks them.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * displayName and name are separate slots, matching Department's separate getDisplayName and
	 * getName.
	 */
	private String displayName;
	private String name;
	private String busiNo;
	private String deptNo;
	private String parentName;
	private String companyName;
	/**
	 * A name only; Department keeps managementDeptId and managementDeptName apart, but no id
	 * travels here.
	 */
	private String managementName;
	/**
	 * foundDate is a String here though Department keeps it as a Date, so whoever fills this
	 * object chooses the date format; stopDate is text as well.
	 */
	private String foundDate;
	private String refNodeName;
	/**
	 * A text form of the active state; no boolean is carried, so the text is all a reader gets.
	 */
	private String activeName;
	private String stopDate;
	private String extendItems;
	private String extendCategorys;
	private String busiFunctionName;
	private String busiLevelCategoryName;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBusiNo() {
		return busiNo;
	}

	public void setBusiNo(String busiNo) {
		this.busiNo = busiNo;
	}

	public String getDeptNo() {
		return deptNo;
	}

	public void setDeptNo(String deptNo) {
		this.deptNo = deptNo;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getManagementName() {
		return managementName;
	}

	public void setManagementName(String managementName) {
		this.managementName = managementName;
	}

	public String getFoundDate() {
		return foundDate;
	}

	public void setFoundDate(String foundDate) {
		this.foundDate = foundDate;
	}

	public String getRefNodeName() {
		return refNodeName;
	}

	public void setRefNodeName(String refNodeName) {
		this.refNodeName = refNodeName;
	}

	public String getActiveName() {
		return activeName;
	}

	public void setActiveName(String activeName) {
		this.activeName = activeName;
	}

	public String getStopDate() {
		return stopDate;
	}

	public void setStopDate(String stopDate) {
		this.stopDate = stopDate;
	}

	public String getExtendItems() {
		return extendItems;
	}

	public void setExtendItems(String extendItems) {
		this.extendItems = extendItems;
	}

	public String getExtendCategorys() {
		return extendCategorys;
	}

	public void setExtendCategorys(String extendCategorys) {
		this.extendCategorys = extendCategorys;
	}

	public String getBusiFunctionName() {
		return busiFunctionName;
	}

	public void setBusiFunctionName(String busiFunctionName) {
		this.busiFunctionName = busiFunctionName;
	}

	public String getBusiLevelCategoryName() {
		return busiLevelCategoryName;
	}

	public void setBusiLevelCategoryName(String busiLevelCategoryName) {
		this.busiLevelCategoryName = busiLevelCategoryName;
	}

}
