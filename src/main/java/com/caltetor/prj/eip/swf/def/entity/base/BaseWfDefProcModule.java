/*
 * Declares the inherited columns of a link between a process definition and a module: a generated
 * key, the definition's key, and the module's id and name. A subclass entity supplies the table.
 * This class has no logic beyond its getters and setters, so nothing here stops the same
 * definition and module from being linked twice.
 */
package com.caltetor.prj.eip.swf.def.entity.base;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/** 
 * 流程定义与模块关系
 */
@MappedSuperclass
public class BaseWfDefProcModule implements java.io.Serializable {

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

	// 模块ID
	@Column(name = "MODULE_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
	private String moduleId;

	// 模块名称
	@Column(name = "MODULE_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 128)
	private String moduleName;

	/**
	 * 构造器
	 */
	public BaseWfDefProcModule() {
	}

	/**
	 * 构造器
	 */
	public BaseWfDefProcModule(String recordId) {
		// Sets only the key and leaves the definition and module fields null.
		this.recordId = recordId;
	}

	public String getRecordId() {
		return recordId;
	}

	/**
	 * If the key is left unset, Hibernate's uuid strategy fills it on insert with 32 hex
	 * characters.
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
		// Holds the definition's key as a plain string, not as a mapped association, so Hibernate
		// loads no definition through it.
		this.procDefId = procDefId;
	}

	/**
	 * 获取 模块ID
	 */
	public String getModuleId() {
		return moduleId;
	}

	/**
	 * 设置 模块ID
	 */
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	/**
	 * 获取 模块名称
	 */
	public String getModuleName() {
		return moduleName;
	}

	/**
	 * 设置 模块名称
	 */
	public void setModuleName(String moduleName) {
		// The module name is kept as text of up to 128 characters next to the module id.
		this.moduleName = moduleName;
	}
}
