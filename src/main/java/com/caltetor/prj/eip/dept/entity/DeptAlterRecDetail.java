/*
 * Maps one field-level line under a change record as a JPA entity with property access. recordId
 * is a plain string column, not a mapped association. Hibernate therefore neither loads the parent
 * record nor checks that it exists, and the caller must copy the parent's recordId into each
 * detail. Each detail carries its own node id and type, one field name, its old and new values and
 * a description.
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
 * SPSYS_DEPT_ALTER_REC_DETAIL: 组织变更明细, as
 * DeptAlterRecService.createDetailEntity fills it; recordId refers to the DeptAlterRec row.
 */
@Entity
@Table(name = "SPSYS_DEPT_ALTER_REC_DETAIL")
public class DeptAlterRecDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String detailId;
	private String recordId;// 所属变更记录ID
	private String nodeId;// 树节点ID
	/**
	 * Primitive int, so an unset node type is saved as 0 rather than null.
	 */
	private int nodeType;// 节点类型：1 单位，2 部门，3 岗位
	private String fieldName;// 变更字段
	private String originalValue;// 原值
	private String newValue;// 新值
	private String fieldDesc;// 字段说明

	/**
	 * Hibernate's "uuid" generator yields a 32-character hex key on insert, matching length 32.
	 */
	@Id
	@GeneratedValue(generator = "systemUUID")
	@GenericGenerator(name = "systemUUID", strategy = "uuid")
	@Column(name = "detail_id", unique = true, nullable = false, length = 32)
	public String getDetailId() {
		return detailId;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	/**
	 * Holds only the parent's key string. Loading a detail never brings the parent row with it,
	 * and a lookup by recordId is needed to go from a record to its details.
	 */
	@Column(name = "record_id", length = 32)
	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	@Column(name = "node_id", length = 32)
	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	@Column(name = "node_type")
	public int getNodeType() {
		return nodeType;
	}

	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}

	@Column(name = "field_name")
	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * Both value columns hold at most 1000 characters in the generated schema.
	 */
	@Column(name = "original_value", length = 1000)
	public String getOriginalValue() {
		return originalValue;
	}

	public void setOriginalValue(String originalValue) {
		this.originalValue = originalValue;
	}

	@Column(name = "new_value", length = 1000)
	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	/**
	 * No length is given, so the JPA default column length of 255 applies.
	 */
	@Column(name = "field_desc")
	public String getFieldDesc() {
		return fieldDesc;
	}

	public void setFieldDesc(String fieldDesc) {
		this.fieldDesc = fieldDesc;
	}
}
