/*
 * Holds one row of the contacts sheet as flat get/set properties, the same shape whether the row
 * was read in or is about to be written out. Every column except seq is a String that starts as
 * "". The department is described twice: deptPath as one string, and deptName, deptNo and busiNo
 * each paired with a parent value. Nothing here derives one description from the other.
 */
package com.caltetor.prj.eip.dept.entity;

import java.io.Serializable;

/**
 * One row of the company contacts sheet, read by the import and written by the export. Text fields start as "".
 */
public class ContactsVO implements Serializable {

	/**
	 * Unchanged at 1L, so Java serialization treats edited versions of the class as compatible.
	 * Fields absent from an older stream deserialize as null rather than "".
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0 when never set; it is the only non-text column.
	 */
	private int seq;
	/**
	 * A single string for the whole department chain, while deptName and parentDeptName cover only
	 * the last two levels. Both must be set if both are used, since nothing here fills one from
	 * the other.
	 */
	private String deptPath = "";
	private String postName = "";
	private String empName = "";
	private String empNo = "";
	/**
	 * The property name is exactly persionId in the field, getter and setter. Any reflective or
	 * expression-based access must use this spelling.
	 */
	private String persionId = "";
	private String isPartTime = "";
	private String postType = "";
	private String businessName = "";
	private String officePhone = "";
	private String mobilePhone = "";
	private String homePhone = "";
	private String email = "";
	private String faxNo = "";
	private String deptName = "";
	private String parentDeptName = "";
	private String deptNo = "";
	private String parentDeptNo = "";
	/**
	 * busiNo and parentBusiNo use the same own-value and parent-value pairing as deptNo and
	 * parentDeptNo.
	 */
	private String busiNo = "";
	private String parentBusiNo = "";

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getDeptPath() {
		return deptPath;
	}

	public void setDeptPath(String deptPath) {
		this.deptPath = deptPath;
	}

	public String getPostName() {
		return postName;
	}

	/**
	 * Setters keep whatever they are given, so a null argument overrides the "" default.
	 */
	public void setPostName(String postName) {
		this.postName = postName;
	}

	public String getEmpName() {
		return empName;
	}

	public void setEmpName(String empName) {
		this.empName = empName;
	}

	public String getEmpNo() {
		return empNo;
	}

	public void setEmpNo(String empNo) {
		this.empNo = empNo;
	}

	public String getPersionId() {
		return persionId;
	}

	public void setPersionId(String persionId) {
		this.persionId = persionId;
	}

	public String getIsPartTime() {
		return isPartTime;
	}

	public void setIsPartTime(String isPartTime) {
		this.isPartTime = isPartTime;
	}

	public String getPostType() {
		return postType;
	}

	public void setPostType(String postType) {
		this.postType = postType;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getOfficePhone() {
		return officePhone;
	}

	public void setOfficePhone(String officePhone) {
		this.officePhone = officePhone;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getHomePhone() {
		return homePhone;
	}

	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFaxNo() {
		return faxNo;
	}

	public void setFaxNo(String faxNo) {
		this.faxNo = faxNo;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getParentDeptName() {
		return parentDeptName;
	}

	public void setParentDeptName(String parentDeptName) {
		this.parentDeptName = parentDeptName;
	}

	public String getDeptNo() {
		return deptNo;
	}

	public void setDeptNo(String deptNo) {
		this.deptNo = deptNo;
	}

	public String getParentDeptNo() {
		return parentDeptNo;
	}

	public void setParentDeptNo(String parentDeptNo) {
		this.parentDeptNo = parentDeptNo;
	}

	public String getBusiNo() {
		return busiNo;
	}

	public void setBusiNo(String busiNo) {
		this.busiNo = busiNo;
	}

	public String getParentBusiNo() {
		return parentBusiNo;
	}

	public void setParentBusiNo(String parentBusiNo) {
		this.parentBusiNo = parentBusiNo;
	}

}
