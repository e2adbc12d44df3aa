/*
 * Holds the persisted columns of one template for an entity subclass, mapped by field access
 * because @Id is on the templateId field. The template keeps copies of the source file's name,
 * size and extension. It also holds the module and business type with their display names, the
 * template name in four languages, the company scope, and an enabled flag.
 */
package com.caltetor.prj.eip.file_upload.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.Type;

/**
 * Persisted columns of a template file.
 * Its id is the fileId of the uploaded file it was made from; companyType 0 applies to all
 * companies, 1 to the companies linked in EIP_FILE_UPLOAD_TEMPLATE_VAL.
 */
@MappedSuperclass
public abstract class BaseFileUploadTemplate implements Serializable {

	/**
	 * Fixed version id for Java serialization of templates.
	 */
	private static final long serialVersionUID = 1L;

	/** 模板ID(即附件ID) */
	@Id
	@Column(name = "TEMPLATE_ID", nullable = false, length = 32)
	private String templateId;

	/** 所属应用 */
	@Column(name = "MODULE_NAME", length = 64)
	private String moduleName;

	/** 所属应用显示名称 */
	@Column(name = "MODULE_DISPLAY_NAME", length = 128)
	private String moduleDisplayName;

	/** 二级分类编号 */
	@Column(name = "BUSI_TYPE", length = 64)
	private String busiType;

	/** 二级分类名称 */
	@Column(name = "BUSI_TYPE_NAME", length = 128)
	private String busiTypeName;

	/** 模板名称 */
	@Column(name = "DISPLAY_NAME_ZH", length = 128)
	private String displayNameZh;

	/** 模板英文名称 */
	@Column(name = "DISPLAY_NAME_EN", length = 128)
	private String displayNameEn;

	/** 模板语言3名称 */
	@Column(name = "DISPLAY_NAME3", length = 128)
	private String displayName3;

	/** 模板语言4名称 */
	@Column(name = "DISPLAY_NAME4", length = 128)
	private String displayName4;

	/** 文件名称 */
	@Column(name = "FILE_NAME", length = 256)
	private String fileName;

	/** 文件大小(字节) */
	@Column(name = "FILE_SIZE")
	private Integer fileSize;

	/** 扩展名 */
	@Column(name = "FILE_EXT", length = 32)
	private String fileExt;

	/** 适用公司 0全部 1指定 */
	@Column(name = "COMPANY_TYPE")
	private int companyType;

	/** 是否启用 */
	@Type(type = "true_false")
	@Column(name = "STATUS")
	private boolean status;

	/** 租户 */
	@Column(name = "TENANT_NO", length = 128)
	private String tenantNo;

	/**
	 * The id has no generator, so it must be set before saving. Hibernate refuses to save a
	 * template whose id is null, and an id that is already in use clashes with the existing row.
	 */
	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getModuleDisplayName() {
		return moduleDisplayName;
	}

	public void setModuleDisplayName(String moduleDisplayName) {
		this.moduleDisplayName = moduleDisplayName;
	}

	public String getBusiType() {
		return busiType;
	}

	public void setBusiType(String busiType) {
		this.busiType = busiType;
	}

	/**
	 * A single name for the business type, whereas a setting keeps that name in four languages.
	 */
	public String getBusiTypeName() {
		return busiTypeName;
	}

	public void setBusiTypeName(String busiTypeName) {
		this.busiTypeName = busiTypeName;
	}

	public String getDisplayNameZh() {
		return displayNameZh;
	}

	public void setDisplayNameZh(String displayNameZh) {
		this.displayNameZh = displayNameZh;
	}

	public String getDisplayNameEn() {
		return displayNameEn;
	}

	public void setDisplayNameEn(String displayNameEn) {
		this.displayNameEn = displayNameEn;
	}

	public String getDisplayName3() {
		return displayName3;
	}

	public void setDisplayName3(String displayName3) {
		this.displayName3 = displayName3;
	}

	public String getDisplayName4() {
		return displayName4;
	}

	public void setDisplayName4(String displayName4) {
		this.displayName4 = displayName4;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * An Integer here, unlike the int fileSize of an uploaded file, so it can be null when the
	 * column is empty.
	 */
	public Integer getFileSize() {
		return fileSize;
	}

	public void setFileSize(Integer fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileExt() {
		return fileExt;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	/**
	 * A primitive int, so every row needs a COMPANY_TYPE value to load.
	 */
	public int getCompanyType() {
		return companyType;
	}

	public void setCompanyType(int companyType) {
		this.companyType = companyType;
	}

	/**
	 * Stored as 'T' or 'F' through Hibernate's true_false type; true means enabled.
	 */
	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	/**
	 * Declared with length 128, matching tenantNo on uploaded files.
	 */
	public String getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(String tenantNo) {
		this.tenantNo = tenantNo;
	}
}
