/*
 * Holds the persisted columns of one upload setting for an entity subclass, mapped by field access
 * because @Id is on the recordId field. Each setting belongs to a module and business type and
 * holds the category name in four languages. Its flags use two encodings: isTemplate is a 'T'/'F'
 * string, while isEncrypt and isDisplayType are booleans that Hibernate's true_false type stores
 * as 'T' or 'F'.
 */
package com.caltetor.prj.eip.file_upload.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * Persisted columns of an upload setting
 * of a module and business type (second-level category): size limit (maxSize in maxSizeType, KB or
 * MB), allowed formats, encryption and display.
 */
@MappedSuperclass
public abstract class BaseFileUploadSetting implements Serializable {

	/**
	 * Fixed version id for Java serialization of settings.
	 */
	private static final long serialVersionUID = 1L;

	/** 主键 */
	@Id
	@GeneratedValue(generator = "systemUUID")
	@GenericGenerator(name = "systemUUID", strategy = "uuid")
	@Column(name = "RECORD_ID", nullable = false, length = 32)
	private String recordId;

	/** 所属应用 */
	@Column(name = "MODULE_NAME", length = 64)
	private String moduleName;

	/** 所属应用显示名称 */
	@Column(name = "MODULE_DISPLAY_NAME", length = 128)
	private String moduleDisplayName;

	/** 二级分类编号 */
	@Column(name = "BUSI_TYPE", length = 36)
	private String busiType;

	/** 二级分类名称 */
	@Column(name = "DISPLAY_NAME_ZH", length = 128)
	private String displayNameZh;

	/** 二级分类英文名称 */
	@Column(name = "DISPLAY_NAME_EN", length = 128)
	private String displayNameEn;

	/** 二级分类语言3名称 */
	@Column(name = "DISPLAY_NAME3", length = 128)
	private String displayName3;

	/** 二级分类语言4名称 */
	@Column(name = "DISPLAY_NAME4", length = 128)
	private String displayName4;

	/** 最大限制 */
	@Column(name = "MAX_SIZE")
	private Integer maxSize;

	/** 最大限制单位 KB/MB */
	@Column(name = "MAX_SIZE_TYPE", length = 8)
	private String maxSizeType;

	/** 文件格式，逗号分隔 */
	@Column(name = "FILE_FORMAT", length = 512)
	private String fileFormat;

	/** 是否启用模板 T/F */
	@Column(name = "IS_TEMPLATE", length = 1)
	private String isTemplate;

	/** 是否加密 */
	@Type(type = "true_false")
	@Column(name = "IS_ENCRYPT")
	private boolean isEncrypt;

	/** 显示方式 0列表 1缩略图 */
	@Column(name = "DISPLAY_TYPE")
	private int displayType;

	/** 是否显示分类 */
	@Type(type = "true_false")
	@Column(name = "IS_DISPLAY_TYPE")
	private boolean isDisplayType;

	/**
	 * Null until the first save, when Hibernate's uuid generator assigns a 32-character hex string
	 * that fits the declared length.
	 */
	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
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

	/**
	 * Declared with length 36, shorter than the 64 declared for busiType on uploaded files and
	 * templates.
	 */
	public String getBusiType() {
		return busiType;
	}

	public void setBusiType(String busiType) {
		this.busiType = busiType;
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

	/**
	 * The number has no unit by itself; read it together with maxSizeType. Being an Integer, it is
	 * null when the column holds no value.
	 */
	public Integer getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(Integer maxSize) {
		this.maxSize = maxSize;
	}

	public String getMaxSizeType() {
		return maxSizeType;
	}

	public void setMaxSizeType(String maxSizeType) {
		this.maxSizeType = maxSizeType;
	}

	public String getFileFormat() {
		return fileFormat;
	}

	public void setFileFormat(String fileFormat) {
		this.fileFormat = fileFormat;
	}

	/**
	 * A string holding 'T' or 'F', unlike isEncrypt below, which is a boolean. Test it with
	 * equals("T"); it may also be null.
	 */
	public String getIsTemplate() {
		return isTemplate;
	}

	public void setIsTemplate(String isTemplate) {
		this.isTemplate = isTemplate;
	}

	/**
	 * With field access the mapped property takes the field's name, isEncrypt, so the getIs prefix
	 * only matters to bean tools. In the column the value is 'T' or 'F'.
	 */
	public boolean getIsEncrypt() {
		return isEncrypt;
	}

	public void setIsEncrypt(boolean isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	/**
	 * A primitive int, so a NULL DISPLAY_TYPE cannot be loaded.
	 */
	public int getDisplayType() {
		return displayType;
	}

	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}

	/**
	 * Stored as 'T' or 'F' through true_false, like isEncrypt.
	 */
	public boolean getIsDisplayType() {
		return isDisplayType;
	}

	public void setIsDisplayType(boolean isDisplayType) {
		this.isDisplayType = isDisplayType;
	}
}
