/*
 * Lays out an export sheet as a list of cell descriptors: an optional sheet-title row spanning the
 * column titles, one row of column titles, then one row per source element with a cell per
 * configured property. The cursors colNo and rowNo carry the next free position between calls, and
 * height counts the rows produced. For that reason getTitles must run before getValues on the same
 * instance, and these methods never move rowNo back up. The three style fields act as templates: a
 * getter builds a default when the field is null, and each layout loop nulls the field after
 * taking a cell, so every cell is a separate object. Values come from Map keys or from get/is
 * methods found by reflection.
 */
package com.caltetor.prj.eip.xls.util;

import com.caltetor.prj.eip_service.excel.entity.ICellData;
import com.caltetor.prj.eip_service.excel.entity.IExportConfig;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.util.CommonUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jxl.format.Alignment;

public class ConfigDataDefault implements ConfigData, IExportConfig {

    /**
	 * 标题的字体大小
	 */
	private static final int DEF_SHEET_TITLE_FONT_SIZE = 20;
	/**
	 * 列名的标题的字体大小
	 */
	private static final int DEF_COL_TITLE_FONT_SIZE = 15;
	
	/**
	 * Title heights of 0 (here and below) make ExcelUtil skip these cells when it sizes rows.
	 */
	private static final int DEF_SHEET_TITLE_HIGHT = 0;
	
	private static final int DEF_COL_TITLE_HIGHT = 0;
	
	private static final Alignment DEF_SHEET_TITLE_ALIGNMENT  = Alignment.CENTRE;
	
	private static final Alignment DEF_COL_TITLE_ALIGNMENT  = Alignment.CENTRE;
	
	private static final boolean DEF_SHEET_TITLE_BOLD = true;
	
	/**
	 * A rowspan of 0 keeps the sheet title in one row; rowspan and colspan count cells beyond the
	 * first.
	 */
	private static final int DEF_SHEET_TITLE_ROWSPAN = 0;
	/**
	 * sheet的标题
	 */
	private String sheetTitle; 
	/**
	 * 列名的标题
	 */
	private String[] colTitles;
	/**
	 * 标题样式
	 */
	private CellDataDefault sheetTitleCellStyle;
	
	/**
	 * Template for the column-title cells; its colTitleNo, colspan and colTitleNoMap are read once
	 * at the start of getTitlesDefault.
	 */
	private CellDataDefault colTitleCellStyle;
	
	/**
	 * 需要导出的列
	 * 根据javabean properties的
	 */
	private String[] colProperties;
	/**
	 * 值样式
	 */
	private CellDataDefault valueCellStyle;
	
	/**
	 * 列号
	 */
	private int colNo;
	
	/**
	 * 行号
	 */
	private int rowNo;
	
	
	/**
	 * Rows laid out so far: one for the sheet title plus its rowspan, one for the column-title row
	 * and one per non-null source element. ExcelUtil sizes its row-height array from it.
	 */
	private int height;
	
	
	/**
	 * Column count for ExcelUtil's width array; 0 or less lets getWidth derive it.
	 */
	private int width;
	
	
	/**
	 * When true, runs of adjacent equal column titles give the first title of the run a colspan.
	 */
	private boolean isStyleForColTitle = false;

