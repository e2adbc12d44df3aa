/*
 * Manages attachment templates, each keyed by the id of an uploaded file, plus company link rows
 * (FileUploadTemplateVal) for templates that apply only to chosen companies. get loads a template
 * and fills its companyIds and companyNames from the link rows. Most write methods start from get,
 * copy form fields, rebuild or extend the link rows, then update the template. Several ids or
 * companies arrive as one comma-separated string that is split and handled item by item. Write
 * methods run under the transactionManager_app transaction manager.
 */
package com.caltetor.prj.eip.file_upload.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.file_upload.dao.FileUploadDao;
import com.caltetor.prj.eip.file_upload.dao.FileUploadTemplateDao;
import com.caltetor.prj.eip.file_upload.dao.FileUploadTemplateValDao;
import com.caltetor.prj.eip.file_upload.entity.FileUpload;
import com.caltetor.prj.eip.file_upload.entity.FileUploadTemplate;
import com.caltetor.prj.eip.file_upload.entity.FileUploadTemplateVal;
import com.caltetor.prj.eip.file_upload.entity.TemplateVo;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FileUploadTemplateService {
	
	@Autowired
	FileUploadTemplateDao fileUploadTemplateDao;
	
	@Autowired
	FileManageService fileManageService;
	
	@Autowired
	private FileUploadDao fileUploadDao ;

	@Autowired
	FileUploadService fileUploadService;
	
	/**
	 * Link rows are saved directly through this DAO, while listing and deleting them go through
	 * fileUploadTemplateValService.
	 */
	@Autowired
	FileUploadTemplateValDao fileUploadTemplateValDao;
	
	@Autowired
	FileUploadTemplateValService fileUploadTemplateValService;
	
	/**
	 * Returns null when no template row exists. Otherwise it joins every link row's trimmed
	 * company names and ids in the same order, e.g. links (A, "Co A") and (B, "Co B") give
	 * companyIds "A,B" and companyNames "Co A,Co B".
	 */
	public FileUploadTemplate get(String templateId) {
		FileUploadTemplate fut =  fileUploadTemplateDao.get(templateId);
		if(fut == null){
			return null;
		}
		String valDisplay = "",valData = "";
		List<FileUploadTemplateVal> valList = fileUploadTemplateValService.getListByTemplate(templateId,"");
		for(FileUploadTemplateVal templateVar:valList){
			valDisplay += CommonUtil.trim(templateVar.getCompanyName()) +",";
			valData += CommonUtil.trim(templateVar.getCompanyId()) +",";
		}
		// Drops the trailing comma; with no links both strings stay empty, so the substring is
		// skipped.
		if(valDisplay.length() > 0){
			valDisplay = valDisplay.substring(0,valDisplay.length() - 1);
		}
		if(valData.length() > 0){
			valData = valData.substring(0,valData.length() - 1);
		}
		
		fut.setCompanyIds(valData);
		fut.setCompanyNames(valDisplay);
		
		
		return fut;
	}
	
	/**
	 * Passes an empty last argument, where getDownLoadList passes "T"; the DAO decides what that
	 * argument selects.
	 */
	public List<FileUploadTemplate> getGrid(JqGrid jqGrid, String moduleName,String busiType) {
		return fileUploadTemplateDao.getGrid(jqGrid, moduleName,busiType,"");
	}
	
	/**
	 * Keeps every template whose companyType is ALL. Any other template is kept only when
	 * companyId is non-empty and at least one of its links resolves, through the dept service, to
	 * a Dept whose deptNo equals companyId. An empty companyId therefore returns only ALL
	 * templates; companyId must not be null.
	 */
	public List<FileUploadTemplate> getDownLoadList(JqGrid jqGrid, String moduleName,String busiType,String companyId) {
		List<FileUploadTemplate> list =  fileUploadTemplateDao.getGrid(jqGrid, moduleName,busiType,"T");
		
		List<FileUploadTemplate> newList = new ArrayList<FileUploadTemplate>();
		int len = list.size();
		for(int i=0;i<len;++i){
			FileUploadTemplate template = list.get(i);
			if(template.getCompanyType() == FileUploadTemplate.CompanyType.ALL){
				newList.add(template);
			}else{
				if(companyId.length() > 0){
					List<FileUploadTemplateVal> valList = fileUploadTemplateValService.getListByTemplate(template.getTemplateId(),"");
					
					List<FileUploadTemplateVal> varNewList = new ArrayList<FileUploadTemplateVal>();
					for(FileUploadTemplateVal var:valList){
						Dept dept = EIPService.getDeptService().getDept(var.getCompanyId());
						// Compares against the dept number of the linked company, not the stored
						// company id, and skips links whose dept cannot be found.
						if(dept != null && dept.getDeptNo().equals(companyId)){
							varNewList.add(var);
						}
					}
					if(varNewList != null && varNewList.size() > 0){
						newList.add(template);
					}
				}
			}
		}
		
		// Replaces the grid rows with the filtered list so the grid carries only the kept
		// templates.
		jqGrid.setRows(newList);
		
		
		return newList;
	}
	
	public List<FileUploadTemplate> getListBusiType(String moduleName) {
		return fileUploadTemplateDao.getListBusiType(moduleName);
	}
	
	/**
	 * saveOrUpdate inserts the entity when it is new and updates it otherwise.
	 */
	@Transactional("transactionManager_app")
	public void update(FileUploadTemplate fileUploadTemplate) {
		fileUploadTemplateDao.saveOrUpdate(fileUploadTemplate);
		
	}
	
	/**
	 * For each comma-separated id, removes the template, its company links and writes a log entry.
	 * It then separately removes the uploaded file record with the same id. The file step runs
	 * even when no template row was found.
	 */
	@Transactional("transactionManager_app")
	public void batchDelete(String templateIds,UserProfile user) throws Exception {
		for (String templateId: templateIds.split(",")) {
			//删除附件模板表数据
			FileUploadTemplate mainEntity = this.get(templateId);
			if (mainEntity != null) {
				fileUploadTemplateDao.delete(mainEntity);
				
				//单模板关联公司同时删除
				fileUploadTemplateValService.deleteByTemplate(templateId);

				EIPService.getLogService("EIP_ATTACHMNT").info(user, "附件模板-删除", "删除附件模板：“" + mainEntity.getFileName() + "”，所属应用：“" + mainEntity.getModuleDisplayName() + "”",
						null, null);
			}
			
			//删除附件表数据
			FileUpload fileUpload = fileUploadService.get(templateId);
			if(fileUpload != null){
				Date createDate = fileUpload.getCreatedDate();
				// The storage folder is derived from the user's tenant, the file's module,
				// busiType and created date, so the file's own values must be read before it is
				// deleted.
				String path = fileManageService.getStoragePath(user.getTenantNo(), fileUpload.getModuleName(), fileUpload.getBusiType(), createDate);

				fileUploadService.delete(fileUpload, path,user);
			}
			
		}
	}
	
	/**
	 * A null template does nothing. The physical file at savePath/templateId is removed only if it
	 * exists, then the row is deleted.
	 */
	@Transactional("transactionManager_app")
	public void delete(FileUploadTemplate fileUploadTemplate, String savePath) {
		if (fileUploadTemplate == null) {
			return;
		}
		//删除系统中的物理文件
		String fileName = savePath + File.separator + fileUploadTemplate.getTemplateId();
		File file = new File(fileName);
		if (file.exists()) {
			file.delete();
		}
		//删除数据库数据
		fileUploadTemplateDao.delete(fileUploadTemplate);
	}
	
	public long getSumFileSize(String tenantNo) {
		return fileUploadTemplateDao.getSumFileSize(tenantNo);
	}
	
	
	/**
	 * Creates one new template per comma-separated id. Form fields are copied from the argument,
	 * while fileName, fileSize and fileExt come from the FileUpload row with that same id. A blank
	 * templateId saves nothing, and no company links are written here.
	 */
	@Transactional("transactionManager_app")
	public void save(FileUploadTemplate fileUploadTemplate,UserProfile user) {
		String templateIds = CommonUtil.trim(fileUploadTemplate.getTemplateId());
		
		if(!templateIds.equals("")){
			String[] templateIdStr = templateIds.split(",");
			for(String templateId:templateIdStr){
				FileUploadTemplate templateNew = new FileUploadTemplate();
				
				// Each id must name an existing upload, since its fields are read below without a
				// null check.
				FileUpload fileUpload = fileUploadDao.get(templateId);
				
				templateNew.setTemplateId(templateId);
				templateNew.setBusiType(fileUploadTemplate.getBusiType());
				templateNew.setBusiTypeName(fileUploadTemplate.getBusiTypeName());
				templateNew.setCompanyType(fileUploadTemplate.getCompanyType());
				templateNew.setDisplayName3(fileUploadTemplate.getDisplayName3());
				templateNew.setDisplayName4(fileUploadTemplate.getDisplayName4());
				templateNew.setDisplayNameEn(fileUploadTemplate.getDisplayNameEn());
				templateNew.setDisplayNameZh(fileUploadTemplate.getDisplayNameZh());
				templateNew.setFileName(fileUpload.getFileName());
				templateNew.setFileSize(fileUpload.getFileSize());
				templateNew.setModuleDisplayName(fileUploadTemplate.getModuleDisplayName());
				templateNew.setModuleName(fileUploadTemplate.getModuleName());
				templateNew.setStatus(fileUploadTemplate.getStatus());
				templateNew.setFileExt(fileUpload.getFileExt());
				
				fileUploadTemplateDao.save(templateNew);
				
				EIPService.getLogService("EIP_ATTACHMNT").info(user, "附件模板-新增", "新增附件模板：“" + templateNew.getFileName() + "”，所属应用：“" + templateNew.getModuleDisplayName() + "”",
						null, null);
			
			}
		}
		
	}
	
	/**
	 * The template must already exist. Existing links are always deleted; only companyType APOINT
	 * rebuilds them from companyIds paired by index with companyNames.
	 */
	@Transactional("transactionManager_app")
	public void edit(FileUploadTemplate fileUploadTemplate,UserProfile user) {
		
		FileUploadTemplate templateNew = this.get(fileUploadTemplate.getTemplateId());
		
		templateNew.setBusiType(fileUploadTemplate.getBusiType());
		templateNew.setBusiTypeName(fileUploadTemplate.getBusiTypeName());
		templateNew.setCompanyType(fileUploadTemplate.getCompanyType());
		templateNew.setDisplayName3(fileUploadTemplate.getDisplayName3());
		templateNew.setDisplayName4(fileUploadTemplate.getDisplayName4());
		templateNew.setDisplayNameEn(fileUploadTemplate.getDisplayNameEn());
		templateNew.setDisplayNameZh(fileUploadTemplate.getDisplayNameZh());
		templateNew.setModuleDisplayName(fileUploadTemplate.getModuleDisplayName());
		templateNew.setModuleName(fileUploadTemplate.getModuleName());
		templateNew.setStatus(fileUploadTemplate.getStatus());
		
		int companyType = fileUploadTemplate.getCompanyType();
		templateNew.setCompanyType(companyType);
		
		if(companyType == FileUploadTemplate.CompanyType.APOINT){
			//单模板关联公司同时删除
			fileUploadTemplateValService.deleteByTemplate(fileUploadTemplate.getTemplateId());
			
			//添加关联公司
			String[] companyIdStr = CommonUtil.trim(fileUploadTemplate.getCompanyIds()).split(",");
			String[] companyNameStr = CommonUtil.trim(fileUploadTemplate.getCompanyNames()).split(",");
			for(int i=0;i< companyIdStr.length;++i){
				FileUploadTemplateVal templateVal = new FileUploadTemplateVal();
				templateVal.setTemplateId(fileUploadTemplate.getTemplateId());
				templateVal.setCompanyId(companyIdStr[i]);
				templateVal.setCompanyName(companyNameStr[i]);
				fileUploadTemplateValDao.save(templateVal);
			}
		}else{
			//单模板关联公司同时删除
			fileUploadTemplateValService.deleteByTemplate(fileUploadTemplate.getTemplateId());
		}
		
		fileUploadTemplateDao.update(templateNew);
	}
	
	/**
	 * Copies the descriptive fields onto each existing template and skips ids with no row. Company
	 * links are left as they are even though companyType is overwritten.
	 */
	@Transactional("transactionManager_app")
	public void backEdit(FileUploadTemplate fileUploadTemplate,UserProfile user) {
		String templateIds = CommonUtil.trim(fileUploadTemplate.getTemplateId());
		
		if(!templateIds.equals("")){
			String[] templateIdStr = templateIds.split(",");
			for(String templateId:templateIdStr){
				FileUploadTemplate templateNew = this.get(templateId);
				if(templateNew != null){
					templateNew.setBusiType(fileUploadTemplate.getBusiType());
					templateNew.setBusiTypeName(fileUploadTemplate.getBusiTypeName());
					templateNew.setCompanyType(fileUploadTemplate.getCompanyType());
					templateNew.setDisplayName3(fileUploadTemplate.getDisplayName3());
					templateNew.setDisplayName4(fileUploadTemplate.getDisplayName4());
					templateNew.setDisplayNameEn(fileUploadTemplate.getDisplayNameEn());
					templateNew.setDisplayNameZh(fileUploadTemplate.getDisplayNameZh());
					templateNew.setModuleDisplayName(fileUploadTemplate.getModuleDisplayName());
					templateNew.setModuleName(fileUploadTemplate.getModuleName());
					templateNew.setStatus(fileUploadTemplate.getStatus());
					fileUploadTemplateDao.update(templateNew);
				}
			}
		}
	}
	
	/**
	 * Every id must exist, because the result of get is used without a null check; the same holds
	 * for batchDisable and batchAllCompany.
	 */
	@Transactional("transactionManager_app")
	public void batchEnable(String templateIds) throws Exception {
		for (String templateId: templateIds.split(",")) {
			//批量启用
			FileUploadTemplate mainEntity = this.get(templateId);
			mainEntity.setStatus(true);
			fileUploadTemplateDao.update(mainEntity);
		}
	}
	
	@Transactional("transactionManager_app")
	public void batchDisable(String templateIds) throws Exception {
		for (String templateId: templateIds.split(",")) {
			//批量禁用
			FileUploadTemplate mainEntity = this.get(templateId);
			mainEntity.setStatus(false);
			fileUploadTemplateDao.update(mainEntity);
		}
	}
	
	/**
	 * Links are deleted together with the switch to ALL, so no company rows remain for a template
	 * that applies to every company.
	 */
	@Transactional("transactionManager_app")
	public void batchAllCompany(String templateIds) throws Exception {
		for (String templateId: templateIds.split(",")) {
			//批量设为适用全部公司
			FileUploadTemplate mainEntity = this.get(templateId);
			mainEntity.setCompanyType(FileUploadTemplate.CompanyType.ALL);
			//删除关联公司
			fileUploadTemplateValService.deleteByTemplate(templateId);
			fileUploadTemplateDao.update(mainEntity);
		}
	}
	
	/**
	 * Builds one value object per id, in input order; each id must name an existing template.
	 */
	public List<TemplateVo> getIdsList(String templateIds) {
		List<TemplateVo> list = new ArrayList<TemplateVo>();
		
		for (String templateId: templateIds.split(",")) {
			FileUploadTemplate mainEntity = this.get(templateId);
			TemplateVo templateVo = new TemplateVo();
			
			templateVo.setFileId(mainEntity.getTemplateId());
			templateVo.setFileName(mainEntity.getFileName());
			templateVo.setFilePicture(mainEntity.getFilePicture());
			list.add(templateVo);
		}
		
		return list;
	}

	/**
	 * Sets companyType on each template. For APOINT it appends one link per company without
	 * removing the template's existing links, unlike changeSaveCompany. For any other type the
	 * links are not touched.
	 */
	@Transactional("transactionManager_app")
	public void nextSave(FileUploadTemplate fileUploadTemplate, UserProfile user) {
		String templateIds = CommonUtil.trim(fileUploadTemplate.getTemplateId());
		
		if(!templateIds.equals("")){
			String[] templateIdStr = templateIds.split(",");
			for(String templateId:templateIdStr){
				FileUploadTemplate template = this.get(templateId);
				int companyType = fileUploadTemplate.getCompanyType();
				template.setCompanyType(companyType);
				
				if(companyType == FileUploadTemplate.CompanyType.APOINT){					
					//添加关联公司
					String[] companyIdStr = CommonUtil.trim(fileUploadTemplate.getCompanyIds()).split(",");
					String[] companyNameStr = CommonUtil.trim(fileUploadTemplate.getCompanyNames()).split(",");
					for(int i=0;i< companyIdStr.length;++i){
						FileUploadTemplateVal templateVal = new FileUploadTemplateVal();
						templateVal.setTemplateId(templateId);
						templateVal.setCompanyId(companyIdStr[i]);
						templateVal.setCompanyName(companyNameStr[i]);
						fileUploadTemplateValDao.save(templateVal);
					}
				}
				
				fileUploadTemplateDao.update(template);
			}
		}
	}

	/**
	 * Forces companyType to the literal 1 and adds only companies not already linked. E.g. with A
	 * already linked, companyIds "A,B" saves just B, because the lookup filtered by template and
	 * company finds a row for A.
	 */
	@Transactional("transactionManager_app")
	public void addSaveCompany(FileUploadTemplate fileUploadTemplate, UserProfile user) {
		String templateIds = CommonUtil.trim(fileUploadTemplate.getTemplateId());
		
		if(!templateIds.equals("")){
			String[] templateIdStr = templateIds.split(",");
			for(String templateId:templateIdStr){
				FileUploadTemplate template = this.get(templateId);
				int companyType = 1;
				template.setCompanyType(companyType);
				
									
				//添加关联公司，已关联的跳过
				String[] companyIdStr = CommonUtil.trim(fileUploadTemplate.getCompanyIds()).split(",");
				String[] companyNameStr = CommonUtil.trim(fileUploadTemplate.getCompanyNames()).split(",");
				for(int i=0;i< companyIdStr.length;++i){
						List<FileUploadTemplateVal> valList = fileUploadTemplateValService.getListByTemplate(templateId,companyIdStr[i]);
						if(valList == null || valList.size() <= 0){
							FileUploadTemplateVal templateVal = new FileUploadTemplateVal();
							templateVal.setTemplateId(templateId);
							templateVal.setCompanyId(companyIdStr[i]);
							templateVal.setCompanyName(companyNameStr[i]);
							fileUploadTemplateValDao.save(templateVal);
						}
				}
				
				fileUploadTemplateDao.update(template);
			}
		}
		
	}
	
	/**
	 * Forces companyType to 1, deletes all existing links, then saves the given companies, so the
	 * result is exactly the submitted list.
	 */
	@Transactional("transactionManager_app")
	public void changeSaveCompany(FileUploadTemplate fileUploadTemplate, UserProfile user) {
		String templateIds = CommonUtil.trim(fileUploadTemplate.getTemplateId());
		
		if(!templateIds.equals("")){
			String[] templateIdStr = templateIds.split(",");
			for(String templateId:templateIdStr){
				FileUploadTemplate template = this.get(templateId);
				int companyType = 1;
				template.setCompanyType(companyType);
				
				//删除原关联公司
				fileUploadTemplateValService.deleteByTemplate(templateId);
				
				//添加关联公司
				String[] companyIdStr = CommonUtil.trim(fileUploadTemplate.getCompanyIds()).split(",");
				String[] companyNameStr = CommonUtil.trim(fileUploadTemplate.getCompanyNames()).split(",");
				for(int i=0;i< companyIdStr.length;++i){
					FileUploadTemplateVal templateVal = new FileUploadTemplateVal();
					templateVal.setTemplateId(templateId);
					templateVal.setCompanyId(companyIdStr[i]);
					templateVal.setCompanyName(companyNameStr[i]);
					fileUploadTemplateValDao.save(templateVal);
				}
				
				fileUploadTemplateDao.update(template);
			}
		}
		
	}
	
}
