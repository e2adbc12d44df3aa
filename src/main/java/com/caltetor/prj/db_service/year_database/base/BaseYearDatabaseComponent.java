/*
 * Persistent base for a row linking a component to a year database, keyed by the embedded
 * YearDatabaseComponentPK. It holds the component name, explanation, dataInitStatus,
 * valiateInnerName and the regClassInsert and regClassDelete strings. Identity rests on the key
 * alone: equals and hashCode ignore every other field.
 */
package com.caltetor.prj.db_service.year_database.base;

import com.caltetor.prj.db_service.year_database.YearDatabaseComponent;
import com.caltetor.prj.db_service.year_database.YearDatabaseComponentPK;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

/**
 * This is an object that contains data related to the yearDatabaseComponent table.
 * 存储年度关联组件的初始化状况。
 */
@MappedSuperclass
public  abstract class  BaseYearDatabaseComponent  implements Serializable {

	public static final String REF = "YearDatabaseComponent";


	public static final String PROP_COMPONENT_NAME = "componentName";


	public static final String PROP_TABLE_STATUS = "tableStatus";


	public static final String PROP_DATA_STATUS = "dataStatus";


	public static final String PROP_SUPPORT_INIT = "supportInit";


	public static final String PROP_ID = "id";


	public BaseYearDatabaseComponent () {
		initialize();
	}


	/**
	 * The key is set before initialize runs, so a subclass hook already sees the id.
	 */
	public BaseYearDatabaseComponent (YearDatabaseComponentPK idValue) {
		this.setId(idValue);
		initialize();
	}

	protected void initialize () {}



	@Transient
	private int hashCode = Integer.MIN_VALUE;


	// primary key
	@EmbeddedId
	private YearDatabaseComponentPK id;

	public YearDatabaseComponentPK getId () {
		return id;
	}

	/**
	 * Set the value related to the column: id
	 * @param idValue the id value
	 */
	public void setId (YearDatabaseComponentPK idValue) {
		this.id = idValue;
		// Clearing the cache makes the next hashCode call recompute from the new key instead of
		// returning the old key's hash.
		this.hashCode = Integer.MIN_VALUE;
	}


	

	// fields
	private String componentName;
	private int dataInitStatus;
	private String regClassDelete;
	private String regClassInsert;
	private String componentExplanation;
	private int valiateInnerName;
	public int getValiateInnerName() {
		return valiateInnerName;
	}

	public void setValiateInnerName(int valiateInnerName) {
		this.valiateInnerName = valiateInnerName;
	}
	public int getDataInitStatus() {
		return dataInitStatus;
	}
	public void setDataInitStatus(int dataInitStatus) {
		this.dataInitStatus = dataInitStatus;
	}

	public String getRegClassDelete() {
		return regClassDelete;
	}
	public void setRegClassDelete(String regClassDelete) {
		this.regClassDelete = regClassDelete;
	}

	public String getRegClassInsert() {
		return regClassInsert;
	}
	public void setRegClassInsert(String regClassInsert) {
		this.regClassInsert = regClassInsert;
	}

	public String getComponentExplanation() {
		return componentExplanation;
	}
	public void setComponentExplanation(String componentExplanation) {
		this.componentExplanation = componentExplanation;
	}

	/**
	 * Return the value associated with the column: componentName
	 */
	public String getComponentName () {
		return componentName;
	}

	/**
	 * Set the value related to the column: componentName
	 * @param paramValue the componentName value
	 */
	public void setComponentName (String paramValue) {
		this.componentName = paramValue;
	}


	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof YearDatabaseComponent)) return false;
		else {
			YearDatabaseComponent yearDatabaseComponent = (YearDatabaseComponent) obj;
			// Rows whose key is still null never compare equal, because both keys must be present
			// before the key comparison.
			if (null == this.getId() || null == yearDatabaseComponent.getId()) return false;
			else return (this.getId().equals(yearDatabaseComponent.getId()));
		}
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// With no key yet, returns the identity hash and caches nothing, so the value changes
			// once a key is assigned.
			if (null == this.getId()) return super.hashCode();
			else {
				// The runtime class name, a colon and the key's hash form a string whose own hash
				// is stored, e.g. a key hash of 42 gives the class name plus ":42".
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}


	public String toString () {
		return super.toString();
	}


}
