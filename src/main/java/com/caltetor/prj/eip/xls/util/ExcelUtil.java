/*
 * Turns a source object and a ConfigDataDefault into a SheetData: title cells, value cells when
 * the source is a Collection, and per-column widths and per-row heights computed from those cells.
 */
package com.caltetor.prj.eip.xls.util;

import com.caltetor.prj.eip_service.excel.entity.ICellData;
import com.caltetor.prj.log4j.XLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ExcelUtil {
	
	private static final int DATE_CELL_WIDTH_ADD_VALUE = 5;
	private static final int CELL_WIDTH_ADD_MULTIPLE = 2;
	private static final int CELL_WIDTH_MINUS_MULTIPLE = 2;
	
	private ExcelUtil(){
		
	}

	/**
	 * 將需要導出數據的對象src轉換成SheetData對象 
	 * The toSheetData method.
	 * @param src
	 * @param config
	 * @return
	 */
	public static SheetData toSheetData(Object src , ConfigData config){
	    SheetData sheetData = new SheetData();
	    toSheetData(src, config , sheetData);
		return sheetData;	
	}

	/**
	 * The toSheetData method.
	 * @param src
	 * @param config
	 * @param sheetData
	 */
	public static void toSheetData(Object src , ConfigData config , SheetData sheetData) {
		// A null config is logged at debug level and leaves sheetData untouched.
		if(config == null){
			printMsg("toSheetData()", "config is null!");
		    return;
		}
		
		if(sheetData ==null){
			sheetData = new SheetData();
		}
		// config must be a ConfigDataDefault, since it is cast to read the sheet title; a
		// non-empty title also names the sheet.
		if(((ConfigDataDefault)config).getSheetTitle() != null
				&& !"".equals(((ConfigDataDefault)config).getSheetTitle())){
			sheetData.setSheetName(((ConfigDataDefault)config).getSheetTitle());
		}


	    List<ICellData> cells = new ArrayList<ICellData>();
	    List<ICellData> cellDatas = config.getTitles();
	    if(cellDatas != null && cellDatas.size() > 0){
	        cells.addAll(cellDatas);
	    }
	    // Only a Collection source adds value rows; an array or a single bean yields titles alone.
	    if(src instanceof Collection){
		    List<AbstractCellData> valueCells = config.getValues(src);
		    if(valueCells != null && valueCells.size() > 0){
		        cells.addAll(valueCells);
		    }
	    }
	    
	    sheetData.setCells(cells);
	    
	    // Sized after getTitles and getValues, because those calls advance the config's height.
	    // Each cell's start column and start row index into these arrays.
	    int[] hights = new int[config.getHeight()];
	    int[] widths = new int[config.getWidth()];
	    for(ICellData cell : sheetData.getCells()){
	    	
	    	//value width
	    	if(cell.getWidth() > (widths[cell.getStartColNo()] / CELL_WIDTH_MINUS_MULTIPLE)){
	    		if(cell.isDate()){
					widths[cell.getStartColNo()]
						= Math.max(widths[cell.getStartColNo()], cell.getWidth() + DATE_CELL_WIDTH_ADD_VALUE);
				}else
				{
					widths[cell.getStartColNo()]
						= CELL_WIDTH_ADD_MULTIPLE * cell.getWidth();
				}
	    	}else{
	    		widths[cell.getStartColNo()]
	    			= widths[cell.getStartColNo()];
	    	}
	    	
	    	// Height-0 cells leave row heights alone; otherwise a row takes the tallest height
	    	// among the cells starting in it.
	    	if(cell.getHight() == 0)continue;
	    	//value hight
	    	if(cell.getHight() > hights[cell.getStartRowNo()]){
	    		hights[cell.getStartRowNo()] = cell.getHight();
	    	}else{
	    		hights[cell.getStartRowNo()] = hights[cell.getStartRowNo()];
	    	}
	    	
	    }
	    
	    
	    sheetData.setHights(hights);
	    sheetData.setWidths(widths);
	}

	
	private static void printMsg(String methodName , String msg){
		XLogger.getLogger().myDebug(methodName + ":" + msg);
	}
	

}
