/*
 * Maps a receiver row keyed by REC_ID that links a task instance and a process to an employee id
 * and name, plus an assigner id, for a subclass to map as an entity. Equality and hashing follow
 * the same scheme as the timeout base: equals compares keys against WfCcReceiver objects, and
 * hashCode caches a value built from the class name and the key, which setId resets.
 */
package com.caltetor.prj.eip.swf.runtime.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

@MappedSuperclass
public abstract class BaseWfCcReceiver  implements Serializable {

	/**
	 * The PROP_ strings match field names, such as PROP_EMP_ID for empId, and REF holds the entity
	 * name.
	 */
	public static String REF = "WfCcReceiver";
	public static String PROP_PROC_ID = "procId";
	public static String PROP_EMP_ID = "empId";
	public static String PROP_EMP_NAME = "empName";
	public static String PROP_ID = "id";
	public static String PROP_TASK_INSTANCE_ID = "taskInstanceId";


	// constructors
	public BaseWfCcReceiver () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseWfCcReceiver (String id) {
		this.setId(id);
		initialize();
	}



	protected void initialize () {}



	@Transient
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	@Id
	@Column(name = "REC_ID", nullable = false, length = 34)
	private String id;

	// fields
	@Column(name = "TASK_INSTANCE_ID", length = 34)
	private String taskInstanceId;
	@Column(name = "PROC_ID", length = 32)
	private String procId;
	@Column(name = "EMP_ID", length = 32)
	private String empId;
	@Column(name = "EMP_NAME", length = 32)
	private String empName;
	//记录转交人
	@Column(name = "ASSIGNER_ID", length = 32)
	private String assignerId;


	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getTaskInstanceId() {
		return taskInstanceId;
	}
	public void setTaskInstanceId(String taskInstanceId) {
		this.taskInstanceId = taskInstanceId;
	}

	public String getProcId() {
		return procId;
	}
	public void setProcId(String procId) {
		this.procId = procId;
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

	public String getAssignerId() {
		return assignerId;
	}
	public void setAssignerId(String assignerId) {
		this.assignerId = assignerId;
	}

	public boolean equals (Object obj) {
		if (null == obj) return false;
		// A non-WfCcReceiver object, or a null key on either side, gives false.
		if (!(obj instanceof com.caltetor.prj.eip.swf.runtime.entity.WfCcReceiver)) return false;
		else {
			com.caltetor.prj.eip.swf.runtime.entity.WfCcReceiver wfCcReceiver = (com.caltetor.prj.eip.swf.runtime.entity.WfCcReceiver) obj;
			if (null == this.getId() || null == wfCcReceiver.getId()) return false;
			else return (this.getId().equals(wfCcReceiver.getId()));
		}
	}

	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			else {
				// For a key whose hashCode is 42, the hashed string is the runtime class name
				// followed by ":42".
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}


	/**
	 * The output comes from Object.toString, which calls the overridden hashCode.
	 */
	public String toString () {
		return super.toString();
	}


}
