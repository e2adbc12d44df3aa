/*
 * Holds the persisted columns of one uploaded file for an entity subclass, mapped by field access
 * because @Id is on the fileId field; the getters and setters are plain bean accessors.
 * FileUploadService.saveFile fills the fields, saves the record so that it gets its id, and only
 * then copies the content to a file named by that id. FileUploadDao filters and sorts by the
 * module, business type, record ids and display order kept here.
 */
package com.caltetor.prj.eip.file_upload.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * Persisted columns of an uploaded file:
 * the stored file is named by fileId, under the folder that FileManageService.getStoragePath
 * builds from tenant, module, business type and creation month. oneLevelId and twoLevelId are the
 * business records the file belongs to.
 */
@MappedSuperclass
public abstract class BaseFileUpload implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 文件ID */
	@Id
	@GeneratedValue(generator = "systemUUID")
	@GenericGenerator(name = "systemUUID", strategy = "uuid")
	@Column(name = "FILE_ID", nullable = false, length = 32)
	private String fileId;

	/** 文件名称 */
	@Column(name = "FILE_NAME", length = 256)
	private String fileName;

	/** 文件大小(字节) */
	@Column(name = "FILE_SIZE")
	private int fileSize;

	/** 文件类型(MIME) */
	@Column(name = "CONTENT_TYPE", length = 128)
	private String contentType;

	/** 扩展名 */
	@Column(name = "FILE_EXT", length = 32)
	private String fileExt;

	/** 所属应用 */
	@Column(name = "MODULE_NAME", length = 64)
	private String moduleName;

	/** 二级分类 */
	@Column(name = "BUSI_TYPE", length = 64)
	private String busiType;

	/** 一级业务记录ID */
	@Column(name = "ONE_LEVEL_ID", length = 64)
	private String oneLevelId;

	/** 二级业务记录ID */
	@Column(name = "TWO_LEVEL_ID", length = 64)
	private String twoLevelId;

	/** 显示顺序 */
	@Column(name = "DISPLAY_ORDER")
	private int displayOrder;

	/** 是否加密 T/F */
	@Column(name = "IS_ENCRYPT", length = 1)
	private String isEncrypt;

	/** 上传人ID */
	@Column(name = "CREATED_BY", length = 64)
	private String createdBy;

	/** 上传人姓名 */
	@Column(name = "CREATED_BY_NAME", length = 128)
	private String createdByName;

	/** 上传时间 */
	@Column(name = "CREATED_DATE")
	private Date createdDate;

	/** 租户 */
	@Column(name = "TENANT_NO", length = 128)
	private String tenantNo;

	/**
	 * Null until the first save, when Hibernate's uuid generator assigns a 32-character hex
	 * string. The stored content is named by this value, so changing it after the copy leaves the
	 * record pointing at no file.
	 */
	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Size in bytes. FileUploadDao reads the sums per module and type, or per tenant, as long
	 * values.
	 */
	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * The text after the last dot of the name, without the dot, or empty when the name has no dot;
	 * "report.final.PDF" gives "PDF". The image query lowercases it, so "PDF" and "pdf" are
	 * treated alike.
	 */
	public String getFileExt() {
		return fileExt;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getBusiType() {
		return busiType;
	}

	public void setBusiType(String busiType) {
		this.busiType = busiType;
	}

	/**
	 * A blank oneLevelId or twoLevelId means no record at that level: saveFile stores "", and the
	 * DAO matches both null and '' when the filter is blank.
	 */
	public String getOneLevelId() {
		return oneLevelId;
	}

	public void setOneLevelId(String oneLevelId) {
		this.oneLevelId = oneLevelId;
	}

	public String getTwoLevelId() {
		return twoLevelId;
	}

	public void setTwoLevelId(String twoLevelId) {
		this.twoLevelId = twoLevelId;
	}

	/**
	 * Without an explicit order, saveFile uses the highest order of the same record plus 10, so
	 * the first file gets 10 and the second 20. Lists sort by this value, then by createdDate.
	 */
	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	/**
	 * A one-letter string rather than a boolean; saveFile writes "F". Compare it with "T" or "F"
	 * rather than treating it as a flag.
	 */
	public String getIsEncrypt() {
		return isEncrypt;
	}

	public void setIsEncrypt(String isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedByName() {
		return createdByName;
	}

	public void setCreatedByName(String createdByName) {
		this.createdByName = createdByName;
	}

	/**
	 * Also selects the month folder of the storage path, so changing it after the upload makes
	 * getFile look in a different folder.
	 */
	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * Taken from the uploading user, or from the context service when saveFile gets no user. The
	 * per-tenant size total sums fileSize over this value.
	 */
	public String getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(String tenantNo) {
		this.tenantNo = tenantNo;
	}
}
