/*
 * Mapped superclass holding the persisted columns of a business entity property mapping (module,
 * domain object, entity property and its display, and attribute id), keyed by recId. Equality and
 * hashing both go by recId alone, and hashCode caches its value in a transient field after the
 * first call that finds a non-null id.
 */
package com.caltetor.prj.eip.swf.mod_setting.entity.base;

import com.caltetor.prj.eip.swf.mod_setting.entity.WfBusiEntityPropMapping;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

@MappedSuperclass
public class BaseWfBusiEntityPropMapping implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * With the "assigned" strategy Hibernate generates nothing, so recId must be set before the
	 * entity is saved.
	 */
	@Id
	@GeneratedValue(generator = "assigned")
	@GenericGenerator(name = "assigned", strategy = "assigned")
	@Column(name = "REC_ID", nullable = false, length = 32)
	private String recId;
	
	@Column(name = "MODULE_ID", nullable = false, length = 32)
	private String moduleId;

	@Column(name = "DOMAIN_OBJECT_ID", nullable = false, length = 32)
	private String domainObjectId;

	@Column(name = "ENTITY_PROP", nullable = false, length = 32)
	private String entityProp;

	@Column(name = "ENTITY_PROP_DISPLAY", nullable = false, length = 32)
	private String entityPropDisplay;

	@Column(name = "ATTR_ID", nullable = false, length = 32)
	private String attrId;

	public String getRecId() {
		return this.recId;
	}

	public void setRecId(String recId) {
		this.recId = recId;
	}

	public String getModuleId() {
		return this.moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getDomainObjectId() {
		return this.domainObjectId;
	}

	public void setDomainObjectId(String domainObjectId) {
		this.domainObjectId = domainObjectId;
	}

	public String getEntityProp() {
		return this.entityProp;
	}

	public void setEntityProp(String entityProp) {
		this.entityProp = entityProp;
	}

	public String getEntityPropDisplay() {
		return this.entityPropDisplay;
	}

	public void setEntityPropDisplay(String entityPropDisplay) {
		this.entityPropDisplay = entityPropDisplay;
	}

	public String getAttrId() {
		return this.attrId;
	}

	public void setAttrId(String attrId) {
		this.attrId = attrId;
	}

	/**
	 * Equal only when obj is a WfBusiEntityPropMapping and both recIds are non-null and equal; if
	 * either recId is null the result is false, even for the same instance.
	 */
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof WfBusiEntityPropMapping))
			return false;

		WfBusiEntityPropMapping objInst = (WfBusiEntityPropMapping) obj;

		if (getRecId() != null && objInst.getRecId() != null)
			return getRecId().equals(objInst.getRecId());

		return false;
	}

	/**
	 * Integer.MIN_VALUE marks the hash as not yet computed.
	 */
	@Transient
	private int hashCode = Integer.MIN_VALUE;

	/**
	 * With a null recId this returns the identity hash and caches nothing. Once recId is set, the
	 * hash is built from the runtime class name and the id's hash, e.g. recId "A" (hash 65) gives
	 * the string "...WfBusiEntityPropMapping:65", and it then stays fixed even if recId later
	 * changes.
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
