/*
 * Mapped superclass with the columns of a consignation-process link: a generated record id, the
 * owning consign id and the process inner name.
 */
package com.caltetor.prj.eip.swf.consign.entity.base;

import com.caltetor.prj.eip.swf.consign.entity.WfConsignationSpecified;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

@MappedSuperclass
public class BaseWfConsignationSpecified implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Hibernate's uuid strategy fills this on save with a 32-character hex string, which matches
	 * the column length.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name = "REC_ID", nullable = false, length = 32)
	private String              recId;                                                    // ID
	@Column(name = "CONSIGN_ID", nullable = false, length = 32)
	private String              consignId;                                                // 委托记录ID

	@Column(name = "PROC_INNER_NAME", nullable = false, length = 32)
	private String              procInnerName; //流程内置标识

	public String getRecId() {
		return recId;
	}

	public void setRecId(String recId) {
		this.recId = recId;
	}

	public String getConsignId() {
		return consignId;
	}

	public void setConsignId(String consignId) {
		this.consignId = consignId;
	}
	
	public String getProcInnerName() {
		return procInnerName;
	}

	public void setProcInnerName(String procInnerName) {
		this.procInnerName = procInnerName;
	}	
	
	@Override
	public boolean equals(Object obj) {
		if (null == obj) {
			return false;
		}
		// The check is against the subclass, so a plain base instance is never equal to anything.
		if (! (obj instanceof WfConsignationSpecified)) {
			return false;
		}
		WfConsignationSpecified objInst = (WfConsignationSpecified)obj;
		// Equality uses the record id only. Records not yet saved have no id and are never equal.
		if (null != this.getRecId() && null != objInst.getRecId()) {
			return this.getRecId().equals(objInst.getRecId());
		}
		return false;
	}

	@Transient
	private int hashCode = Integer.MIN_VALUE;
	
	@Override
	public int hashCode() {
		// The value is cached after first use once recId is set. Before that the identity hash is
		// returned, so the value changes when the record is saved.
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getRecId()) {
				return super.hashCode();
			}
			String hashStr = this.getClass().getName() + ":" + this.getRecId().hashCode();
			this.hashCode = hashStr.hashCode();
		}
		return this.hashCode;
	}

}
