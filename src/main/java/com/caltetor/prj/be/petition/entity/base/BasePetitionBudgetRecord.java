/*
 * Mapped superclass carrying the columns of a budget record row: the ids and names of the
 * petition, item, budget department and project, plus a month, a count and several money amounts.
 * Entity subclasses inherit these mappings. Hibernate generates the key, and every other value is
 * a plain field set through its accessor. Nothing here derives one amount from another, so
 * applied, approved, locked, related and unit price amounts stay independent.
 */
package com.caltetor.prj.be.petition.entity.base;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * The persistent class for the BE_PETITION_BUDGET_RECORD database table.
 * 
 */
@MappedSuperclass
public class BasePetitionBudgetRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Hibernate's "uuid" strategy fills the key on save with a 32-character hexadecimal string,
	 * which fits the declared column length of 32.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name = "RECORD_ID", nullable = false, length = 32)
	private String recordId;
	
	@Column(name = "PETITION_ID", nullable = true, length = 32)
	private String petitionId;

	@Column(name = "ITEM_ID", nullable = true, length = 32)
	private String itemId;
		
	@Column(name = "ITEM_NO", nullable = true, length = 32)
	private String itemNo;

	@Column(name = "ITEM_NAME", nullable = true, length = 128)
	private String itemName;

	/**
	 * Declared as a primitive int, so a month that was never set is stored as 0 rather than NULL,
	 * even though the column permits NULL. Hibernate cannot load a NULL from this column into the
	 * field.
	 */
	@Column(name = "BUDGET_MONTH", nullable = true, precision=10)
	private int budgetMonth;
	
	/**
	 * Precision 10 with scale 2 allows at most 8 digits before the decimal point, e.g.
	 * 12345678.99. The same limit applies to each of the other amount columns here. The BigDecimal
	 * field itself enforces no scale.
	 */
	@Column(name = "AMOUNT_APPLIED", nullable = true, precision = 10, scale = 2)
	private BigDecimal amountApplied;
	
	@Column(name = "APPROVAL_AMOUNT", nullable = true, precision = 10, scale = 2)
	private BigDecimal approvalAmount;

	@Column(name = "BUDGET_DEPT_ID", nullable = true, length = 32)
	private String budgetDeptId;

	@Column(name = "BUDGET_DEPT_NAME", nullable = true, length = 64)
	private String budgetDeptName;
	
	@Column(name = "PRJ_ID", nullable = true, length = 32)
	private String prjId;

	@Column(name = "PRJ_NAME", nullable = true, length = 128)
	private String prjName;
	
	@Column(name = "UNIT_PRICE", nullable = true, precision = 10, scale = 2)
	private BigDecimal unitPrice;

	/**
	 * Also a primitive int, so an unset count persists as 0 rather than NULL.
	 */
	@Column(name = "CNT", nullable = true, precision=10)
	private int cnt;

	@Column(name = "LOCKED_AMOUNT", nullable = true, precision = 10, scale = 2)
	private BigDecimal lockedAmount;

	@Column(name = "RELATED_AMOUNT", nullable = true, precision = 10, scale = 2)
	private BigDecimal relatedAmount;

	@Column(name = "REMARK", nullable = true, length = 128)
	private String remark;

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getPetitionId() {
		return petitionId;
	}

	public void setPetitionId(String petitionId) {
		this.petitionId = petitionId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemNo() {
		return itemNo;
	}

	public void setItemNo(String itemNo) {
		this.itemNo = itemNo;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public int getBudgetMonth() {
		return budgetMonth;
	}

	public void setBudgetMonth(int budgetMonth) {
		this.budgetMonth = budgetMonth;
	}

	public BigDecimal getAmountApplied() {
		return amountApplied;
	}

	public void setAmountApplied(BigDecimal amountApplied) {
		this.amountApplied = amountApplied;
	}

	public BigDecimal getApprovalAmount() {
		return approvalAmount;
	}

	public void setApprovalAmount(BigDecimal approvalAmount) {
		this.approvalAmount = approvalAmount;
	}

	public String getBudgetDeptId() {
		return budgetDeptId;
	}

	public void setBudgetDeptId(String budgetDeptId) {
		this.budgetDeptId = budgetDeptId;
	}

	public String getBudgetDeptName() {
		return budgetDeptName;
	}

	public void setBudgetDeptName(String budgetDeptName) {
		this.budgetDeptName = budgetDeptName;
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

	public BigDecimal getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(BigDecimal unitPrice) {
		this.unitPrice = unitPrice;
	}

	public int getCnt() {
		return cnt;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

	public BigDecimal getLockedAmount() {
		return lockedAmount;
	}

	public void setLockedAmount(BigDecimal lockedAmount) {
		this.lockedAmount = lockedAmount;
	}

	public BigDecimal getRelatedAmount() {
		return relatedAmount;
	}

	public void setRelatedAmount(BigDecimal relatedAmount) {
		this.relatedAmount = relatedAmount;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * JPA needs this no-argument constructor to instantiate rows it loads.
	 */
	public BasePetitionBudgetRecord() {

	}

	/**
	 * Presets only the key. Every other field keeps its default: null for object fields and 0 for
	 * budgetMonth and cnt.
	 */
	public BasePetitionBudgetRecord(String recordId) {
		this.recordId = recordId;
	}

}
