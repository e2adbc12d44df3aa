/*
 * Declares the JPA-mapped base fields for a row that links a project to a period by the period's
 * id and name. As a @MappedSuperclass it has no table of its own, and its columns land in each
 * entity subclass's table.
 */
package com.caltetor.prj.be.project.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

@MappedSuperclass
public class BasePrjPeriod implements Serializable {

	private static final long serialVersionUID = 20161103142508L;

	public static final String PROP_PRJ_ID = "prjId";
	public static final String PROP_PERIOD_ID = "periodId";
	public static final String PROP_PERIOD_NAME = "periodName";

	/**
	 * precId is the row's own key, filled by Hibernate's uuid strategy with a 32-character
	 * hexadecimal string. prjId is not the key, so one project can hold many period rows, each
	 * with its own precId.
	 */
	@Id
	@GeneratedValue(generator = "udGenerator")
	@GenericGenerator(name = "udGenerator", strategy = "uuid")
	@Column(name = "PREC_ID", unique = true, nullable = false, length = 32)
	private String precId;

	/**
	 * prjId and periodId both have non-null columns, so both must be set before flush. No
	 * uniqueness is declared on the pair, so nothing here prevents a duplicate link.
	 */
	@Column(name = "PRJ_ID", nullable = false, length = 32)
	private String prjId;

	@Column(name = "PERIOD_ID", nullable = false, length = 32)
	private String periodId;

	@Column(name = "PERIOD_NAME", length = 64)
	private String periodName;

	public BasePrjPeriod() {

	}

	public String getPrjId() {
		return this.prjId;
	}

	public void setPrjId(String prjId) {
		this.prjId = prjId;
	}

	public String getPeriodId() {
		return this.periodId;
	}

	public void setPeriodId(String periodId) {
		this.periodId = periodId;
	}

	public String getPeriodName() {
		return this.periodName;
	}

	public void setPeriodName(String periodName) {
		this.periodName = periodName;
	}

	public String getPrecId() {
		return this.precId;
	}

	public void setPrecId(String precId) {
		this.precId = precId;
	}
}
