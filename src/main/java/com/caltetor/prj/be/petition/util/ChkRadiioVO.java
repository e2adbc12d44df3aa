/*
 * One choice of a code table, as the check boxes and radio buttons of the pages take it.
 */
package com.caltetor.prj.be.petition.util;

import java.io.Serializable;

public class ChkRadiioVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String domain;

	private String value;

	private String display;

	public ChkRadiioVO(String domain, String value, String display) {
		this.domain = domain;
		this.value = value;
		this.display = display;
	}

	public String getDomain() {
		return domain;
	}

	public String getValue() {
		return value;
	}

	public String getDisplay() {
		return display;
	}
}
