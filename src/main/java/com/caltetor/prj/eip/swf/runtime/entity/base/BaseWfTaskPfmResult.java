/*
 * Maps the columns shared by task performance result rows onto JPA entities that extend it. Those
 * columns are the record key; the process, activity definition, task instance and node the row
 * belongs to; the assigner, consigner and performer; the created and completed dates; and the
 * outcome and completion mode. As a mapped superclass it has no table of its own, so each
 * subclass's table or view supplies these columns. It runs no logic beyond two constructors and
 * paired getters and setters that read and write the fields directly.
 */
package com.caltetor.prj.eip.swf.runtime.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public class BaseWfTaskPfmResult implements Serializable {

	/**
	 * Fixed serial version: changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * recordId is the only primary key field, up to 34 characters. The column is not nullable and
	 * no generator is declared, so the caller must set it before the row is inserted.
	 */
	@Id
	@Column(name = "RECORD_ID", unique = false, nullable = false, insertable = true, updatable = true, length = 34)
	private String recordId;

	/**
	 * Every column in this class is insertable and updatable, so an update writes back every
	 * field, including ones still left at null or 0.
	 */
	@Column(name = "PROC_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String procId;

	@Column(name = "ACT_DEF_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String actDefId;

	/**
	 * taskInstanceId allows the same 34 characters as recordId, while procId and actDefId stop at
	 * 32.
	 */
	@Column(name = "TASK_INSTANCE_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 34)
	private String taskInstanceId;

	@Column(name = "NODE_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 40)
	private String nodeId;

	/**
	 * nodeType, actResult, completeMode and taskPfmType are primitive ints. When never set they
	 * hold 0 and are stored as 0, not NULL, even though their columns allow NULL.
	 */
	@Column(name = "NODE_TYPE", unique = false, nullable = true, insertable = true, updatable = true, precision = 10, scale = 0)
	private int nodeType;

	@Column(name = "NODE_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
	private String nodeName;

	/**
	 * The assigner, consigner and employee ids are separate columns with no link kept between them
	 * here, so each must be set on its own.
	 */
	@Column(name = "ASSIGNER_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String assignerId;

	@Column(name = "CONSIGNER_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String consignerId;

	@Column(name = "EMP_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String empId;

	@Column(name = "EMP_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String empName;

	@Column(name = "CREATED_DATE", unique = false, nullable = true, insertable = true, updatable = true)
	private java.util.Date createdDate;

	@Column(name = "COMPLETE_DATE", unique = false, nullable = true, insertable = true, updatable = true)
	private java.util.Date completeDate;

	/**
	 * The numeric actResult and the free text actResultContent are stored side by side, and
	 * nothing here keeps one in step with the other.
	 */
	@Column(name = "ACT_RESULT", unique = false, nullable = true, insertable = true, updatable = true, precision = 10, scale = 0)
	private int actResult;

	@Column(name = "ACT_RESULT_CONTENT", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
	private String actResultContent;

	/**
	 * completeModeExtra sits beside the numeric completeMode as its own text column; callers set
	 * both themselves.
	 */
	@Column(name = "COMPLETE_MODE", unique = false, nullable = true, insertable = true, updatable = true, precision = 10, scale = 0)
	private int completeMode;

	@Column(name = "COMPLETE_MODE_EXTRA", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
	private String completeModeExtra;

	@Column(name = "TASK_PFM_TYPE", unique = false, nullable = true, insertable = true, updatable = true, precision = 10, scale = 0)
	private int taskPfmType;

	/**
	 * sourceInstanceIds is a single string column of at most 64 characters, so whatever set of ids
	 * is stored in it must fit that length.
	 */
	@Column(name = "SOURCE_INSTANCE_IDS", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
	private String sourceInstanceIds;

	@Column(name = "DEPT_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
	private String deptName;

	@Column(name = "NEXT_TASK_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
	private String nextTaskName;

	/**
	 * nextActorId allows 255 characters, far wider than the other id columns.
	 */
	@Column(name = "NEXT_ACTOR_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 255)
	private String nextActorId;

	public String getNextActorId() {
		return nextActorId;
	}

	public void setNextActorId(String nextActorId) {
		this.nextActorId = nextActorId;
	}

	public String getSourceInstanceIds() {
		return sourceInstanceIds;
	}

	public void setSourceInstanceIds(String sourceInstanceIds) {
		this.sourceInstanceIds = sourceInstanceIds;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getNextTaskName() {
		return nextTaskName;
	}

	public void setNextTaskName(String nextTaskName) {
		this.nextTaskName = nextTaskName;
	}

	public String getRecordId() {
		return this.recordId;
	}

	public void setRecordId(String iValue) {
		this.recordId = iValue;
	}

	public String getProcId() {
		return this.procId;
	}

	public void setProcId(String iValue) {
		this.procId = iValue;
	}

	public String getActDefId() {
		return this.actDefId;
	}

	public void setActDefId(String iValue) {
		this.actDefId = iValue;
	}

	public String getTaskInstanceId() {
		return this.taskInstanceId;
	}

	public void setTaskInstanceId(String iValue) {
		this.taskInstanceId = iValue;
	}

	public String getNodeId() {
		return this.nodeId;
	}

	public void setNodeId(String iValue) {
		this.nodeId = iValue;
	}

	public int getNodeType() {
		return this.nodeType;
	}

	public void setNodeType(int iValue) {
		this.nodeType = iValue;
	}

	public String getNodeName() {
		return this.nodeName;
	}

	public void setNodeName(String iValue) {
		this.nodeName = iValue;
	}

	public String getAssignerId() {
		return this.assignerId;
	}

	public void setAssignerId(String iValue) {
		this.assignerId = iValue;
	}

	public String getConsignerId() {
		return this.consignerId;
	}

	public void setConsignerId(String iValue) {
		this.consignerId = iValue;
	}

	public String getEmpId() {
		return this.empId;
	}

	public void setEmpId(String iValue) {
		this.empId = iValue;
	}

	public String getEmpName() {
		return this.empName;
	}

	public void setEmpName(String iValue) {
		this.empName = iValue;
	}

	public java.util.Date getCreatedDate() {
		return this.createdDate;
	}

	public void setCreatedDate(java.util.Date iValue) {
		this.createdDate = iValue;
	}

	public java.util.Date getCompleteDate() {
		return this.completeDate;
	}

	public void setCompleteDate(java.util.Date iValue) {
		this.completeDate = iValue;
	}

	public int getActResult() {
		return this.actResult;
	}

	public void setActResult(int iValue) {
		this.actResult = iValue;
	}

	public int getCompleteMode() {
		return this.completeMode;
	}

	public void setCompleteMode(int iValue) {
		this.completeMode = iValue;
	}

	public String getCompleteModeExtra() {
		return this.completeModeExtra;
	}

	public void setCompleteModeExtra(String iValue) {
		this.completeModeExtra = iValue;
	}

	/**
	 * No-argument constructor that subclasses call when JPA builds them from loaded rows; it
	 * leaves every field at null or 0.
	 */
	public BaseWfTaskPfmResult() {

	}

	/**
	 * Sets only the primary key, leaving every other field at null or 0 until its setter is
	 * called.
	 */
	public BaseWfTaskPfmResult(String id) {
		this.recordId = id;
	}

	public int getTaskPfmType() {
		return taskPfmType;
	}

	public void setTaskPfmType(int taskPfmType) {
		this.taskPfmType = taskPfmType;
	}

	public String getActResultContent() {
		return actResultContent;
	}

	public void setActResultContent(String actResultContent) {
		this.actResultContent = actResultContent;
	}

}
