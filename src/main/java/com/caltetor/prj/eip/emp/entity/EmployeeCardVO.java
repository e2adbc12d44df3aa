/*
 * Assembles the data for an employee's electronic card from an Employee and that employee's
 * VDeptPostEmp rows. The constructor copies name and contact fields and reads the current tenant's
 * logo through the tenant service. It then treats the first detail row as the primary position and
 * turns each later row that has a non-blank post number into a part-time entry, stored as a map of
 * named values. The no-argument constructor and setters let callers fill the card directly
 * instead.
 */
package com.caltetor.prj.eip.emp.entity;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.tenant.entity.ITenant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 电子员工卡
 */
public class EmployeeCardVO {
	private String empId;
	private String empName;
	private String postName;
	private String chargeOfBusiness;
	private String companyName;
	private String deptName;
	private String email;
	private String officePhone;
	private String mobilePhone;
	private String companyLogo;
	
	/**
	 * Initialised here so getPartTimes returns an empty list rather than null when the constructor
	 * exits early or no later row qualifies.
	 */
	private List<Map<String, Object>> partTimes = new ArrayList<Map<String, Object>>();
	

	public EmployeeCardVO() {}
	
	public EmployeeCardVO(Employee emp, List<VDeptPostEmp> details) {
		// With a null employee every field stays null, including the company logo.
		if(emp == null) return;
		this.empId = emp.getEmpId();
		this.empName = emp.getEmpName();
		this.email = emp.getEmail();
		this.officePhone = emp.getOfficePhone();
		this.mobilePhone = emp.getMobilePhone();
		
		// The tenant lookup runs before the details check, so the logo is set even when details is
		// null or empty. The result of getTenantByNo is dereferenced without a null check.
		String tenantNo = EIPService.getTenantService().getCurrentTenantNo();
		ITenant tenant = EIPService.getTenantService().getTenantByNo(tenantNo);
		this.companyLogo = tenant.getTenantLogo();

		// With no detail rows, company, department, post and duty stay null and partTimes stays
		// empty.
		if(details == null || details.size() == 0) return;
		
		// 取第一条为当前帐户的信息。
		this.companyName = details.get(0).getCompanyName();
		this.deptName = details.get(0).getDeptName();
		this.postName = details.get(0).getPostName();
		this.chargeOfBusiness = details.get(0).getChargeOfBusiness();
		
		// 剩下的都为兼职的信息
		Map<String, Object> deptPostEmp = null;
		// Starts at index 1 because row 0 already filled the primary fields. For example, with
		// three rows where row 2 has a blank post number, only row 1 becomes a part-time entry.
		for(int i=1; i<details.size(); i++) {
			if(StringUtils.isNotBlank(details.get(i).getPostNo())){
				deptPostEmp = new HashMap<String, Object>();
				// Map keys are fixed strings; "id" holds the row's record id, not the employee id,
				// which goes under "empId".
				deptPostEmp.put("nodeId", details.get(i).getNodeId());
				deptPostEmp.put("empId", details.get(i).getEmpId());
				deptPostEmp.put("id", details.get(i).getRecordId());
				deptPostEmp.put("postName", details.get(i).getPostName());
				deptPostEmp.put("companyName", details.get(i).getCompanyName());
				deptPostEmp.put("deptName", details.get(i).getDeptName());
				deptPostEmp.put("postType", details.get(i).getPostType());
				deptPostEmp.put("chargeOfBusiness", details.get(i).getChargeOfBusiness());
				partTimes.add(deptPostEmp);
			}
		}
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

	public String getChargeOfBusiness() {
		return chargeOfBusiness;
	}

	public void setChargeOfBusiness(String chargeOfBusiness) {
		this.chargeOfBusiness = chargeOfBusiness;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public List<Map<String, Object>> getPartTimes() {
		return partTimes;
	}

	public void setPartTimes(List<Map<String, Object>> partTimes) {
		this.partTimes = partTimes;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getCompanyLogo() {
		return companyLogo;
	}

	public void setCompanyLogo(String companyLogo) {
		this.companyLogo = companyLogo;
	}
}
