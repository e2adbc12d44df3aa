/*
 * Stores one uploaded file in table EIP_FILE_UPLOAD, with columns inherited from the base class
 * and exposed through IFile. copyFrom copies metadata from another instance. Transient getters
 * derive display values on each call: the size in KB, an icon file name and a preview link.
 */
package com.caltetor.prj.eip.file_upload.entity;

import com.caltetor.prj.eip.file_upload.entity.base.BaseFileUpload;
import com.caltetor.prj.eip.file_upload.util.Constant;
import com.caltetor.prj.eip_service.file_upload.entity.IFile;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "EIP_FILE_UPLOAD", schema = "")
public class FileUpload extends BaseFileUpload implements IFile{

	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * These transient fields are not persisted. getFileSizeKb, getFilePicture and getShowImage
	 * compute their result and ignore these fields, so their setters have no effect on what those
	 * getters return.
	 */
	@Transient
	private String fileSizeKb;
	@Transient
	private String filePicture;
	@Transient
	private String showImage;
	@Transient
	private String showImageUrl; //图片效果的路径
	@Transient
	private String filePictureUrl; //文档图片的路径
	
	/**
	 * Copies nine metadata fields. The file id and the one- and two-level ids are not copied, so
	 * the target keeps its own identity.
	 */
	public void copyFrom(FileUpload vo) {
		this.setFileName(vo.getFileName());
		this.setFileSize(vo.getFileSize());
		this.setContentType(vo.getContentType());
		this.setBusiType(vo.getBusiType());
		this.setFileExt(vo.getFileExt());
		this.setCreatedBy(vo.getCreatedBy());
		this.setCreatedDate(vo.getCreatedDate());
		this.setDisplayOrder(vo.getDisplayOrder());
		this.setIsEncrypt(vo.getIsEncrypt());
	}

	// Property accessors
	public String getFileSizeKb(){
		// Bytes are divided by 1024 and rounded half-up to whole KB. For example, 1536 bytes gives
		// 1.5, which becomes "2KB", and 500 bytes gives 0.49, which becomes "0KB".
		BigDecimal bd1=new BigDecimal(this.getFileSize());  //文件字节数
		BigDecimal bd2=new BigDecimal(1024);  //除1024KB（1024字节）
		int i=(int) bd1.divide(bd2,0, BigDecimal.ROUND_HALF_UP).doubleValue();	
		return i+"KB";
	}
	
	public void setFileSizeKb(String fileSizeKb) {
		this.fileSizeKb = fileSizeKb;
	}
	
	public String getFilePicture(){
		// Looks up a display value for the extension in the code table. If that value has no dot
		// it is not treated as an image name, and "wrf.png" is used instead.
		String picture = Constant.getFilePictureCodeTable().getDisplay(this.getFileExt());
		if(picture.indexOf(".") != -1){
			return picture;
		}
		return "wrf.png";
	}
	
	public void setFilePicture(String filePicture) {
		this.filePicture = filePicture;
	}

	public String getShowImage() {
		// A relative link two directory levels up to the showImage service, keyed by this file's
		// id.
		return "../../service/eip/FileUpload/showImage?fileId="+this.getFileId();
	}

	public void setShowImage(String showImage) {
		this.showImage = showImage;
	}
	
	public String getShowImageUrl() {
		return showImageUrl;
	}

	public void setShowImageUrl(String showImageUrl) {
		this.showImageUrl = showImageUrl;
	}
	public String getFilePictureUrl() {
		return filePictureUrl;
	}
	public void setFilePictureUrl(String filePictureUrl) {
		this.filePictureUrl = filePictureUrl;
	}
	@Override
	public String getEntityId() {
		return getOneLevelId();
	}

	@Override
	public String getEntityId2() {
		return getTwoLevelId();
	}
}
