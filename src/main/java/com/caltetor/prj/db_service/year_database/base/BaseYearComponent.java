package com.caltetor.prj.db_service.year_database.base;

import com.caltetor.prj.db_service.year_database.YearComponent;

import java.io.Serializable;

import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

/**
 * This is an object that contains data related to the yearComponent table.
 * A multi-component implementation class for the corresponding year
 */
@MappedSuperclass
public  abstract class  BaseYearComponent  implements Serializable {

	public static final String REF = "YearComponent";


	public static final String PROP_COMPONENT_NAME = "componentName";


	public static final String PROP_IMPL_EXPLANATION = "implExplanation";


	public static final String PROP_IMPL_CLASS = "implClass";


	public static final String PROP_SUPPORT_INIT = "supportInit";


	public static final String PROP_INNER_NAME = "innerName";


	public BaseYearComponent () {
		initialize();
	}


	/**
	 * The key is set before initialize() runs, so subclass setup can read it.
	 */
	public BaseYearComponent (String idValue) {
		this.setInnerName(idValue);
		initialize();
	}

	protected void initialize () {}



	/**
	 * Integer.MIN_VALUE marks the hash as not yet computed; setInnerName resets it so a changed
	 * key gets a fresh hash.
	 */
	@Transient
	private int hashCode = Integer.MIN_VALUE;

	public String getInnerName() {
		return innerName;
	}
	
	

	// primary key
	@Id
	private  String innerName;

	/**
	 * Set the value related to the column: innerName
	 * @param idValue the innerName value
	 */
	public void setInnerName(String idValue) {
		this.innerName = idValue;
		this.hashCode = Integer.MIN_VALUE;
	}


	

	// fields
	private String componentName;
	private String implExplanation;
	private String regClassDelete;
	private String regClassInsert;
	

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
	/**
	 * Return the value associated with the column: implExplanation
	 */
	public String getImplExplanation () {
		return implExplanation;
	}

	/**
	 * Set the value related to the column: implExplanation
	 * @param paramValue the implExplanation value
	 */
	public void setImplExplanation (String paramValue) {
		this.implExplanation = paramValue;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj) return false;
		// Only YearComponent instances whose keys are both non-null can match; objects without an
		// innerName never compare equal.
		if (!(obj instanceof YearComponent)) return false;
		else {
			YearComponent yearComponent = (YearComponent) obj;
			if (null == this.getInnerName() || null == yearComponent.getInnerName()) return false;
			else return (this.getInnerName().equals(yearComponent.getInnerName()));
		}
	}

	@Override
	public int hashCode() {
		// With a null innerName the identity hash is returned and not cached, so the hash changes
		// once a key is set.
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getInnerName()) return super.hashCode();
			else {
				// Hashes the runtime class name, a colon and the key's hash; a result that is
				// itself Integer.MIN_VALUE is simply recomputed on each call.
				String hashStr = this.getClass().getName() + ":" + this.getInnerName().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}


	public String toString () {
		return super.toString();
	}


}
