/*
 * Mapped superclass for a row that attaches a budget record to a related business item of a
 * petition. It records a related amount, a reduced exchange rate, a title, a creation time and a
 * remark. The main record, business, petition and budget record references are plain 32-character
 * string columns, not JPA associations, so loading or saving a row performs no joins or cascades.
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

/**
 * The persistent class for the BE_PETITION_RLT_BUDGET_RECORD database table.
 * 
 */
@MappedSuperclass
public class BasePetitionRltBudgetRecord implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Uses Hibernate's "uuid" strategy, so the key is a 32-character hex string that fits the
	 * 32-character column.
	 */
	@Id
	@GeneratedValue(generator="paymentableGenerator")
	@GenericGenerator(name="paymentableGenerator", strategy = "uuid")
	@Column(name="RLT_BUDGET_RECORD_ID", nullable=false, length=32)
	private String rltBudgetRecordId;

	/**
	 * A plain string whose column name and length match the key of BasePetitionRltMainRecord. No
	 * mapping ties the two together, so the link is kept only by the value stored.
	 */
	@Column(name="RLT_MAIN_RECORD_ID", nullable = true, length = 32)
	private String rltMainRecordId;
	
	@Column(name = "BUSI_ID", nullable = true, length = 32)
	private String busiId;
	
	@Column(name = "PETITION_ID", nullable = true, length = 32)
	private String petitionId;
	
	@Column(name = "BUDGET_RECORD_ID", nullable = true, length = 32)
	private String budgetRecordId;
	
    @Column(name = "RLT_TITLE", nullable = true, length = 100)
	private String rltTitle;
    
	/**
	 * Precision 10 with scale 4 leaves 6 digits before the decimal point, e.g. 123456.7890. The
	 * BigDecimal field itself accepts any scale.
	 */
	@Column(name = "REDUCED_EXCHANGE_RATE", nullable = true, precision = 10, scale = 4)
	private BigDecimal reducedExchangeRate;
	
	/**
	 * Precision 10 with scale 2 leaves 8 digits before the decimal point, e.g. 12345678.90.
	 */
	@Column(name = "RELATE_AMOUNT", nullable = true, precision = 10, scale = 2)
	private BigDecimal relateAmount;

    /**
     * Nothing in this class fills the timestamp, so it stays null unless a caller sets it.
     */
    @Column(name = "CREATE_TIME", nullable = true)
    private Date createTime;

    @Column(name = "REMARK", nullable = true, length = 128)
    private String remark;

	/**
	 * No constructor is declared, so only the implicit no-argument one exists, and the key stays
	 * null until Hibernate generates it on save.
	 */
	public String getRltBudgetRecordId() {
		return rltBudgetRecordId;
	}

	public void setRltBudgetRecordId(String rltBudgetRecordId) {
		this.rltBudgetRecordId = rltBudgetRecordId;
	}

	public String getRltMainRecordId() {
		return rltMainRecordId;
	}

	public void setRltMainRecordId(String rltMainRecordId) {
		this.rltMainRecordId = rltMainRecordId;
	}

	public String getBusiId() {
		return busiId;
	}

	public void setBusiId(String busiId) {
		this.busiId = busiId;
	}

	public String getPetitionId() {
		return petitionId;
	}

	public void setPetitionId(String petitionId) {
		this.petitionId = petitionId;
	}

	public String getBudgetRecordId() {
		return budgetRecordId;
	}

	public void setBudgetRecordId(String budgetRecordId) {
		this.budgetRecordId = budgetRecordId;
	}

	public String getRltTitle() {
		return rltTitle;
	}

	public void setRltTitle(String rltTitle) {
		this.rltTitle = rltTitle;
	}

	public BigDecimal getReducedExchangeRate() {
		return reducedExchangeRate;
	}

	public void setReducedExchangeRate(BigDecimal reducedExchangeRate) {
		this.reducedExchangeRate = reducedExchangeRate;
	}

	public BigDecimal getRelateAmount() {
		return relateAmount;
	}

	public void setRelateAmount(BigDecimal relateAmount) {
		this.relateAmount = relateAmount;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
