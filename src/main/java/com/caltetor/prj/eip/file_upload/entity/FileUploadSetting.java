/*
 * Stores an upload setting in table EIP_FILE_UPLOAD_SETTING. Its transient getters turn stored
 * values into display labels on every call, so the matching setters do not change what those
 * getters return. copyFrom copies only the maximum size, file format, template flag and encryption
 * flag.
 */
package com.caltetor.prj.eip.file_upload.entity;

import com.caltetor.prj.eip.file_upload.entity.base.BaseFileUploadSetting;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.I18NUtil;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * <b>function:</b>EIP_FILE_UPLOAD_SETTING生成实体类
 */
@Entity
@Table(name = "EIP_FILE_UPLOAD_SETTING", schema = "")
public class FileUploadSetting extends BaseFileUploadSetting {
	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 1L;
	public static final String FILE_SIZE_UNIT_MB = "MB";
	public static final String FILE_SIZE_UNIT_KB = "KB";
	@Transient
	private String maxSizeName;
	@Transient
	private String isEncryptName;
	@Transient
	private String displayName;
	@Transient
	private String displayTypeName;
	@Transient
	private String isDisplayTypeName;
	public void copyFrom(FileUploadSetting vo) {
		this.setMaxSize(vo.getMaxSize());
		this.setFileFormat(vo.getFileFormat());
		this.setIsTemplate(vo.getIsTemplate());
		this.setIsEncrypt(vo.getIsEncrypt());
	}
	public String getMaxSizeName() {
		// A null or zero maximum size shows the "默认限制" label. Otherwise the number is joined to
		// the trimmed unit, so 10 with " MB" gives "10MB".
		if(this.getMaxSize()==null || this.getMaxSize()==0){
			return "默认限制";
		}
		return this.getMaxSize()+CommonUtil.trim(this.getMaxSizeType());
	}

	public void setMaxSizeName(String maxSizeName) {
		this.maxSizeName = maxSizeName;
	}
	public String getDisplayName() {
		// The localized value is fetched again on every call and written into the field, which
		// replaces anything set through setDisplayName.
		displayName = I18NUtil.getPropValue(this, "displayName");
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getIsEncryptName() {
		if(this.getIsEncrypt()){
			return "是";
		}else{
			return "否";
		}
	}

	public void setIsEncryptName(String isEncryptName) {
		this.isEncryptName = isEncryptName;
	}
	public String getDisplayTypeName() {
		// Only display type 1 is labelled as thumbnails; every other value, including 0, is
		// labelled as a list.
		if(this.getDisplayType()==1){
			return "缩略图";
		}else{
			return "列表";
		}
	}
	public void setDisplayTypeName(String displayTypeName) {
		this.displayTypeName = displayTypeName;
	}
	public String getIsDisplayTypeName() {
		if(this.getIsDisplayType()){
			return "是";
		}else{
			return "否";
		}
	}
	public void setIsDisplayTypeName(String isDisplayTypeName) {
		this.isDisplayTypeName = isDisplayTypeName;
	}
	
}
