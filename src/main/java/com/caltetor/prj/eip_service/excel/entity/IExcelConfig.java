/*
 * Holds export settings as plain properties: the field names to export, the column titles, and the
 * main title that also serves as the sheet name.
 */
package com.caltetor.prj.eip_service.excel.entity;

public interface IExcelConfig
{
	/** 获取要导出的字段设置 */
	public String[] getIncludes();

	/** 设置要导出的字段设置 */
	public void setIncludes(String[] includes);

	/** 获取要导出的表格列头 */
	public String[] getColTitles();

	/** 设置要导出的表格列头 */
	public void setColTitles(String[] colTitles);
	
	/** 获取主标题(sheet名称) */
	public String getSheetTitle();

	/** 设置主标题(sheet名称) */
	public void setSheetTitle(String sheetTitle);
}
