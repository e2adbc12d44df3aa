/*
 * Sets up export headers: sheet and column titles, their cell styles and widths, and the column
 * properties to export. getTitles returns the title cells as ICellData.
 */
package com.caltetor.prj.eip_service.excel.entity;

import java.util.List;
import java.util.Map;

public interface IExportConfig
{
	public List<ICellData> getTitles();
	
	public void setSheetTitle(String title);
	
	public void setColTitles(String[] titles);
	
	public void setSheetTitleCellStyle(int widthSize);
	
	public void setColTitleCellStyle(int widthSize, int size);
	
	public void setColTitleCellStyle(Map<Integer, Integer> widthCountMap);
	
	public void setColProperties(String[] includes);
	
	public int getHeight();
	
	public void setHeight(int height);
	
	public int getWidth();
	
	public void setStyleForColTitle(boolean titleNeedStyle);
	
}
