/*
 * Maps rows that link a process definition to a company that uses it, as JPA columns that entity
 * subclasses inherit through @MappedSuperclass. Each row has a generated string key, the process
 * definition id, the company id and name, and an integer use type. There is no equals or hashCode
 * override, so instances compare by object identity.
 */
package com.caltetor.prj.eip.swf.def.entity.base;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/** 
 * 流程的使用单位扩展
 */
@MappedSuperclass
public class BaseWfDefProcCompany implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	// 主键
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name = "COMPANY_RECORD_ID", unique = false, nullable = false, insertable = true, updatable = true, length = 32)
	private String companyRecordId;

    // 流程定义主键
	@Column(name = "PROC_DEF_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String procDefId;

    // 单位ID
	@Column(name = "COMPANY_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String companyId;

    // 单位名称 
	@Column(name = "COMPANY_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
	private String companyName;

    // 单位使用类型
	@Column(name = "USE_COMPANY_TYPE", unique = false, nullable = true, insertable = true, updatable = true, precision = 10, scale = 0)
	private int useCompanyType;

	// 返回主键
	public String getCompanyRecordId() {
		return this.companyRecordId;
	}

	// 设置主键
    public void setCompanyRecordId(String companyRecordId ) {
    	// The key is normally filled by Hibernate's uuid generator, which produces 32-character
    	// hexadecimal strings that match the column length of 32.
    	this.companyRecordId = companyRecordId;
	}

	
	/**
	 * 获取 流程定义主键 
	 */
	public String getProcDefId() {
		return procDefId;
	}

	/**
	 * 设置 流程定义主键 
	 */
	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	/**
	 * 获取 单位ID 
	 */
	public String getCompanyId() {
		return companyId;
	}

	/**
	 * 设置 单位ID 
	 */
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	/**
	 * 获取 单位名称
	 */
	public String getCompanyName() {
		return companyName;
	}

	/**
	 * 设置 单位名称
	 */
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/**
	 * 获取 流程使用单位类型
	 */
	public int getUseCompanyType() {
		// As a primitive int, the use type reads as 0 until set, even though its column is
		// declared nullable.
		return useCompanyType;
	}

	/**
	 * 设置 流程使用单位类型
	 */
	public void setUseCompanyType(int useCompanyType) {
		this.useCompanyType = useCompanyType;
	}

	/**
	 * 构造器
	 */
	public BaseWfDefProcCompany ()
	{
		
	}
	
	 /**
     * 构造器
     */
	public BaseWfDefProcCompany (String companyRecordId)
	{
		// Sets only the key. All other fields keep their defaults: the strings stay null and
		// useCompanyType stays 0.
		this.companyRecordId=companyRecordId;
	}
}
