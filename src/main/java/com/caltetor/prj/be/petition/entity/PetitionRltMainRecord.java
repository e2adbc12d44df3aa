/*
 * JPA entity for BE_PETITION_RLT_MAIN_RECORD that adds two derived read-only values: a
 * relate-state display name from the relateState code table, and the total relate amount that the
 * database computes on load.
 */
package com.caltetor.prj.be.petition.entity;

import com.caltetor.prj.be.petition.entity.base.BasePetitionRltMainRecord;
import com.caltetor.prj.be.petition.util.PetitionUtil;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Formula;

@Entity
@Table(name = "BE_PETITION_RLT_MAIN_RECORD", schema = "")
public class PetitionRltMainRecord extends BasePetitionRltMainRecord {
	private static final long serialVersionUID = 1L;

	public String getRelateStateName() {
		return PetitionUtil.getCodeTableDisplay("relateState",
				getRelateState());
	}

	public void setRelateStateName(String relateStateName) {
		this.relateStateName = relateStateName;
	}

	@Transient
	private String relateStateName;

	public BigDecimal getRelateAmount() {
		return relateAmount;
	}

	public void setRelateAmount(BigDecimal relateAmount) {
		this.relateAmount = relateAmount;
	}

	/**
	 * Hibernate evaluates this subquery on load, summing RELATE_AMOUNT over relation lines with
	 * the same petition_id. The value is never written back on save, and SQL SUM gives null when
	 * no line matches.
	 */
	@Formula("(select sum(t.RELATE_AMOUNT) from BE_PETITION_RLT_BUDGET_RECORD t where  t.petition_id=petition_id) ")
	private BigDecimal relateAmount;

}
