/*
 * Fills a copy of an Excel template with JExcelAPI and sends it as a download in an HTTP response.
 * The constructor opens the template, creates a writable copy bound to the response's output
 * stream, and closes the template. createHorizontalSheet and createVerticalSheet then add text
 * cells to that copy. write() sets the response headers, writes and closes the workbook, and
 * closes the stream, so it must be called once, after all cells are added. Failures in the
 * constructor and sheet methods are rethrown as RuntimeException with the cause's text.
 */
package com.caltetor.prj.eip.swf.util;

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
	/**
	 * Used both in the content type and for encoding the file name header in write().
	 */
	public final String CHARSET = "UTF-8";//默认UTF-8
	
	/**
	 * 根据模板创建目标excel
	 * 
	 * @param response
	 * @param templateFilePath
	 * @param exportFileName 导出文件名
	 */
	public ExcelExport(HttpServletResponse response, String templateFilePath, String exportFileName){
		this.templateFilePath = templateFilePath;
		try {
			// With a null response, os stays null and the copy is created without a stream.
			if(response != null){
				os = response.getOutputStream();
			}
			this.exportFileName = this.toUtf8String(exportFileName);
			this.response = response;

			File file = new File(templateFilePath);
			Workbook templateWb = Workbook.getWorkbook(file);
			
			// The copy writes to the response stream. The template file itself is never modified.
			// The copy gets settings of its own: the template's carry its writer name as read, which
			// a non-single-byte default charset makes too long to write back.
			try {
				targetWb = Workbook.createWorkbook(os, templateWb, new WorkbookSettings());
			} finally {
				templateWb.close();
			}
		} catch (Exception e) {
			throw new RuntimeException("根据模板["+templateFilePath+"]创建目标excel失败,"+e.toString());
		}
	}
	
	/**
	 * Characters 0 to 255 are copied unchanged, and each other character becomes its UTF-8 bytes
	 * as upper-case %XX groups. For example, a character encoding to bytes E4 B8 AD becomes
	 * "%E4%B8%AD".
	 */
	private String toUtf8String(String s) {  
        StringBuffer sb = new StringBuffer();  
        for (int i=0;i<s.length();i++) {  
            char c = s.charAt(i);  
            if (c >= 0 && c <= 255) {  
                sb.append(c);  
            }else {  
                byte[] b;  
                try {  
                    b = Character.toString(c).getBytes("utf-8");  
                }catch (Exception ex) {  
                    System.out.println(ex);
                    b = new byte[0];  
                }  
                for (int j = 0; j < b.length; j++) {  
                    int k = b[j];  
                    // Java bytes are signed, so adding 256 turns -28 into 228, which prints as
                    // "E4" instead of a long negative hex form.
                    if ( k < 0){
                    	k += 256;
                    }
                    sb.append(new StringBuilder("%").append(Integer.toHexString(k).toUpperCase()).toString());  
                }  
            }  
        }  
        return sb.toString();  
    }  

	
	/**
	 * 横向取值写入excel(同一行)
	 * @param sheetNo
	 * @param beginCol
	 * @param beginRow
	 * @param colNames
	 * @param dataList
	 */
	public void createHorizontalSheet(int sheetNo,int beginCol,int beginRow,String[] colNames,List<Map<String, Object>> dataList){
		try {
			WritableSheet sheet = targetWb.getSheet(sheetNo);
			for(int i=0;i<dataList.size();i++){
				Map<String, Object> map = dataList.get(i);
				for(int j=0;j<colNames.length;j++){
					String colName = colNames[j];
					Object propValue = map.get(colName);
					String value = propValue == null ? null : propValue.toString();
					
					Label label = new Label(j+beginCol, i+beginRow, value);
					sheet.addCell(label);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("写sheet["+sheetNo+"]失败:"+e.toString());
		}
	}
	
	
	/**
	 * 竖向取值写入excel(同一列)
	 * @param sheetNo
	 * @param colNo
	 * @param beginRow
	 * @param colNames
	 * @param map
	 */
	public void createVerticalSheet(int sheetNo,int colNo,int beginRow,String[] colNames,Map<String, Object> map){
		try {
			WritableSheet sheet = targetWb.getSheet(sheetNo);

			for(int i=0;i<colNames.length;i++){
				String colName = colNames[i];
				Object propValue = map.get(colName);
				String value = propValue == null ? null : propValue.toString();

				Label label = new Label(colNo, i+beginRow, value);
				sheet.addCell(label);
			}	
		} catch (Exception e) {
			throw new RuntimeException("写sheet["+sheetNo+"]失败:"+e.toString());
		}
	}
	
	/**
	 * write
	 * @throws WriteException
	 * @throws IOException 
	 */
	public void write() throws WriteException, IOException{
		// Headers are set before the workbook writes any bytes to the stream. The file name is
		// already mostly ASCII after toUtf8String, and reading its UTF-8 bytes as ISO-8859-1 maps
		// each byte to one header character.
		response.setContentType("application/vnd.ms-excel; charset="+CHARSET);
		response.setHeader("Content-Disposition", "attachment;filename="+new String(exportFileName.getBytes(CHARSET),"iso-8859-1"));
		
		// The nested finally blocks close the workbook even if writing fails, and close the stream
		// even if closing the workbook fails.
		try {
			if (targetWb != null) {
				try {
					targetWb.write();
				} finally {
					targetWb.close();
				}
			}
			if (os != null) {
				os.flush();
			}
		} finally {
			if (os != null) {
				os.close();
			}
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
	 * Replacing the stream here does not rebind targetWb, which still writes to the stream it was
	 * created with.
	 */
	public void setOs(OutputStream os) {
		this.os = os;
	}

	public String getExportFileName() {
		return exportFileName;
	}

	/**
	 * A name set here skips the toUtf8String encoding the constructor applies.
	 */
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
