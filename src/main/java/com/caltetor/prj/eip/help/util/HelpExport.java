/*
 * Fills a POI workbook loaded from a template file and writes it to a stream. The constructor
 * parses the template once. createHorizontalSheet and createVerticalSheet then write string cells
 * into sheets chosen by index, reusing rows and cells the template already has. write streams the
 * whole workbook, so the order of calls is to construct, fill any number of sheets, then write.
 */
package com.caltetor.prj.eip.help.util;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import jxl.write.WritableWorkbook;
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
import org.slf4j.helpers.MessageFormatter;

public class HelpExport {

	private String templateFilePath;
	private WritableWorkbook targetWb;
	private HSSFWorkbook wb;

	public static final String CHARSET = "UTF-8";

	/**
	 * Any failure while reading or parsing the template is logged and rethrown as a
	 * RuntimeException that carries the path, so the caller never receives an object without a
	 * workbook.
	 */
	public HelpExport(String templateFilePath) {
		this.templateFilePath = templateFilePath;
		try {
			long startTime = System.currentTimeMillis();
			File file = new File(templateFilePath);
			POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(file));
			wb = new HSSFWorkbook(fs);
			EIPService.getLogService(HelpConstant.LOG_TYPE_DEBUG).debug(msgFormat("new HSSFWorkbook({}) cost [{}] ms", templateFilePath, System.currentTimeMillis() - startTime));
		} catch (Exception e) {
			EIPService.getLogService(HelpConstant.LOG_TYPE_INFO).error("根据模板[" + templateFilePath + "]创建目标excel失败", e);
			throw new RuntimeException("根据模板[" + templateFilePath + "]创建目标excel失败," + e.toString());
		}
	}

	public void createHorizontalSheet(int sheetNo, int beginCol, int beginRow, String[] colNames, List<Map<String, Object>> dataList) {

		String[] links = null;
		createHorizontalSheet(sheetNo, beginCol, beginRow, colNames, dataList, links);
	}

	/**
	 * Writes dataList row by row: map i goes to sheet row beginRow+i, and its value for
	 * colNames[j] goes to column beginCol+j, as toString, or null when the value is missing.
	 * Example: with beginRow 2 and beginCol 1, the third map's second column lands in zero-based
	 * row 4, column 2. When a column is named in links and the map holds a non-blank value under
	 * that name plus "-url", the cell also gets a URL hyperlink and the blue underlined style. Any
	 * failure, such as a sheet index out of range, is rethrown as a RuntimeException.
	 */
	public void createHorizontalSheet(int sheetNo, int beginCol, int beginRow, String[] colNames, List<Map<String, Object>> dataList, String[] links) {

		int linksCount = 0;
		if (links != null && links.length > 0) {
			linksCount = links.length;
		}

		// A new style and font are added to the workbook on every call, even when links are not
		// used.
		CellStyle hlink_style = wb.createCellStyle();
		Font hlink_font = wb.createFont();
		hlink_font.setUnderline(Font.U_SINGLE);
		hlink_font.setColor(IndexedColors.BLUE.getIndex());
		hlink_style.setFont(hlink_font);

		try {
			CreationHelper createHelper = wb.getCreationHelper();
			HSSFSheet sheet = wb.getSheetAt(sheetNo);
			for (int i = 0; i < dataList.size(); i++) {

				Map<String, Object> map = dataList.get(i);
				for (int j = 0; j < colNames.length; j++) {

					String colName = colNames[j];

					Object propValue = map.get(colName);
					String value = (propValue == null) ? null : propValue.toString();

					// Reusing an existing row and cell keeps the template's formatting in place
					// instead of replacing it.
					HSSFRow row = sheet.getRow(i + beginRow);
					if (row == null) {
						row = sheet.createRow(i + beginRow);
					}

					HSSFCell cell = row.getCell(j + beginCol);
					if (cell == null) {
						cell = row.createCell(j + beginCol);
					}

					cell.setCellValue(value);

					// 添加超级链接
					if (linksCount > 0) {
						for (int linkIndex = 0; linkIndex < linksCount; linkIndex++) {
							String linkName = links[linkIndex];
							if (colName.equals(linkName)) {
								String url = CommonUtil.trim((String) map.get(colName + "-url"));
								if (url.length() > 0) {
									Hyperlink link = createHelper.createHyperlink(Hyperlink.LINK_URL);
									link.setAddress(url);
									cell.setHyperlink(link);
									cell.setCellStyle(hlink_style);
								}
							}
						}
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("写sheet[" + sheetNo + "]失败:" + e.toString());
		}

	}

	/**
	 * Writes one map down a single column: the value for colNames[i] goes to row beginRow+i in
	 * column colNo, so property names map to rows instead of columns. Missing values are written
	 * as null.
	 */
	public void createVerticalSheet(int sheetNo, int colNo, int beginRow, String[] colNames, Map<String, Object> map) {

		try {

			HSSFSheet sheet = wb.getSheetAt(sheetNo);
			for (int i = 0; i < colNames.length; i++) {

				String colName = colNames[i];

				Object propValue = map.get(colName);
				String value = (propValue == null) ? null : propValue.toString();

				HSSFRow row = sheet.getRow(i + beginRow);
				if (row == null) {
					row = sheet.createRow(i + beginRow);
				}

				HSSFCell cell = row.getCell(colNo);
				if (cell == null) {
					cell = row.createCell(colNo);
				}

				cell.setCellValue(value);

			}
		} catch (Exception e) {
			throw new RuntimeException("写sheet[" + sheetNo + "]失败:" + e.toString());
		}

	}

	public String getTemplateFilePath() {
		return templateFilePath;
	}

	public void setTemplateFilePath(String templateFilePath) {
		this.templateFilePath = templateFilePath;
	}

	/**
	 * Writes only the POI workbook loaded from the template, and does nothing when it is null.
	 */
	public void write(OutputStream os) throws WriteException, IOException {

		if (wb != null) {
			wb.write(os);
		}
	}

	public WritableWorkbook getTargetWb() {
		return targetWb;
	}

	public void setTargetWb(WritableWorkbook targetWb) {
		this.targetWb = targetWb;
	}

	/**
	 * 格式化消息. 类似java.text.MessageFormat.格式化由 {}标识的参数. 如果参数未传入，不做处理
	 * 
	 * @param message
	 *            含参数标识{}的消息文字
	 * @param params
	 *            要替换标识的参数
	 * @return 格式化后的消息文字
	 */
	private String msgFormat(String message, Object... params) {
		return MessageFormatter.arrayFormat(message, params).getMessage();
	}
}
