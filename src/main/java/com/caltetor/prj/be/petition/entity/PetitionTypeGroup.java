/*
 * JPA entity for the BE_PETITION_TYPE_GROUP table, with its mapped columns inherited from
 * BasePetitionTypeGroup. It adds a list of PetitionType objects that is not persisted, so callers
 * must fill it.
 */
package com.caltetor.prj.be.petition.entity;

import com.caltetor.prj.be.petition.entity.base.BasePetitionTypeGroup;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * The persistent class for the BE_PETITION_TYPE_GROUP database table.
 *
 */
@Entity
@Table(name = "BE_PETITION_TYPE_GROUP", schema = "")
public class PetitionTypeGroup extends BasePetitionTypeGroup {

	@Transient
	private List<PetitionType> petitionTypeEntities = new ArrayList<PetitionType>();

	public PetitionTypeGroup() {

    }

    public PetitionTypeGroup(String groupName) {
	    this();
	    this.setGroupName(groupName);
    }

	public List<PetitionType> getPetitionTypeEntities() {
		return petitionTypeEntities;
	}

	/**
	 * Stores the given reference as is, so later changes the caller makes to that list show
	 * through the getter. Passing null makes the getter return null.
	 */
	public void setPetitionTypeEntities(List<PetitionType> petitionTypeEntities) {
		this.petitionTypeEntities = petitionTypeEntities;
	}
}
