/*
 * Maps the shared columns of a task-performer record as a JPA mapped superclass, tying one
 * employee entry to a process and a task instance through their id strings. Hibernate generates
 * the RECORD_ID key on persist with its "uuid" generator. Every other field is a plain value set
 * through the accessors, with no checks between them.
 */
package com.caltetor.prj.eip.swf.runtime.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@MappedSuperclass
public class BaseWfTaskPfm implements Serializable{
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	/**
	 * Generated key; because the class declares no constructors, only the implicit no-argument
	 * constructor exists, and the key cannot be passed in at construction.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name = "RECORD_ID",unique=false, nullable=false, insertable=true, updatable=true,length=34)
	private String recordId;
	/**
	 * This has the same 32-character width as the PROC_ID key of BaseWfProc, and taskInstanceId
	 * below matches the 34-character node instance key; no JPA relationship is declared, so both
	 * are stored as plain strings.
	 */
	@Column(name = "PROC_ID", unique=false, nullable=true, insertable=true, updatable=true,length=32)
	private String procId;
	@Column(name = "TASK_INSTANCE_ID", unique=false, nullable=true, insertable=true, updatable=true,length=34)
	private String taskInstanceId;
	@Column(name = "CONSIGNER_ID", unique=false, nullable=true, insertable=true, updatable=true,length=32)
	private String consignerId;
	@Column(name = "EMP_ID", unique=false, nullable=true, insertable=true, updatable=true,length=32)
	private String empId;
	@Column(name = "EMP_NAME", unique=false, nullable=true, insertable=true, updatable=true,length=32)
	private String empName;
	/**
	 * The column is declared NOT NULL, and a primitive int always has a value, so an insert writes
	 * 0 when setDisplayOrder was never called.
	 */
	@Column(name = "DISPLAY_ORDER", unique=false, nullable=false, insertable=true, updatable=true,precision=10)
	private int displayOrder;
	/**
	 * Because this is a primitive int, a record that never calls setTaskPfmType is stored with
	 * type 0 rather than NULL.
	 */
	@Column(name = "TASK_PFM_TYPE", unique=false, nullable=true, insertable=true, updatable=true,precision=10)
	private int taskPfmType;
	@Column(name = "ASSIGNER_ID", unique=false, nullable=true, insertable=true, updatable=true,length=32)
	private String assignerId;
	/**
	 * Hibernate's true_false type stores this as 'T' or 'F' in one non-null character, and the
	 * default false is written as 'F'.
	 */
	@Type(type="true_false")
	@Column(name = "MULTI_PERFORMERS", unique=false, nullable=false, insertable=true, updatable=true,length=1)
	private boolean multiPerformers;
	/**
	 * This primitive int defaults to 0, and no code here ties it to multiPerformers, so each of
	 * the two is set on its own.
	 */
	@Column(name = "PERFORMER_CONCURRENCE", unique=false, nullable=true, insertable=true, updatable=true,precision=10)
	private int performerConcurrence;
	public String getRecordId() {
		return recordId;
	}
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	public String getProcId() {
		return procId;
	}
	public void setProcId(String procId) {
		this.procId = procId;
	}
	public String getTaskInstanceId() {
		return taskInstanceId;
	}
	public void setTaskInstanceId(String taskInstanceId) {
		this.taskInstanceId = taskInstanceId;
	}
	public String getConsignerId() {
		return consignerId;
	}
	public void setConsignerId(String consignerId) {
		this.consignerId = consignerId;
	}
	public String getEmpId() {
		return empId;
	}
	public void setEmpId(String empId) {
		this.empId = empId;
	}
	public String getEmpName() {
		return empName;
	}
	public void setEmpName(String empName) {
		this.empName = empName;
	}
	public int getDisplayOrder() {
		return displayOrder;
	}
	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
	public int getTaskPfmType() {
		return taskPfmType;
	}
	public void setTaskPfmType(int taskPfmType) {
		this.taskPfmType = taskPfmType;
	}
	public String getAssignerId() {
		return assignerId;
	}
	public void setAssignerId(String assignerId) {
		this.assignerId = assignerId;
	}
	public boolean isMultiPerformers() {
		return multiPerformers;
	}
	public void setMultiPerformers(boolean multiPerformers) {
		this.multiPerformers = multiPerformers;
	}
	public int getPerformerConcurrence() {
		return performerConcurrence;
	}
	public void setPerformerConcurrence(int performerConcurrence) {
		this.performerConcurrence = performerConcurrence;
	}
}
