/*
 * Builds the string keys for attachment settings, templates and the size-limit flag, each starting
 * with COMP_PREFIX, and supplies the extension-to-icon table.
 */
package com.caltetor.prj.eip.file_upload.util;

import com.caltetor.util.CodeTable;

public class Constant {

	public final static String COMP_PREFIX = "KEY_FILE_UPLOAD_";
	
	/**
	 * 获取是否超出附件总大小限制的key
	 * @return
	 */
	public static String getKeyByIsTenantFileSize(){
		return COMP_PREFIX + " IS_OVERRUN_FILESIZE";
	}
	
	/**
	 * 根据模块和业务类型获取附件设置项的ID
	 * @param moduleId
	 * @param busiType
	 * @return
	 */
	public static String getKeyBySettingId(String moduleId, String busiType){
		// Joins module and business type, so moduleId "m1" and busiType "t2" give
		// "KEY_FILE_UPLOAD_SETTING_m1_t2"; a null argument appears as "null".
		return COMP_PREFIX + "SETTING_" + moduleId + "_" + busiType;
	}
	
	/**
	 * 根据模块获取附件html模板的ID
	 * @param moduleId
	 * @return
	 */
	public static String getKeyByTemplateJson(String moduleId){
		return COMP_PREFIX + " TEMPLATE_" + moduleId;
	}
	
	/**
	 * 文件类型/文件图片 映射
	 * @return
	 */
	public static CodeTable getFilePictureCodeTable(){
		// A new table is filled on each call; keys are lowercase extensions without a dot, and
		// several extensions share one icon.
		CodeTable codeTable = new CodeTable();
		
		codeTable.insertItem("doc", "docx.png");
		codeTable.insertItem("docx", "docx.png");
		codeTable.insertItem("xls", "xls.png");
		codeTable.insertItem("xlsx", "xls.png");
		codeTable.insertItem("bmp", "img.png");
		codeTable.insertItem("gif", "img.png");
		codeTable.insertItem("jpeg", "img.png");
		codeTable.insertItem("jpg", "img.png");
		codeTable.insertItem("png", "img.png");
		codeTable.insertItem("pdf", "pdf.png");
		codeTable.insertItem("txt", "txt.png");
		
		return codeTable;
	}
}
