/*
 * Turns one cell descriptor into a jxl cell: numbers into a jxl Number, and dates, booleans and
 * text into Labels.
 */
package com.caltetor.prj.eip.xls.util;

import com.caltetor.prj.eip_service.excel.entity.ICellData;

import jxl.write.Label;

public interface FormatDataCell {
	public jxl.write.Number formatNum(ICellData cellData);
	public Label formatDate(ICellData cellData);
	public Label formatBoolean(ICellData cellData);
	public Label formatString(ICellData cellData);
}
