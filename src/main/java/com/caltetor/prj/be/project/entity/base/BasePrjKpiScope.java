/*
 * Maps one scope entry of a KPI as a JPA mapped superclass, made of an integer scope type plus the
 * id of a related record, stored as columns of the extending entity.
 */
package com.caltetor.prj.be.project.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

@MappedSuperclass
public class BasePrjKpiScope implements Serializable {

	private static final long serialVersionUID = 20161103142508L;
	public static final String PROP_SCOPE_ID = "scopeId";
	public static final String PROP_KPI_ID = "kpiId";
	public static final String PROP_SCOPE_TYPE = "scopeType";
	public static final String PROP_RELATED_ID = "relatedId";

	/**
	 * The key is filled on save with a 32-character hex string by Hibernate's uuid strategy.
	 */
	@Id
	@GeneratedValue(generator = "udGenerator")
	@GenericGenerator(name = "udGenerator", strategy = "uuid")
	@Column(name = "SCOPE_ID", unique = true, nullable = false, length = 32)
	private String scopeId;
	@Column(name = "KPI_ID", length = 32)
	private String kpiId;
	/**
	 * This is a primitive int with no range check, so an unset type is stored as 0. relatedId is a
	 * bare 32-character column with no foreign key declared, so what it refers to is not enforced
	 * here.
	 */
	@Column(name = "SCOPE_TYPE")
	private int scopeType;
	@Column(name = "RELATED_ID", length = 32)
	private String relatedId;

	
	public String getScopeId() {
		return this.scopeId;
	}
	
	public void setScopeId(String scopeId) {
		this.scopeId = scopeId;
	}
	
	
	public String getKpiId() {
		return this.kpiId;
	}
	
	public void setKpiId(String kpiId) {
		this.kpiId = kpiId;
	}
	
	
	public int getScopeType() {
		return this.scopeType;
	}
	
	public void setScopeType(int scopeType) {
		this.scopeType = scopeType;
	}
	
	
	public String getRelatedId() {
		return this.relatedId;
	}
	
	public void setRelatedId(String relatedId) {
		this.relatedId = relatedId;
	}
	

}
