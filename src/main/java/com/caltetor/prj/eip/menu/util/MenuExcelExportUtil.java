package com.caltetor.prj.eip.menu.util;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;

/**
 * Building blocks of the .xls exports
 * (menus, common operations): sheet, header and content cell styles, cells, and the one-message
 * workbook sent when an export fails.
 */
public class MenuExcelExportUtil {

	/** A new empty workbook. */
	public static HSSFWorkbook initHSSFWorkbook() {
		return new HSSFWorkbook();
	}

	/** Adds a sheet of the given name to the workbook. */
	public static HSSFSheet initHSSFSheet(HSSFWorkbook workbook, String sheetName) {
		HSSFSheet sheet = workbook.createSheet(sheetName);
		sheet.setDefaultColumnWidth(20);
		return sheet;
	}

	/** Header cells: bold, centred, grey, thin borders, wrapped. */
	public static HSSFCellStyle createColumnStyle(HSSFWorkbook workbook) {
		HSSFCellStyle style = creatContentStyle(workbook, HSSFCellStyle.ALIGN_CENTER);
		HSSFFont font = workbook.createFont();
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		style.setFont(font);
		style.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);
		style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		return style;
	}

	/** Content cells: the given horizontal alignment, centred vertically, thin borders, wrapped. */
	public static HSSFCellStyle creatContentStyle(HSSFWorkbook workbook, short align) {
		HSSFCellStyle style = workbook.createCellStyle();
		style.setAlignment(align);
		style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		style.setBorderTop(HSSFCellStyle.BORDER_THIN);
		style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		style.setBorderRight(HSSFCellStyle.BORDER_THIN);
		style.setWrapText(true);
		return style;
	}

	/**
	 * Creates the cell at column of row with the style and cell type (Cell.CELL_TYPE_*); a number
	 * in a numeric cell is written as a number, anything else as its text (null as "").
	 */
	public static HSSFCell createCell(HSSFRow row, int column, HSSFCellStyle style, int cellType, Object value) {
		HSSFCell cell = row.createCell(column);
		if (style != null) {
			cell.setCellStyle(style);
		}
		cell.setCellType(cellType);
		if (cellType == Cell.CELL_TYPE_NUMERIC && value instanceof Number) {
			cell.setCellValue(((Number) value).doubleValue());
		} else {
			cell.setCellValue(value == null ? "" : value.toString());
		}
		return cell;
	}

	/** A workbook whose only sheet holds the message in its first cell. */
	public static HSSFWorkbook createErrorTemplet(String message) {
		HSSFWorkbook workbook = initHSSFWorkbook();
		HSSFSheet sheet = initHSSFSheet(workbook, "error");
		sheet.setColumnWidth(0, 15000);
		createCell(sheet.createRow(0), 0, null, Cell.CELL_TYPE_STRING, message);
		return workbook;
	}
}
