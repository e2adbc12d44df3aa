/*
 * Contract for one import handler: either rows already read from a sheet or the raw Excel file go
 * in with the user and settings, and an Integer-keyed String map comes back.
 */
package com.caltetor.prj.eip_service.excel.handler;

import com.caltetor.prj.eip_service.excel.vo.ExcelImportParam;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface IExcelImportHandler {
    
    Map<Integer, String> semiAutomaticImport(UserProfile curUser, List<Map<String, Object>> dataList, ExcelImportParam param);
    
    Map<Integer, String> customExcelImport(UserProfile curUser, File excelFile, ExcelImportParam param);
    
}
