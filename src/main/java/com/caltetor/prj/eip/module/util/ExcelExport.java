/*
 * Fills an .xls template with map-based data and sends the result to an HTTP response or to a
 * file. The constructor opens the output stream and loads the template into an in-memory
 * HSSFWorkbook. createHorizontalSheet and createVerticalSheet then write string cells into that
 * workbook. write() puts the workbook on the stream and closes it. So the calls must come in that
 * order, with write last, and the template file itself is only read.
 */
package com.caltetor.prj.eip.module.util;

import com.caltetor.prj.eip_service.EIPService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import jxl.write.WritableWorkbook;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class ExcelExport {
	
	private String templateFilePath;
	private OutputStream os;
	private HttpServletResponse response;
	private String exportFileName;
	private WritableWorkbook targetWb;
	private HSSFWorkbook wb;
	public final String CHARSET = "UTF-8";
	
	/**
	 * Writes the result to the response stream.
	 */
	public ExcelExport(HttpServletResponse response, String templateFilePath, String exportFileName){
		this(response, templateFilePath, null, exportFileName);
	}

	/**
	 * Writes the result to the file at targetFilePath.
	 */
	public ExcelExport(String templateFilePath, String targetFilePath, String exportFileName){
		this(null, templateFilePath, targetFilePath, exportFileName);
	}

	/**
	 * A non-null response takes precedence over targetFilePath. On any failure the stream is
	 * closed, the error is logged and a RuntimeException is thrown, so a constructed object always
	 * has a loaded workbook.
	 */
	public ExcelExport(HttpServletResponse response, String templateFilePath, String targetFilePath, String exportFileName){
		this.templateFilePath = templateFilePath;
		try{
			if(response!=null){
				os = response.getOutputStream();
				this.response = response;
			}else if(targetFilePath!=null){
				try{
					// An IOException here is only printed, so construction goes on with os left
					// null.
					os = FileUtils.openOutputStream(new File(targetFilePath));
				}catch (IOException e1) {
					        e1.printStackTrace();
				    }
			}
			
			this.exportFileName = exportFileName;
			long start = System.currentTimeMillis();
			File file = new File(templateFilePath);  
	        POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(file));  
	        wb = new HSSFWorkbook(fs);
	        EIPService.getLogService("EIP_APPMANAGE_DEBUG").debug(MessageFormat.format("new HSSFWorkbook({}) cost [{}] ms", templateFilePath, (System.currentTimeMillis()-start)));
		}catch(Exception e){
			// The response stream is the container's, so only a stream this class opened on a file
			// is closed here.
			if(response==null){
				IOUtils.closeQuietly(os);
			}
			EIPService.getLogService("EIP_APPMANAGE").error("根据模板["+templateFilePath+"]创建目标excel失败", e);
		    throw new RuntimeException("根据模板["+templateFilePath+"]创建目标excel失败," + e.toString());
		}
	}

	/**
	 * Each map in dataList becomes one row, and colNames[j] selects the value for column
	 * beginCol+j (POI indexes are zero-based). For example, with beginRow 2, beginCol 1 and
	 * colNames {"a","b"}, dataList[0].a goes to row 2, column 1; dataList[0].b goes to row 2,
	 * column 2; dataList[1].a goes to row 3, column 1.
	 */
	public void createHorizontalSheet(int sheetNo, int beginCol, int beginRow, String[] colNames, List<Map<String, Object>> dataList){
		try{
			HSSFSheet sheet = wb.getSheetAt(sheetNo);
			for(int i=0; i<dataList.size(); i++){
				Map<String,Object> map = dataList.get(i);
				for(int j=0; j<colNames.length; j++){
					String colName = colNames[j];
					Object propValue = map.get(colName);
					// Values are stored as text through toString(), so numbers become string
					// cells. A missing key or a null value writes a null string.
					String value = propValue==null?null:propValue.toString();
					// Existing template rows and cells are reused so that their formatting is
					// kept; only absent ones are created.
					HSSFRow row = sheet.getRow(i+beginRow);
					if(row==null){
						row = sheet.createRow(i+beginRow); 
					}
					HSSFCell cell = row.getCell(j+beginCol);
					if(cell==null){
						cell = row.createCell(j+beginCol);
					}
					cell.setCellValue(value);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException("写sheet["+sheetNo+"]失败:"+e.toString());
		}
	}

	/**
	 * Writes one map down the single column colNo, putting colNames[i]'s value at row beginRow+i,
	 * with the same reuse and null rules as createHorizontalSheet.
	 */
	public void createVerticalSheet(int sheetNo, int colNo, int beginRow, String[] colNames, Map<String, Object> map){
		try{
			HSSFSheet sheet = wb.getSheetAt(sheetNo);
			for(int i=0; i<colNames.length; i++){
				String colName = colNames[i];
					Object propValue = map.get(colName);
					String value = propValue==null?null:propValue.toString();
					HSSFRow row = sheet.getRow(i+beginRow);
					if(row==null){
						row = sheet.createRow(i+beginRow); 
					}
					HSSFCell cell = row.getCell(colNo);
					if(cell==null){
						cell = row.createCell(colNo);
					}
					cell.setCellValue(value);
			}
			
		}catch(Exception e){
		    throw new RuntimeException("写sheet["+sheetNo+"]失败:"+e.toString());
		}
	}

	public void write(){
		try{
			if(response!=null){
		        response.setContentType("application/vnd.ms-excel; charset=UTF-8");
		        // The UTF-8 bytes are re-read as ISO-8859-1 so that each byte passes through the
		        // header unchanged, letting non-ASCII file names reach the client as UTF-8.
		        response.setHeader("Content-Disposition","attachment;filename=" + new String(this.exportFileName.getBytes(CHARSET),"iso-8859-1"));
			}
			if(wb!=null){
				wb.write(os);
			}
			if(os!=null){
				// Closing here ends the object's use: a second write() would target a closed
				// stream.
				os.flush();
				os.close();
			}
		}catch(Exception e){
			// On failure even the response stream is closed before the error is rethrown
			// unchecked.
			IOUtils.closeQuietly(os);
			throw new RuntimeException(e);
		}
	}

	public String getTemplateFilePath() {
		return templateFilePath;
	}

	/**
	 * The template is loaded only in the constructor, so changing this path later does not reload
	 * the workbook.
	 */
	public void setTemplateFilePath(String templateFilePath) {
		this.templateFilePath = templateFilePath;
	}

	public OutputStream getOs() {
		return os;
	}

	/**
	 * Replacing the stream after construction redirects what write() outputs.
	 */
	public void setOs(OutputStream os) {
		this.os = os;
	}

	public String getExportFileName() {
		return exportFileName;
	}

	public void setExportFileName(String exportFileName) {
		this.exportFileName = exportFileName;
	}

	public WritableWorkbook getTargetWb() {
		return targetWb;
	}

	public void setTargetWb(WritableWorkbook targetWb) {
		this.targetWb = targetWb;
	}
}
