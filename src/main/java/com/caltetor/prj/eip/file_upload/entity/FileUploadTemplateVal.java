/*
 * Stores a per-template customized value in table EIP_FILE_UPLOAD_TEMPLATE_VAL, with every column
 * inherited from the base class.
 */
package com.caltetor.prj.eip.file_upload.entity;

import com.caltetor.prj.eip.file_upload.entity.base.BaseFileUploadTemplateVal;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * <b>function:</b>模板信息个性化Entity
 */
@Entity
@Table(name = "EIP_FILE_UPLOAD_TEMPLATE_VAL", schema = "")
public class FileUploadTemplateVal extends BaseFileUploadTemplateVal {

	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The body is empty, so calling it leaves this instance unchanged.
	 */
	public void copyFrom(FileUploadTemplateVal vo) {
	}
	
}
