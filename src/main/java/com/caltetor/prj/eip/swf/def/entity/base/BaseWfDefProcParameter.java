/*
 * Declares the inherited columns of a parameter row for one event or page of one node in a process
 * definition: a generated key, three locating keys and six generic text slots. A subclass entity
 * supplies the table. The slots carry no meaning or type here. Each holds up to 256 characters and
 * passes through its getter and setter unchanged, so whoever writes a row and whoever reads it
 * must agree on what each slot holds.
 */
package com.caltetor.prj.eip.swf.def.entity.base;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/** 
 * 流程参数定义(事件参数)
 */
@MappedSuperclass
public class BaseWfDefProcParameter implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	// 主键
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name = "RECORD_ID", unique = false, nullable = false, insertable = true, updatable = true, length = 32)
	private String recordId;

	// 流程定义主键
	@Column(name = "PROC_DEF_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String procDefId;

	// 节点ID
	@Column(name = "NODE_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
	private String nodeId;

	// 事件或页面ID
	@Column(name = "EVENTORPAGE_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
	private String eventorpageId;

	// 参数1
	@Column(name = "VAL1", unique = false, nullable = true, insertable = true, updatable = true, length = 256)
	private String val1;

	// 参数2
	@Column(name = "VAL2", unique = false, nullable = true, insertable = true, updatable = true, length = 256)
	private String val2;

	// 参数3
	@Column(name = "VAL3", unique = false, nullable = true, insertable = true, updatable = true, length = 256)
	private String val3;

	// 参数4
	@Column(name = "VAL4", unique = false, nullable = true, insertable = true, updatable = true, length = 256)
	private String val4;

	// 参数5
	@Column(name = "VAL5", unique = false, nullable = true, insertable = true, updatable = true, length = 256)
	private String val5;

	// 参数6
	@Column(name = "VAL6", unique = false, nullable = true, insertable = true, updatable = true, length = 256)
	private String val6;

	/**
	 * 构造器
	 */
	public BaseWfDefProcParameter() {
	}

	/**
	 * 构造器
	 */
	public BaseWfDefProcParameter(String recordId) {
		// Sets only the key; the locating keys and all six slots stay null.
		this.recordId = recordId;
	}

	public String getRecordId() {
		return recordId;
	}

	/**
	 * An unset key is filled on insert by the uuid strategy with 32 hex characters.
	 */
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	/**
	 * 获取 流程定义主键
	 */
	public String getProcDefId() {
		return procDefId;
	}

	/**
	 * 设置 流程定义主键
	 */
	public void setProcDefId(String procDefId) {
		// Key of the owning process definition, held as a plain string rather than a mapped
		// association.
		this.procDefId = procDefId;
	}

	/**
	 * 获取 节点ID
	 */
	public String getNodeId() {
		return nodeId;
	}

	/**
	 * 设置 节点ID
	 */
	public void setNodeId(String nodeId) {
		// Together with procDefId and eventorpageId, this locates the parameter; nothing here
		// makes that combination unique.
		this.nodeId = nodeId;
	}

	/**
	 * 获取 事件或页面ID
	 */
	public String getEventorpageId() {
		return eventorpageId;
	}

	/**
	 * 设置 事件或页面ID
	 */
	public void setEventorpageId(String eventorpageId) {
		// One column serves either an event id or a page id, so the value alone does not say which
		// kind it names.
		this.eventorpageId = eventorpageId;
	}

	/**
	 * 获取 参数1
	 */
	public String getVal1() {
		return val1;
	}

	/**
	 * 设置 参数1
	 */
	public void setVal1(String val1) {
		// The six slots are separate columns rather than a list, so a seventh parameter would need
		// a new column and a new accessor pair.
		this.val1 = val1;
	}

	/**
	 * 获取 参数2
	 */
	public String getVal2() {
		return val2;
	}

	/**
	 * 设置 参数2
	 */
	public void setVal2(String val2) {
		this.val2 = val2;
	}

	/**
	 * 获取 参数3
	 */
	public String getVal3() {
		return val3;
	}

	/**
	 * 设置 参数3
	 */
	public void setVal3(String val3) {
		this.val3 = val3;
	}

	/**
	 * 获取 参数4
	 */
	public String getVal4() {
		return val4;
	}

	/**
	 * 设置 参数4
	 */
	public void setVal4(String val4) {
		this.val4 = val4;
	}

	/**
	 * 获取 参数5
	 */
	public String getVal5() {
		return val5;
	}

	/**
	 * 设置 参数5
	 */
	public void setVal5(String val5) {
		this.val5 = val5;
	}

	/**
	 * 获取 参数6
	 */
	public String getVal6() {
		return val6;
	}

	/**
	 * 设置 参数6
	 */
	public void setVal6(String val6) {
		// Values longer than 256 characters are not cut here; their fate is left to the database.
		this.val6 = val6;
	}
}
