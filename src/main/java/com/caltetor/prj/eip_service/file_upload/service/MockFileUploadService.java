/*
 * Implements IFileUploadService with no storage behind it: every lookup and save returns null, and
 * both void methods do nothing.
 */
package com.caltetor.prj.eip_service.file_upload.service;

import com.caltetor.prj.eip_service.file_upload.entity.IFile;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.io.File;
import java.util.List;

public class MockFileUploadService implements IFileUploadService {

    @Override
    public String getStoragePath() {
        return null;
    }

    @Override
    public List<File> getFileListByEntityIds(String entityId, String moduleId, String busiType) {
        return null;
    }

    /**
     * Has no effect for any storagePath, including null.
     */
    @Override
    public void uninstallFileByEntityIds(String storagePath) {

    }

    /**
     * Callers get null rather than an empty list, so iterating the result without a null check
     * throws NullPointerException.
     */
    @Override
    public List<IFile> getFileList(String moduleId, String busiType, String entityId) {
        return null;
    }

    @Override
    public List<IFile> getFileList(String moduleId, String busiType, String entityId, String entityId2) {
        return null;
    }

    /**
     * Each saveFile overload returns null and keeps nothing, so a later getFile or getFileRec on
     * this class also yields null.
     */
    @Override
    public String saveFile(File file, String moduleName, String busiType, UserProfile curUser, String... entityId) {
        return null;
    }

    @Override
    public String saveFile(File file, String moduleName, String busiType, String linkAddr,  UserProfile curUser, String... entityId) {
        return null;
    }

    @Override
    public void deleteFile(String fileId) {
        
    }

    @Override
    public File getFile(String fileId) {
        return null;
    }

    @Override
    public String saveFile(File file, String moduleName, String busiType, String linkAddr, int seq, UserProfile curUser, String... entityId) {
        return null;
    }

    @Override
    public IFile getFileRec(String fileId) {
        return null;
    }
    
}
