/*
 * JPA entity for SPSYS_EMPLOYEE that exposes the base employee columns through the IEmployee
 * interface. Getters such as getPersonId, getName and getPhoneNo forward to base columns. The
 * department, company and department/post lists are transient fields that callers must attach;
 * until they do, getDeptId and getCompanyId return null. Employment status is stored as an int and
 * compared against the EmpStatus constants, and a code table built from those constants supplies
 * its display text.
 */
package com.caltetor.prj.eip.emp.entity;

import com.caltetor.prj.eip.emp.entity.base.BaseEmployee;
import com.caltetor.prj.eip.emp.util.EmpLevelCodeTableUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.emp.entity.IEmployee;
import com.caltetor.util.CodeTable;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 员工
 */

@Entity
@Table(name = "SPSYS_EMPLOYEE")
public class Employee extends BaseEmployee implements IEmployee {

	private static final long serialVersionUID = 1L;

	private List<DeptPostEmp> deptPostEmps;	//人员所在部门、岗位信息
	private DeptPostEmp deptPostEmp;		// 单个部门岗位信息
	private Dept dept;
	private Dept company;
	private String companyId;

	/**
	 * Writes the same field as setDeptPostEmployees, so either setter replaces the list read by
	 * getDeptPostEmployees.
	 */
	public void setDeptPostEmps(List<DeptPostEmp> deptPostEmps) {
		this.deptPostEmps = deptPostEmps;
	}

	@Override
	@Transient
	public String getPersonId() {
		return this.getEmpId();
	}

	@Override
	@Transient
	public String getPersonNo() {
		return this.getEmpNo();
	}

	@Override
	@Transient
	public String getName() {
		return this.getEmpName();
	}

	/**
	 * Returns null instead of throwing when setDept has not been called.
	 */
	@Override
	@Transient
	public String getDeptId() {
		if (this.getDept() == null)
			return null;
		else
			return this.getDept().getDeptId();
	}

	@Override
	@Transient
	public String getDeptName() {
		if (this.getDept() == null)
			return null;
		else
			return this.getDept().getName();
	}

	@Override
	@Transient
	public Dept getDept() {
		return dept;
	}

	public void setDept(Dept dept) {
		this.dept = dept;
	}

	@Override
	@Transient
	public Dept getFirstDept()
	{
		return null;
	}
	
	@Override
	@Transient
	public Dept getCompany() {
		return company;
	}

	/**
	 * The company is also a Dept, so its id comes from the Dept's getDeptId.
	 */
	@Override
	@Transient
	public String getCompanyId() {
		if (this.getCompany() == null)
			return null;
		else
			return this.getCompany().getDeptId();
	}

	public void setCompany(Dept company) {
		this.company = company;
	}

	@Transient
	public int getDisplayOrder() {
		return 0;
	}

	/**
	 * Builds a new code table on every call and looks up the display text for the stored status
	 * int.
	 */
	@Transient
	public String getEmpStatusDesc() {
		return EmpStatus.getCodeTable().getDisplay(this.getEmpStatus());
	}

	@Transient
	public List<DeptPostEmp> getDeptPostEmployees()
	{
		return deptPostEmps;
	}

	public void setDeptPostEmployees(List<DeptPostEmp> deptPostEmployees)
	{
		this.deptPostEmps = deptPostEmployees;
	}

	@Transient
	public DeptPostEmp getDeptPostEmp() {
		return deptPostEmp;
	}

	public void setDeptPostEmp(DeptPostEmp deptPostEmp) {
		this.deptPostEmp = deptPostEmp;
	}
	
	@Transient
	public String getEmpEname() {
		return null;
	}

	/**
	 * Only ACTIVE yields true; SUSPENDED and LEAVED both yield false.
	 */
	@Transient
	public boolean getOnDuty() {
		return EmpStatus.ACTIVE == this.getEmpStatus();
	}

	/**
	 * Passing false always stores LEAVED. A SUSPENDED employee reads back as false, and writing
	 * that value back turns the status into LEAVED.
	 */
	public void setOnDuty(boolean onDuty) {
		if (onDuty)
			super.setEmpStatus(EmpStatus.ACTIVE);
		else
			super.setEmpStatus(EmpStatus.LEAVED);
	}

	@Transient
	public String getPhoneNo() {
		return this.getMobilePhone();
	}
	
	/**
	 * Only logs an error; the value is discarded, and getEmpEname returns null regardless.
	 */
	public void setEmpEname(String nameEn) {
		EIPService.getLogService().error("尚未实现");
	}

	public void setPhoneNo(String phoneNo) {
		this.setMobilePhone(phoneNo);
	}
	
	//与人员相关的状态量常量
	public static final class EmpStatus {
		private EmpStatus() {
		}

		public static final int ACTIVE = 0;		//在职
		public static final int SUSPENDED = 1;	//停职
		public static final int LEAVED = 2;		//离职

		/**
		 * Each call creates a new table, so changes made to one returned instance are not seen by
		 * later callers.
		 */
		public static CodeTable getCodeTable() {
			CodeTable cdtbl = new CodeTable();
			cdtbl.insertItem(EmpStatus.ACTIVE, "在职");
			cdtbl.insertItem(EmpStatus.SUSPENDED, "停职");
			cdtbl.insertItem(EmpStatus.LEAVED, "离职");
			return cdtbl;
		}
	}

	@Transient
	public String getEmpLevelDesc() {
		return EmpLevelCodeTableUtil.getEmpLevelCodeTable().get(getEmpLevel());
	}
	
	/**
	 * Any gender value other than exactly "F", including null, displays as male.
	 */
	@Transient
	public String getGenderDisplay() {
		return "F".equals(getGender())?"女":"男";
	}
}
