/*
 * Mapped superclass for module variables linking a module id to an attribute id and an attribute
 * type, keyed by a generated recId, with recId-based equality and a cached hash.
 */
package com.caltetor.prj.eip.swf.mod_setting.entity.base;

import com.caltetor.prj.eip.swf.mod_setting.entity.WfModuleVar;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

@MappedSuperclass
public class BaseWfModuleVar implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The uuid strategy sets recId on save to 32 hex characters.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name = "REC_ID", nullable = false, length = 32)
	private String recId;

	@Column(name = "MODULE_ID", nullable = false, length = 12)
	private String moduleId;

	@Column(name = "ATTR_ID", nullable = false, length = 48)
	private String attrId;

	/**
	 * Labelled by WfModuleVar.AttrType, e.g. 2 shows as "部门类".
	 */
	@Column(name = "ATTR_TYPE", nullable = false, precision = 10)
	private int attrType;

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

	public String getAttrId() {
		return attrId;
	}

	public void setAttrId(String attrId) {
		this.attrId = attrId;
	}

	public int getAttrType() {
		return attrType;
	}

	public void setAttrType(int attrType) {
		this.attrType = attrType;
	}

	/**
	 * Only a WfModuleVar with the same non-null recId is equal; a null recId on either side
	 * returns false.
	 */
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof WfModuleVar))
			return false;

		WfModuleVar objInst = (WfModuleVar) obj;

		if (getRecId() != null && objInst.getRecId() != null)
			return getRecId().equals(objInst.getRecId());

		return false;
	}

	@Transient
	private int hashCode = Integer.MIN_VALUE;

	/**
	 * Returns the identity hash until recId is set, then caches the hash of the class name, ":"
	 * and the recId's hash, e.g. recId "A" gives "...WfModuleVar:65"; later setRecId calls do not
	 * change it.
	 */
	public int hashCode() {
		if (Integer.MIN_VALUE == hashCode) {
			if (getRecId() == null)
				return super.hashCode();

			String hashStr = getClass().getName() + ":" + getRecId().hashCode();
			hashCode = hashStr.hashCode();
		}
		return hashCode;
	}

}
