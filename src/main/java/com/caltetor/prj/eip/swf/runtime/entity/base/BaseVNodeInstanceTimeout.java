/*
 * Declares the mapped columns of a node-instance row with its timeout values, for a subclass to
 * map as an entity. Identity rests on the string key: setId clears a cached hash, hashCode fills
 * that cache from the runtime class name and the key on first use, and equals compares keys only
 * against VNodeInstanceTimeout objects. Each constructor sets any key first and then calls the
 * overridable initialize hook.
 */
package com.caltetor.prj.eip.swf.runtime.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.annotations.Type;

/**
 * Columns of a node instance and its timeout settings, mapped by VNodeInstanceTimeout. Equality
 * and hashing depend only on id.
 */
@MappedSuperclass
public abstract class BaseVNodeInstanceTimeout  implements Serializable {

	/**
	 * REF holds the entity name, and the PROP_ strings hold property names as spelled on the
	 * fields; for example, PROP_CREATED_TIME is createdTime.
	 */
	public static String REF = "VNodeInstanceTimeout";
	public static String PROP_ACT_RESULT = "actResult";
	public static String PROP_CREATED_TIME = "createdTime";
	public static String PROP_PROC_ID = "procId";
	public static String PROP_COMPLETED = "completed";
	public static String PROP_MULTI_PERFORMERS = "multiPerformers";
	public static String PROP_ACT_RESULT_IS_POSITIVE = "actResultIsPositive";
	public static String PROP_SOURCE_INSTANCE_IDS = "sourceInstanceIds";
	public static String PROP_NODE_ID = "nodeId";
	public static String PROP_COMPLETED_TIME = "completedTime";
	public static String PROP_PROC_DEF_ID = "procDefId";
	public static String PROP_NODE_TYPE = "nodeType";
	public static String PROP_ID = "id";
	public static String PROP_AUTO_COMPLETED = "autoCompleted";
	public static String PROP_TIMEOUT_VAL = "timeoutVal";
	public static String PROP_MSG_TITLE = "msgTitle";
	public static String PROP_NODE_NAME = "nodeName";


	// constructors
	public BaseVNodeInstanceTimeout () {
		// initialize runs at the end of each constructor and is empty here; an override runs
		// before the subclass's own field initializers have executed.
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseVNodeInstanceTimeout (String id) {
		// Going through setId keeps the hash cache reset along with the key.
		this.setId(id);
		initialize();
	}



	protected void initialize () {}



	@Transient
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	@Id
	@Column(name = "node_instance_id")
	private String id;

	// fields
	@Column(name = "node_id")
	private String nodeId;
	@Column(name = "node_name")
	private String nodeName;
	@Column(name = "node_type")
	private int nodeType;
	@Column(name = "proc_id")
	private String procId;
	@Column(name = "proc_def_id")
	private String procDefId;
	@Column(name = "source_instance_ids")
	private String sourceInstanceIds;

	/**
	 * Hibernate's true_false type stores each of these booleans as a one-character 'T' or 'F'
	 * column value.
	 */
	@Type(type = "true_false")
	@Column(name = "is_completed")
	private boolean completed;
	@Type(type = "true_false")
	@Column(name = "auto_completed")
	private boolean autoCompleted;
	//记录创建时间
	@Column(name = "created_time")
	private Date createdTime;
	@Column(name = "completed_time")
	private Date completedTime;
	@Column(name = "act_result")
	private String actResult;
	@Type(type = "true_false")
	@Column(name = "act_result_is_positive")
	private boolean actResultIsPositive;
	@Column(name = "timeout_val")
	private long timeoutVal;
	@Column(name = "period_timeout_val")
	private long periodTimeoutVal;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
		// Resetting the cache makes the next hashCode use the new key, so an object whose key
		// changes while it sits in a hash-based collection is still filed under its old hash.
		this.hashCode = Integer.MIN_VALUE;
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

	public int getNodeType() {
		return nodeType;
	}
	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}

	public String getProcId() {
		return procId;
	}
	public void setProcId(String procId) {
		this.procId = procId;
	}

	public String getProcDefId() {
		return procDefId;
	}
	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getSourceInstanceIds() {
		return sourceInstanceIds;
	}
	public void setSourceInstanceIds(String sourceInstanceIds) {
		this.sourceInstanceIds = sourceInstanceIds;
	}

	public boolean isCompleted() {
		return completed;
	}
	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public boolean isAutoCompleted() {
		return autoCompleted;
	}
	public void setAutoCompleted(boolean autoCompleted) {
		this.autoCompleted = autoCompleted;
	}

	public Date getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public Date getCompletedTime() {
		return completedTime;
	}
	public void setCompletedTime(Date completedTime) {
		this.completedTime = completedTime;
	}

	public String getActResult() {
		return actResult;
	}
	public void setActResult(String actResult) {
		this.actResult = actResult;
	}

	public boolean isActResultIsPositive() {
		return actResultIsPositive;
	}
	public void setActResultIsPositive(boolean actResultIsPositive) {
		this.actResultIsPositive = actResultIsPositive;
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

	public boolean equals (Object obj) {
		if (null == obj) return false;
		// Only VNodeInstanceTimeout instances can be equal, and a null key on either side yields
		// false, so unsaved objects never compare equal.
		if (!(obj instanceof com.caltetor.prj.eip.swf.runtime.entity.vo.VNodeInstanceTimeout)) return false;
		else {
			com.caltetor.prj.eip.swf.runtime.entity.vo.VNodeInstanceTimeout vNodeInstanceTimeout = (com.caltetor.prj.eip.swf.runtime.entity.vo.VNodeInstanceTimeout) obj;
			if (null == this.getId() || null == vNodeInstanceTimeout.getId()) return false;
			else return (this.getId().equals(vNodeInstanceTimeout.getId()));
		}
	}

	public int hashCode () {
		// With a null key the identity hash is returned and nothing is cached, so the value
		// changes once a key is set. For class name C and key "a" (hash 97), the string hashed is
		// "C:97". Because getClass() is included, subclasses with the same key hash differently.
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			else {
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}


	/**
	 * Object.toString prints the class name and the hex of hashCode(), so once a key is set the
	 * output shows the key-based hash.
	 */
	public String toString () {
		return super.toString();
	}


}
