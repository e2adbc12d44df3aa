/*
 * Declares the ExcelSettingXlsCol service; besides paging, writes and lookups,
 * getExcelSettingXlsColList returns one column list per sheet index from 0 to sheetCount-1 for a
 * setting, as ExcelSettingXlsColServiceImpl builds it.
 */
package com.caltetor.prj.eip.xls.service;

import com.caltetor.prj.eip.xls.entity.ExcelSettingXlsCol;
import com.caltetor.prj.eip.xls.entity.Page;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;
import java.util.Map;

public interface IExcelSettingXlsColService {
	
	Page<ExcelSettingXlsCol> getPage(Map<String, Object> paramMap);		
		
	void save(ExcelSettingXlsCol entity, UserProfile userProfile);		
		
	void update(ExcelSettingXlsCol entity, UserProfile userProfile);		
	
	void delete(String ids, UserProfile userProfile);

	ExcelSettingXlsCol getById(String id);
	
	List<ExcelSettingXlsCol> getAll();
	
	List<List<ExcelSettingXlsCol>> getExcelSettingXlsColList(int sheetCount, String settingId);
	
}
