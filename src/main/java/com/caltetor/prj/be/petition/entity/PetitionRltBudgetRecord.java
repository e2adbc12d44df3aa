/*
 * JPA entity for BE_PETITION_RLT_BUDGET_RECORD. It copies the relate amount and reduced exchange
 * rate from another instance, and it overrides the petition id accessors to use a transient field.
 */
package com.caltetor.prj.be.petition.entity;

import com.caltetor.prj.be.petition.entity.base.BasePetitionRltBudgetRecord;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "BE_PETITION_RLT_BUDGET_RECORD", schema = "")
public class PetitionRltBudgetRecord extends BasePetitionRltBudgetRecord {
	private static final long serialVersionUID = 1L;

	/*
	 * 从vo对象中赋值 RelateAmount ReducedExchangeRate
	 */
	public void setVo(PetitionRltBudgetRecord vo) {
		this.setRelateAmount(vo.getRelateAmount());
		this.setReducedExchangeRate(vo.getReducedExchangeRate());
	}

	/**
	 * The overridden getter and setter below read and write this transient field rather than any
	 * state held in the base class.
	 */
	@Transient
	private String petitionId;

	@Override
	public String getPetitionId() {
		return petitionId;
	}

	@Override
	public void setPetitionId(String petitionId) {
		this.petitionId = petitionId;
	}
}
