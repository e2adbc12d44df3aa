/*
 * Supplies extra columns for Excel import. getExcelExCols builds a fixed map from sheet index to
 * column definitions, and addExtendColToWorkbook changes nothing and always returns true.
 */
package com.caltetor.prj.eip.xls.service;

import com.caltetor.prj.eip_service.excel.service.IExcelExtColsProvider;
import com.caltetor.prj.eip_service.excel.vo.ExcelExtCol;
import com.caltetor.prj.eip_service.excel.vo.ExcelImportParam;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Service;

/**
 * excel导入列扩展接口的实现类
 */
@Service("eipExcelExtendedServiceImpl")
public class ExcelExtendedServiceImpl implements IExcelExtColsProvider {

    /**
     * Ignores both arguments. Always returns one extra column keyed to sheet index 0: column G,
     * with its title on row 2. Map keys are sheet indexes.
     */
    @Override
    public Map<Integer, List<ExcelExtCol>> getExcelExCols(Map<Integer, ExcelImportParam> paramMap,
            UserProfile userProfile) {
        Map<Integer, List<ExcelExtCol>> colMap = new HashMap<>();
        
        // Capacity 2 is only a sizing hint; the list holds just the one column added below.
        List<ExcelExtCol> list = new ArrayList<>(2);
        ExcelExtCol col = new ExcelExtCol();
        // The column is addressed by its letter rather than a numeric index.
        col.setColCharNo("G");
        col.setColName("扩展列1");
        col.setTitleRowNo(2);
        
        list.add(col);
        // Only sheet 0 gets an entry, so a lookup for any other sheet index returns null from this
        // map.
        colMap.put(0, list);
        
        return colMap;
    }

    public boolean addExtendColToWorkbook(Workbook workbook, Map<Integer, ExcelImportParam> paramMap,
            UserProfile userProfile, Map<String, String> msgMap) {
        // Leaves the workbook and msgMap unchanged and reports success whatever the input.
        return true;
    }
}
