/*
 * Fills an .xls template with data and writes the result out. The constructor loads the template
 * into an in-memory HSSFWorkbook held in wb. The two sheet methods write string values into
 * existing or new cells of it, one row per map (horizontal, with optional hyperlinks) or one
 * column from a single map (vertical). write serialises the whole workbook to the caller's stream,
 * so several sheets can be filled before it is called.
 */
package com.caltetor.prj.eip.swf.util;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import jxl.write.WriteException;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.IndexedColors;

/**
 * 工作流Excel《导出》类
 * 
 * 在模板的基础上按行或列拼接数据
 */
public class WfExcelExport {

	/** 模板路径 */
	private String templateFilePath;

	/** 工作对象 */
	private HSSFWorkbook wb;

	/** 编码 */
	public static final String CHARSET = "UTF-8";

	/**
	 * 构造函数
	 * 
	 * @param templatePath
	 *            模板路径
	 */
	public WfExcelExport(String templatePath) {
		this.templateFilePath = templatePath;
		// Any failure to open or parse the template is logged and rethrown as a RuntimeException,
		// so an instance never exists without a loaded workbook.
		try {
			long t = System.currentTimeMillis();
			File file = new File(templateFilePath);
			POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(file));
			this.wb = new HSSFWorkbook(fs);
			// Logs how many milliseconds loading the template took.
			EIPService.getLogService().debug(
					new StringBuilder("new HSSFWorkbook(").append(
							templateFilePath).append(") cost [").append(
							System.currentTimeMillis() - t).append("] ms")
							.toString());
		} catch (Exception e) {
			EIPService.getLogService().error(
					"根据模板[" + templateFilePath + "]创建目标excel失败", e);
			throw new RuntimeException("根据模板[" + templateFilePath
					+ "]创建目标excel失败," + e.toString());
		}
	}

	/**
	 * 生成横向表格
	 * 
	 * @param sheetNum
	 *            sheet序号
	 * @param colNum
	 *            起点列号
	 * @param rowNum
	 *            起点行号
	 * @param showTags
	 *            显示的key列表(tag标签)
	 * @param list
	 *            写入数据值列表
	 */
	public void createHorizontalSheet(int sheetNum, int colNum, int rowNum,
			String[] showTags, List<Map<String, Object>> list) {
		String[] refTags = null;
		// Passing null refTags makes the full overload write plain values with no hyperlinks.
		createHorizontalSheet(sheetNum, colNum, rowNum, showTags, list, refTags);
	}

	/**
	 * 生成横向表格
	 * 
	 * @param sheetNum
	 *            sheet序号
	 * @param colNum
	 *            起点列号
	 * @param rowNum
	 *            起点行号
	 * @param showTags
	 *            显示的key列表
	 * @param list
	 *            写入数据值列表,其中refTags指定连接的key,列名应为<tag>-url
	 * @param refTags
	 *            数组,需要带链接的tag名称列表(tag标签)
	 */
	public void createHorizontalSheet(int sheetNum, int colNum, int rowNum,
			String[] showTags, List<Map<String, Object>> list, String[] refTags) {
		int refLen = 0;
		if (refTags != null && refTags.length > 0)
			refLen = refTags.length;
		// One underlined blue style and font are built per call and shared by every linked cell it
		// writes.
		CellStyle cs = this.wb.createCellStyle();
		Font f = this.wb.createFont();
		f.setUnderline(Font.U_SINGLE);
		f.setColor(IndexedColors.BLUE.getIndex());
		cs.setFont(f);

		try {
			CreationHelper createHelper = this.wb.getCreationHelper();
			HSSFSheet sheet = this.wb.getSheetAt(sheetNum);
			// Data row i goes to sheet row rowNum + i and tag j to column colNum + j; with rowNum
			// 2 and colNum 1, the third tag of the first map lands at row 2, column 3, both
			// zero-based.
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> m = list.get(i);
				for (int j = 0; j < showTags.length; j++) {
					String tag = showTags[j];
					Object o = m.get(tag);
					String value = o == null ? null : o.toString();
					HSSFRow row = sheet.getRow(i + rowNum);
					// Existing template rows and cells are reused, so only the value changes and
					// their formatting stays unless a link style is applied.
					if (row == null)
						row = sheet.createRow(i + rowNum);
					HSSFCell cell = row.getCell(j + colNum);
					if (cell == null)
						cell = row.createCell(j + colNum);

					cell.setCellValue(value);
					if (refLen > 0) {
						for (int k = 0; k < refLen; k++) {
							String refTagName = refTags[k];
							if (tag.equals(refTagName)) {
								// The link address comes from the key tag + "-url" in the same map
								// and must be a String, or the cast fails and the call ends in a
								// RuntimeException; a blank address leaves the cell unlinked.
								String refValue = CommonUtil.trim((String) m
										.get(tag + "-url"));
								if (refValue.length() > 0) {
									Hyperlink link = createHelper
											.createHyperlink(Hyperlink.LINK_URL);
									link.setAddress(refValue);
									cell.setHyperlink(link);
									cell.setCellStyle(cs);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("写sheet[" + sheetNum + "]失败:"
					+ e.toString());
		}
	}

	/**
	 * 生成纵向表格
	 * 
	 * @param sheetNum
	 *            sheet序号
	 * @param colNum
	 *            起点列号
	 * @param rowNum
	 *            起点行号
	 * @param showTags
	 *            显示的key列表(tag标签)
	 * @param map
	 *            写入数据值map
	 */
	public void createVerticalSheet(int sheetNum, int colNum, int rowNum,
			String[] showTags, Map<String, Object> map) {
		try {
			HSSFSheet sheet = this.wb.getSheetAt(sheetNum);
			// Tag i is written at row rowNum + i in the single column colNum, reusing rows and
			// cells as the horizontal method does.
			for (int i = 0; i < showTags.length; i++) {
				String tag = showTags[i];
				Object o = map.get(tag);
				String value = o == null ? null : o.toString();
				HSSFRow row = sheet.getRow(i + rowNum);
				if (row == null)
					row = sheet.createRow(i + rowNum);
				HSSFCell cell = row.getCell(colNum);
				if (cell == null)
					cell = row.createCell(colNum);
				cell.setCellValue(value);
			}
		} catch (Exception e) {
			throw new RuntimeException("写sheet[" + sheetNum + "]失败:"
					+ e.toString());
		}
	}

	/**
	 * 写入excel文件内容
	 * 
	 * @param os
	 *            输出流
	 * @throws WriteException
	 *             抛出Excel写操作异常
	 * @throws IOException
	 *             抛出IO操作异常
	 */
	public void write(OutputStream os) throws WriteException, IOException {
		// wb is assigned whenever the constructor completes, so this writes the workbook with
		// every sheet change made so far.
		if (this.wb != null) {
			// 写入excel文件内容
			this.wb.write(os);
		}
	}
}
