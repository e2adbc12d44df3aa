/*
 * Maps one organisation change event as a JPA entity, annotated on getters for property access. A
 * row names the changed node by nodeId and nodeType and the kind of change by updateType. It also
 * holds one field's old and new values, a free-text summary, and who made the change and when.
 * strUpdatedDate and treeName are not persisted and exist only for display after loading.
 */
package com.caltetor.prj.eip.dept.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

/**
 * SPSYS_DEPT_ALTER_REC: 组织变更记录, as
 * DeptAlterRecService.createEntity fills it; updateType 1 信息维护, 2 启用, 3 停用, 4 移动, 5/6 合并, 8 删除.
 */
@Entity
@Table(name = "SPSYS_DEPT_ALTER_REC")
public class DeptAlterRec implements Serializable {

	private static final long serialVersionUID = 1L;

	private String recordId;
	private String nodeId;// 树节点ID
	/**
	 * nodeType and updateType are primitive ints, so an unset value is stored as 0, which matches
	 * none of the listed codes, rather than as null.
	 */
	private int nodeType;// 节点类型：1 单位，2 部门，3 岗位
	private int updateType;// 变更类型
	private String fieldName;// 变更字段
	private String originalValue;// 原值
	private String newValue;// 新值
	private String alterContent;// 变更内容
	private Date updatedDate;// 变更时间
	private String updatedById;// 变更人ID
	private String updatedBy;// 变更人
	private String relatedUpdateSuccessful;// 关联更新结果
	private String strUpdatedDate;// 显示用变更时间
	private String treeName;// 节点所在树名称

	/**
	 * The "uuid" generator fills recordId with 32 hex characters on insert; a new record should
	 * leave it null.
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

	@Column(name = "update_type")
	public int getUpdateType() {
		return updateType;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	@Column(name = "field_name")
	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * original_value and new_value are sized 1000 and alter_content 2000 in the generated schema.
	 * Longer text exceeds these columns.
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

	@Column(name = "alter_content", length = 2000)
	public String getAlterContent() {
		return alterContent;
	}

	public void setAlterContent(String alterContent) {
		this.alterContent = alterContent;
	}

	@Column(name = "updated_date")
	public Date getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}

	@Column(name = "updated_by_id", length = 32)
	public String getUpdatedById() {
		return updatedById;
	}

	public void setUpdatedById(String updatedById) {
		this.updatedById = updatedById;
	}

	@Column(name = "updated_by")
	public String getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	/**
	 * Stored as text, not as a boolean, so whatever string the caller writes is kept as is.
	 */
	@Column(name = "related_update_successful")
	public String getRelatedUpdateSuccessful() {
		return relatedUpdateSuccessful;
	}

	public void setRelatedUpdateSuccessful(String relatedUpdateSuccessful) {
		this.relatedUpdateSuccessful = relatedUpdateSuccessful;
	}

	/**
	 * Not derived from updatedDate here, so the two can disagree unless the caller sets both after
	 * loading.
	 */
	@Transient
	public String getStrUpdatedDate() {
		return strUpdatedDate;
	}

	public void setStrUpdatedDate(String strUpdatedDate) {
		this.strUpdatedDate = strUpdatedDate;
	}

	/**
	 * Transient, so it is null on loaded rows until code fills it.
	 */
	@Transient
	public String getTreeName() {
		return treeName;
	}

	public void setTreeName(String treeName) {
		this.treeName = treeName;
	}
}
