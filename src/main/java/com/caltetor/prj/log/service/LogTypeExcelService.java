/*
 * Builds an Excel (.xls) workbook that lists the log types matching the caller's query parameters.
 * exportLogDetailsList creates the workbook and obtains three styles from the style helpers. It
 * then writes a merged title row and a header row, fetches the matching log types from
 * LogTypeService, and writes one bordered row of seven text cells per type through createXlsCell.
 * Any failure during building surfaces as a RuntimeException rather than as a returned workbook.
 */
package com.caltetor.prj.log.service;

import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log.entity.LogType;
import com.caltetor.util.CommonUtil;

import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LogTypeExcelService {

	@Autowired
	private LogTypeService logTypeService;
	
	/**
	 * Each call creates a new style in the workbook with thin borders on all four sides. Both
	 * title styles start from it, so title, header and data cells share the same border.
	 */
	private HSSFCellStyle getCellStyle(HSSFWorkbook wb){
		HSSFCellStyle cellStyle = wb.createCellStyle();
		cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		return cellStyle;
	}
	
	/**
	 * 18-point bold, centred text, used only for the merged title cell in row 0.
	 */
	private HSSFCellStyle getMainTitleCellStyle(HSSFWorkbook wb){
		HSSFCellStyle mainTitleCellStyle = this.getCellStyle(wb);
		HSSFFont font = wb.createFont();
        font.setFontHeightInPoints((short) 18); 
        font.setBoldweight(Font.BOLDWEIGHT_BOLD); 
        mainTitleCellStyle.setFont(font);
		mainTitleCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		return mainTitleCellStyle;
	}
	
	/**
	 * 14-point bold, centred text, used for the seven header cells in row 1.
	 */
	private HSSFCellStyle getTitleCellStyle(HSSFWorkbook wb){
		HSSFCellStyle titleCellStyle = this.getCellStyle(wb);
		HSSFFont titleFont = wb.createFont();
		titleFont.setFontHeightInPoints((short) 14);
        titleFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
        titleCellStyle.setFont(titleFont);
        titleCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		return titleCellStyle;
	}
	
	@SuppressWarnings({ "unused" })
	public HSSFWorkbook exportLogDetailsList(Map<String, Object> parameters,UserProfile user){
		// wb is assigned inside the try, and any exception leaves the method by throwing, so a
		// normal return always yields a non-null workbook.
		HSSFWorkbook wb = null;
		try {
			wb = new HSSFWorkbook();  
			Sheet sheet = wb.createSheet();
			//样式
			HSSFCellStyle cellStyle = this.getCellStyle(wb);
			HSSFCellStyle mainTitleCellStyle = this.getMainTitleCellStyle(wb);
			HSSFCellStyle titleCellStyle = this.getTitleCellStyle(wb);
			
			int rowIndx=0,cellIndx=0;
			// colSpan, the merged title range 0..6, the seven headers and the seven cells per data
			// row must all stay equal in count.
			int colSpan = 7;
			
			for (int i = 0; i < colSpan; i++) {
				// Widths are in 1/256 of a character, so 6000 is about 23 characters.
				sheet.setColumnWidth(i, 6000);
			}
	        Row firstRow = sheet.createRow(rowIndx);
	        this.createXlsCell(firstRow, cellIndx,Cell.CELL_TYPE_STRING,"日志类型列表",mainTitleCellStyle);
	        // Merges row 0 across columns 0 to 6, so the title written in cell 0 is centred over
	        // all seven columns.
	        sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 6)); 
	        // The pre-increment places the header on row 1, directly under the title.
	        Row titleRow = sheet.createRow(++rowIndx);  
	        String[] arrTitle = new String[]{"日志类型","所属应用","日志性质","是否支持分级查看","日志级别","详细说明","输出位置"};
	        for(int i=0;i<arrTitle.length;i++){
	        	this.createXlsCell(titleRow, i,Cell.CELL_TYPE_STRING,arrTitle[i],titleCellStyle);
	        }
	        // parameters are passed to the service unchanged. A null or empty result leaves a
	        // workbook holding only the title and header rows.
	        List<LogType> logTypes = logTypeService.getListByParames(parameters);
	        if(logTypes!=null && logTypes.size()>0){
	        	// The export is recorded only when at least one row is written.
	        	logTypeService.recordLog(4, null, logTypes, user);
	        	int length = logTypes.size();
	        	LogType logType;
	        	Row row = null;
	        	for (int i = 0; i < length; i++) {
	        		logType = logTypes.get(i);
	        		// Data starts at row 2, below the title (row 0) and the header (row 1).
	        		row = sheet.createRow(i+2);
	        		// Reset for each row so that every row fills columns 0 to 6.
	        		cellIndx=0;
	        		// The cells are written in the same order as arrTitle, so column 0 holds the
	        		// log type and column 6, "输出位置", holds getLogPositionName.
	        		this.createXlsCell(row, cellIndx++,Cell.CELL_TYPE_STRING,CommonUtil.trim(logType.getLogType()),cellStyle);
	        		this.createXlsCell(row, cellIndx++,Cell.CELL_TYPE_STRING,CommonUtil.trim(logType.getModuleName()),cellStyle);
	        		this.createXlsCell(row, cellIndx++,Cell.CELL_TYPE_STRING,CommonUtil.trim(logType.getLogNatureDesc()),cellStyle);
	        		this.createXlsCell(row, cellIndx++,Cell.CELL_TYPE_STRING,CommonUtil.trim(logType.getRatingViewDesc()),cellStyle);
	        		this.createXlsCell(row, cellIndx++,Cell.CELL_TYPE_STRING,CommonUtil.trim(logType.getLogLevelDesc()),cellStyle);
	        		this.createXlsCell(row, cellIndx++,Cell.CELL_TYPE_STRING,CommonUtil.trim(logType.getDescription()),cellStyle);
	        		this.createXlsCell(row, cellIndx++,Cell.CELL_TYPE_STRING,CommonUtil.trim(logType.getLogPositionName()),cellStyle);
				}
	        }
		} catch (Exception e) {
			// Failures are passed on, so the caller never receives a workbook holding just some of
			// the rows.
			throw new RuntimeException(e);
		}
        
		
		return wb;
	}
	
	/**
	 * Creates the cell at colIndex on the given row with the requested type, then sets its text
	 * and style. The same style object is passed for every cell of a kind, so changing it affects
	 * them all.
	 */
	private Cell createXlsCell(Row row,int colIndex,int cellType,String cellValue,HSSFCellStyle cellStyle){
		Cell cell = row.createCell(colIndex, cellType); 
		cell.setCellValue(cellValue);
		cell.setCellStyle(cellStyle);
		return cell;
	}
}
