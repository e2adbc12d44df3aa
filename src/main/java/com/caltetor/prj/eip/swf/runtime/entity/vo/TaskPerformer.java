/*
 * Implements Person as a simple in-memory holder for a task performer. The string fields start as
 * empty strings, the department is kept as one Dept object, and the company accessors always
 * return null.
 */
package com.caltetor.prj.eip.swf.runtime.entity.vo;

import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.person.entity.Person;

public class TaskPerformer implements Person {
	private Dept dept = null;
	/**
	 * These start as empty strings rather than null, so each getter returns "" until its setter is
	 * called.
	 */
	private String deptId = "", email = "", name = "", personId = "",
			personNo = "";
	private int displayOrder = 0;

	public TaskPerformer() {
	}

	public TaskPerformer(String psnId) {
		this.personId = psnId;
	}

	public Dept getDept() {
		return this.dept;
	}

	public void setDept(Dept paramVal) {
		this.dept = paramVal;
	}

	public String getDeptId() {
		return this.deptId;
	}

	public void setDeptId(String paramVal) {
		this.deptId = paramVal;
	}

	/**
	 * Returns "" when no Dept is set. deptId is stored separately and is neither derived from nor
	 * checked against dept.
	 */
	public String getDeptName() {
		return this.dept == null ? "" : this.dept.getName();
	}

	/**
	 * Returns the same single Dept as getDept, since only one department is held.
	 */
	public Dept getFirstDept() {
		return this.dept;
	}

	public int getDisplayOrder() {
		return this.displayOrder;
	}

	public void setDisplayOrder(int paramVal) {
		this.displayOrder = paramVal;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String paramVal) {
		this.email = paramVal;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String paramVal) {
		this.name = paramVal;
	}

	public String getPersonId() {
		return this.personId;
	}

	public void setPersonId(String paramVal) {
		this.personId = paramVal;
	}

	public String getPersonNo() {
		return this.personNo;
	}

	public void setPersonNo(String paramVal) {
		this.personNo = paramVal;
	}

	/**
	 * No company is held, so this and getCompanyId return null.
	 */
	public Dept getCompany() {
		return null;
	}

	public String getCompanyId() {
		return null;
	}

}
