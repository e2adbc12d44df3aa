/*
 * JPA entity for the BE_PETITION_TYPE_TPL_CONTENT table, mapped through
 * BasePetitionTypeTplContent. setVo copies the template content from another instance.
 */
package com.caltetor.prj.be.petition.entity;

import com.caltetor.prj.be.petition.entity.base.BasePetitionTypeTplContent;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * The persistent class for the BE_PETITION_TYPE_TPL_CONTENT database table.
 * 
 */
@Entity
@Table(name = "BE_PETITION_TYPE_TPL_CONTENT", schema = "")
public class PetitionTypeTplContent extends BasePetitionTypeTplContent{

	private static final long serialVersionUID = 1L;

	/**
	 * Copies only the template content property. A null vo throws NullPointerException.
	 */
	public void setVo(PetitionTypeTplContent vo) {
		this.setPetitionTplContent(vo.getPetitionTplContent());
	}
	
}
