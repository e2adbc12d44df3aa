/*
 * Entity for BM_PRJ_PERIOD rows, each linking a project id to a period id and name kept in
 * BasePrjPeriod.
 */
package com.caltetor.prj.be.project.entity;

import com.caltetor.prj.be.project.entity.base.BasePrjPeriod;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * PrjPeriod.java
 * 
 */

// 该实体为中间表，仅作为一个载体
@Entity
@Table(name = "BM_PRJ_PERIOD", schema = "")
public class PrjPeriod extends BasePrjPeriod {
	public PrjPeriod() {
	}

	/**
	 * Fills all three link fields in one call.
	 */
	public PrjPeriod(String prjId, String periodId, String periodName) {
		this.setPrjId(prjId);
		this.setPeriodId(periodId);
		this.setPeriodName(periodName);
	}

}
