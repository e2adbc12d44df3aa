/*
 * The ids of several petitions, bound from the request parameter "petitionIds" (repeated or
 * comma-separated).
 */
package com.caltetor.prj.be.petition.entity;

import java.io.Serializable;

public class MultiPetitionMainPo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String[] petitionIds = new String[0];

	public String[] getPetitionIds() {
		return petitionIds;
	}

	public void setPetitionIds(String[] petitionIds) {
		this.petitionIds = petitionIds;
	}
}
