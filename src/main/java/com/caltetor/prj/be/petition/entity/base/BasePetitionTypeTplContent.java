/*
 * Maps a petition type's template text as a JPA mapped superclass, keyed by the petition type's
 * own id. This gives at most one template row for each type id.
 */
package com.caltetor.prj.be.petition.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

@MappedSuperclass
public class BasePetitionTypeTplContent implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Under the "assigned" strategy Hibernate generates nothing, so the caller must set
	 * petitionTypeId before saving. Because this is the type's id, it ties the template to exactly
	 * that type.
	 */
	@Id
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "assigned")
	@Column(name = "PETITION_TYPE_ID", nullable = true, length = 32)
	private String petitionTypeId;

	/**
	 * A large object (@Lob): the template is a whole file's text, with no length limit.
	 */
	@Lob
	@Column(name = "PETITION_TPL_CONTENT", nullable = true)
	private String petitionTplContent;
	
	public String getPetitionTypeId()
	{
		return petitionTypeId;
	}

	public void setPetitionTypeId(String petitionTypeId)
	{
		this.petitionTypeId = petitionTypeId;
	}

	public String getPetitionTplContent()
	{
		return petitionTplContent;
	}

	public void setPetitionTplContent(String petitionTplContent)
	{
		this.petitionTplContent = petitionTplContent;
	}
}
