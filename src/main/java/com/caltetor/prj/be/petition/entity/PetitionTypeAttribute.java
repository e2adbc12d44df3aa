/*
 * JPA entity for the BE_PETITION_TYPE_ATTRIBUTE table. Its mapped columns come from
 * BasePetitionTypeAttribute, and copyFrom copies editable values from another instance onto this
 * one.
 */
package com.caltetor.prj.be.petition.entity;

import com.caltetor.prj.be.petition.entity.base.BasePetitionTypeAttribute;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * The persistent class for the BE_PETITION_TYPE_ATTRIBUTE database table.
 * 
 */
@Entity
@Table(name = "BE_PETITION_TYPE_ATTRIBUTE", schema = "")
public class PetitionTypeAttribute extends BasePetitionTypeAttribute{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Reads exactly five properties of vo through its getters and writes them through this
	 * object's setters. Other properties of vo are not read, and a null vo throws
	 * NullPointerException.
	 */
	public void copyFrom(PetitionTypeAttribute vo) {
		this.setPetitionTypeId(vo.getPetitionTypeId());
		this.setAttrName(vo.getAttrName());
		this.setIsNotNull(vo.getIsNotNull());
		this.setAlignType(vo.getAlignType());
		this.setIsEnabled(vo.getIsEnabled());
	}
}
