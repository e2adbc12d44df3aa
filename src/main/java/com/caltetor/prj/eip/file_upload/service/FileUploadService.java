package com.caltetor.prj.eip.file_upload.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.file_upload.dao.FileUploadDao;
import com.caltetor.prj.eip.file_upload.entity.FileUpload;
import com.caltetor.prj.eip.file_upload.util.Log;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.file_upload.entity.IFile;
import com.caltetor.prj.eip_service.file_upload.service.IFileUploadService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * A file's record is an EIP_FILE_UPLOAD row; its content is stored, named by its fileId, in the
 * folder that FileManageService.getStoragePath builds from tenant, module, business type and upload
 * month.
 */
@Service
public class FileUploadService implements IFileUploadService {

	@Autowired
	private FileUploadDao fileUploadDao;

	@Autowired
	private FileManageService fileManageService;

	public FileUpload get(String fileId) {
		if (CommonUtil.trim(fileId).length() == 0) {
			return null;
		}
		return fileUploadDao.get(fileId);
	}

	/** 同一业务记录的附件，按显示顺序 */
	public List<FileUpload> getList(String moduleName, String busiType, String oneLevelId, String twoLevelId) {
		return fileUploadDao.getList(moduleName, busiType, oneLevelId, twoLevelId);
	}

	/** 同一业务记录的图片，按显示顺序 */
	public List<FileUpload> getListImg(String moduleName, String busiType, String oneLevelId, String twoLevelId) {
		return fileUploadDao.getListImg(moduleName, busiType, oneLevelId, twoLevelId);
	}

	/** 同一业务记录附件的最大显示顺序，没有附件时为0 */
	public int maxOrder(String moduleName, String busiType, String oneLevelId, String twoLevelId) {
		return fileUploadDao.maxOrder(moduleName, busiType, oneLevelId, twoLevelId);
	}

	public List<FileUpload> getGrid(JqGrid jqGrid) {
		return fileUploadDao.retrievePage(jqGrid);
	}

	/** 租户已上传文件大小合计(字节) */
	public long getSumFileSize(String tenantNo) {
		return fileUploadDao.getSumFileSize(tenantNo);
	}

	/** A record without an id is inserted and gets its fileId. */
	@Transactional("transactionManager_app")
	public void update(FileUpload fileUpload) {
		fileUploadDao.saveOrUpdate(fileUpload);
	}

	/**
	 * Removes the stored file (savePath/fileId) and the record.
	 */
	@Transactional("transactionManager_app")
	public void delete(FileUpload fileUpload, String savePath, UserProfile user) {
		if (fileUpload == null) {
			return;
		}
		File file = new File(savePath, fileUpload.getFileId());
		if (file.exists()) {
			file.delete();
		}
		fileUploadDao.delete(fileUpload);
		EIPService.getLogService(Log.EIP_LOG).info(user, "附件-删除", "删除附件：“" + fileUpload.getFileName() + "”，应用：“"
				+ fileUpload.getModuleName() + "”，业务记录：" + fileUpload.getFileId(), null, null);
	}

	/** The folder the record's file is stored in. */
	private String getSavePath(FileUpload fileUpload) {
		return fileManageService.getStoragePath(fileUpload.getTenantNo(), fileUpload.getModuleName(),
				fileUpload.getBusiType(), fileUpload.getCreatedDate());
	}

	@Override
	public String getStoragePath() {
		return fileManageService.getStoragePath();
	}

	/**
	 * The stored files of the business records entityIds (comma-separated) of a module and type.
	 */
	@Override
	public List<File> getFileListByEntityIds(String entityIds, String moduleId, String busiType) {
		List<File> files = new ArrayList<File>();
		for (FileUpload fileUpload : fileUploadDao.getListByEntityIds(splitIds(entityIds), moduleId, busiType)) {
			File file = new File(getSavePath(fileUpload), fileUpload.getFileId());
			if (file.exists()) {
				files.add(file);
			}
		}
		return files;
	}

	/**
	 * Removes the files (records and stored content) of the business records entityIds
	 * (comma-separated), in any module.
	 */
	@Override
	@Transactional("transactionManager_app")
	public void uninstallFileByEntityIds(String entityIds) {
		for (FileUpload fileUpload : fileUploadDao.getListByEntityIds(splitIds(entityIds), null, null)) {
			delete(fileUpload, getSavePath(fileUpload), null);
		}
	}

