/*
 * Holds the operator details copied into each log record: employee, department and account
 * identifiers and names. getUser builds one from a UserProfile, and initLog copies all six fields
 * onto the Log when a User is given.
 */
package com.caltetor.prj.log;

import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

public   class User{
	private String empId;
	private String empName;
	private String deptId;
	private String deptName;
	private String accountId;
	private String accountName;
	
	public User(){
		
	}
	/**
	 * Leaves accountId null; use the six-argument constructor when the account id is known.
	 */
	public User (String asEmpId,String asEmpName, String asDeptId,String asDeptName,String asAccountName){
		empId = asEmpId;
		empName = asEmpName;
		deptId = asDeptId;
		deptName = asDeptName;
		accountName = asAccountName;
	}
	
	public User (String asEmpId,String asEmpName, String asDeptId,String asDeptName,String accountId,String asAccountName){
		empId = asEmpId;
		empName = asEmpName;
		deptId = asDeptId;
		deptName = asDeptName;
		this.accountId = accountId;
		accountName = asAccountName;
	}
	
	public String getEmpId() {
		return empId;
	}
	public void setEmpId(String asEmpId) {
		empId = asEmpId;
	}
	public String getEmpName() {
		return empName;
	}
	public void setEmpName(String asEmpName) {
		empName = asEmpName;
	}
	public String getDeptId() {
		return deptId;
	}
	public void setDeptId(String asDeptId) {
		deptId = asDeptId;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String asDeptName) {
		deptName = asDeptName;
	}
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String asAccountName) {
		accountName = asAccountName;
	}
	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	/**
	 * 根据UserProfile构造一个User.
	 * @param userProfile
	 * @return
	 */
	public static User getUser(UserProfile userProfile){
		// A null profile yields a User whose fields are all null rather than a null User, so
		// callers can pass the result on without checking.
		User user = new User();
		if(userProfile != null) {
			user.setEmpId(userProfile.getPersonId());
			user.setEmpName(CommonUtil.trim(userProfile.getName()));
			user.setDeptId(userProfile.getDeptId());
			// The department name is set only when the profile has a department, while the
			// department id is copied either way.
			Dept dept = userProfile.getDept();
			if(dept != null) {
				user.setDeptName(CommonUtil.trim(dept.getName()));
			}
			user.setAccountName(userProfile.getAccountLogin());
			// The profile must have an account, because getAccount() is dereferenced without a
			// check.
			user.setAccountId(userProfile.getAccount().getAccountId());
		}
		return user;
	}
}
