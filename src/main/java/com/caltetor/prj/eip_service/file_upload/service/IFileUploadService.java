/*
 * Contract for storing files and their records. A file is saved under a module, a business type
 * and any number of entity ids. It is then looked up by id or by those keys, as a File or as an
 * IFile record, and removed by id.
 */
package com.caltetor.prj.eip_service.file_upload.service;

import com.caltetor.prj.eip_service.file_upload.entity.IFile;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.io.File;
import java.util.List;

public interface IFileUploadService {
    
    String getStoragePath();
    
    /**
     * The entity id comes first here, unlike getFileList, which takes the module id first.
     */
    List<File> getFileListByEntityIds(String entityId, String moduleId, String busiType);
    
    void uninstallFileByEntityIds(String storagePath);
    
    File getFile(String fileId);
    
    IFile getFileRec(String fileId);
    
    List<IFile> getFileList(String moduleId, String busiType, String entityId);
    
    List<IFile> getFileList(String moduleId, String busiType, String entityId, String entityId2);
    
    /**
     * The three saveFile overloads differ by an optional linkAddr and seq, with the entity ids
     * always last as varargs.
     */
    String saveFile(File file, String moduleName, String busiType, UserProfile curUser, String... entityId);
    
    String saveFile(File file, String moduleName, String busiType, String linkAddr, UserProfile curUser, String... entityId);
    
    String saveFile(File file, String moduleName, String busiType, String linkAddr, int seq, UserProfile curUser, String... entityId);
    
    void deleteFile(String fileId);
    
}
