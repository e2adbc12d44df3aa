/*
 * Holds one spreadsheet row as plain get/set properties with no logic of its own, so a caller
 * fills it column by column and later code reads it back. Every column except seq is a String set
 * to "", so a column that was never set reads as empty rather than null. Department, parent
 * department, post, employee and account values sit side by side in one flat object, and nothing
 * here links or checks them against each other.
 */
package com.caltetor.prj.eip.dept.entity;

import java.io.Serializable;

/**
 * One row of the special company import sheet, with department, post, employee and account columns. Text fields start as "".
 */
public class ContactsSpecialVO implements Serializable {

	/**
	 * Fixed at 1L, so adding or removing fields keeps older serialized forms readable. Fields
	 * missing from such a stream come back as null, not "", because field initializers do not run
	 * during deserialization.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive int, so it is 0 until set; nothing here checks that it is positive or unique
	 * across rows.
	 */
	private int seq;
	private String companyName = "";
	private String deptId = "";
	private String deptName = "";
	private String deptNo = "";
	/**
	 * Kept as text although it holds an order. Nothing here parses it, so a non-numeric value only
	 * shows up wherever a caller converts it.
	 */
	private String displayOrder = "";
	/**
	 * Holds the same three kinds of value as deptId, deptName and deptNo, but for the department
	 * above. Nothing here keeps the three parent values consistent with each other or with the
	 * row's own department.
	 */
	private String parentDeptId = "";
	private String parentDeptName = "";
	private String parentDeptNo = "";
	private String postNo = "";
	private String postName = "";
	private String empId = "";
	private String empName = "";
	private String empNo = "";
	private String idCard = "";
	private String accountId = "";
	private String accountName = "";
	/**
	 * Stored and returned exactly as given, like every other column; nothing here transforms it.
	 */
	private String accountPwd = "";
	/**
	 * Flag, type and order columns are free text. Their accepted values are decided wherever they
	 * are read, not here.
	 */
	private String isPartTime = "";
	private String postType = "";
	private String managerOrder = "";
	private String businessName = "";
	private String officePhone = "";
	private String mobilePhone = "";
	private String homePhone = "";
	private String email = "";
	private String faxNo = "";

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getCompanyName() {
		return companyName;
	}

	/**
	 * Every setter stores its argument as is. Passing null replaces the "" default, and the
	 * matching getter then returns null.
	 */
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getDeptNo() {
		return deptNo;
	}

	public void setDeptNo(String deptNo) {
		this.deptNo = deptNo;
	}

	public String getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(String displayOrder) {
		this.displayOrder = displayOrder;
	}

	public String getParentDeptId() {
		return parentDeptId;
	}

	public void setParentDeptId(String parentDeptId) {
		this.parentDeptId = parentDeptId;
	}

	public String getParentDeptName() {
		return parentDeptName;
	}

	public void setParentDeptName(String parentDeptName) {
		this.parentDeptName = parentDeptName;
	}

	public String getParentDeptNo() {
		return parentDeptNo;
	}

	public void setParentDeptNo(String parentDeptNo) {
		this.parentDeptNo = parentDeptNo;
	}

	public String getPostNo() {
		return postNo;
	}

	public void setPostNo(String postNo) {
		this.postNo = postNo;
	}

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public String getEmpId() {
		return empId;
	}

	public void setEmpId(String empId) {
		this.empId = empId;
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

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountPwd() {
		return accountPwd;
	}

	public void setAccountPwd(String accountPwd) {
		this.accountPwd = accountPwd;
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

	public String getManagerOrder() {
		return managerOrder;
	}

	public void setManagerOrder(String managerOrder) {
		this.managerOrder = managerOrder;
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

}
