/*
 * Declares the ExcelImportRow service: a Page built from a request parameter map, save and update
 * taking the acting UserProfile, delete by an ids string, lookup by id and a full list.
 */
package com.caltetor.prj.eip.xls.service;

import com.caltetor.prj.eip.xls.entity.ExcelImportRow;
import com.caltetor.prj.eip.xls.entity.Page;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;
import java.util.Map;

public interface IExcelImportRowService {
	
	Page<ExcelImportRow> getPage(Map<String, Object> paramMap);		
		
	void save(ExcelImportRow entity, UserProfile userProfile);		
		
	void update(ExcelImportRow entity, UserProfile userProfile);		
	
	void delete(String ids, UserProfile userProfile);

	ExcelImportRow getById(String id);
	
	List<ExcelImportRow> getAll();
	
}
