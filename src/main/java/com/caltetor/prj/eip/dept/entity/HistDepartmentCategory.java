/*
 * Hibernate entity for one department's category in a saved tree version: it pairs dept_no with
 * category_id and the category's name, and tags the row with version_id. Each copy gets its own
 * generated record_id.
 */
package com.caltetor.prj.eip.dept.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * SPSYS_HIST_DEPARTMENT_CATEGORY: 部门分类历史;
 * HistTreeService copies each DepartmentCategory here per version.
 */
@Entity
@Table(name = "SPSYS_HIST_DEPARTMENT_CATEGORY")
public class HistDepartmentCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private String recordId;
	private String versionId;// 版本ID
	private String deptNo;// 部门编号
	private String categoryId;// 分类ID（代码表项）
	private String categoryName;// 分类名称

	/**
	 * Mapping annotations sit on the getters, so Hibernate reads and writes each property through
	 * its getter and setter. The "uuid" generator fills record_id with a 32-character hex string
	 * on save, so callers leave it null.
	 */
	@Id
	@GeneratedValue(generator = "systemUUID")
	@GenericGenerator(name = "systemUUID", strategy = "uuid")
	@Column(name = "record_id", unique = true, nullable = false, length = 32)
	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	/**
	 * This is a plain string column, not a mapped association, so loading a row does not load its
	 * HistTree.
	 */
	@Column(name = "version_id", length = 32)
	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	@Column(name = "dept_no", length = 20)
	public String getDeptNo() {
		return deptNo;
	}

	public void setDeptNo(String deptNo) {
		this.deptNo = deptNo;
	}

	@Column(name = "category_id")
	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	@Column(name = "category_name")
	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
