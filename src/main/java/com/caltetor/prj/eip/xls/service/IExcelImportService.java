/*
 * Declares the ExcelImport service: paging from a parameter map, save, update, delete by an ids
 * string, lookup by id and full listing. createBySetting returns an ExcelImport for a given
 * ExcelSetting and user.
 */
package com.caltetor.prj.eip.xls.service;

import com.caltetor.prj.eip.xls.entity.ExcelImport;
import com.caltetor.prj.eip.xls.entity.ExcelSetting;
import com.caltetor.prj.eip.xls.entity.Page;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;
import java.util.Map;

public interface IExcelImportService {
	
	Page<ExcelImport> getPage(Map<String, Object> paramMap);		
		
	void save(ExcelImport entity, UserProfile userProfile);		
		
	void update(ExcelImport entity, UserProfile userProfile);		
	
	void delete(String ids, UserProfile userProfile);

	ExcelImport getById(String id);
	
	List<ExcelImport> getAll();
	
	ExcelImport createBySetting(ExcelSetting excelSetting, UserProfile userProfile);
}
