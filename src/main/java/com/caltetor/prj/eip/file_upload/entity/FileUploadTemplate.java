/*
 * Stores an upload template file in table EIP_FILE_UPLOAD_TEMPLATE. Transient getters derive the
 * size in KB, an icon name and a localized display name on every call. Company ids and names are
 * carried alongside but not persisted.
 */
package com.caltetor.prj.eip.file_upload.entity;

import com.caltetor.prj.eip.file_upload.entity.base.BaseFileUploadTemplate;
import com.caltetor.prj.eip.file_upload.util.Constant;
import com.caltetor.util.I18NUtil;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "EIP_FILE_UPLOAD_TEMPLATE", schema = "")
public class FileUploadTemplate extends BaseFileUploadTemplate {

	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 1L;
	@Transient
	private String fileSizeKb;
	@Transient
	private String filePicture;
	@Transient
	private String displayName;
	/**
	 * These two fields have no column, so their values are lost unless the caller fills them again
	 * after loading.
	 */
	@Transient //适应公司
	private String companyIds;
	@Transient //适应公司
	private String companyNames;
	
	/**
	 * Codes for company scope: 0 for all companies, 1 for specified ones. Nothing in this class
	 * reads them.
	 */
	public static final class CompanyType{
		public static final int ALL = 0; //全部
		public static final int APOINT = 1;//指定
	}
	
	/**
	 * Only the file name and size are copied; every other column keeps its current value.
	 */
	public void copyFrom(FileUploadTemplate vo) {
		this.setFileName(vo.getFileName());
		this.setFileSize(vo.getFileSize());
	}
	
	public String getFileSizeKb(){
		// The size goes through intValue before division, so values beyond the int range wrap.
		// Otherwise it matches FileUpload, for example 3072 bytes gives "3KB".
		BigDecimal bd1=new BigDecimal(this.getFileSize().intValue());  //文件字节数
		BigDecimal bd2=new BigDecimal(1024);  //除1024KB（1024字节）
		int i=(int) bd1.divide(bd2,0, BigDecimal.ROUND_HALF_UP).doubleValue();	
		return i+"KB";
	}
	
	public void setFileSizeKb(String fileSizeKb) {
		this.fileSizeKb = fileSizeKb;
	}
	
	public String getFilePicture(){
		// Uses the same lookup and "wrf.png" fallback as FileUpload.getFilePicture.
		String picture = Constant.getFilePictureCodeTable().getDisplay(this.getFileExt());
		if(picture.indexOf(".") != -1){
			return picture;
		}
		return "wrf.png";
	}

	public void setFilePicture(String filePicture) {
		this.filePicture = filePicture;
	}

	public String getDisplayName() {
		// The localized value is fetched again on every call and overwrites any value set through
		// setDisplayName.
		displayName = I18NUtil.getPropValue(this, "displayName");
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getCompanyIds() {
		return companyIds;
	}

	public void setCompanyIds(String companyIds) {
		this.companyIds = companyIds;
	}

	public String getCompanyNames() {
		return companyNames;
	}

	public void setCompanyNames(String companyNames) {
		this.companyNames = companyNames;
	}
	
}
