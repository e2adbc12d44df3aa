/*
 * Composite key pairing a component's inner name with a database year. equals compares both parts
 * null-safely and accepts any instance of this base type. hashCode builds a string from the two
 * part hashes and caches its hash, but only once both parts are non-null.
 */
package com.caltetor.prj.db_service.year_database.base;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

@MappedSuperclass
public abstract class BaseYearDatabaseComponentPK implements Serializable {
	
	@Transient
	protected int hashCode = Integer.MIN_VALUE;
	public BaseYearDatabaseComponentPK() {}
	
	
	/**
	 * Neither setter clears the cached hash, so both parts should be set before hashCode is first
	 * called.
	 */
	public BaseYearDatabaseComponentPK(String componentInnerName, Integer dbYear) {
		this.setComponentInnerName(componentInnerName);
		this.setDbYear(dbYear);
	}
	
	

	// primary key
    private String componentInnerName;
	/**
	 * 获取  
	 */
	@SuppressWarnings("unused")
	public String getComponentInnerName() {
		return componentInnerName;
	}

	/**
	 * 设置
	 * @param paramValue
	 */
	@SuppressWarnings("unused")
	public void setComponentInnerName(String paramValue) {
		this.componentInnerName = paramValue;
	}

	// primary key
    private Integer dbYear;
	/**
	 * 获取  
	 */
	@SuppressWarnings("unused")
	public Integer getDbYear() {
		return dbYear;
	}

	/**
	 * 设置
	 * @param paramValue
	 */
	public void setDbYear(Integer paramValue) {
		this.dbYear = paramValue;
	}

	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof BaseYearDatabaseComponentPK) {
			BaseYearDatabaseComponentPK pk = (BaseYearDatabaseComponentPK) obj;
			// dbYear and componentInnerName are both compared null-safely.
			if (       !Objects.equals(this.dbYear, pk.getDbYear()) 
					|| !Objects.equals(this.componentInnerName, pk.getComponentInnerName()) 
					) return false;
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuilder sb = new StringBuilder();
			
			// While either part is null, the identity hash is returned uncached; a later call with
			// both parts set computes and stores the real value.
			if (null == this.getComponentInnerName()) return super.hashCode();
			else sb.append(this.getComponentInnerName().hashCode()).append(":");
			
			if (null == this.getDbYear()) return super.hashCode();
			else sb.append(this.getDbYear().hashCode()).append(":");
			
			// Example: an inner-name hash of 7 and year 2020 build the string "7:2020:", whose
			// hash is cached.
			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}
	
	
}
