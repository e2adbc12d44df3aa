/*
 * Declares the inherited columns of a row that links a process definition, also named by its inner
 * name, to an object given as a numeric type plus a value string. A subclass entity supplies the
 * table, and the class only carries values through getters and setters. Both the definition key
 * and the inner name are stored, and nothing here keeps them consistent with each other.
 */
package com.caltetor.prj.eip.swf.def.entity.base;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/** 
 * 流程模板对象映射关系
 */
@MappedSuperclass
public class BaseWfDefProcModuleObject implements java.io.Serializable {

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

	// 流程内部名称
	@Column(name = "PROC_INNER_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String procInnerName;

	// 对象类型
	@Column(name = "OBJECT_TYPE", unique = false, nullable = true, insertable = true, updatable = true, precision = 10, scale = 0)
	private int objectType;

	// 对象值
	@Column(name = "OBJECT_VALUE", unique = false, nullable = true, insertable = true, updatable = true, length = 256)
	private String objectValue;

	/**
	 * 构造器
	 */
	public BaseWfDefProcModuleObject() {
	}

	/**
	 * 构造器
	 */
	public BaseWfDefProcModuleObject(String recordId) {
		// Sets only the key; objectType still starts at 0.
		this.recordId = recordId;
	}

	public String getRecordId() {
		return recordId;
	}

	/**
	 * An unset key is assigned on insert by the uuid strategy, as 32 hex characters.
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
		this.procDefId = procDefId;
	}

	/**
	 * 获取 流程内部名称
	 */
	public String getProcInnerName() {
		return procInnerName;
	}

	/**
	 * 设置 流程内部名称
	 */
	public void setProcInnerName(String procInnerName) {
		this.procInnerName = procInnerName;
	}

	/**
	 * 获取 对象类型
	 */
	public int getObjectType() {
		return objectType;
	}

	/**
	 * 设置 对象类型
	 */
	public void setObjectType(int objectType) {
		// The field is a primitive int, so a new object holds 0. An unset type is therefore
		// written as 0 and never as NULL, even though the column is nullable.
		this.objectType = objectType;
	}

	/**
	 * 获取 对象值
	 */
	public String getObjectValue() {
		return objectValue;
	}

	/**
	 * 设置 对象值
	 */
	public void setObjectValue(String objectValue) {
		// Free text of up to 256 characters; how to read it depends on objectType, which this
		// class does not interpret.
		this.objectValue = objectValue;
	}
}
