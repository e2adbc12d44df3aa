/*
 * Holds the module id, which the news-type cache uses as its key prefix, and a download path that
 * expects a file id appended.
 */
package com.caltetor.prj.eip.news.constant;

public interface NewsConstant {

	/** 模块标识 */
	public static final String MODULE_ID = "EIPNEWS";
	
	/** 附件下载URL */
	public static final String FILE_UPLOAD_URL = "service/eip/FileUpload/downloadFile?fileId=";
	
}
