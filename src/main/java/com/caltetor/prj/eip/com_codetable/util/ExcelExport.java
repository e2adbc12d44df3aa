/*
 * Fills a copy of an Excel template through the JXL library and sends it to the browser as a
 * download. The constructor reads the template and opens a writable copy, targetWb, bound to the
 * response output stream. The create and setVal methods then put text cells into its sheets.
 * write() must come last: it sets the headers, writes the workbook into os, and closes both.
 */
package com.caltetor.prj.eip.com_codetable.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * 根据excel模板，完成导出。
 * 使用步骤：
 * 1、构造对象，设置模板文件和要导出的为文件名。
 * 2、调用指定的创建的方法。
 * 3、调用write方法输出到response
 */
public class ExcelExport {

	/**
	 * 模板文件的全路径。比如：d:/test/改模申请.xls
	 */
	private String templateFilePath;
	
	/**
	 * 要放回到response的输出流
	 */
	private OutputStream os;
	
	private HttpServletResponse response;
	
	/**
	 * 导出的文件名。
	 */
	private String exportFileName;
	
	/**
	 * Writable copy of the template. Every cell write goes into it, and nothing reaches os until
	 * write().
	 */
	private WritableWorkbook targetWb;
	
	/**
	 * Used both in the content type and to turn the file name into bytes for the header.
	 */
	public final String CHARSET = "UTF-8" ;
	
	
	/**
	 * 构造函数，如果系统出错，会抛出RuntimeException
	 * @param response
	 * @param templateFilePath
	 * @param exportFileName
	 */
	public ExcelExport(HttpServletResponse response,String templateFilePath,String exportFileName){
		InputStream is = null;
		this.templateFilePath = templateFilePath;
		try {
			//判断是否是现场，如果是线程，就不需要response，则设置为空就是
			if(response!=null){
				// The stream is taken before the workbook is created, because createWorkbook binds
				// its output to it.
				this.os = response.getOutputStream();
			}
			//导出的文件名必须是utf8
			this.exportFileName = toUtf8String(exportFileName);
			this.response = response;
			File file = new File(templateFilePath);
			// A missing or unreadable template fails here and is rethrown below.
			Workbook templateWb = Workbook.getWorkbook(file);
			
			//设置输出流
			// The copy gets settings of its own: the template's carry its writer name as read, which
			// a non-single-byte default charset makes too long to write back.
			this.targetWb = Workbook.createWorkbook(os , templateWb, new WorkbookSettings());
		} catch (Exception e) {
			// The cause is kept only as its toString text in the message, not chained.
			throw new RuntimeException("根据模板["+templateFilePath+"]创建目标excel失败,"+e.toString());
		}
	}
	
