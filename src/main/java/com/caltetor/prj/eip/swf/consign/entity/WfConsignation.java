/*
 * Persistent consignation record with non-persisted display fields, a label lookup for the consign
 * type, and identity based on consign id.
 */
package com.caltetor.prj.eip.swf.consign.entity;

import com.caltetor.prj.eip.swf.consign.entity.base.BaseWfConsignation;
import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.util.CodeTable;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "SWF_CONSIGNATION", schema = "")
public class WfConsignation extends BaseWfConsignation  {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Transient, so it is never read from or written to the table; it is only filled through its
	 * setter.
	 */
	@Transient
	private String companyName;

	public void setCompanyName(String name) {
		this.companyName = name;
	}
        
	public String getCompanyName() {
		return companyName;
	}
	
	@Transient
	private  String nodeId;
	
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
	
	public String getNodeId() {
		return nodeId;
	}
	
	public  String getConsignTypeDisplay() {
		// Maps the stored type code to its label, so 1 gives 指定流程. A fresh code table is built on
		// every call.
		return ConsignType.getCodeTable().getDisplay(getConsignType());	
	}
	
	
	/** 委托方式（1：指定流程；2：排除流程；0：全部流程）*/
	public static final class ConsignType {
		public static final int ALL = 0;
		
		public static final int SPECIFIED = 1;
		
		public static final int EXCLUDE = 2;
		
		private ConsignType() {
		}
		
		public static ICodeTable getCodeTable() {
			ICodeTable ctbl = new CodeTable();
			ctbl.insertItem(ALL, "全部流程");
			ctbl.insertItem(SPECIFIED, "指定流程");
			ctbl.insertItem(EXCLUDE, "排除流程");
			return ctbl;
		}
	}
	
	/**
	 * Two records are equal only when both have a consign id and the ids match. A record without
	 * an id equals nothing.
	 */
	@Override
	public boolean equals(Object obj) {
		if (null == obj) {
			return false;
		}
		if (! (obj instanceof WfConsignation)) {
			return false;
		}
		WfConsignation wfConsignation = (WfConsignation)obj;
		if (null != this.getConsignId() && null != wfConsignation.getConsignId()) {
			return this.getConsignId().equals(wfConsignation.getConsignId());
		}
		return false;
	}

	@Transient
	private int hashCode = Integer.MIN_VALUE;
	
	@Override
	public int hashCode() {
		// MIN_VALUE marks a hash that is not yet computed. Until a consign id exists, the identity
		// hash is returned and nothing is cached. The hash therefore changes once the id is set,
		// so keep records without an id out of hash sets.
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getConsignId()) {
				return super.hashCode();
			}
			String hashStr = this.getClass().getName() + ":" + this.getConsignId().hashCode();
			this.hashCode = hashStr.hashCode();
		}
		return this.hashCode;
	}
	
}
