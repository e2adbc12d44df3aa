/*
 * Declares the ExcelUserParameters service; besides paging, writes and lookups,
 * getExcelUserParametersList returns one parameter list per sheet index from 0 to sheetCount-1, as
 * ExcelUserParametersServiceImpl builds it.
 */
package com.caltetor.prj.eip.xls.service;

import com.caltetor.prj.eip.xls.entity.ExcelUserParameters;
import com.caltetor.prj.eip.xls.entity.Page;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;
import java.util.Map;

public interface IExcelUserParametersService {
	
	Page<ExcelUserParameters> getPage(Map<String, Object> paramMap);		
		
	void save(ExcelUserParameters entity, UserProfile userProfile);		
		
	void update(ExcelUserParameters entity, UserProfile userProfile);		
	
	void delete(String ids, UserProfile userProfile);

	ExcelUserParameters getById(String id);
	
	List<ExcelUserParameters> getAll();
	
	List<List<ExcelUserParameters>> getExcelUserParametersList(int sheetCount, String settingId);
}
