/*
 * Carries one sheet for writing: its name, its cells as ICellData, and int arrays of widths and
 * hights.
 */
package com.caltetor.prj.eip_service.excel.entity;

import java.util.List;

public interface ISheetData
{
	public List<ICellData> getCells();
	
	public void setCells(List<ICellData> cells);
	
	public String getSheetName();
	
	public void setSheetName(String sheetName);
	
	public int[] getWidths();
	
	public void setWidths(int[] widths);
	
	public int[] getHights();
	
	public void setHights(int[] hights);
}
