/*
 * Links one process to a consignation, plus a process name kept only in memory; equality and
 * hashing come from the base class by record id.
 */
package com.caltetor.prj.eip.swf.consign.entity;

import com.caltetor.prj.eip.swf.consign.entity.base.BaseWfConsignationSpecified;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "SWF_CONSIGNATION_SPECIFIED", schema = "")
public class WfConsignationSpecified extends BaseWfConsignationSpecified {

	private static final long serialVersionUID = 1L;
	
	@Transient
	private String procName;
	
	public void setProcName(String name) {
		this.procName = name;
	}
	
	public String getProcName() {
		return procName;
	}
}
