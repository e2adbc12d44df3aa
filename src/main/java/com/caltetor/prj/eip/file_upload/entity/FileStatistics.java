/*
 * Holds file statistics for one module and business type: display names, a file count and a size.
 * It has getters and setters only, with no logic.
 */
package com.caltetor.prj.eip.file_upload.entity;

/**
 * <b>function:</b>文件统计实体类
 */
public class FileStatistics {
	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 1L;
	private String moduleDisplayName;
	private String busiTypeName;
	private String and;
	/**
	 * The count is numeric, but fileSize is text. It carries whatever formatted value the setter
	 * receives, so it cannot be summed without parsing.
	 */
	private long fileCount;
	private String fileSize;
	
	
	public String getModuleDisplayName() {
		return moduleDisplayName;
	}
	public void setModuleDisplayName(String moduleDisplayName) {
		this.moduleDisplayName = moduleDisplayName;
	}
	public String getBusiTypeName() {
		return busiTypeName;
	}
	public void setBusiTypeName(String busiTypeName) {
		this.busiTypeName = busiTypeName;
	}
	public String getAnd() {
		return and;
	}
	public void setAnd(String and) {
		this.and = and;
	}
	public long getFileCount() {
		return fileCount;
	}
	public void setFileCount(long fileCount) {
		this.fileCount = fileCount;
	}
	public String getFileSize() {
		return fileSize;
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	
	
}
