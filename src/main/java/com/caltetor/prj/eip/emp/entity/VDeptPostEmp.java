/*
 * Entity mapped to the view SPSYS_V_DEPT_POST_EMP, one row per employee department/post
 * assignment, which can also serve as a DTO. The constructors fill different subsets of the base
 * properties. Company name, department name, duty and reference node id are transient and must be
 * set by the caller. Post name and display name are not read from local fields but resolved
 * through I18NUtil by property name.
 */
package com.caltetor.prj.eip.emp.entity;

import com.caltetor.prj.eip.emp.entity.base.BaseVDeptPostEmp;
import com.caltetor.prj.eip_service.emp.entity.IDeptPostEmp;
import com.caltetor.util.I18NUtil;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 部门岗位信息(双向一对多ID关系)的视图类
 * 可作为DTO
 */

@Entity
@Table(name="SPSYS_V_DEPT_POST_EMP")
public class VDeptPostEmp extends BaseVDeptPostEmp implements IDeptPostEmp
{
	private static final long serialVersionUID = -9091128476036668958L;
	
	private String chargeOfBusiness;	//职责
	private String companyName;			//公司名称(Company.Name)
	private String deptName;			//该部门名称
	private String refNodeId;			//关联编号
	
	private String deptNo;

	
	public VDeptPostEmp()
	{
	}
	
	/**
	 * Fills account and employee display fields plus the mobile and PC usage flags; empId and
	 * nodeId stay unset.
	 */
	public VDeptPostEmp(String accountId, String accountName, String empNo, String empName, String empIcon, 
			String treeId, boolean canUseForMobile, boolean canUseForPc)
	{
		this.setAccountId(accountId);
		this.setAccountName(accountName);
		this.setEmpNo(empNo);
		this.setEmpName(empName);
		this.setEmpIcon(empIcon);
		this.setTreeId(treeId);
		this.setCanUseForMobile(canUseForMobile); // 存储是否能用于移动端
		this.setCanUseForPc(canUseForPc); // 存储是否能用于PC端
	}
	
	/**
	 * Same as the four-argument form but also sets the node id, which getTreeNodeId then returns.
	 */
	public VDeptPostEmp(String empId, String empNo, String empName, String empIcon, String nodeId)
	{
		this.setEmpId(empId);
		this.setEmpNo(empNo);
		this.setEmpName(empName);
		this.setEmpIcon(empIcon);
		this.setNodeId(nodeId);
	}
	
	public VDeptPostEmp(String empId, String empNo, String empName, String empIcon)
	{
		this.setEmpId(empId);
		this.setEmpNo(empNo);
		this.setEmpName(empName);
		this.setEmpIcon(empIcon);
	}

	public void setCompanyName(String companyName)
	{
		this.companyName = companyName;
	}

	@Transient
	public String getCompanyName()
	{
		return this.companyName;
	}

	@Transient
	public String getChargeOfBusiness() {
		return chargeOfBusiness;
	}

	public void setChargeOfBusiness(String chargeOfBusiness) {
		this.chargeOfBusiness = chargeOfBusiness;
	}

	@Transient
	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	@Transient
	public String getPostName() {
		// Returns whatever I18NUtil resolves for the "postName" property of this object; no local
		// field is read.
		return I18NUtil.getPropValue(this, "postName");
	}

	@Transient
	public String getRefNodeId() {
		return refNodeId;
	}

	public void setRefNodeId(String refNodeId) {
		this.refNodeId = refNodeId;
	}

	@Transient
	public String getDisplayName() {
		return I18NUtil.getPropValue(this, "displayName");
	}

	@Transient
	public String getDeptNo() {
		return this.deptNo;
	}

	/**
	 * Alias for getNodeId, so both always return the same value.
	 */
	@Transient
	public String getTreeNodeId() {
		return this.getNodeId();
	}
}
