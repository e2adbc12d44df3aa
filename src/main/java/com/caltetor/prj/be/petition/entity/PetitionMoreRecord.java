/*
 * JPA entity for BE_PETITION_MORE_RECORD. copyFrom transfers only the petition id from another
 * instance and leaves every other field of this one unchanged.
 */
package com.caltetor.prj.be.petition.entity;

import com.caltetor.prj.be.petition.entity.base.BasePetitionMoreRecord;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "BE_PETITION_MORE_RECORD", schema = "")
public class PetitionMoreRecord extends BasePetitionMoreRecord {
	private static final long serialVersionUID = 1L;

	public void copyFrom(PetitionMoreRecord vo) {
		this.setPetitionId(vo.getPetitionId());

	}
}
