package com.caltetor.prj.eip.file_upload.entity;

/**
 * A template file as the selection list shows it (id, name and icon).
 */
public class TemplateVo {

	/** 文件ID(模板ID) */
	private String fileId;

	/** 文件名称 */
	private String fileName;

	/** 文件图标 */
	private String filePicture;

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

	public String getFilePicture() {
		return filePicture;
	}

	public void setFilePicture(String filePicture) {
		this.filePicture = filePicture;
	}
}
