/*
 * Entity for BM_PRJ_STAGE rows, each linking a project id to a stage id and name kept in
 * BasePrjStage.
 */
package com.caltetor.prj.be.project.entity;

import com.caltetor.prj.be.project.entity.base.BasePrjStage;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * PrjStage.java
 * 
 * 功能说明：项目阶段表映射VO
 * 
 * 
 */

// 该实体为中间表，仅作为一个载体
@Entity
@Table(name = "BM_PRJ_STAGE", schema = "")
public class PrjStage extends BasePrjStage {
	public PrjStage() {
	}

	/**
	 * Fills all three link fields in one call, through the inherited setters.
	 */
	public PrjStage(String prjId, String stageId, String stageName) {
		this.setPrjId(prjId);
		this.setStageId(stageId);
		this.setStageName(stageName);
	}

}
