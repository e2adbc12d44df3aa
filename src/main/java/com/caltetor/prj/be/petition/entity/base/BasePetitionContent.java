package com.caltetor.prj.be.petition.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * The persistent class for the BE_PETITION_CONTENT database table.
 * 
 */
@MappedSuperclass
public class BasePetitionContent implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * The "assigned" strategy generates nothing, so petitionId must be set before saving or
	 * Hibernate refuses the insert. Being the id, it cannot be null despite nullable=true.
	 */
	@Id
	@GeneratedValue(generator="paymentableGenerator")
	@GenericGenerator(name="paymentableGenerator", strategy = "assigned")

    @Column(name="PETITION_ID", nullable=true, length=32)
	private String petitionId;

    /**
     * A large object (@Lob), so the petition text has no length limit when a schema is generated
     * from this mapping.
     */
    @Lob
    @Column(name="PETITION_CONTENT", nullable=true)
	private String petitionContent;

	public String getPetitionId() {
		return petitionId;
	}

	public void setPetitionId(String petitionId) {
		this.petitionId = petitionId;
	}

	public String getPetitionContent() {
		return petitionContent;
	}

	public void setPetitionContent(String petitionContent) {
		this.petitionContent = petitionContent;
	}
}
