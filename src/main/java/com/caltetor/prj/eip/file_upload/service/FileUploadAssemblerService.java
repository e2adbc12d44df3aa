/*
 * Every one of these steps is keyed by moduleId, used as the records' moduleName. Settings are
 * found by module. Each setting's busiType selects its templates, and each template's templateId
 * names both its FileUpload record and its template values. getDataFiles writes these rows as JSON
 * to fixed positions that getFile resolves in the module's assemble directory. install reads the
 * same positions back, saves the rows with cleared ids and moves the id links over to the newly
 * saved records. uninstall walks the same chain from settings downward and deletes the rows.
 */
package com.caltetor.prj.eip.file_upload.service;

import com.caltetor.prj.eip.file_upload.dao.FileUploadDao;
import com.caltetor.prj.eip.file_upload.dao.FileUploadSettingDao;
import com.caltetor.prj.eip.file_upload.dao.FileUploadTemplateDao;
import com.caltetor.prj.eip.file_upload.dao.FileUploadTemplateValDao;
import com.caltetor.prj.eip.file_upload.entity.FileUpload;
import com.caltetor.prj.eip.file_upload.entity.FileUploadSetting;
import com.caltetor.prj.eip.file_upload.entity.FileUploadTemplate;
import com.caltetor.prj.eip.file_upload.entity.FileUploadTemplateVal;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.service.IModuleAssembler;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Module assembler for upload configuration. It packs settings, templates, template values,
 * template files and their upload records into JSON files under the module's assemble directory,
 * and it also restores or deletes them.
 */
@Service
public class FileUploadAssemblerService implements IModuleAssembler {

	/**
	 * Queried only by moduleName here, and the busiType of each result selects that setting's
	 * templates.
	 */
	@Autowired
	FileUploadSettingDao fileUploadSettingDao;

	@Autowired
	FileUploadTemplateValService fileUploadTemplateValService;
	
	@Autowired
	FileUploadTemplateDao fileUploadTemplateDao;
	
	@Autowired
	FileUploadTemplateValDao fileUploadTemplateValDao;
	
	@Autowired
	private FileUploadDao fileUploadDao;
	
	@Autowired
	private FileUploadService fileUploadService;
	
