/*
 * Declares the JPA-mapped base fields for a row that links a project to a stage by the stage's id
 * and name. It mirrors the period record but has its own generated key, srecId. As a
 * @MappedSuperclass, its columns land in each entity subclass's table.
 */
package com.caltetor.prj.be.project.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

@MappedSuperclass
public class BasePrjStage implements Serializable {

	private static final long serialVersionUID = 20161103142508L;

	public static final String PROP_PRJ_ID = "prjId";
	public static final String PROP_STAGE_ID = "stageId";
	public static final String PROP_STAGE_NAME = "stageName";

	/**
	 * Hibernate's uuid strategy fills srecId with a 32-character hexadecimal string on save.
	 * Because prjId is not unique, one project can have many stage rows.
	 */
	@Id
	@GeneratedValue(generator = "udGenerator")
	@GenericGenerator(name = "udGenerator", strategy = "uuid")
	@Column(name = "SREC_ID", unique = true, nullable = false, length = 32)
	private String srecId;

	/**
	 * prjId and stageId sit in non-null columns, so both must be set before flush. No constraint
	 * is declared on the pair, so the same project and stage can be linked twice.
	 */
	@Column(name = "PRJ_ID", nullable = false, length = 32)
	private String prjId;

	@Column(name = "STAGE_ID", nullable = false, length = 32)
	private String stageId;

	@Column(name = "STAGE_NAME", length = 64)
	private String stageName;

	public BasePrjStage() {

	}

	public String getPrjId() {
		return this.prjId;
	}

	public String getSrecId() {
		return srecId;
	}

	public void setSrecId(String srecId) {
		this.srecId = srecId;
	}

	public void setPrjId(String prjId) {
		this.prjId = prjId;
	}

	public String getStageId() {
		return this.stageId;
	}

	public void setStageId(String stageId) {
		this.stageId = stageId;
	}

	public String getStageName() {
		return this.stageName;
	}

	public void setStageName(String stageName) {
		this.stageName = stageName;
	}

}