	@Override
	public List<ICellData> getTitles() {
		
		return this.getTitlesDefault();
	}
	
	
	/**
	 * Returns the sheet-title cell, only when the trimmed title is non-empty, followed by one cell
	 * per column title. It leaves rowNo on the first row below them and colNo at 0.
	 */
	public List<ICellData> getTitlesDefault() {
		List<ICellData> titleCells = 
			new ArrayList<ICellData>();
		
		//初始化标题
		if(CommonUtil.trim(this.getSheetTitle()).length()>0){
			CellDataDefault sheetTitleCell = 
				this.getSheetTitleCellStyle();
			sheetTitleCell.setValue(this.getSheetTitle());
			sheetTitleCell.setStartColNo(this.getColNo());
			sheetTitleCell.setStartRowNo(this.getRowNo());
			this.setColNo(colNo + 1 + sheetTitleCell.getColspan());
			// The column titles start below the sheet title and any extra rows it spans: from row
			// 0 with rowspan 0 they go to row 1.
			this.setRowNo(rowNo + 1 + sheetTitleCell.getRowspan());
			titleCells.add(sheetTitleCell);
			this.setHeight(height + 1 + sheetTitleCell.getRowspan());
			// The next getSheetTitleCellStyle call then builds a new default, so later style
			// setters do not change the cell already in the list.
			sheetTitleCellStyle = null;
		}
		//初始化标列名
		this.setColNo(0);
		int i = 0;
		int maxRowspan = 0;
		int colSpan = 0;
		// Read before the loop because the field is nulled after each title, and later getter
		// calls return bare defaults.
		CellDataDefault titleStyle = this.getColTitleCellStyle();
		int titleNo = titleStyle.getColTitleNo();
		int titleColspan = titleStyle.getColspan();
		Map<Integer, Integer> titleNoMap = titleStyle.getColTitleNoMap();
		for(String colTitle : this.getColTitles()){
			CellDataDefault colTitleCell = this.getColTitleCellStyle();
			colTitleCell.setColTitleNo(titleNo);
			colTitleCell.setColTitleNoMap(titleNoMap);
			// Only the title at index titleNo takes the configured colspan; the others start at 0.
			colTitleCell.setColspan(i == titleNo ? titleColspan : 0);
			// colSpan counts down once per title, so after a run is found the next colSpan-1
			// titles skip this search. Example: titles A, A, A, B at i=0 stop k at 3, giving
			// colspan 2.
			if(isStyleForColTitle() && colSpan==0){
				//相邻的相同列名合并为一个单元格
				String value = getColTitles()[i];
				int k = i + 1 ;
				for( ;k <= getColTitles().length-1
				&& Objects.equals(value, getColTitles()[k]);k ++){	
				}
		        colSpan = k -i- 1;
				colTitleCell.setColspan(k -i - 1);
			}
			colTitleCell.setValue(CommonUtil.trim(colTitle));
			colTitleCell.setStartColNo(this.getColNo());
			// The cursor moves by 1 plus colspan at index titleNo, by 1 plus the map entry when
			// that entry is positive, and otherwise by 1. Example: map {2=1} puts the title after
			// index 2 two columns further on.
			if(i == colTitleCell.getColTitleNo()){
				this.setColNo(colNo + 1 + colTitleCell.getColspan());
			}else if( colTitleCell.getColTitleNoMap().get(i) != null && colTitleCell.getColTitleNoMap().get(i) > 0){
				this.setColNo(colNo + 1 
						+ colTitleCell.getColTitleNoMap().get(i));
			}else {
				this.setColNo(colNo + 1 );
			}
			colTitleCell.setStartRowNo(this.getRowNo());
			// The width is at least the title's length in characters; ExcelUtil doubles it for the
			// column.
			if(colTitleCell.getValue().length()
					> colTitleCell.getWidth()){
				colTitleCell.setWidth(colTitleCell.getValue().length());
			}
			maxRowspan =
				colTitleCell.getRowspan() > maxRowspan ?
						colTitleCell.getRowspan() : maxRowspan;
			titleCells.add(colTitleCell);
			i++;
			// Each title takes a fresh default style from the getter, so a style set before this
			// call shapes only the first column title, apart from the titleNo, colspan and map.
			colTitleCellStyle = null;
			if(colSpan > 0){
				colSpan = colSpan - 1 ;
			}
		}
		// The title row counts toward height only when there are column titles.
		if(this.getColTitles().length>0){
		 this.setHeight(this.height + 1);
		}
		// rowNo moves below the title row even when colTitles is empty.
		this.setRowNo(rowNo + 1 + maxRowspan);
		this.setColNo(0);
		return titleCells;
	}
	
	
	/**
	 * Builds a bold, centred, 20-point title whose colspan covers every column title, so 4 titles
	 * give colspan 3. colTitles must be set before the first call, because the span is fixed when
	 * the default is built.
	 */
	public CellDataDefault getSheetTitleCellStyle() {
		if(sheetTitleCellStyle == null){
			sheetTitleCellStyle = new CellDataDefault();
			sheetTitleCellStyle.setBold(DEF_SHEET_TITLE_BOLD);
			sheetTitleCellStyle.setAlignment(DEF_SHEET_TITLE_ALIGNMENT);
			sheetTitleCellStyle.setFontSize(DEF_SHEET_TITLE_FONT_SIZE);
			sheetTitleCellStyle.setHight(DEF_SHEET_TITLE_HIGHT);
			sheetTitleCellStyle.setRowspan(DEF_SHEET_TITLE_ROWSPAN);
			sheetTitleCellStyle.setColspan(this.getColTitles().length -1 );
			
		}
		return sheetTitleCellStyle;
	}
	
	
	public CellDataDefault getColTitleCellStyle() {
		if(colTitleCellStyle == null){
			colTitleCellStyle = new CellDataDefault();
			colTitleCellStyle.setAlignment(DEF_COL_TITLE_ALIGNMENT);
			colTitleCellStyle.setFontSize(DEF_COL_TITLE_FONT_SIZE);
			colTitleCellStyle.setHight(DEF_COL_TITLE_HIGHT);
		}
		return colTitleCellStyle;
	}
	
