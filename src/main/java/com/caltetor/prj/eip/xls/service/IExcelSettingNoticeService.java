/*
 * Declares the ExcelSettingNotice service implemented by ExcelSettingNoticeServiceImpl, where
 * delete takes comma-separated ids and save, update and delete run in the transactionManager_app
 * transaction.
 */
package com.caltetor.prj.eip.xls.service;

import com.caltetor.prj.eip.xls.entity.ExcelSettingNotice;
import com.caltetor.prj.eip.xls.entity.Page;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;
import java.util.Map;

public interface IExcelSettingNoticeService {
	
	Page<ExcelSettingNotice> getPage(Map<String, Object> paramMap);	
		
	void save(ExcelSettingNotice entity, UserProfile userProfile);		
		
	void update(ExcelSettingNotice entity, UserProfile userProfile);		
	
	void delete(String ids, UserProfile userProfile);

	ExcelSettingNotice getById(String id);
	
	List<ExcelSettingNotice> getAll();
	
}
