/*
 * Carries the data of one business entity as plain properties, exposed to the workflow through
 * IWfBusiEntity. Every setter stores its argument unchanged, with no check or conversion, and no
 * property depends on another.
 */
package com.caltetor.prj.eip.swf.runtime.entity.vo;

import com.caltetor.prj.eip_service.workflow.IWfBusiEntity;

/**
 * Business entity filled from the JSON that starts a process (WfEngine.startProc).
 */
public class WfBusiEntityVo implements IWfBusiEntity {

	private String entityName;
	private String keyProps;
	/**
	 * keyProps and keyValues are separate free strings. Nothing here checks that they pair up or
	 * share a format, so a caller that splits them must agree on that with whoever filled them.
	 */
	private String keyValues;
	private String moduleId;
	private String domainObjectId;
	private String entityId;
	/**
	 * A primitive int, so an entity whose source never sets the year reads 0 rather than null. A
	 * reader cannot tell an absent year from a year of zero.
	 */
	private int dbYear;
	private String moduleBusiType;
	private String companyNo;
	private String operatorId;
	private String deptId;
	/**
	 * Likewise a primitive double that defaults to 0.0 when unset, so a missing amount and an
	 * amount of zero look the same.
	 */
	private double amount;
	private String projectId;

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getKeyProps() {
		return keyProps;
	}

	public void setKeyProps(String keyProps) {
		this.keyProps = keyProps;
	}

	public String getKeyValues() {
		return keyValues;
	}

	public void setKeyValues(String keyValues) {
		this.keyValues = keyValues;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getDomainObjectId() {
		return domainObjectId;
	}

	public void setDomainObjectId(String domainObjectId) {
		this.domainObjectId = domainObjectId;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public int getDbYear() {
		return dbYear;
	}

	public void setDbYear(int dbYear) {
		this.dbYear = dbYear;
	}

	public String getModuleBusiType() {
		return moduleBusiType;
	}

	public void setModuleBusiType(String moduleBusiType) {
		this.moduleBusiType = moduleBusiType;
	}

	public String getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(String companyNo) {
		this.companyNo = companyNo;
	}

	public String getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

}
