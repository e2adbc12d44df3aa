/*
 * Builds an Excel 97 (HSSF) workbook from a filtered log query. exportLogDetailsList asks
 * LogDetailsService.getLogList for a LogList based on the year, the request parameters and the
 * user, then reads one page from it. It writes a merged title row, a header row and one row per
 * log. The three private style builders each add a new thin-bordered style to the workbook, and
 * two of them also set a bold, centred font. createXlsCell stamps one of these styles onto every
 * string cell it creates, and each export starts from a fresh workbook.
 */
package com.caltetor.prj.log.service;

import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log.Log;
import com.caltetor.prj.log.dao.LogList;
import com.caltetor.util.CommonUtil;

import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs under the log transaction manager, the same one LogDetailsService uses.
 */
@Service
@Transactional("transactionManager_log")
public class LogDetailsExcelService {
	@Autowired
	private LogDetailsService logDetailsService;
	
	
	/**
	 * Each call registers a new style in the workbook passed in. A style can only be applied to
	 * cells of the workbook that created it, so the export builds its three styles once and reuses
	 * them for every cell.
	 */
	private HSSFCellStyle getCellStyle(HSSFWorkbook wb){
		HSSFCellStyle cellStyle = wb.createCellStyle();
		// 设置为细边框
		cellStyle.setBorderTop(CellStyle.BORDER_THIN); 
		cellStyle.setBorderLeft(CellStyle.BORDER_THIN); 
		cellStyle.setBorderRight(CellStyle.BORDER_THIN);  
		cellStyle.setBorderBottom(CellStyle.BORDER_THIN);  
		return cellStyle;
	}
	
	private HSSFCellStyle getMainTitleCellStyle(HSSFWorkbook wb){
		HSSFCellStyle mainTitleCellStyle = getCellStyle(wb);
		HSSFFont font = wb.createFont();
		// The main title is 18 points and the column headers are 14 points; body cells keep the
		// workbook's default font.
		font.setFontHeightInPoints((short)18);	
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		mainTitleCellStyle.setFont(font);
		mainTitleCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		return mainTitleCellStyle;
	}
	
	private HSSFCellStyle getTitleCellStyle(HSSFWorkbook wb){
		HSSFCellStyle titleCellStyle = getCellStyle(wb);
		HSSFFont titleFont = wb.createFont();
		titleFont.setFontHeightInPoints((short)14);	
		titleFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		titleCellStyle.setFont(titleFont);
		titleCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		return titleCellStyle;
	}
	
	/**
	 * Builds one sheet with the title merged across row 0, headers in row 1 and log rows from row
	 * 2. Data is only what getListPage(0) returns from a list built with page size 10. On any
	 * exception the stack trace is printed and the exception is rethrown as a RuntimeException.
	 */
	public HSSFWorkbook exportLogDetailsList(int year, Map<String, Object> parameters, UserProfile user) {
		String innerName = (String)parameters.get("logTypeName");
		HSSFWorkbook wb = null;
		try {
			wb = new HSSFWorkbook();
			Sheet sheet = wb.createSheet();
			
			HSSFCellStyle cellStyle = this.getCellStyle(wb);//正常单元格样式
			HSSFCellStyle mainTitleCellStyle = this.getMainTitleCellStyle(wb);//大标题
			HSSFCellStyle titleCellStyle = this.getTitleCellStyle(wb);//次标题
			
			// 设置列宽
			for (int i = 0; i < 6; i++) {
				// Widths are in 1/256ths of a character, so 6000 is roughly 23 characters. The
				// loop bound of 6 must match the six header titles and the last merged column, 5.
				sheet.setColumnWidth(i, 6000);
			}
			// Sheet样式定义..大标题
			Row firstRow = sheet.createRow(0);
			this.createXlsCell(firstRow,0,Cell.CELL_TYPE_STRING,"日志列表",mainTitleCellStyle);
			// Merges row 0 across columns 0 to 5, so the title centres over all six data columns.
			// Adding a column means changing this range, the width loop and arrTitle together.
			sheet.addMergedRegion(new CellRangeAddress(0, (short) 0, 0,(short) 5));
			// 标题行.二级标题
			Row titleRow = sheet.createRow(1);
			String[] arrTitle = {"操作时间","动作", "内容", "操作人姓名","操作人账号","单位" };
			for (int i = 0; i < arrTitle.length; i++) {
				this.createXlsCell(titleRow,i,Cell.CELL_TYPE_STRING,arrTitle[i],titleCellStyle);
			}
			// 循环列表数据生成行
            LogList logList = logDetailsService.getLogList(year,innerName, parameters,10,user);
			List<Log> logs = logList.getListPage(0);
			if (logs != null && logs.size() > 0) {
				int length = logs.size();
				Row row = null;
				for (int i = 0; i < length; i++) {
					Log log = logs.get(i);
					// 数据行
					row = sheet.createRow(i+2);
					this.createXlsCell(row,0,Cell.CELL_TYPE_STRING,CommonUtil.trim(log.getLogDate()),cellStyle);
					this.createXlsCell(row,1,Cell.CELL_TYPE_STRING,CommonUtil.trim(log.getAction()),cellStyle);
					this.createXlsCell(row,2,Cell.CELL_TYPE_STRING,CommonUtil.trim(log.getMsg()),cellStyle);
					this.createXlsCell(row,3,Cell.CELL_TYPE_STRING,CommonUtil.trim(log.getEmpName()),cellStyle);
					this.createXlsCell(row,4,Cell.CELL_TYPE_STRING,CommonUtil.trim(log.getAccountName()),cellStyle);
					this.createXlsCell(row,5,Cell.CELL_TYPE_STRING,CommonUtil.trim(log.getDeptName()),cellStyle);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return wb;
	}
	
	/**
	 * Creates the cell with the requested type, then sets a string value and the shared style.
	 * Every caller in this class passes CELL_TYPE_STRING.
	 */
	private Cell createXlsCell(Row row, int colIndex, int cellType, String cellValue, HSSFCellStyle cellStyle) {
		// 生成一个单元格
		Cell cell = row.createCell(colIndex, cellType);
		cell.setCellValue(cellValue);
		cell.setCellStyle(cellStyle);
		return cell;
	}
}
