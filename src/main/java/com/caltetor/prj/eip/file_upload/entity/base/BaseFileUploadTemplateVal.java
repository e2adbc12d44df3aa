/*
 * Holds the persisted columns of one link between a template and a company, mapped by field access
 * because @Id is on the valId field. valId comes from Hibernate's uuid generator on the first
 * save. templateId holds a template's id, declared with the same length of 32.
 */
package com.caltetor.prj.eip.file_upload.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * Persisted columns of a link between a template and a company it applies to.
 */
@MappedSuperclass
public abstract class BaseFileUploadTemplateVal implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 主键 */
	@Id
	@GeneratedValue(generator = "systemUUID")
	@GenericGenerator(name = "systemUUID", strategy = "uuid")
	@Column(name = "VAL_ID", nullable = false, length = 32)
	private String valId;

	/** 模板ID */
	@Column(name = "TEMPLATE_ID", length = 32)
	private String templateId;

	/** 公司ID */
	@Column(name = "COMPANY_ID", length = 64)
	private String companyId;

	/** 公司名称 */
	@Column(name = "COMPANY_NAME", length = 256)
	private String companyName;

	public String getValId() {
		return valId;
	}

	public void setValId(String valId) {
		this.valId = valId;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	/**
	 * Each row links one company, so a template linked to three companies has three rows with the
	 * same templateId.
	 */
	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
}
