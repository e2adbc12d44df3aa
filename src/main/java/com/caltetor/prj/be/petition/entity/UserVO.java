/*
 * The signed-in user as the petition pages see it.
 */
package com.caltetor.prj.be.petition.entity;

import java.io.Serializable;

public class UserVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String personId;

	public UserVO() {
	}

	public UserVO(String personId) {
		this.personId = personId;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}
}
