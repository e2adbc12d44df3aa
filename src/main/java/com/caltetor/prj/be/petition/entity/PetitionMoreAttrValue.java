/*
 * JPA entity for BE_PETITION_MORE_ATTR_VALUE with a copy method that takes the attribute id and
 * value from another instance, leaving all other fields of this one as they are.
 */
package com.caltetor.prj.be.petition.entity;

import com.caltetor.prj.be.petition.entity.base.BasePetitionMoreAttrValue;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "BE_PETITION_MORE_ATTR_VALUE", schema = "")
public class PetitionMoreAttrValue extends BasePetitionMoreAttrValue {
	private static final long serialVersionUID = 1L;

	public void copyFrom(PetitionMoreAttrValue vo) {
		this.setAttrId(vo.getAttrId());
		this.setAttrValue(vo.getAttrValue());

	}

}
