/*
 * Maps one stored link between a department and a category as a JPA entity. Because the mapping
 * annotations sit on getters, Hibernate uses property access. The UUID generator assigns id on
 * insert, while deptId is transient and never persisted.
 */
package com.caltetor.prj.eip.dept.entity;

import com.caltetor.prj.eip_service.dept.entity.DeptCategory;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

/**
 * SPSYS_DEPARTMENT_CATEGORY: 部门分类 (业务归属与业务级别):
 * one row per department and code-table item of BUSI_FUNCTION_CATEGORY or BUSI_LEVEL_CATEGORY.
 */
@Entity
@Table(name = "SPSYS_DEPARTMENT_CATEGORY")
public class DepartmentCategory implements Serializable, DeptCategory {

	private static final long serialVersionUID = 1L;

	private String id;
	private String deptNo;// 部门编号
	private String categoryId;// 分类ID（代码表项）
	private String categoryName;// 分类名称
	private String deptId;// 树节点ID，由 DeptServiceImpl 按请求的节点填写

	/**
	 * Hibernate's "uuid" strategy produces a 32-character hex string, which fits length 32. Leave
	 * id null on a new object so the generator fills it when the row is saved.
	 */
	@Id
	@GeneratedValue(generator = "systemUUID")
	@GenericGenerator(name = "systemUUID", strategy = "uuid")
	@Column(name = "id", unique = true, nullable = false, length = 32)
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * length = 20 sets the column size used when the schema is generated. Category columns carry
	 * no length and take the JPA default of 255.
	 */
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

	@Transient
	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}
}
