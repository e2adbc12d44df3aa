/*
 * Mapped superclass with the persisted columns of a module handler row: module id, handler type
 * and handler id, keyed by a generated recId. Equality and hashing go by recId, with the hash
 * cached after its first non-null computation.
 */
package com.caltetor.prj.eip.swf.mod_setting.entity.base;

import com.caltetor.prj.eip.swf.mod_setting.entity.WfModuleHandler;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

@MappedSuperclass
public class BaseWfModuleHandler implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Hibernate's "uuid" strategy fills recId on save with a 32-character hex string, matching the
	 * column length.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name = "REC_ID", nullable = false, length = 32)
	private String recId;

	@Column(name = "MODULE_ID", nullable = false, length = 12)
	private String moduleId;

	/**
	 * Looked up in the HandlerType code table by WfModuleHandler.getHandlerTypeDisp.
	 */
	@Column(name = "HANDLER_TYPE", nullable = false, precision = 10)
	private int handlerType;

	@Column(name = "HANDLER_ID", nullable = false, length = 50)
	private String handlerId;

	public String getRecId() {
		return recId;
	}

	public void setRecId(String recId) {
		this.recId = recId;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public int getHandlerType() {
		return handlerType;
	}

	public void setHandlerType(int handlerType) {
		this.handlerType = handlerType;
	}

	public String getHandlerId() {
		return handlerId;
	}

	public void setHandlerId(String handlerId) {
		this.handlerId = handlerId;
	}

	/**
	 * Instances are equal only if both are WfModuleHandler with the same non-null recId, so rows
	 * not yet saved never compare equal.
	 */
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof WfModuleHandler))
			return false;

		WfModuleHandler objInst = (WfModuleHandler) obj;

		if (getRecId() != null && objInst.getRecId() != null)
			return getRecId().equals(objInst.getRecId());

		return false;
	}

	@Transient
	private int hashCode = Integer.MIN_VALUE;

	/**
	 * Falls back to the identity hash while recId is null, so the hash changes once an id is
	 * generated; after that the class-name-plus-id value is cached.
	 */
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (getRecId() == null)
				return super.hashCode();

			String hashStr = getClass().getName() + ":" + getRecId().hashCode();
			this.hashCode = hashStr.hashCode();
		}
		return this.hashCode;
	}
}
