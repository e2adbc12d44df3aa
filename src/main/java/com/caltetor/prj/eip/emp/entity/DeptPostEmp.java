/*
 * JPA entity mapped to SPSYS_DEPT_POST_EMP that adds three values to the base mapping: duty,
 * account name and post name. Their getters are @Transient, so these values are never read from or
 * written to the table and must be set by the code that loads the row.
 */
package com.caltetor.prj.eip.emp.entity;

import com.caltetor.prj.eip.emp.entity.base.BaseDeptPostEmp;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 人员所在的部门、岗位信息，可能有多条（双向一对多关系）
 */

@Entity
@Table(name="SPSYS_DEPT_POST_EMP")
public class DeptPostEmp extends BaseDeptPostEmp 
{

	private static final long serialVersionUID = 2495339995023536759L;

	private String chargeOfBusiness;	//职责
	private String accountName;			//帐号
	private String postName;			//岗位名称

	@Transient
	public String getChargeOfBusiness() {
		return chargeOfBusiness;
	}

	public void setChargeOfBusiness(String chargeOfBusiness) {
		this.chargeOfBusiness = chargeOfBusiness;
	}

	@Transient
	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountname) {
		this.accountName = accountname;
	}
	@Transient
	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}
}
