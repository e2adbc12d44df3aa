package com.caltetor.prj.log.entity.base;

import java.io.Serializable;
import java.util.Date;

/**
 * 日志文件BO: one file of a log type's directory, filled by LogFileService (not mapped to a
 * table). The property name fileSzie is the one its callers use.
 */
public abstract class BaseLogFile implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 日志名称-文件名 */
    private String fileId;
    private String fileName;
    private String filePath;
    /** 文件大小描述，如 "1.5 KB" */
    private String fileSzie;
    private Date modifiedDate;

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

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSzie() {
        return fileSzie;
    }

    public void setFileSzie(String fileSzie) {
        this.fileSzie = fileSzie;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }
}
