/*
 * Writes sheet descriptors into jxl workbooks and sends them to a file, an OutputStream or an HTTP
 * response. Overloads that take a source object and a ConfigData first build one sheet through
 * ExcelUtil.toSheetData. They then pass it to the list-based overloads, which all fill the
 * workbook through setWritableWorkbook. true is returned only after the workbook has been written
 * and closed; failures return false.
 */
package com.caltetor.prj.eip.xls.util;

import com.caltetor.prj.eip_service.excel.entity.ICellData;
import com.caltetor.prj.eip_service.excel.entity.ISheetData;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.util.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class ExportExcel{
	
	/**
	 * 默认的导出excel文件名
	 */
	private static final String DEF_FILE = "export.xls";
	/**
	 * 默认的导出sheet名称
	 */
	private static final String DEF_SHEET_NAME ="Sheet";
	
	/**
	 * excel名称默认最大的长度
	 */
	private static final int MAX_EXCEL_LENGTH = 150;
	
	
	/**
	 * 默认的excel名称
	 */
	private static final String DEF_EXCEL_NAME = "\u65b0\u5efaMicrosoftExcel\u5de5\u4f5c\u8868";
	
	
	private ExportExcel(){
		
	}

	/**
	 * 导出eiplist的数据到response的OutputStream
	 * The exportExcelData method.
	 * @param src
	 * @param config
	 * @param hsr
	 * @return
	 */
	public static boolean exportExcelData(Object src 
			, ConfigData config ,HttpServletResponse hsr){
		// DEF_EXCEL_NAME becomes the download name.
		return exportExcelData(src, config , hsr , DEF_EXCEL_NAME );
	}
	
	
	/**
	 * 导出eiplist的数据到response的OutputStream
	 * The exportExcelData method.
	 * @param src
	 * @param config
	 * @param hsr
	 * @param excelName
	 * @return
	 */
	public static boolean exportExcelData(Object src 
			, ConfigData config ,HttpServletResponse hsr , String excelName){
		 boolean result = false;
		 try {
				
				// Resetting also clears earlier headers and status, so the download headers set
				// below are the ones sent.
				hsr.reset();//清空输出流
				
				// The name is URL-encoded for the header. ".xls" is appended below, so excelName
				// should have no extension. An encoded name over 150 characters is replaced by the
				// raw name re-read as ISO8859-1 bytes.
				String fileName = URLEncoder.encode(excelName, "UTF-8");
				
				if(fileName.length() > MAX_EXCEL_LENGTH){

					fileName = new String(excelName.getBytes("UTF-8"),"ISO8859-1");
				}
				hsr.setContentType("application/vnd.ms-excel;charset=UTF-8");
				// The browser offers the download under the encoded name plus ".xls".
				hsr.setHeader("Content-Disposition", "attachment;filename=" 
						+ fileName +".xls");
				
				 // The stream overload closes the response's output stream after writing.
				 result = exportExcelData(src, config ,hsr.getOutputStream());
			} catch (IOException e) {
				XLogger.getLogger().error(e.getMessage());
			}
		return result;
	}
	
	/**
	 * 导出eiplist的数据到excel
	 * The exportExcelData method.
	 * @param src
	 * @param config
	 * @param filePath
	 * @return
	 */
	public static boolean exportExcelData(Object src 
			, ConfigData config ,String filePath){
		
		// The converted sheet is wrapped in a one-entry list for the list-based overload.
		List<ISheetData> sheetDataList = new ArrayList<ISheetData>();
		sheetDataList.add(ExcelUtil.toSheetData(src, config));
		return exportExcelData(filePath ,sheetDataList);
	}
	
	/**
	 * 导出eiplist的数据到excel
	 * The exportExcelData method.
	 * @param src
	 * @param config
	 * @param file
	 * @return
	 */
	public static boolean exportExcelData(Object src 
			, ConfigData config ,File file){
		
		List<ISheetData> sheetDataList = new ArrayList<ISheetData>();
		sheetDataList.add(ExcelUtil.toSheetData(src, config));
		return exportExcelData(file ,sheetDataList);
	}
	
	
	/**
	 * 导出eiplist的数据到OutputStream
	 * The exportExcelData method.
	 * @param src
	 * @param config
	 * @param os
	 * @return
	 */
	public static boolean exportExcelData(Object src 
			, ConfigData config ,OutputStream os){
		List<ISheetData> sheetDataList = new ArrayList<ISheetData>();
		sheetDataList.add(ExcelUtil.toSheetData(src, config));
		return exportExcelData(os ,sheetDataList);
	}

	
	/**
	 * 创建excel的WritableWorkbook对象
	 * The exportExcelData method.
	 * @param filePath
	 * @param sheetDataList
	 * @return
	 */
	public static boolean exportExcelData(String filePath 
			, List<ISheetData> sheetDataList) {
		
		// A blank or relative path falls back to DEF_FILE, which resolves against the working
		// directory.
		if(!(CommonUtil.trim(filePath).length() > 0 && (new File(filePath)).isAbsolute())){
			System.out.println("file used defFile!");
			filePath = DEF_FILE;
		}
		
		File file = new File(CommonUtil.trim(filePath));
		
		// Returns false without writing unless the target file already exists.
		if(file == null || !file.exists()){
			return false; 
		}
		
		return exportExcelData( file ,sheetDataList);
		
	}
	
	/**
	 * 创建excel的WritableWorkbook对象
	 * The exportExcelData method.
	 * @param file
	 * @param sheetDataList
	 * @return
	 */
	public static boolean exportExcelData(File file 
			, List<ISheetData> sheetDataList) {
		if(file == null){
			return false;
		}
		WritableWorkbook wwb = null;
		try {
			// The sheets reach the file only after write() and close() both succeed.
			wwb = Workbook.createWorkbook(file);
			setWritableWorkbook(wwb , sheetDataList);
			wwb.write();
			wwb.close();
			return true;
		} catch (Exception e) {
			XLogger.getLogger().error(e.getMessage());
			// On any exception the workbook is closed if it was created, and the file is marked
			// for deletion when the JVM exits, not at once.
			if(wwb != null){
				try {
					wwb.close();
				} catch (Exception ex) {
					XLogger.getLogger().error(ex.getMessage());
				}
			}
			file.deleteOnExit();
		}
		return false;
	}

	
	/**
	 * 导出数据到servlet的reponse的outputStream
	 * The exportExcelData method.
	 * @param hsr
	 * @param sheetDataList
	 * @param excelName
	 * @return
	 */
	public static boolean exportExcelData(HttpServletResponse hsr , 
			List<ISheetData> sheetDataList , String excelName){
		
		// Same header handling as the source-and-config overload, but for a prepared list of
		// sheets.
		boolean result = false;
		 try {
				
				hsr.reset();//清空输出流
				
				String fileName = URLEncoder.encode(excelName, "UTF-8");
				
				if(fileName.length() > MAX_EXCEL_LENGTH){

					fileName = new String(excelName.getBytes("UTF-8"),"ISO8859-1");
				}
				hsr.setContentType("application/vnd.ms-excel;charset=UTF-8");
				hsr.setHeader("Content-Disposition", "attachment;filename=" 
						+ fileName +".xls");
				
				 result = exportExcelData( hsr.getOutputStream() 
						 , sheetDataList);
			} catch (IOException e) {
				XLogger.getLogger().error(e.getMessage());
			}
		
		return result;
		
	}
	/**
	 * 创建excel的WritableWorkbook对象
	 * The exportExcelData method.
	 * @param os
	 * @param sheetDataList
	 * @return
	 */
	public static boolean exportExcelData(OutputStream os 
			, List<ISheetData> sheetDataList) {
		if(os == null){
			return false; 
		}
		try {
			WritableWorkbook wwb = Workbook.createWorkbook(os);
			setWritableWorkbook(wwb , sheetDataList);
			wwb.write();
			wwb.close();
			// The caller's stream is closed after the workbook; if an exception occurs it is left
			// open.
			os.close();
			return true;
		} catch (Exception e) {
			XLogger.getLogger().error(e.getMessage());
		}
		return false;
	}
	
	
	
	/**
	 * Adds one sheet per list entry at index sheetNo, so the sheet order follows the list.
	 */
	private static void setWritableWorkbook(WritableWorkbook wwb
			, List<ISheetData> sheetDataList) 
	throws Exception {
		int sheetNo = 0;
		FormatDataCell format = new FormatDataCellDefault();
		for(ISheetData sheetData : sheetDataList){
			// Blank names become Sheet1, Sheet2 and so on by position, and the new name is written
			// back into the sheet data.
			if(CommonUtil.trim(sheetData.getSheetName()).length() <= 0){
				sheetData.setSheetName(DEF_SHEET_NAME + (sheetNo + 1));
			}
			WritableSheet ws = wwb.createSheet(sheetData.getSheetName(), sheetNo);
				
			//colwidth
			for(int i = 0 ; i < sheetData.getWidths().length ; i ++){
				// The width and height arrays index columns and rows from 0, matching the cells'
				// start positions.
				ws.setColumnView(i, sheetData.getWidths()[i]);
			}
			
			//hight
			for(int i = 0 ; i < sheetData.getHights().length ; i ++){
				if(sheetData.getHights()[i] > 0){
					ws.setRowView(i, sheetData.getHights()[i]);
				}else{
					ws.setRowView(i, false);	
				}
			}

			for(ICellData cell : sheetData.getCells()){
				// The type checks run in this order, so a cell flagged both numeric and date is
				// written as a number.
				if(cell.isNum()){
					ws.addCell(format.formatNum(cell));
				}else if(cell.isDate()){
					ws.addCell(format.formatDate(cell));
				}else if(cell.isBoolean()){
					ws.addCell(format.formatBoolean(cell));
				}else{
					ws.addCell(format.formatString(cell));
				}
				// colspan and rowspan count cells beyond the first, so the merge ends at start
				// plus span: colspan 3 from column 0 covers columns 0 to 3.
				if(cell.getRowspan() > 0 || cell.getColspan() > 0){
					ws.mergeCells(cell.getStartColNo()
							, cell.getStartRowNo()
							, cell.getStartColNo() + cell.getColspan()
							, cell.getStartRowNo() + cell.getRowspan());
				}
			}
			sheetNo ++ ;
		}
	}
	
}
