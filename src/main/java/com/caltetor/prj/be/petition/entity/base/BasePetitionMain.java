/*
 * The petition (事前呈批) itself.
 */
package com.caltetor.prj.be.petition.entity.base;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * The persistent fields of the BE_PETITION_MAIN database table.
 */
@MappedSuperclass
public class BasePetitionMain implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled by Hibernate's uuid strategy as 32 hex characters on first save; the other tables'
	 * 32-character ids refer to this width.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name = "PETITION_ID", nullable = false, length = 32)
	private String petitionId;

	@Column(name = "PETITION_NO", nullable = true, length = 32)
	private String petitionNo;

	@Column(name = "PETITION_TITLE", nullable = true, length = 200)
	private String petitionTitle;

	@Column(name = "PETITION_TYPE_ID", nullable = true, length = 32)
	private String petitionTypeId;

	/**
	 * A single-character status code; a longer value does not fit the column.
	 */
	@Column(name = "PETITION_STATUS", nullable = true, length = 1)
	private String petitionStatus;

	/**
	 * Declared nullable, but as a primitive int its column is made NOT NULL DEFAULT 0 by SchemaGen
	 * in entities extending this class, since a NULL cannot be set into the field on load; a new
	 * object holds 0.
	 */
	@Column(name = "BUDGET_YEAR", nullable = true, precision = 10)
	private int budgetYear;

	@Column(name = "APPLIER_ID", nullable = true, length = 32)
	private String applierId;

	@Column(name = "APPLIER_NO", nullable = true, length = 32)
	private String applierNo;

	@Column(name = "APPLIER_NAME", nullable = true, length = 50)
	private String applierName;

	@Column(name = "APPLY_DATE", nullable = true)
	private Date applyDate;

	@Column(name = "DEPT_ID", nullable = true, length = 32)
	private String deptId;

	@Column(name = "DEPT_NAME", nullable = true, length = 64)
	private String deptName;

	@Column(name = "PRJ_ID", nullable = true, length = 32)
	private String prjId;

	@Column(name = "PRJ_NAME", nullable = true, length = 128)
	private String prjName;

	@Column(name = "CURRENCY_CATEGORY_ID", nullable = true, length = 32)
	private String currencyCategoryId;

	@Column(name = "CURRENCY_CATEGORY_NAME", nullable = true, length = 50)
	private String currencyCategoryName;

	/**
	 * precision 10 and scale 4 leave six digits before the point, e.g. 123456.7890 fits and
	 * 1234567 does not.
	 */
	@Column(name = "EXCHANGE_RATE", nullable = true, precision = 10, scale = 4)
	private BigDecimal exchangeRate;

	/**
	 * precision 10 and scale 2 allow at most 99999999.99; APPROVAL_AMOUNT below has the same
	 * range.
	 */
	@Column(name = "TOTAL_AMOUNT_APPLIED", nullable = true, precision = 10, scale = 2)
	private BigDecimal totalAmountApplied;

	@Column(name = "APPROVAL_AMOUNT", nullable = true, precision = 10, scale = 2)
	private BigDecimal approvalAmount;

	/**
	 * Primitive int, so the generated column is NOT NULL DEFAULT 0 despite nullable = true.
	 */
	@Column(name = "LOCK_BUDGET_TYPE", nullable = true, precision = 10)
	private int lockBudgetType;

	@Column(name = "EXEC_CONTROL_TYPE", nullable = true, length = 10)
	private String execControlType;

	@Column(name = "WORKFLOW_ID", nullable = true, length = 64)
	private String workflowId;

	@Column(name = "WORKFLOW_NAME", nullable = true, length = 100)
	private String workflowName;

	@Column(name = "PROC_ID", nullable = true, length = 64)
	private String procId;

	/**
	 * Stored through Hibernate's true_false type as 'T' or 'F'; SchemaGen makes the column NOT
	 * NULL DEFAULT 'F', so rows written without it load as false.
	 */
	@Column(name = "IS_CAN_RELATE", nullable = true)
	@Type(type = "true_false")
	private boolean isCanRelate;

	/**
	 * Same true_false storage and 'F' default as IS_CAN_RELATE.
	 */
	@Column(name = "END_STATE", nullable = true)
	@Type(type = "true_false")
	private boolean endState;

	/**
	 * Primitive int as well: NOT NULL DEFAULT 0 in the generated schema, and 0 on a new object.
	 */
	@Column(name = "PRINT_COUNT", nullable = true, precision = 10)
	private int printCount;

	@Column(name = "CREATED_BY_ID", nullable = true, length = 32)
	private String createdById;

	@Column(name = "CREATED_BY", nullable = true, length = 50)
	private String createdBy;

	@Column(name = "CREATED_DATE", nullable = true)
	private Date createdDate;

	@Column(name = "REMARK", nullable = true, length = 200)
	private String remark;

	/**
	 * Plain accessors; persistence goes through the fields, so logic added to any of them would
	 * not run when Hibernate loads or saves.
	 */
	public String getPetitionId() {
		return petitionId;
	}

	public void setPetitionId(String petitionId) {
		this.petitionId = petitionId;
	}

	public String getPetitionNo() {
		return petitionNo;
	}

	public void setPetitionNo(String petitionNo) {
		this.petitionNo = petitionNo;
	}

	public String getPetitionTitle() {
		return petitionTitle;
	}

	public void setPetitionTitle(String petitionTitle) {
		this.petitionTitle = petitionTitle;
	}

	public String getPetitionTypeId() {
		return petitionTypeId;
	}

	public void setPetitionTypeId(String petitionTypeId) {
		this.petitionTypeId = petitionTypeId;
	}

	public String getPetitionStatus() {
		return petitionStatus;
	}

	public void setPetitionStatus(String petitionStatus) {
		this.petitionStatus = petitionStatus;
	}

	public int getBudgetYear() {
		return budgetYear;
	}

	public void setBudgetYear(int budgetYear) {
		this.budgetYear = budgetYear;
	}

	public String getApplierId() {
		return applierId;
	}

	public void setApplierId(String applierId) {
		this.applierId = applierId;
	}

	public String getApplierNo() {
		return applierNo;
	}

	public void setApplierNo(String applierNo) {
		this.applierNo = applierNo;
	}

	public String getApplierName() {
		return applierName;
	}

	public void setApplierName(String applierName) {
		this.applierName = applierName;
	}

	public Date getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(Date applyDate) {
		this.applyDate = applyDate;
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

	public String getPrjId() {
		return prjId;
	}

	public void setPrjId(String prjId) {
		this.prjId = prjId;
	}

	public String getPrjName() {
		return prjName;
	}

	public void setPrjName(String prjName) {
		this.prjName = prjName;
	}

	public String getCurrencyCategoryId() {
		return currencyCategoryId;
	}

	public void setCurrencyCategoryId(String currencyCategoryId) {
		this.currencyCategoryId = currencyCategoryId;
	}

	public String getCurrencyCategoryName() {
		return currencyCategoryName;
	}

	public void setCurrencyCategoryName(String currencyCategoryName) {
		this.currencyCategoryName = currencyCategoryName;
	}

	public BigDecimal getExchangeRate() {
		return exchangeRate;
	}

	public void setExchangeRate(BigDecimal exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public BigDecimal getTotalAmountApplied() {
		return totalAmountApplied;
	}

	public void setTotalAmountApplied(BigDecimal totalAmountApplied) {
		this.totalAmountApplied = totalAmountApplied;
	}

	public BigDecimal getApprovalAmount() {
		return approvalAmount;
	}

	public void setApprovalAmount(BigDecimal approvalAmount) {
		this.approvalAmount = approvalAmount;
	}

	public int getLockBudgetType() {
		return lockBudgetType;
	}

	public void setLockBudgetType(int lockBudgetType) {
		this.lockBudgetType = lockBudgetType;
	}

	public String getExecControlType() {
		return execControlType;
	}

	public void setExecControlType(String execControlType) {
		this.execControlType = execControlType;
	}

	public String getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(String workflowId) {
		this.workflowId = workflowId;
	}

	public String getWorkflowName() {
		return workflowName;
	}

	public void setWorkflowName(String workflowName) {
		this.workflowName = workflowName;
	}

	public String getProcId() {
		return procId;
	}

	public void setProcId(String procId) {
		this.procId = procId;
	}

	/**
	 * Named getIsCanRelate, so bean tools see a property called isCanRelate; Hibernate uses the
	 * field, so this name doesn't affect the mapping.
	 */
	public boolean getIsCanRelate() {
		return isCanRelate;
	}

	public void setIsCanRelate(boolean isCanRelate) {
		this.isCanRelate = isCanRelate;
	}

	/**
	 * A get-style boolean accessor like getIsCanRelate, giving bean tools the property endState.
	 */
	public boolean getEndState() {
		return endState;
	}

	public void setEndState(boolean endState) {
		this.endState = endState;
	}

	public int getPrintCount() {
		return printCount;
	}

	public void setPrintCount(int printCount) {
		this.printCount = printCount;
	}

	public String getCreatedById() {
		return createdById;
	}

	public void setCreatedById(String createdById) {
		this.createdById = createdById;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
