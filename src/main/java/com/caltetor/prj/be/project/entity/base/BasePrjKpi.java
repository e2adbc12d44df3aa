/*
 * Maps a link between a project and a KPI, with the KPI name stored alongside, as a JPA mapped
 * superclass whose fields become columns of the extending entity.
 */
package com.caltetor.prj.be.project.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

@MappedSuperclass
public class BasePrjKpi implements Serializable {

	private static final long serialVersionUID = 20161103142508L;
	public static final String PROP_PRJ_ID = "prjId";
	public static final String PROP_KPI_ID = "kpiId";
	public static final String PROP_KPI_NAME = "kpiName";

	/**
	 * The key is generated on save by Hibernate's uuid strategy as 32 hex characters. prjId and
	 * kpiId are nullable, so a link can be stored with either one missing.
	 */
	@Id
	@GeneratedValue(generator = "udGenerator")
	@GenericGenerator(name = "udGenerator", strategy = "uuid")
	@Column(name = "KREC_ID", unique = true, nullable = false, length = 32)
	private String krecId;
	@Column(name = "PRJ_ID", length = 32)
	private String prjId;
	@Column(name = "KPI_ID", length = 32)
	private String kpiId;
	/**
	 * The name is stored in this row rather than looked up, so it is only as current as whoever
	 * last set it.
	 */
	@Column(name = "KPI_NAME", length = 128)
	private String kpiName;

	
	public String getPrjId() {
		return this.prjId;
	}
	
	public void setPrjId(String prjId) {
		this.prjId = prjId;
	}
	
	
	public String getKpiId() {
		return this.kpiId;
	}
	
	public void setKpiId(String kpiId) {
		this.kpiId = kpiId;
	}
	
	
	public String getKpiName() {
		return this.kpiName;
	}
	
	public void setKpiName(String kpiName) {
		this.kpiName = kpiName;
	}
	
	
	public String getKrecId() {
		return this.krecId;
	}
	
	public void setKrecId(String krecId) {
		this.krecId = krecId;
	}
	

}
