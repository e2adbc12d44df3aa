/*
 * Maps a record keyed by RECORD_ID with process, module, company, operator, department, project
 * and amount columns, for inheritance through @MappedSuperclass. Unlike the message bases, the key
 * has no generator, so the value must come from the caller or from the database. Equality rests on
 * the key alone: equals accepts only VTodoProcBusiEntity instances with equal non-null ids.
 * hashCode caches a value derived from the runtime class name and the id.
 */
package com.caltetor.prj.eip.todo.entity.base;

import com.caltetor.prj.eip.todo.entity.VTodoProcBusiEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

@MappedSuperclass
public class BaseVTodoProcBusiEntity implements Serializable{

	private static final long serialVersionUID = 1L;	

	/**
	 * The key is assigned, not generated, and it is read from the RECORD_ID column rather than ID.
	 */
	@Id	
	@Column(name = "RECORD_ID", unique = false, nullable = false, insertable = true, updatable = true, length = 32)
	private String id;
	
	/**
	 * Unlike the message bases, the process id is declared not nullable here.
	 */
	@Column(name = "PROC_ID", unique = false, nullable = false, insertable = true, updatable = true, length = 32)
	private String procId;
	
	@Column(name = "MODULE_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 12)
	private String moduleId;
	
	@Column(name = "MODULE_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String moduleName;
	
	@Column(name = "MODULE_BUSI_TYPE", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String moduleBusiType;
	
	@Column(name = "ENTITY_NO", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String entityNo;
	
	@Column(name = "COMPANY_NO", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String companyNo;

	@Column(name = "OPERATOR_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String operatorId;
	
	@Column(name = "OPERATOR_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String operatorName;
	//部门
	@Column(name = "DEPT_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String deptId;	
	/**
	 * Holds up to 64 characters, twice the width of DEPT_ID.
	 */
	@Column(name = "DEPT_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
	private String deptName;
	
	@Column(name = "PROJECT_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
	private String projectName;
	
	@Column(name = "AMOUNT", unique = false, nullable = true, insertable = true, updatable = true, length = 22)
	private Double amount;
	
	
	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}

	
	public String getProcId() {
		return procId;
	}
	
	public void setProcId(String value) {
		this.procId = value;
	}
	
	public String getModuleBusiType() {
		return moduleBusiType;
	}
	
	public void setModuleBusiType(String value) {
		this.moduleBusiType = value;
	}
	
	public String getEntityNo() {
		return entityNo;
	}
	
	public void setEntityNo(String value) {
		this.entityNo = value;
	}
	
	public String getCompanyNo() {
		return companyNo;
	}
	
	public void setCompanyNo(String value) {
		this.companyNo = value;
	}
	
	public String getModuleName() {
		return moduleName;
	}
	
	public void setModuleName(String value) {
		this.moduleName = value;
	}
	
	public String getModuleId() {
		return moduleId;
	}
	
	public void setModuleId(String value) {
		this.moduleId = value;
	}
		
	public String getOperatorId() {
		return operatorId;
	}
	
	public void setPersonId(String value) {
		this.operatorId = value;
	}
	
	public String getProjectName() {
		return projectName;
	}
	
	public void setProjectName(String value) {
		this.projectName = value;
	}
		
	/**
	 * Constructor for BaseVTodoProcBusiEntity
	 */
	public BaseVTodoProcBusiEntity () {
	}

	public BaseVTodoProcBusiEntity(String pKey) {
		 this.id=pKey ;
	}
	@Transient
	private int hashCode = Integer.MIN_VALUE;
	/**
	 * Two records match only if the other object is a VTodoProcBusiEntity and both ids are
	 * non-null and equal. For example, two instances with id "abc" are equal, while a plain
	 * BaseVTodoProcBusiEntity is never equal to anything.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj == null)return false;
		if(!(obj instanceof VTodoProcBusiEntity)) return false;
		else {			
			VTodoProcBusiEntity castedObj = (VTodoProcBusiEntity)obj;
			// A missing id on either side makes the result false. An object without an id is
			// therefore unequal even to itself.
			if ( (this.getId() == null) || (castedObj.getId() == null) ) return false;
			else return (this.getId().equals(castedObj.getId()));
		}	
	}

	@Override
	public int hashCode() {
		if ( Integer.MIN_VALUE == this.hashCode ) {
			// Without an id, the identity hash is returned and not cached. The hash therefore
			// changes once an id is set.
			if ( this.getId() == null ) return super.hashCode();
			else {
				// getClass() gives the runtime class, so subclasses hash with their own name. For
				// id "abc", whose hashCode is 96354, the string becomes that class name followed
				// by ":96354".
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
				// The cached value is kept for the life of the object, even if the id changes
				// later. If the result happens to equal Integer.MIN_VALUE, it is recomputed on
				// every call.
				this.hashCode = hashStr.hashCode();
			}	
		}	
		return this.hashCode;
	}
	
}
