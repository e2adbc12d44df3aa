/*
 * Carries one person's id, number, name and gender as a plain bean with no logic.
 */
package com.caltetor.prj.eip.swf.runtime.entity.vo;

/**
 * A person offered as a next actor: id, number, name and gender.
 */
public class PersonVo {

	private String personId;
	private String personNo;
	private String name;
	/**
	 * A primitive int, so a person whose gender was never set reads as 0; this class gives the
	 * codes no meaning.
	 */
	private int gender;

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getPersonNo() {
		return personNo;
	}

	public void setPersonNo(String personNo) {
		this.personNo = personNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

}
