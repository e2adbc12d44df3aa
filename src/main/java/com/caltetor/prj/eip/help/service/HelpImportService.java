/*
 * Reads the rows of one workbook sheet into maps keyed by the column names the caller gives,
 * optionally keeping only one module's rows. Both import-handler callbacks do no work and return
 * null.
 */
package com.caltetor.prj.eip.help.service;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.excel.handler.IExcelImportHandlerForMoreSheet;
import com.caltetor.prj.eip_service.excel.vo.ExcelImportParam;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.springframework.stereotype.Service;

/**
 * 导入Excel文件的处理类
 */
@Service
public class HelpImportService implements IExcelImportHandlerForMoreSheet {
	
	/**
	 * Performs no import and returns null.
	 */
	@Override
	public Map<Integer, Map<Integer, String>> customExcelImport(UserProfile user, File file, Map<Integer, ExcelImportParam> params) {
		return null;
	}

	/**
	 * Only logs a debug message, then returns null.
	 */
	@Override
	public Map<Integer, Map<Integer, String>> semiAutomaticImport(UserProfile user, Map<Integer, List<Map<String, Object>>> data,Map<Integer, ExcelImportParam> importParam) {
		EIPService.getLogService("EIP_HELP_DEBUG").debug("为ZIP文件包，不支持EXCEL导入");
		return null;
	}

	/**
	 * Reads from beginRow through the last row, skipping missing rows and rows whose cells all
	 * read as empty. colNames[j] takes the cell at beginCol + j, and rowIndex holds the 1-based
	 * row, so sheet index 4 gives 5. When a module is given, it keeps only rows whose trimmed
	 * moduleId equals the module's id. Any failure is rethrown as a RuntimeException naming the
	 * sheet.
	 */
	public List<Map<String, Object>> getDataSheet(IModule module, HSSFWorkbook wb, int sheetNo, int beginCol, int beginRow, String[] colNames){
		List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
		try {
			HSSFSheet	sheet = wb.getSheetAt(sheetNo);
			int endRow = sheet.getLastRowNum()+1;		

			for (int i = beginRow; i < endRow; i ++){
				Map<String,Object> map = new HashMap<String,Object>();
				
				boolean rowNullFlag = true;
				HSSFRow row = sheet.getRow(i);
				if (row != null) {
					for (int c = 0; c < row.getLastCellNum(); c++) {
						// "".endsWith(v) is true only for an empty v, so one non-empty cell marks
						// the row as holding data.
						if (!"".endsWith(getCellValue(row.getCell(c)))) {
							rowNullFlag = false;
							break;
						}
					}
				}
				
				if (!rowNullFlag) {
					for (int j = 0; j < colNames.length; j ++){
						String colName = colNames[j];
						HSSFCell cell = row.getCell(j+beginCol);
						String value = getCellValue(cell);
						map.put(colName, value);
						
					}
					//记录行号
					map.put("rowIndex", (i+1) );

					if (module == null ){
						dataList.add(map);
					}else{
						if (map.containsKey("moduleId")){
							String moduleId = CommonUtil.trim((String)map.get("moduleId"));
							if (moduleId.length()>0 && moduleId.equals(CommonUtil.trim(module.getModuleId()))){
								dataList.add(map);
							}
						}
					}
				}// end if
			}//end for
			return dataList;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("读取sheet["+sheetNo+"]失败:"+e.toString());
		}
	}
	 
	/**
	 * Null and blank cells give "". Date-formatted numbers give dd/MM/yyyy, with the time added
	 * unless the format is m/d/yy. Booleans give true or false.
	 */
	private String getCellValue(Cell cell){
		if(cell == null){
			return "";
		}
        String strCell = "";
        switch (cell.getCellType()) {
            case Cell.CELL_TYPE_STRING:
                strCell = cell.getStringCellValue();
                break;
            case Cell.CELL_TYPE_NUMERIC:
            	if (DateUtil.isCellDateFormatted(cell)) {
					String d = cell.getCellStyle().getDataFormatString();
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					if ("m/d/yy".equals(d)) {
						sdf = new SimpleDateFormat("dd/MM/yyyy");
						return sdf.format(cell.getDateCellValue());
					} else {
						sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
						return sdf.format(cell.getDateCellValue());
					}
				}
                double doubleVal = cell.getNumericCellValue();
                long longVal = Math.round(cell.getNumericCellValue());
                // 3.0 rounds to 3, and "3.0" parses back equal, giving "3"; 2.5 rounds to 3, which
                // differs, so "2.5" is kept.
                if (Double.parseDouble(longVal + ".0") == doubleVal){
                	strCell = String.valueOf(longVal);
                }else{
                    strCell = String.valueOf(doubleVal);
                }
                break;
            case Cell.CELL_TYPE_BOOLEAN:
                strCell = String.valueOf(cell.getBooleanCellValue());
                break;
            case Cell.CELL_TYPE_BLANK:
                strCell = "";
                break;
            default:
                strCell = "";
                break;
        }
        
        if (strCell.equals("") || strCell == null) {
            return "";
        }

        return strCell;
    }

}