	/**
	 * Each of the four check hooks returns success with a null payload and inspects nothing.
	 */
	@Override
	public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> checkBeforePackage(String moduleId) {
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> checkBeforeUninstall(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> checkInService(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

	/**
	 * FILEUPLOAD/BASE is written whenever the module has settings. TEMPLATE, TEMPLATEVAL and
	 * FILEUPLOAD are written only when non-empty. The returned list also holds each template's
	 * stored file when it exists on disk. Any failure is rethrown unchecked.
	 */
	@Override
	public OperResult<List<File>> getDataFiles(UserProfile user, String moduleId) {
		OperResult<List<File>> op=null;
		List<File> filelist=new ArrayList<File>();
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("moduleName", moduleId);
			StringBuffer hql = new StringBuffer();
			hql.append(" from FileUploadSetting f where f.moduleName = :moduleName");
			// The named parameter binds moduleId, so settings of other modules are never packed.
			List<FileUploadSetting> setlist = fileUploadSettingDao.retrieve(hql.toString(), params);
			if (setlist != null && setlist.size() > 0) {
				List<FileUploadTemplate> alltemplate = new ArrayList<FileUploadTemplate>();
				List<FileUploadTemplateVal> alltemplateval = new ArrayList<FileUploadTemplateVal>();
				List<FileUpload> allfileupload = new ArrayList<FileUpload>();
				for (FileUploadSetting setting : setlist) {
					String hql1 = " from  FileUploadTemplate f where f.moduleName = ? and f.busiType = ?";
					// Templates must match both the module and this setting's busiType, so a
					// template whose busiType has no setting in the module is left out of the
					// package.
					List<FileUploadTemplate> templatelist = fileUploadTemplateDao.retrieve(hql1,
							new Object[] { moduleId, setting.getBusiType() });
					if (templatelist != null && templatelist.size() > 0) {
						CollectionUtils.addAll(alltemplate, templatelist.toArray());
						for (FileUploadTemplate tempate : templatelist) {
							// A template's templateId is the fileId of its FileUpload record.
							// install restores that link by matching the old id.
							FileUpload fileup = fileUploadDao.get(tempate.getTemplateId());
							allfileupload.add(fileup);
							File storedFile = fileUploadService.getFile(fileup.getFileId());
							// The stored binary is packed beside the JSON, and a record whose file
							// is absent on disk is packed without it, with no error.
							if(storedFile!=null && storedFile.exists())filelist.add(storedFile);
							List<FileUploadTemplateVal> valList = fileUploadTemplateValService
									.getListByTemplate(tempate.getTemplateId(), "");
							if (valList != null && valList.size() > 0) {
								CollectionUtils.addAll(alltemplateval, valList.toArray());
							}
						}
					}
				}
				// 基础信息表
				File baseFile = getFile(moduleId, "FILEUPLOAD/BASE");
				// Written as UTF-8; install reads it back with the same charset.
				FileUtils.writeStringToFile(baseFile, JsonUtil.toJson(setlist), "UTF-8");
				// Stored template files are added while looping, so they come before all JSON
				// files in the returned list.
				filelist.add(baseFile);
				// 模版表
				if (alltemplate.size() > 0) {
					File templateFile = getFile(moduleId, "FILEUPLOAD/TEMPLATE");
					FileUtils.writeStringToFile(templateFile, JsonUtil.toJson(alltemplate), "UTF-8");
					filelist.add(templateFile);
				}
				// 模版值表
				if (alltemplateval.size() > 0) {
					File templatevalFile = getFile(moduleId, "FILEUPLOAD/TEMPLATEVAL");
					FileUtils.writeStringToFile(templatevalFile, JsonUtil.toJson(alltemplateval), "UTF-8");
					filelist.add(templatevalFile);
				}
				// 文件信息表 
				if (allfileupload.size() > 0) {
					File uploadFile = getFile(moduleId, "FILEUPLOAD/FILEUPLOAD");
					FileUtils.writeStringToFile(uploadFile, JsonUtil.toJson(allfileupload), "UTF-8");
					filelist.add(uploadFile);
				}
			}
		}catch(Exception e) {
			throw new RuntimeException(e);
		}
		// A module with no settings writes no files and still succeeds with an empty list.
		op=OperResult.succeed(filelist);
		return op;
	}

	@Override
	public OperResult<?> install(UserProfile user, String moduleId) {
		try {
			File baseFile = getFile(moduleId, "FILEUPLOAD/BASE");
			// Each of the four JSON files is optional, and a missing one skips only its own step.
			if (baseFile.exists()) {
				String baseContent = FileUtils.readFileToString(baseFile, "UTF-8");
				List<FileUploadSetting> settinglist = JsonUtil.toList(baseContent, FileUploadSetting.class);
				if (settinglist != null && settinglist.size() > 0) {
					for (FileUploadSetting setting : settinglist) {
						// The packaged id is cleared before each save.
						setting.setRecordId("");
						// Later steps read getFileId() right after save, so they depend on the
						// save filling in the newly assigned id.
						fileUploadSettingDao.save(setting);
					}
				}
			}
			File templateFile = getFile(moduleId, "FILEUPLOAD/TEMPLATE");
			// Templates and values are loaded in full before any upload record is saved, because
			// they are relinked while the upload records are iterated.
			List<FileUploadTemplate> alltemplate=null;
			if (templateFile.exists()) {
				String templateContent = FileUtils.readFileToString(templateFile, "UTF-8");
				alltemplate = JsonUtil.toList(templateContent, FileUploadTemplate.class);
			}
			File templatevalFile = getFile(moduleId, "FILEUPLOAD/TEMPLATEVAL");
			List<FileUploadTemplateVal> alltemplateval=null;
			if (templatevalFile.exists()) {
				String templatevalContent = FileUtils.readFileToString(templatevalFile, "UTF-8");
				alltemplateval = JsonUtil.toList(templatevalContent, FileUploadTemplateVal.class);
			}
			File uploadFile = getFile(moduleId, "FILEUPLOAD/FILEUPLOAD");
			if (uploadFile.exists()) {
				String uploadContent = FileUtils.readFileToString(uploadFile, "UTF-8");
				List<FileUpload> uploadlist = JsonUtil.toList(uploadContent, FileUpload.class);
				if (uploadlist != null && uploadlist.size() > 0) {
					for (FileUpload fileUpload : uploadlist) {
						// The packaged id must be read before it is cleared, because templates and
						// template values still carry it as their key.
						String oldid=fileUpload.getFileId();
						fileUpload.setFileId("");
						fileUploadDao.save(fileUpload);
						// For example, a packaged record with fileId "A" is saved and gets a new
						// id "B". A template with templateId "A" is saved with "B", and each value
						// carrying "A" gets a cleared valId and templateId "B". Because each value
						// is rewritten to "B", a second template that also carries "A" does not
						// save that value again.
						if (alltemplate!= null && alltemplate.size()>0) {
							for (FileUploadTemplate template : alltemplate) {
								// Each template is re-pointed at the new fileId, and values that
								// carried the old id follow it. A template whose id matches no
								// packaged upload record is never saved.
								if(template.getTemplateId().equals(oldid)) {
									template.setTemplateId(fileUpload.getFileId());
									fileUploadTemplateDao.save(template);
									 if(alltemplateval!=null && alltemplateval.size()>0) {
										 for(FileUploadTemplateVal templateval:alltemplateval) {
											 if(templateval.getTemplateId().equals(oldid)) {
												 templateval.setValId("");
												 templateval.setTemplateId(fileUpload.getFileId());
												 fileUploadTemplateValDao.save(templateval);
											 }
										 }
									 }
								}
							}
						}
					}
				}
			}
			// This is the same directory that holds BASE, TEMPLATE, TEMPLATEVAL and FILEUPLOAD,
			// and none of those names contains INNERNAME, so the filter does not read them a
			// second time.
			File innerDir=getFile(moduleId, "FILEUPLOAD");
			if (innerDir.exists() && innerDir.isDirectory()) {
				File[] innerFiles = innerDir.listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
						// indexOf > 0 requires "INNERNAME" after the first character, so a name
						// beginning with it is not read.
						if (new File(dir, name).isFile() && name.indexOf("INNERNAME") > 0)
							return true;
						return false;
					}
				});
				if (innerFiles != null && innerFiles.length > 0) {
					for (File innerFile : innerFiles) {
						// These extra files must hold a JSON array of FileUpload records in UTF-8,
						// in the same form as the packaged FILEUPLOAD file.
						String uploadContent = FileUtils.readFileToString(innerFile, "UTF-8");
						List<FileUpload> uploadlist = JsonUtil.toList(uploadContent, FileUpload.class);
						if (uploadlist != null && uploadlist.size() > 0) {
							for (FileUpload fileUpload : uploadlist) {
								// These records are saved with a cleared id and no template
								// relinking.
								fileUpload.setFileId("");
								fileUploadDao.save(fileUpload);
							}
						}
					}
				}
			}
			
		}catch(Exception e) {
			// Any exception, checked or unchecked, is rethrown as a RuntimeException with the
			// original as its cause.
			throw new RuntimeException(e);
		}
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> uninstall(UserProfile user, String moduleId) {
		// Only database rows are deleted. The stored files and the packaged JSON in the assemble
		// directory are left on disk.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("moduleName", moduleId);
		StringBuffer hql = new StringBuffer();
		hql.append(" from FileUploadSetting f where f.moduleName = :moduleName");
		List<FileUploadSetting> setlist = fileUploadSettingDao.retrieve(hql.toString(), params);
		if (setlist != null && setlist.size() > 0) {
			for (FileUploadSetting setting : setlist) {
				// The lookup is the same as in packaging, so only templates whose busiType matches
				// a setting of this module are removed.
				String hql1 = " from  FileUploadTemplate f where f.moduleName = ? and f.busiType = ?";
				List<FileUploadTemplate> templatelist = fileUploadTemplateDao.retrieve(hql1,
						new Object[] { moduleId, setting.getBusiType() });
				if (templatelist != null && templatelist.size() > 0) {
					for (FileUploadTemplate tempate : templatelist) {
						FileUpload fileup = fileUploadDao.get(tempate.getTemplateId());
						// For each template the upload record goes first, then its values and then
						// the template itself. The setting is deleted only after all of its
						// templates.
						fileUploadDao.delete(fileup);
						List<FileUploadTemplateVal> valList = fileUploadTemplateValService
								.getListByTemplate(tempate.getTemplateId(), "");
						if (valList != null && valList.size() > 0) {
							for (FileUploadTemplateVal templateval : valList) {
								fileUploadTemplateValDao.delete(templateval);
							}
						}
						fileUploadTemplateDao.delete(tempate);
					}
				}
				fileUploadSettingDao.delete(setting);
			}
		}
		return OperResult.succeed(null);
	}

	/**
	 * position is resolved against the module's assemble directory, for example "FILEUPLOAD/BASE".
	 */
	public File getFile(String moduleId, String position) {
		// The File is returned whether or not it exists. Packaging and install must use the same
		// position strings, or install will find nothing to read.
		return new File(EIPService.getModuleService().getAssembleDirectory(moduleId), position);
	}
}
