/*
 * Fills an .xls template with map data and sends it as an HTTP download. The constructor copies
 * the template file into a writable workbook bound to the response output stream and
 * percent-encodes the file name. createHorizontalSheet and createVerticalSheet add text cells to
 * that copy, looking each value up by column name. write sets the headers, writes the workbook and
 * closes both it and the stream, so every fill call must come before it and it can run only once.
 */
package com.caltetor.prj.eip.todo.util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ExcelExport {

	private String templateFilePath;
	private OutputStream os;
	private HttpServletResponse response;
	private String exportFileName;
	private WritableWorkbook targetWb;
	public final String CHARSET = "UTF-8";
	
	public ExcelExport(HttpServletResponse response, String templateFilePath, String exportFileName){
		this.templateFilePath = templateFilePath;
		try{
			this.os = ((response != null) ? response.getOutputStream() : null);
			exportFileName = toUtf8String(exportFileName);
			this.exportFileName = exportFileName;
			this.response = response;
			
			
			File file = new File(templateFilePath);
			
			//load template excel workbook file 
			Workbook templateWb = Workbook.getWorkbook(file);
			
			// The copy gets settings of its own: the template's carry its writer name as read, which
			// a non-single-byte default charset makes too long to write back.
			targetWb = Workbook.createWorkbook(this.os, templateWb, new WorkbookSettings());
			
			
		} catch(Exception e){
			// Any failure above ends here as a RuntimeException, including a missing or unreadable
			// template or a null export name.
			throw new RuntimeException("根据模板["+templateFilePath+"]创建目标excel失败,"+e.toString());
		}
		
	}

	/**
	 * Keeps characters 0 to 255 as they are and replaces every other character with its UTF-8
	 * bytes as %XX escapes. For example "€" becomes "%E2%82%AC", while "a" and "é" pass through
	 * unchanged.
	 */
	private String toUtf8String(String s) {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= 0 && c <= 255) {
				sb.append(c);
			} else {
				byte[] b;
				try {
					b = Character.toString(c).getBytes("utf-8");
				} catch (Exception ex) {
					System.out.println(ex);
					b = new byte[0];
				}
				for (int j = 0; j < b.length; j++) {
					int k = b[j];
					// Java bytes are signed, so 0xE2 arrives as -30 and is shifted to 226 before
					// being printed as "E2".
					if (k < 0)
						k += 256;
					sb.append(new StringBuilder("%").append(Integer.toHexString(k).toUpperCase()).toString());
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * 根据模板文件 输出Excel文件 横版
	 * @param sheetNo
	 * @param beginCol
	 * @param beginRow
	 * @param colNames
	 * @param dataList
	 */
	public void createHorizontalSheet(int sheetNo, int beginCol, int beginRow, String[] colNames, List<Map<String, Object>> dataList) {
		try {
			
			WritableSheet sheet = targetWb.getSheet(sheetNo);
			
			for(int i = 0; i < dataList.size(); i++) {
				
				Map<String, Object> map = dataList.get(i);
				
				for(int j = 0; j < colNames.length; j++) {
					String colName = colNames[j];
					Object propValue = map.get(colName);
					String value = (propValue == null) ? null : propValue.toString();
					// Label takes column first, then row: entry i of dataList goes to row
					// beginRow+i and colNames[j] to column beginCol+j. With beginCol 1 and
					// beginRow 2, the first map's second column lands at zero-based column 2, row
					// 2.
					Label label = new Label(j+beginCol, i+beginRow, value);
					sheet.addCell(label);
				}
			}
			
		} catch(Exception e){
			throw new RuntimeException("写sheet["+sheetNo+"]失败:"+e.toString());
		}
	}
	
	/**
	 * 根据模板文件 输出Excel文件 竖版
	 * @param sheetNo 在哪个sheet写入
	 * @param colNo 写入哪列
	 * @param beginRow 从哪行开始
	 * @param colNames 需要生成哪些列
	 * @param map 数据
	 */
	public void createVerticalSheet(int sheetNo, int colNo, int beginRow, String[] colNames, Map<String, Object> map) {
		try {
			
			WritableSheet sheet = targetWb.getSheet(sheetNo);
			
			for(int i = 0; i < colNames.length; i++) {
				String colName = colNames[i];
				Object propValue = map.get(colName);
				String value = (propValue == null) ? null : propValue.toString();
				// All values share column colNo, and colNames[i] fills row beginRow+i, so the list
				// runs downward.
				Label label = new Label(colNo, i+beginRow, value);
				sheet.addCell(label);
			}
			
		} catch(Exception e){
			throw new RuntimeException("写sheet["+sheetNo+"]失败:"+e.toString());
		}
	}
	
	public void write() throws WriteException, IOException{
		
        response.setContentType("application/vnd.ms-excel; charset=UTF-8");  
        // After toUtf8String the name holds only characters up to 255, so reading its UTF-8 bytes
        // as ISO-8859-1 leaves the ASCII and %XX parts unchanged.
        response.setHeader("Content-Disposition", "attachment;filename="+new String(exportFileName.getBytes("UTF-8"),"iso-8859-1"));//设置文件名称
        
		if(targetWb != null){
			targetWb.write();
			targetWb.close();
		}
		
		if(os != null){
			os.flush();
			os.close();
		}
	}
	

	public String getTemplateFilePath() {
		return templateFilePath;
	}

	public void setTemplateFilePath(String templateFilePath) {
		this.templateFilePath = templateFilePath;
	}

	public OutputStream getOs() {
		return os;
	}

	/**
	 * targetWb keeps the stream it was created on; write flushes and closes whichever stream os
	 * holds at that time.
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
