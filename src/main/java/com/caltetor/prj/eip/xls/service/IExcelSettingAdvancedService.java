/*
 * Declares the ExcelSettingAdvanced service: paging, save, update, delete by an ids string, lookup
 * by id and full listing. getListBySettingId takes a sheet count and a setting id and returns a
 * flat list.
 */
package com.caltetor.prj.eip.xls.service;

import com.caltetor.prj.eip.xls.entity.ExcelSettingAdvanced;
import com.caltetor.prj.eip.xls.entity.Page;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;
import java.util.Map;

public interface IExcelSettingAdvancedService {
	Page<ExcelSettingAdvanced> getPage(Map<String, Object> paramMap);
	
	void save(ExcelSettingAdvanced entity, UserProfile userProfile);
	
	void update(ExcelSettingAdvanced entity, UserProfile userProfile);	
	
	void delete(String ids, UserProfile userProfile);

	ExcelSettingAdvanced getById(String id);
	
	List<ExcelSettingAdvanced> getAll();
	
	List<ExcelSettingAdvanced> getListBySettingId(int sheetCount, String settingId);
}
