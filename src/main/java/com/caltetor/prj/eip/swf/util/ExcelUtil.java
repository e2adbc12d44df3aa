/*
 * Reads an HSSF (.xls) sheet into string values. Both public readers walk rows from beginRow up to
 * the sheet's last row. They skip rows that are absent or whose every cell converts to "", and
 * turn cells into text through getCellValue. getDataSheet yields one map per kept row, while
 * getDataSheetV folds the whole sheet into a single map. Any failure inside the loop is rethrown
 * as a RuntimeException naming the sheet number.
 */
package com.caltetor.prj.eip.swf.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;

public class ExcelUtil {

	private ExcelUtil() {
		super();
	}
	/**
	  * 将Excel文档内容tttp格式返回
	  * @param wb  workbook对象
	  * @param sheetNo 要读取excel第几个sheet,从0开始
	  * @param beginCol 从第几列开始读取(A列从0开始)
	  * @param beginRow 从第几行开始读取
	  * @param colNames 列名
	  * @return 返回List，List列表中为Map型数据，Map中为列数据(列名以beginCol起始列依次向后)
	  */
	public static List<Map<String, Object>> getDataSheet(HSSFWorkbook wb, int sheetNo,int beginCol,int beginRow,String[] colNames){
		List<Map<String, Object>> dataList = new ArrayList<Map<String,Object>>();
		
		try{
			HSSFSheet sheet = wb.getSheetAt(sheetNo);
			int endRow = sheet.getLastRowNum()+1;
			for(int i=beginRow ; i<endRow; i++){
				Map<String, Object> map = new HashMap<String, Object>();	
				boolean rowNullFlag = true;
				HSSFRow row = sheet.getRow(i);
				if(row != null){
					for (int c=0; c < row.getLastCellNum(); c++) {
						// "".endsWith(x) is true only when x is empty, so this finds the first
						// non-blank cell. The scan starts at column 0, not beginCol, so data
						// outside the mapped columns still keeps the row.
						if (!"".endsWith(getCellValue(row.getCell(c)))) {
							rowNullFlag = false;
							break;
						}
					}
				}
				if(rowNullFlag == false){
					for(int j=0;j<colNames.length;j++){
						String colName = colNames[j];					
						// Entry j of colNames maps to sheet column beginCol + j. With beginCol 2
						// and colNames {"a","b"}, "a" reads column C and "b" reads column D; a
						// cell missing from the row gives "".
						HSSFCell cell = row.getCell(j+beginCol);
					    String value = getCellValue(cell);
					    map.put(colName, value);
					}
					//装载行索引，便于详细定位
					map.put("rowIndex", i+1);
					dataList.add(map);
				}
			}
		
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException("读取sheet["+sheetNo+"]失败:"+e.toString());			
		}
		
		return dataList;
		
	}
	/**
	 * 取得数据明细中的key-value值
	 * @param moduleId(模块ID)
	 * @param wb  workbook对象 
	 * @param sheetNo 要读取excel第几个sheet，从0开始
	 * @param beginCol 从第几列开始读取(A列从0开始)
	 * @param beginRow 从第几行开始读取
	 * @param colNames 列名
	 * @return 返回Map
	 */
	public static Map<String, Object> getDataSheetV(String moduleId, HSSFWorkbook wb, int sheetNo,int beginCol,int beginRow,String[] colNames){
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("moduleId", moduleId);
		try{
			HSSFSheet sheet = wb.getSheetAt(sheetNo);
			int endRow = sheet.getLastRowNum()+1;
			for(int i=beginRow ; i<endRow; i++){
				boolean rowNullFlag = true;
				HSSFRow row = sheet.getRow(i);
				if(row != null){
					for (int c=0; c < row.getLastCellNum(); c++) {
						if (!"".endsWith(getCellValue(row.getCell(c)))) {
							rowNullFlag = false;
							break;
						}
					}
				}
				if(rowNullFlag == false){
					// colNames is indexed by the column number itself, so it needs more than
					// beginCol entries. A shorter array fails and is rethrown as a
					// RuntimeException.
					String colName = colNames[beginCol];
					HSSFCell cell = row.getCell(beginCol);
				    String value = getCellValue(cell);
				    // Every kept row writes the same key, so a later row replaces an earlier one.
				    // The map ends with the value from the last non-blank row.
				    dataMap.put(colName, value);
				}
			}
		
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException("读取sheet["+sheetNo+"]失败:"+e.toString());			
		}
		
		return dataMap;
		
	}
	/**
	 * @param cell  excel单元格
	 * @return  返回cell在excel中存放的值
	 */
	private static String getCellValue(Cell cell){
		if(cell == null) {
			return "";
		}
		
		String strCell = "";
		switch (cell.getCellType()) {
			case HSSFCell.CELL_TYPE_STRING:
				strCell = cell.getStringCellValue();
				break;
			case HSSFCell.CELL_TYPE_NUMERIC:
				if(DateUtil.isCellDateFormatted(cell)) {
					
					String dataFormatString = cell.getCellStyle().getDataFormatString();
					SimpleDateFormat format =new SimpleDateFormat("dd/MM/yyyy");
					if("m/d/yy".equals(dataFormatString)){
						format=new SimpleDateFormat("dd/MM/yyyy");
					}else{
						format=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
					}
					Date date=cell.getDateCellValue();
					return format.format(date);
				} else {
					double doubleVal= cell.getNumericCellValue();
				    long longVal = Math.round(cell.getNumericCellValue());
				    // Whole numbers lose their ".0". 3.0 rounds to 3, and "3.0" parses back equal,
				    // so "3" is returned. 3.5 rounds to 4, and 4.0 differs, so "3.5" stays.
				    if(Double.parseDouble(longVal + ".0") == doubleVal) {
				        strCell =  String.valueOf(longVal);
				    } else {
				    	strCell = String.valueOf(doubleVal);
				    }
				}
				break;
			case HSSFCell.CELL_TYPE_BOOLEAN:
				strCell = String.valueOf(cell.getBooleanCellValue());
				break;
			case HSSFCell.CELL_TYPE_BLANK:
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
