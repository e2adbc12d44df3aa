/*
 * Serializable value object with no logic. It carries a business id and inner name, that
 * business's exchange rate, the PetitionRltBudgetRecord lines to save and a single string of
 * relation-line ids to delete. Every field is a plain getter/setter pair with no default, so each
 * stays null until it is set.
 */
package com.caltetor.prj.be.petition.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class PetitionRelationVo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 业务ID
	 */
	private String busiId;

	/**
	 * 业务内部名称
	 */
	private String busiInnerName;

	/**
	 * Null until set. PetitionRltBudgetRecordVo divides a petition rate by a business rate, and
	 * that division fails on a null or zero divisor.
	 */
	private BigDecimal busiExchangeRate;

	/**
	 * 保存的关联明细
	 */
	private List<PetitionRltBudgetRecord> updateRltBudgetRecords;

	/**
	 * 删除的关联明细
	 */
	private String deleteRltBudgetRecordIds;

	public String getBusiId() {
		return busiId;
	}

	public void setBusiId(String busiId) {
		this.busiId = busiId;
	}

	public String getBusiInnerName() {
		return busiInnerName;
	}

	public void setBusiInnerName(String busiInnerName) {
		this.busiInnerName = busiInnerName;
	}

	public List<PetitionRltBudgetRecord> getUpdateRltBudgetRecords() {
		return updateRltBudgetRecords;
	}

	public void setUpdateRltBudgetRecords(
			List<PetitionRltBudgetRecord> updateRltBudgetRecords) {
		this.updateRltBudgetRecords = updateRltBudgetRecords;
	}

	public String getDeleteRltBudgetRecordIds() {
		return deleteRltBudgetRecordIds;
	}

	public void setDeleteRltBudgetRecordIds(String deleteRltBudgetRecordIds) {
		this.deleteRltBudgetRecordIds = deleteRltBudgetRecordIds;
	}

	public BigDecimal getBusiExchangeRate() {
		return busiExchangeRate;
	}

	public void setBusiExchangeRate(BigDecimal busiExchangeRate) {
		this.busiExchangeRate = busiExchangeRate;
	}

}
