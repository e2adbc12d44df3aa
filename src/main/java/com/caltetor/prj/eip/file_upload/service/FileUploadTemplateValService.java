/*
 * Thin service over the template link DAO: look up one link by id, list links by template and
 * company, and delete all of one template's links.
 */
package com.caltetor.prj.eip.file_upload.service;

import com.caltetor.prj.eip.file_upload.dao.FileUploadTemplateValDao;
import com.caltetor.prj.eip.file_upload.entity.FileUploadTemplateVal;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FileUploadTemplateValService {
	@Autowired
	FileUploadTemplateValDao fileUploadTemplateValDao;
	
	public FileUploadTemplateVal get(String valId) {
		return fileUploadTemplateValDao.get(valId);
	}
	
	/**
	 * Deletes the listed rows one at a time within transactionManager_app; a null list deletes
	 * nothing.
	 */
	@Transactional("transactionManager_app")
	public void deleteByTemplate(String templateId){
		List<FileUploadTemplateVal> list = fileUploadTemplateValDao.getListByTemplate(templateId,"");
		if(list != null){
			for(FileUploadTemplateVal val:list){
				fileUploadTemplateValDao.delete(val);
			}
		}
	}
	
	public List<FileUploadTemplateVal> getListByTemplate(String templateId,String companyId){
		return fileUploadTemplateValDao.getListByTemplate(templateId,companyId);
	}
}
