/*
 * JPA entity for BE_PETITION_CONTENT that adds nothing to its base; PetitionMain holds one as its
 * content.
 */
package com.caltetor.prj.be.petition.entity;

import com.caltetor.prj.be.petition.entity.base.BasePetitionContent;

import javax.persistence.Entity;
import javax.persistence.Table;

@Table(name = "BE_PETITION_CONTENT", schema = "")
@Entity
public class PetitionContent extends BasePetitionContent {
}