	@Override
	public void setSheetTitleCellStyle(int colspan) {
		// Building the default first keeps its font, bold and alignment settings and replaces only
		// the colspan.
		if(sheetTitleCellStyle == null){
			sheetTitleCellStyle = this.getSheetTitleCellStyle();
		}
		sheetTitleCellStyle.setColspan(colspan);
	}
	
	@Override
	public void setColTitleCellStyle(int colspan , int titleNo) {
		// titleNo is the column-title index that receives this colspan in getTitlesDefault.
		if(colTitleCellStyle == null){
			colTitleCellStyle = this.getColTitleCellStyle();
		}
		colTitleCellStyle.setColspan(colspan);
		colTitleCellStyle.setColTitleNo(titleNo);
	}
	@Override
	public void setColTitleCellStyle(Map<Integer, Integer> colTitleColspanMap) {
			if(colTitleCellStyle == null){
				colTitleCellStyle = this.getColTitleCellStyle();
			}
			colTitleCellStyle.setColTitleNoMap(colTitleColspanMap);
			
	}

	@Override
	public List<AbstractCellData> getValues(Object src){
		return this.getValuesDefault(src);
	}
	
	
	/**
	 * Each non-null element of src becomes one row, with one cell per property. src is a
	 * Collection, an array or a single bean. A null src, or one that produces no cells, returns
	 * null rather than an empty list.
	 */
	public List<AbstractCellData> getValuesDefault(Object src){
		if(src == null){
			return null;
		}
		List<AbstractCellData> valueCells = 
			new ArrayList<AbstractCellData>();
		for(Object obj : src instanceof Collection ? (Collection) src
				: src instanceof Object[] ? Arrays.asList((Object[]) src) : Collections.singletonList(src)){
			if(obj == null){
				continue;
			}
			// Height grows once per non-null element, matching the row that element fills.
			this.setHeight(this.height + 1);
			int maxRowspan = 0;
			for(String includeValue : this.getColProperties()){
				// The first letter is upper-cased, so "name" is read through getName, isName, or
				// the Map key "Name". Each property name must be non-empty.
				StringBuilder includeStr = 
					new StringBuilder(includeValue.substring(0,1).toUpperCase());
				includeStr.append(includeValue.substring(1));
				includeValue = includeStr.toString();
				// If a reflective call fails with one of the logged exceptions, the cell keeps
				// this empty value.
				Object actValue = "";	
				if(obj instanceof Map){
					actValue = ((Map) obj).get(includeValue);
				}else{
					Method m  = null;
					try {
						// A null parameter list finds a getter that takes no arguments.
						m = obj.getClass().getMethod("get" + includeValue, null);
						actValue = m.invoke(obj, null);
					} catch (IllegalArgumentException e) {
						XLogger.getLogger().error(e.getMessage());
					} catch (IllegalAccessException e) {
						XLogger.getLogger().error(e.getMessage());
					} catch (InvocationTargetException e) {
						XLogger.getLogger().error(e.getMessage());
					} catch (SecurityException e) {
						XLogger.getLogger().error(e.getMessage());
					} catch (NoSuchMethodException e) {
						// When there is no get method, the is method is tried. When neither
						// exists, the cell shows the element's trimmed toString().
						try {
							m = obj.getClass().getMethod("is" + includeValue, null);
							actValue = m.invoke(obj, null);
						} catch (SecurityException ee) {
							XLogger.getLogger().error(ee.getMessage());
						} catch (NoSuchMethodException ee) {
							actValue = CommonUtil.trim(obj.toString());
						} catch (IllegalArgumentException ee) {
							XLogger.getLogger().error(ee.getMessage());
						} catch (IllegalAccessException ee) {
							XLogger.getLogger().error(ee.getMessage());
						} catch (InvocationTargetException ee) {
							XLogger.getLogger().error(ee.getMessage());
						}
					}
				}
				
				CellDataDefault cell = this.getValueCellStyle();
				// Only Float and Double values set the numeric flag here.
				if(actValue instanceof Float || actValue instanceof Double){
					cell.setNum(true);
				}
				if(actValue == null){
					actValue = "";
				}
				cell.setValue(CommonUtil.trim(actValue.toString()));

				// The first value row starts where getTitlesDefault left rowNo.
				cell.setStartColNo(colNo);
				cell.setStartRowNo(rowNo);
				if(cell.getValue().length()
						> cell.getWidth()){
					cell.setWidth(cell.getValue().length());
				}
				valueCells.add(cell);
				maxRowspan =
					cell.getRowspan() > maxRowspan ?
							cell.getRowspan() : maxRowspan;
				this.setColNo(colNo + 1 + cell.getColspan());
				// Each value cell gets its own object, so a style given to setValueCellStyle
				// shapes only the first value cell.
				valueCellStyle = null;
			}
			
			// Each element ends a row: back to column 0, and down by 1 plus the tallest rowspan in
			// that row.
			this.setColNo(0);
			this.setRowNo(rowNo + 1 + maxRowspan);
		}	
		return valueCells.size() > 0 ?  valueCells : null;
	}
	

