/*
 * Declares the columns that an entity subclass inherits through @MappedSuperclass for one company
 * listed under a process definition's company-use record: a generated key, the parent record's
 * key, and the company's id and name. The table itself is named by the subclass. Values pass
 * through the plain getters and setters with no checks, so nothing here enforces the lengths in
 * the mappings.
 */
package com.caltetor.prj.eip.swf.def.entity.base;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/** 
 * 流程定义单位(指定的单位)
 */
@MappedSuperclass
public class BaseWfDefProcCompanySpecified implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	// 主键
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name = "RECORD_ID", unique = false, nullable = false, insertable = true, updatable = true, length = 32)
	private String recordId;

	// 流程使用单位记录主键
	@Column(name = "COMPANY_RECORD_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String companyRecordId;

	// 单位ID
	@Column(name = "COMPANY_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String companyId;

	// 单位名称
	@Column(name = "COMPANY_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
	private String companyName;

	/**
	 * 构造器
	 */
	public BaseWfDefProcCompanySpecified() {
	}

	/**
	 * 构造器
	 */
	public BaseWfDefProcCompanySpecified(String recordId) {
		// Sets only the key; every other field stays null.
		this.recordId = recordId;
	}

	public String getRecordId() {
		return recordId;
	}

	/**
	 * Hibernate's uuid strategy fills an unset key on insert with 32 hex characters, which matches
	 * the column length of 32. A value set here by hand must fit that length too.
	 */
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	/**
	 * 获取 流程使用单位记录主键
	 */
	public String getCompanyRecordId() {
		return companyRecordId;
	}

	/**
	 * 设置 流程使用单位记录主键
	 */
	public void setCompanyRecordId(String companyRecordId) {
		// The parent key is nullable, so a row can be saved without one, and nothing here checks
		// that it names an existing record.
		this.companyRecordId = companyRecordId;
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
}
