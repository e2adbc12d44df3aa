/*
 * Read-only view of a stored file record: its identity, name, type, size and extension, plus the
 * module, business type and two entity ids.
 */
package com.caltetor.prj.eip_service.file_upload.entity;

public interface IFile {
    
    String getFileId();
    
    String getFileName();
    
    String getContentType();
    
    int getFileSize();
    
    String getFileExt();
    
    String getModuleName();
    
    String getBusiType();
    
    String getEntityId();
    
    String getEntityId2();
    
}
