package com.caltetor.prj.eip.module.entity;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Composite key: equal only when formId and pageId both match. A null part matches only null.
 */
public class ModulePageFormPK implements Serializable {

	/**
	 * default serial version id, required for serializable classes.
	 */
	private static final long serialVersionUID = 1L;

	/** 页面ID */
	private String pageId;
	
	/** 表单ID */
	private String formId;

	/*
	 * Implement the equals comparison based on primary key
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ModulePageFormPK)) {
			return false;
		}
		ModulePageFormPK castOther = (ModulePageFormPK) other;
		return StringUtils.equals(this.getFormId(), castOther.getFormId())
				&& StringUtils.equals(this.getPageId(), castOther.getPageId());
	}

	/*
	 * Implement the hashCode method based on primary key
	 */
	@Override
	public int hashCode() {
		// Uses the same fields as equals, so equal keys hash alike.
		return new HashCodeBuilder().append(this.getFormId()).append(this.getPageId()).toHashCode();
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}
}
