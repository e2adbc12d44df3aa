/*
 * Multi-sheet form of the import handler contract: inputs and settings come keyed by an Integer,
 * and the result nests one Integer-to-String map under each key.
 */
package com.caltetor.prj.eip_service.excel.handler;

import com.caltetor.prj.eip_service.excel.vo.ExcelImportParam;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface IExcelImportHandlerForMoreSheet {
    
    /**
     * Takes rows already read into maps, while customExcelImport below is handed the File itself.
     */
    Map<Integer, Map<Integer, String>> semiAutomaticImport(UserProfile curUser, Map<Integer, List<Map<String, Object>>> paramMap, Map<Integer, ExcelImportParam> notInunclude);
    
    Map<Integer, Map<Integer, String>> customExcelImport(UserProfile curUser, File excelFile, Map<Integer, ExcelImportParam> notInunclude);
}
