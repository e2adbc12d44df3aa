/*
 * Maps one row that links a page id to a form id; the pair is the composite key, declared through
 * ModulePageFormPK, so a page and form can be linked only once.
 */
package com.caltetor.prj.eip.module.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 页面与表单的关联: a form is offered on each page linked to it.
 */
@Entity
@Table(name = "EIP_MODULE_PAGE_FORM", schema = "")
@IdClass(ModulePageFormPK.class)
public class ModulePageForm implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 页面ID */
	@Id
	@Column(name = "PAGE_ID", nullable = false, length = 50)
	private String pageId;

	/** 表单ID */
	@Id
	@Column(name = "FORM_ID", nullable = false, length = 50)
	private String formId;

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

	@Override
	public boolean equals(Object other) {
		// Two links are equal when both ids match, with null equal to null.
		if (!(other instanceof ModulePageForm)) {
			return false;
		}
		ModulePageForm castOther = (ModulePageForm) other;
		return StringUtils.equals(this.getFormId(), castOther.getFormId())
				&& StringUtils.equals(this.getPageId(), castOther.getPageId());
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal links hash alike; changing one method
		// means changing the other.
		return new HashCodeBuilder().append(this.getFormId()).append(this.getPageId()).toHashCode();
	}
}
