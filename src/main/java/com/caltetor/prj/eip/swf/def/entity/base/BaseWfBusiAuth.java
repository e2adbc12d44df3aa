/*
 * Maps the shared columns of a business authorization record as a JPA mapped superclass: module,
 * business type, procInnerName, a filters string and a display order. The record is keyed by
 * recId, a 32-character id produced by Hibernate's uuid generator. hasFilter is not persisted and
 * is derived from the filters text on each read. Equality and hashing rest only on recId, and
 * equals accepts only WfBusiAuth instances.
 */
package com.caltetor.prj.eip.swf.def.entity.base;

import com.caltetor.prj.eip.swf.def.entity.WfBusiAuth;
import com.caltetor.util.CommonUtil;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

/**
 * Baseentities file
 * 业务授权
 */
@MappedSuperclass
public class BaseWfBusiAuth implements Serializable {
	/** serialVersionUID	*/
	private static final long serialVersionUID = 1L;
	
	/** 主键 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name="REC_ID", nullable = false, length = 32)
	private String recId;
	
	@Column(name="MODULE_ID", nullable = false, length = 32)
	private String moduleId;
	
	@Column(name="BUSI_TYPE", nullable = true, length = 64)
	private String busiType;
	
	@Column(name="proc_inner_name", nullable = false, length = 32)
	private String procInnerName;
	
	/**
	 * Optional free text of up to 1024 characters; getHasFilter treats blank text as no filter.
	 */
	@Column(name="FILTERS", nullable = true, length = 1024)
	private String filters;
	
	@Column(name="DISPLAY_ORDER", nullable = false)
	private long displayOrder;
	
	@Transient
	private boolean hasFilter = false;

	/**
	 * Recomputes and stores the flag on every call, so it always follows the current filters; for
	 * example, "  " gives false and "a" gives true.
	 */
	public boolean getHasFilter(){
		if (CommonUtil.trim(getFilters()).length() > 0){
			hasFilter = true;
		}else{
			hasFilter = false;
		}
		return hasFilter;
	}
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

	public String getBusiType() {
		return busiType;
	}

	public void setBusiType(String busiType) {
		this.busiType = busiType;
	}

	public String getProcInnerName() {
		return procInnerName;
	}

	public void setProcInnerName(String procInnerName) {
		this.procInnerName = procInnerName;
	}

	public String getFilters() {
		return filters;
	}

	public void setFilters(String filters) {
		this.filters = filters;
	}

	public long getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(long displayOrder) {
		this.displayOrder = displayOrder;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// Only WfBusiAuth instances can match, and only when both recIds are set and equal.
		if (!(obj instanceof WfBusiAuth)) {
			return false;
		}
		WfBusiAuth objInst = (WfBusiAuth)obj;
		if (this.getRecId() != null && objInst.getRecId() != null) {
			return this.getRecId().equals(objInst.getRecId());
		}
		return false;
	}
	
	/** 缓存的HashCode值 */
	@Transient
	private int hashCode = Integer.MIN_VALUE;  
	
	@Override
	public int hashCode() {  
		// Integer.MIN_VALUE marks no cached hash. Once recId is known, the hash of the class name,
		// a colon and the id's hash is cached. Before that, the identity hash is returned
		// uncached, so an object put in a hash set before it has an id hashes differently
		// afterwards.
		if (Integer.MIN_VALUE == this.hashCode) {
			if (this.getRecId() == null) {
				return super.hashCode();
			}
			String hashStr = this.getClass().getName() + ":" + this.getRecId().hashCode();
			this.hashCode = hashStr.hashCode();
		}
		return this.hashCode;
	}
}
