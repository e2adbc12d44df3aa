/*
 * Maps the columns of a node-instance row that also carries tree placement: a parent instance id,
 * a tree node id and a tree number. These sit beside the node type, node id, process id, source
 * ids, creation time, two timeout values and a simulate flag. The parent link is a plain string
 * column with no mapped association, so reaching a parent means loading the row with that id.
 * Hibernate's uuid generator supplies the key, and no equals or hashCode is defined.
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
public class BaseWfNodeInstanceBusiTree  implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Generated on insert as a 32-character hex uuid; the 34-character column matches the width of
	 * PARENT_INSTANCE_ID, so a parent key fits there.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name="NODE_INSTANCE_ID", unique = false, nullable = false, insertable = true, updatable = true, length = 34)
		private String nodeInstanceId;
	    
	@Column(name="NODE_TYPE", unique = false, nullable = true, insertable = true, updatable = true, precision = 10, scale = 0)
		private int nodeType;
	    
	/**
	 * All source instance ids share one string of at most 255 characters.
	 */
	@Column(name="SOURCE_INSTANCE_IDS", unique = false, nullable = true, insertable = true, updatable = true, length = 255)
		private String sourceInstanceIds;
	    
	@Column(name="PROC_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
		private String procId;
	    
	@Column(name="NODE_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 40)
		private String nodeId;
	    
	/**
	 * Nullable, so a row may have no parent; nothing here checks that the id names an existing
	 * row.
	 */
	@Column(name="PARENT_INSTANCE_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 34)
		private String parentInstanceId;
	    
	@Column(name="CREATED_TIME", unique = false, nullable = true, insertable = true, updatable = true)
		private Date createdTime;
	    
	/**
	 * Both tree columns are strings of at most 10 characters, not numbers, so the database sorts
	 * and compares them as text.
	 */
	@Column(name="TREE_NODE_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 10)
		private String treeNodeId;
	    
	@Column(name="TREE_NO", unique = false, nullable = true, insertable = true, updatable = true, length = 10)
		private String treeNo;
	    
	/**
	 * Primitive long; a new object holds 0 until setTimeoutVal runs.
	 */
	@Column(name="TIMEOUT_VAL", unique = false, nullable = true, insertable = true, updatable = true, precision = 10, scale = 0)
		private long timeoutVal;
	    
	@Column(name="PERIOD_TIMEOUT_VAL", unique = false, nullable = true, insertable = true, updatable = true, precision = 10, scale = 0)
		private long periodTimeoutVal;

	/**
	 * Starts false and is stored through true_false as 'T' or 'F' in a non-null column.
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
	
	public String getSourceInstanceIds() {
		return sourceInstanceIds;
	}
	
	public void setSourceInstanceIds(String sourceInstanceIds) {
		this.sourceInstanceIds = sourceInstanceIds;
	}
	
	public String getProcId() {
		return procId;
	}
	
	public void setProcId(String procId) {
		this.procId = procId;
	}
	
	public String getNodeId() {
		return nodeId;
	}
	
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
	
	public String getParentInstanceId() {
		return parentInstanceId;
	}
	
	public void setParentInstanceId(String parentInstanceId) {
		this.parentInstanceId = parentInstanceId;
	}
	
	public Date getCreatedTime() {
		return createdTime;
	}
	
	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}
	
	public String getTreeNodeId() {
		return treeNodeId;
	}
	
	public void setTreeNodeId(String treeNodeId) {
		this.treeNodeId = treeNodeId;
	}
	
	public String getTreeNo() {
		return treeNo;
	}
	
	public void setTreeNo(String treeNo) {
		this.treeNo = treeNo;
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
	
	public void setPeriodTimeoutVal(long periodTimeoutVal) {
		this.periodTimeoutVal = periodTimeoutVal;
	}

	public boolean isSimulate() {
		return simulate;
	}

	public void setSimulate(boolean paramVal) {
		this.simulate = paramVal;
	}

	// constructors
	public BaseWfNodeInstanceBusiTree() {
		
	}

	/**
	 * Constructor for primary key
	 */
	public BaseWfNodeInstanceBusiTree(String nodeInstanceId) {
		// Sets the key directly, without the generator; other fields keep their defaults.
		this.nodeInstanceId = nodeInstanceId;
	}
}
