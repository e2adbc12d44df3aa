/*
 * Serializable value object for one relation line. It is built either empty or from the relation
 * entity, the petition header and the budget-line entity. The full constructor copies the ids and
 * title from the relation entity and the petition id and currency from the header. It then derives
 * the remaining relatable amount and the ratio of the petition rate to the business rate.
 */
package com.caltetor.prj.be.petition.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;

/**
 * 申请单关联明细
 */
public class PetitionRltBudgetRecordVo implements Serializable {

	private static final long serialVersionUID = 1L;

	public PetitionRltBudgetRecordVo() {
	}

	/**
	 * 申请单ID
	 */
	private String petitionId;

	private String currencyCategoryId;

	/**
	 * 可关联总金额，该字段是业务表中的已经核销明细的表申请金额。（该金额只用于前台显示），判断申请单关联的总金额是否超过该字段时，根据申请单关联状态进行判断
	 */
	private BigDecimal canRalateAmount;

	private String rltBudgetRecordId;

	private String rltMainRecordId;

	private String budgetRecordId;

	private String rltTitle;

	/**
	 * The petition exchange rate divided by the business exchange rate, set only by the full
	 * constructor.
	 */
	private BigDecimal reducedExchangeRate;

	private BigDecimal relateAmount;

	public String getPetitionId() {
		return petitionId;
	}

	public void setPetitionId(String petitionId) {
		this.petitionId = petitionId;
	}

	public String getCurrencyCategoryId() {
		return currencyCategoryId;
	}

	public void setCurrencyCategoryId(String currencyCategoryId) {
		this.currencyCategoryId = currencyCategoryId;
	}

	public BigDecimal getCanRalateAmount() {
		return canRalateAmount;
	}

	public void setCanRalateAmount(BigDecimal canRalateAmount) {
		this.canRalateAmount = canRalateAmount;
	}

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

	/**
	 * All three entities, the budget line's approval amount, the petition's exchange rate,
	 * busiExchangeRate and relateAmount must be non-null. Each one is dereferenced or passed into
	 * BigDecimal arithmetic, which throws on null.
	 */
	public PetitionRltBudgetRecordVo(PetitionRltBudgetRecord rltBudgetRecordEntity,
			PetitionMain mainRecordEntity,
			PetitionBudgetRecord budgetRecordEntity, BigDecimal busiExchangeRate,
			BigDecimal relateAmount) {
		this.petitionId = mainRecordEntity.getPetitionId();
		this.currencyCategoryId = mainRecordEntity.getCurrencyCategoryId();
		// The remaining amount is approval minus the amount already related: an approval of 1000
		// with relateAmount 300 gives 700. Relating more than was approved gives a negative value
		// rather than an error.
		this.canRalateAmount = budgetRecordEntity.getApprovalAmount().subtract(
				relateAmount);

		this.rltBudgetRecordId = rltBudgetRecordEntity.getRltBudgetRecordId();
		this.rltMainRecordId = rltBudgetRecordEntity.getRltMainRecordId();
		this.budgetRecordId = rltBudgetRecordEntity.getBudgetRecordId();
		this.rltTitle = rltBudgetRecordEntity.getRltTitle();

		BigDecimal petitionRate = mainRecordEntity.getExchangeRate();
		// This BigDecimal divide rounds to DECIMAL128 precision. A rate of 7.2 over 1.2 gives 6, a
		// quotient that does not terminate (1 over 3) is rounded, and a zero rate throws ArithmeticException.
		this.reducedExchangeRate = petitionRate.divide(busiExchangeRate, MathContext.DECIMAL128);

		// The stored relateAmount comes from the relation entity, not from the constructor
		// argument of the same name, which only feeds canRalateAmount.
		this.relateAmount = rltBudgetRecordEntity.getRelateAmount();
	}
}
