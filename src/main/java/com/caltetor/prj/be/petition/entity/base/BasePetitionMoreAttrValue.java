/*
 * The value of one type attribute (attrId) in a petition's extra record.
 */
package com.caltetor.prj.be.petition.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * The persistent fields of the BE_PETITION_MORE_ATTR_VALUE database table.
 */
@MappedSuperclass
public class BasePetitionMoreAttrValue implements Serializable {

	/**
	 * Fixed serial number for Java serialization; changing it makes instances serialized under the
	 * old number unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Hibernate's "uuid" generator assigns a 32-character hex string on save, which is why this
	 * and the other id columns here have length 32.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name = "VALUE_ID", nullable = false, length = 32)
	private String valueId;

	/**
	 * RECORD_ID ties this value to its row in BE_PETITION_MORE_RECORD, which has its own
	 * PETITION_ID column.
	 */
	@Column(name = "RECORD_ID", nullable = true, length = 32)
	private String recordId;

	@Column(name = "PETITION_ID", nullable = true, length = 32)
	private String petitionId;

	@Column(name = "ATTR_ID", nullable = true, length = 32)
	private String attrId;

	/**
	 * The value is kept as text whatever the attribute's type, up to 500 characters in the column.
	 */
	@Column(name = "ATTR_VALUE", nullable = true, length = 500)
	private String attrValue;

	public String getValueId() {
		return valueId;
	}

	public void setValueId(String valueId) {
		this.valueId = valueId;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getPetitionId() {
		return petitionId;
	}

	public void setPetitionId(String petitionId) {
		this.petitionId = petitionId;
	}

	public String getAttrId() {
		return attrId;
	}

	public void setAttrId(String attrId) {
		this.attrId = attrId;
	}

	public String getAttrValue() {
		return attrValue;
	}

	public void setAttrValue(String attrValue) {
		this.attrValue = attrValue;
	}
}
