/*
 * Holds setting and template values together for a table view. It has getters and setters only; no
 * value is converted or checked here.
 */
package com.caltetor.prj.eip.file_upload.entity;

/**
 * <b>function:</b>设置与模板模块Table的vo类
 */
public class FileUploadSettingVo {
	private static final long serialVersionUID = 1L;
	/**
	 * The yes/no flags are strings here, while FileUploadSetting reads isEncrypt and isDisplayType
	 * as booleans. Moving values between the two classes needs a conversion done outside this
	 * class.
	 */
	private String isTemplate;
	/**
	 * maxSize can be null. FileUploadSetting treats both null and 0 as the default limit.
	 */
	private Integer maxSize;
	private String fileFormat;
	private String isEncrypt;
	private String isSetting;
	private String isTenantSize;
	/**
	 * displayType is a primitive int, so it is 0 until set. FileUploadSetting labels any value
	 * other than 1 as a list.
	 */
	private int displayType;
	private String isDisplayType;
	
	
	public String getIsEncrypt() {
		return isEncrypt;
	}
	public void setIsEncrypt(String isEncrypt) {
		this.isEncrypt = isEncrypt;
	}
	public String getIsSetting() {
		return isSetting;
	}
	public void setIsSetting(String isSetting) {
		this.isSetting = isSetting;
	}
	public String getIsTemplate() {
		return isTemplate;
	}
	public void setIsTemplate(String isTemplate) {
		this.isTemplate = isTemplate;
	}
	public Integer getMaxSize() {
		return maxSize;
	}
	public void setMaxSize(Integer maxSize) {
		this.maxSize = maxSize;
	}
	public String getFileFormat() {
		return fileFormat;
	}
	public void setFileFormat(String fileFormat) {
		this.fileFormat = fileFormat;
	}
	public String getIsTenantSize() {
		return isTenantSize;
	}
	public void setIsTenantSize(String isTenantSize) {
		this.isTenantSize = isTenantSize;
	}
	public int getDisplayType() {
		return displayType;
	}
	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}
	public String getIsDisplayType() {
		return isDisplayType;
	}
	public void setIsDisplayType(String isDisplayType) {
		this.isDisplayType = isDisplayType;
	}

}
