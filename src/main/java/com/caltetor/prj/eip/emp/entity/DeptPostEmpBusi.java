/*
 * Maps one business that an employee handles in a department post, one row per business, with a
 * name and a display order. The annotations sit on the getters, so the persistence provider goes
 * through these accessors, and any getter added here becomes a column unless marked otherwise.
 * Hibernate's uuid generator fills the record id on first save. The other links are plain id
 * strings with no mapped association.
 */
package com.caltetor.prj.eip.emp.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 部门岗位人员分管的业务(SPSYS_DEPT_POST_EMP_BUSI)
 *
 * The properties and columns are those that the DAOs' HQL and the services use; nodeId and empId are the names that the deprecated DeptPostEmpBusiDao.updateBusinessByNodeAndEmp uses.
 */
@Entity
@Table(name = "SPSYS_DEPT_POST_EMP_BUSI")
public class DeptPostEmpBusi implements Serializable {

	private static final long serialVersionUID = 1L;

	private String recordId;
	private String deptPostEmpId;
	private String businessName;
	/**
	 * A primitive int, so a business built without an order gets 0.
	 */
	private int displayOrder;
	private String nodeId;
	private String empId;

	public DeptPostEmpBusi() {
	}

	/**
	 * Leaves recordId, nodeId and empId null. The id is generated on save, and the other two are
	 * set only through their setters.
	 */
	public DeptPostEmpBusi(String deptPostEmpId, String businessName, int displayOrder) {
		this.deptPostEmpId = deptPostEmpId;
		this.businessName = businessName;
		this.displayOrder = displayOrder;
	}

	@Id
	@GeneratedValue(generator = "deptPostEmpBusiPK")
	@GenericGenerator(name = "deptPostEmpBusiPK", strategy = "uuid")
	@Column(name = "RECORD_ID", unique = true, nullable = false, length = 32)
	public String getRecordId() {
		return this.recordId;
	}

	public void setRecordId(String value) {
		this.recordId = value;
	}

	/** SPSYS_DEPT_POST_EMP.RECORD_ID */
	@Column(name = "DEPT_POST_EMP_ID", length = 32)
	public String getDeptPostEmpId() {
		return this.deptPostEmpId;
	}

	public void setDeptPostEmpId(String value) {
		this.deptPostEmpId = value;
	}

	@Column(name = "BUSINESS_NAME", length = 256)
	public String getBusinessName() {
		return this.businessName;
	}

	public void setBusinessName(String value) {
		this.businessName = value;
	}

	@Column(name = "DISPLAY_ORDER")
	public int getDisplayOrder() {
		return this.displayOrder;
	}

	public void setDisplayOrder(int value) {
		this.displayOrder = value;
	}

	/**
	 * nodeId and empId are stored alongside deptPostEmpId, and nothing here keeps them consistent
	 * with that record.
	 */
	@Column(name = "NODE_ID", length = 32)
	public String getNodeId() {
		return this.nodeId;
	}

	public void setNodeId(String value) {
		this.nodeId = value;
	}

	@Column(name = "EMP_ID", length = 32)
	public String getEmpId() {
		return this.empId;
	}

	public void setEmpId(String value) {
		this.empId = value;
	}
}
