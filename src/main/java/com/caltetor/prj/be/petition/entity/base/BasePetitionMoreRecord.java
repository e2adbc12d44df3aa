/*
 * One row of a petition's extra attributes (values in BE_PETITION_MORE_ATTR_VALUE).
 */
package com.caltetor.prj.be.petition.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * The persistent fields of the BE_PETITION_MORE_RECORD database table.
 */
@MappedSuperclass
public class BasePetitionMoreRecord implements Serializable {

	/**
	 * Fixed serial number, so serialized instances stay readable while it is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Generated as a 32-character hex uuid on save; attribute values refer to a record through
	 * their RECORD_ID column.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name = "RECORD_ID", nullable = false, length = 32)
	private String recordId;

	/**
	 * Nullable, so a record row can exist without a petition id.
	 */
	@Column(name = "PETITION_ID", nullable = true, length = 32)
	private String petitionId;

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
}
