/*
 * Holds the persistent columns shared by node-instance entities. As a JPA mapped superclass it has
 * no table of its own, and its fields are mapped into the table of each entity that extends it.
 * Hibernate fills the string key on persist using its "uuid" generator. Every other field is a
 * plain value set through the accessors, and the class is Serializable with a fixed version id of
 * 1.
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
public class BaseWfNodeInstanceDynamic implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Hibernate assigns this key when the entity is first persisted, using the generator named
	 * "uuid" declared just below; the column is declared 34 characters wide.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name = "NODE_INSTANCE_ID", unique = false, nullable = false, insertable = true, updatable = true, length = 34)
	private String nodeInstanceId;
	/**
	 * Because this is a primitive int, an instance that never calls setNodeType is stored as 0
	 * rather than NULL, even though the column allows NULL.
	 */
	@Column(name = "NODE_TYPE",unique = false, nullable = true, insertable = true, updatable = true, precision = 10)
	private int nodeType;
	@Column(name = "SOURCE_INSTANCE_ID" ,unique= false, nullable = true, insertable = true, updatable = true, length = 34)
	private String sourceInstanceId;
	@Column(name = "PROC_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String procId;
	@Column(name = "NODE_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 40)
	private String nodeId;
	@Column(name = "PARENT_INSTANCE_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 34)
	private String parentInstanceId;
	@Column(name = "CREATED_TIME", unique = false, nullable = true, insertable = true, updatable = true)
	private Date createdTime;
	/**
	 * Both timeout fields are primitive longs, so like nodeType they hold 0 and are written as 0
	 * unless a setter is called.
	 */
	@Column(name = "TIMEOUT_VAL", unique = false, nullable = true, insertable = true, updatable = true, precision = 10, scale = 0)
	private long timeoutVal;
	@Column(name = "PERIOD_TIMEOUT_VAL", unique = false, nullable = true, insertable = true, updatable = true, precision = 10, scale = 0)
	private long periodTimeoutVal;
	/**
	 * Hibernate's true_false type stores this in one non-null character, 'T' for true and 'F' for
	 * false; the initializer makes a new instance non-simulated, so it is written as 'F'.
	 */
	@Column(name = "is_simulate", unique = false, nullable = false, insertable = true, updatable = true, length = 1)
	@Type(type = "true_false")
	private boolean simulate = false;

	public String getNodeInstanceId() {
		return this.nodeInstanceId;
	}

	public void setNodeInstanceId(String value) {
		this.nodeInstanceId = value;
	}

	public int getNodeType() {
		return this.nodeType;
	}

	public void setNodeType(int value) {
		this.nodeType = value;
	}

	public String getSourceInstanceId() {
		return this.sourceInstanceId;
	}

	public void setSourceInstanceId(String value) {
		this.sourceInstanceId = value;
	}

	public String getProcId() {
		return this.procId;
	}

	public void setProcId(String value) {
		this.procId = value;
	}

	public String getNodeId() {
		return this.nodeId;
	}

	public void setNodeId(String value) {
		this.nodeId = value;
	}

	public String getParentInstanceId() {
		return this.parentInstanceId;
	}

	public void setParentInstanceId(String value) {
		this.parentInstanceId = value;
	}

	public Date getCreatedTime() {
		return this.createdTime;
	}

	public void setCreatedTime(Date value) {
		this.createdTime = value;
	}

	public long getTimeoutVal() {
		return this.timeoutVal;
	}

	public void setTimeoutVal(long value) {
		this.timeoutVal = value;
	}

	public long getPeriodTimeoutVal() {
		return this.periodTimeoutVal;
	}

	public void setPeriodTimeoutVal(long value) {
		this.periodTimeoutVal = value;
	}

	public boolean isSimulate() {
		return this.simulate;
	}

	public void setSimulate(boolean value) {
		this.simulate = value;
	}

	public BaseWfNodeInstanceDynamic() {
	}

	/**
	 * Sets the key directly; JPA needs the no-argument constructor above to build instances when
	 * it loads rows.
	 */
	public BaseWfNodeInstanceDynamic(String nodeInstanceId) {
		this.nodeInstanceId = nodeInstanceId;
	}
}