	/**
	 * 对汉字进行utf8转码
	 * @param s
	 * @return
	 */
	private String toUtf8String(String s){
		// Characters 0 to 255 are kept as they are; any other character becomes its UTF-8 bytes as
		// uppercase %XX, so "a中.xls" gives "a%E4%B8%AD.xls".
		StringBuffer sb = new StringBuffer();
		byte[] b;
		for (int i=0;i<s.length();i++){
			char c = s.charAt(i);
			if (c >= 0 && c <= 255){
				sb.append(c);
			
			}else{
				try{
					b = Character.toString(c).getBytes("utf-8");
				}catch (Exception ex) {
					// If encoding fails, the character is dropped.
					b = new byte[0];
				}
				
				for (int j=0; j<b.length; j++) {
					int k = b[j];
					// Bytes are signed, so -28 becomes 228, which prints as E4.
					if (k<0){
						k += 256;
					}
					sb.append("%" + Integer.toHexString(k).toUpperCase());
				}
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * 创建一个水平的sheet
	 * @param sheetNo 要写的sheet的索引号。
	 * @param beginCol 开始写的列,注意是从0开始的。
	 * @param beginRow 开始写的行，注意是从0开始的。比如原始模板有一行表头，那么这里就设置为1。
	 * @param colNames 每列的字段名。
	 * @param dataList 要写的数据。
	 */
	public void createHorizontalSheet(int sheetNo,int beginCol,int beginRow,String[] colNames,List<Map<String,Object>> dataList){
		try {
			// Sheet indexes start at 0. A failure here or below is wrapped at the catch with the
			// sheet number.
			WritableSheet sheet = this.targetWb.getSheet(sheetNo);
			
			for (int i = 0; i < dataList.size(); i++) {	
				Map<String, Object> map = dataList.get(i);
				
				// Each record can hold a comma-separated list of column names to leave blank for
				// that row only.
				String notExportFields = map.get("notExportFields")==null?"":map.get("notExportFields").toString();
				// An empty list splits to a single "", so no real column is skipped.
				List notExportList = Arrays.asList(notExportFields.split(","));
				for (int j = 0; j < colNames.length; j++) {
					String colName = colNames[j];
					//判断该属性是否是不要打印的
					if(notExportList.contains(colName)){
						continue;
					}
					Object propValue = map.get(colName);
					String value = propValue==null?null:propValue.toString();
					
					// The column comes from j, not from a count of written cells, so a skipped
					// field leaves a gap rather than shifting later columns. For beginRow 1,
					// record 0 lands on row 1.
					Label label = new Label(j+beginCol,i+beginRow,value);
					sheet.addCell(label);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("写sheet["+sheetNo+"]失败:"+e.toString());
		}
	}
	
	/**
	 * 创建一个垂直的sheet
	 * @param sheetNo  要写的sheet的索引号。
	 * @param colNo 开始写的列,注意是从0开始的。
	 * @param beginRow 开始写的行，注意是从0开始的。
	 * @param colNames 每列的字段名。
	 * @param map 要写的数据。
	 */
	public void createVerticalSheet(int sheetNo,int colNo,int beginRow,String[] colNames,Map<String,Object> map){
		try {
			WritableSheet sheet = this.targetWb.getSheet(sheetNo);
				
			for (int i = 0; i < colNames.length; i++) {
				String colName = colNames[i];
				Object propValue = map.get(colName);
				String value = propValue==null?null:propValue.toString();
				// The fields run down one column, one row per name, starting at beginRow.
				Label label = new Label(colNo,i+beginRow,value);
				sheet.addCell(label);
			}
		} catch (Exception e) {
			throw new RuntimeException("写sheet["+sheetNo+"]失败:"+e.toString());
		}
	}

	/**
	 * 写到response中。
	 *
	 */
	public void write() throws WriteException,IOException {
		// Headers are set before any workbook bytes go out, since they must precede the body.
		response.setContentType("application/vnd.ms-excel; charset="+CHARSET);

		// The name is already %-encoded; reading its bytes back as ISO-8859-1 puts them into the
		// header unchanged.
		response.setHeader("Content-Disposition","attachment;filename="+new String(exportFileName.getBytes(CHARSET),"iso-8859-1"));
		if(targetWb!=null){
			this.targetWb.write();
			// After close the workbook cannot be written again, so write() is meant to be called
			// once.
			this.targetWb.close();
		}
		if(os!=null){
			os.flush();
			os.close();
		}
	}
	
	/**
	 * 设置指定单元格的值。
	 * @param sheetNo
	 * @param row
	 * @param col
	 * @param value
	 * @throws RowsExceededException
	 * @throws WriteException
	 */
	public void setVal(int sheetNo,int row,int col,String value) throws RowsExceededException, WriteException{
		// Unlike the create methods, exceptions here reach the caller unwrapped.
		WritableSheet sheet = this.targetWb.getSheet(sheetNo);
		Label label = new Label(row,col,value);
		sheet.addCell(label);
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
	 * targetWb keeps the stream it was given at construction; a stream set here is only what
	 * write() flushes and closes.
	 */
	public void setOs(OutputStream os) {
		this.os = os;
	}

	public String getExportFileName() {
		return exportFileName;
	}

	/**
	 * Stored as given, without the %-encoding the constructor applies.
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