	private List<String> splitIds(String ids) {
		List<String> list = new ArrayList<String>();
		for (String id : CommonUtil.trim(ids).split(",")) {
			if (id.trim().length() > 0) {
				list.add(id.trim());
			}
		}
		return list;
	}

	/** The stored file of a record, null for an unknown id. */
	@Override
	public File getFile(String fileId) {
		FileUpload fileUpload = get(fileId);
		if (fileUpload == null) {
			return null;
		}
		return new File(getSavePath(fileUpload), fileUpload.getFileId());
	}

	@Override
	public IFile getFileRec(String fileId) {
		return get(fileId);
	}

	@Override
	public List<IFile> getFileList(String moduleId, String busiType, String entityId) {
		return getFileList(moduleId, busiType, entityId, "");
	}

	@Override
	public List<IFile> getFileList(String moduleId, String busiType, String entityId, String entityId2) {
		return new ArrayList<IFile>(getList(moduleId, busiType, entityId, entityId2));
	}

	@Override
	@Transactional("transactionManager_app")
	public String saveFile(File file, String moduleName, String busiType, UserProfile curUser, String... entityId) {
		return saveFile(file, moduleName, busiType, null, curUser, entityId);
	}

	@Override
	@Transactional("transactionManager_app")
	public String saveFile(File file, String moduleName, String busiType, String linkAddr, UserProfile curUser,
			String... entityId) {
		String[] ids = levelIds(entityId);
		int seq = maxOrder(moduleName, busiType, ids[0], ids[1]) + 10;
		return saveFile(file, moduleName, busiType, linkAddr, seq, curUser, entityId);
	}

	/**
	 * Stores a copy of file as a new upload of the module and business type, for the business
	 * records entityId[0] (oneLevelId) and entityId[1] (twoLevelId), with display order seq. The
	 * record is named linkAddr when given (the name the file was uploaded under), else by the
	 * file's own name. Returns the new fileId.
	 */
	@Override
	@Transactional("transactionManager_app")
	public String saveFile(File file, String moduleName, String busiType, String linkAddr, int seq,
			UserProfile curUser, String... entityId) {
		String[] ids = levelIds(entityId);
		String fileName = CommonUtil.trim(linkAddr).length() > 0 ? CommonUtil.trim(linkAddr) : file.getName();
		int dot = fileName.lastIndexOf('.');
		String contentType = URLConnection.guessContentTypeFromName(fileName);

		FileUpload fileUpload = new FileUpload();
		fileUpload.setFileName(fileName);
		fileUpload.setFileExt(dot >= 0 ? fileName.substring(dot + 1) : "");
		fileUpload.setFileSize((int) file.length());
		fileUpload.setContentType(contentType != null ? contentType : "application/octet-stream");
		fileUpload.setModuleName(CommonUtil.trim(moduleName));
		fileUpload.setBusiType(CommonUtil.trim(busiType));
		fileUpload.setOneLevelId(ids[0]);
		fileUpload.setTwoLevelId(ids[1]);
		fileUpload.setDisplayOrder(seq);
		fileUpload.setIsEncrypt("F");
		fileUpload.setCreatedDate(new Date());
		if (curUser != null) {
			fileUpload.setCreatedBy(curUser.getPersonId());
			fileUpload.setCreatedByName(curUser.getName());
			fileUpload.setTenantNo(curUser.getTenantNo());
		} else {
			fileUpload.setTenantNo(EIPService.getContextService().getTenantNo());
		}
		fileUploadDao.save(fileUpload);

		try {
			FileUtils.copyFile(file, new File(getSavePath(fileUpload), fileUpload.getFileId()));
		} catch (IOException e) {
			throw new RuntimeException("保存附件失败：" + fileName, e);
		}
		EIPService.getLogService(Log.EIP_LOG).info(curUser, "附件-上传", "上传附件：“" + fileName + "”，应用：“" + moduleName
				+ "”，业务记录：" + fileUpload.getFileId(), null, null);
		return fileUpload.getFileId();
	}

	private String[] levelIds(String... entityId) {
		String[] ids = { "", "" };
		for (int i = 0; entityId != null && i < entityId.length && i < ids.length; i++) {
			ids[i] = CommonUtil.trim(entityId[i]);
		}
		return ids;
	}

	@Override
	@Transactional("transactionManager_app")
	public void deleteFile(String fileId) {
		FileUpload fileUpload = get(fileId);
		if (fileUpload != null) {
			delete(fileUpload, getSavePath(fileUpload), null);
		}
	}
}