	/**
	 * 根据需要属性样式获取莫列样式
	 * The getValueCellStyle method.
	 */
	public CellDataDefault getValueCellStyle() {
		if(valueCellStyle == null){
			valueCellStyle = new CellDataDefault();
		}
		return valueCellStyle;
	}


	/**
	 * The getColTitles method.
	 */
	public String[] getColTitles() {
		// An unset array, or one set to null, reads as empty, so loops and length checks work
		// before setColTitles is called.
		if(colTitles == null){
			colTitles =  new String[0];
		}
		return colTitles;
	}


	/**
	 * The setColTitles method.
	 * @param paramVals
	 */
	@Override
	public void setColTitles(String[] paramVals) {
		this.colTitles = paramVals;
	}


	/**
	 * The getSheetTitle method.
	 */
	public String getSheetTitle() {
		return sheetTitle;
	}


	/**
	 * The setSheetTitle method.
	 * @param paramVal
	 */
	@Override
	public void setSheetTitle(String paramVal) {
		this.sheetTitle = paramVal;
	}


	/**
	 * The setSheetTitleCellStyle method.
	 * @param paramVal
	 */
	public void setSheetTitleCellStyle(CellDataDefault paramVal) {
		this.sheetTitleCellStyle = paramVal;
	}


	/**
	 * The setColTitleCellStyle method.
	 * @param paramVal
	 */
	public void setColTitleCellStyle(CellDataDefault paramVal) {
		this.colTitleCellStyle = paramVal;
	}


	/**
	 * The setValueCellStyle method.
	 * @param paramVal
	 */
	public void setValueCellStyle(CellDataDefault paramVal) {
		this.valueCellStyle = paramVal;
	}


	/**
	 * The getColNo method.
	 */
	public int getColNo() {
		return colNo;
	}


	/**
	 * The setColNo method.
	 * @param paramVal
	 */
	public void setColNo(int paramVal) {
		this.colNo = paramVal;
	}


	/**
	 * The getRowNo method.
	 */
	public int getRowNo() {
		return rowNo;
	}


	/**
	 * The setRowNo method.
	 * @param paramVal
	 */
	public void setRowNo(int paramVal) {
		this.rowNo = paramVal;
	}


	/**
	 * The getColProperties method.
	 */
	public String[] getColProperties() {
		if(colProperties == null){
			colProperties =  new String[0];
		}
		return colProperties;
	}


	/**
	 * The setColProperties method.
	 * @param paramVals
	 */
	@Override
	public void setColProperties(String[] paramVals) {
		this.colProperties = paramVals;
	}


	/**
	 * The getWidth method.
	 */
	@Override
	public int getWidth() {
		// A width of 0 or less is replaced by the larger of the property and title counts and then
		// kept; 3 properties and 5 titles give 5.
		if(width <= 0){
			width = this.getColProperties().length > this.getColTitles().length
			?this.getColProperties().length : this.getColTitles().length;
		}
		return width;
	}


	/**
	 * The setWidth method.
	 * @param paramVal
	 */
	public void setWidth(int paramVal) {
		this.width = paramVal;
	}


	/**
	 * The isStyleForColTitle method.
	 */
	public boolean isStyleForColTitle() {
		return isStyleForColTitle;
	}


	@Override
	public void setStyleForColTitle(boolean result) {
		this.isStyleForColTitle = result;
	}


	/**
	 * The getHeight method.
	 */
	@Override
	public int getHeight() {
		return height;
	}


	/**
	 * The setHeight method.
	 * @param height
	 */
	public void setHeight(int height) {
		this.height = height;
	}


	
}
