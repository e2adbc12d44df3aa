/*
 * Holds one checkbox option as four strings plus a checked flag. The five-argument constructor
 * sets every field at once; the no-argument one leaves the strings "" and checked false.
 */
package com.caltetor.prj.eip.dept.entity;

import java.io.Serializable;

/**
 * One checkbox of a dictionary group
 * (id, group name, submitted value, label, checked state).
 */
public class DicCheckBoxVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id = "";
	private String name = "";
	private String value = "";
	private String describe = "";
	private boolean checked;

	public DicCheckBoxVO() {
	}

	/**
	 * Arguments are stored as given, so a null argument replaces the "" default of that field.
	 */
	public DicCheckBoxVO(String id, String name, String value, String describe, boolean checked) {
		this.id = id;
		this.name = name;
		this.value = value;
		this.describe = describe;
		this.checked = checked;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	/**
	 * Follows the boolean is-getter convention, so bean tools expose this property as checked,
	 * unlike getIsParent in DeptTypeTreeVO.
	 */
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
