/*
 * Maps the columns of a node instance in a process: node id, name and type, the process and
 * definition ids, source instance ids, creation time, two timeout values, and completed and
 * simulate flags. Hibernate's uuid generator produces the key on insert, while the key constructor
 * sets it directly. No equals or hashCode is defined, so instances compare by identity.
 */
package com.caltetor.prj.eip.swf.runtime.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@MappedSuperclass
public class BaseWfNodeInstance  implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Hibernate's uuid strategy yields a 32-character hexadecimal string, which fits the
	 * 34-character column.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name="NODE_INSTANCE_ID", unique = false, nullable = false, insertable = true, updatable = true, length = 34)
		private String nodeInstanceId;
	    
	@Column(name="NODE_TYPE", unique = false, nullable = true, insertable = true, updatable = true, precision = 10, scale = 0)
		private int nodeType;
	    
	@Column(name="NODE_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 40)
		private String nodeId;
	    
	@Column(name="NODE_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
		private String nodeName;
	    
	@Column(name="PROC_DEF_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
		private String procDefId;
	    
	@Column(name="PROC_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
		private String procId;
	    
	/**
	 * Source instance ids are kept as one string of up to 255 characters, not as a mapped
	 * collection.
	 */
	@Column(name="SOURCE_INSTANCE_IDS", unique = false, nullable = true, insertable = true, updatable = true, length = 255)
		private String sourceInstanceIds;
	    
	@Column(name="CREATED_TIME", unique = false, nullable = true, insertable = true, updatable = true)
		private Date createdTime;
	    
	/**
	 * A long mapped with precision 10 for schema generation; a new object holds 0 until set.
	 */
	@Column(name="TIMEOUT_VAL", unique = false, nullable = true, insertable = true, updatable = true, precision = 10, scale = 0)
		private long timeoutVal;
	    
	@Column(name="PERIOD_TIMEOUT_VAL", unique = false, nullable = true, insertable = true, updatable = true, precision = 10, scale = 0)
		private long periodTimeoutVal;

	/**
	 * Initialized to false, so a new instance is stored as not completed; true_false writes 'T' or
	 * 'F' into this non-null one-character column.
	 */
	@Column(name="is_completed", unique = false, nullable = false, insertable = true, updatable = true, length = 1)
	@Type(type="true_false")
		private boolean completed = false;

	/**
	 * Stored the same way as completed; new instances start as non-simulated.
	 */
	@Column(name="is_simulate", unique = false, nullable = false, insertable = true, updatable = true, length = 1)
	@Type(type="true_false")
		private boolean simulate = false;

	public String getNodeInstanceId() {
		return nodeInstanceId;
	}
	
	public void setNodeInstanceId(String nodeInstanceId) {
		this.nodeInstanceId = nodeInstanceId;
	}
	
	public int getNodeType() {
		return nodeType;
	}
	
	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}
	
	public String getNodeId() {
		return nodeId;
	}
	
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
	
	public String getNodeName() {
		return nodeName;
	}
	
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
	
	public String getProcDefId() {
		return procDefId;
	}
	
	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}
	
	public String getProcId() {
		return procId;
	}
	
	public void setProcId(String procId) {
		this.procId = procId;
	}
	
	public String getSourceInstanceIds() {
		return sourceInstanceIds;
	}
	
	public void setSourceInstanceIds(String sourceInstanceIds) {
		this.sourceInstanceIds = sourceInstanceIds;
	}
	
	public Date getCreatedTime() {
		return createdTime;
	}
	
	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}
	
	public long getTimeoutVal() {
		return timeoutVal;
	}
	
	public void setTimeoutVal(long timeoutVal) {
		this.timeoutVal = timeoutVal;
	}
	
	public long getPeriodTimeoutVal() {
		return periodTimeoutVal;
	}
	
	/**
	 * periodTimeoutVal lives apart from timeoutVal in its own PERIOD_TIMEOUT_VAL column, and
	 * neither setter checks the value's range.
	 */
	public void setPeriodTimeoutVal(long paramVal) {
		this.periodTimeoutVal = paramVal;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean paramVal) {
		this.completed = paramVal;
	}

	public boolean isSimulate() {
		return simulate;
	}

	public void setSimulate(boolean paramVal) {
		this.simulate = paramVal;
	}


	
	// constructors
	public BaseWfNodeInstance() {
		
	}
	
	/**
	 * Constructor for primary key
	 */
	public BaseWfNodeInstance(String nodeInstanceId) {
		// Sets the key without the generator; other fields keep their defaults, with both flags
		// false.
		this.nodeInstanceId = nodeInstanceId;
	}
}
