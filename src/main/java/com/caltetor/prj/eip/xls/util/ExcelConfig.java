package com.caltetor.prj.eip.xls.util;

/**
 * Plain holder for sheet title, column titles and exported properties. The setters turn null
 * arrays into shared empty arrays, so getIncludes and getColTitles never return null. sheetTitle
 * may be null.
 */
public class ExcelConfig {

	private static final String[] EMPTY_INCLUDES = new String[0];
	private static final String[] EMPTY_COL_TITLES = new String[0];

	
	/**
	 * 需要导出的列
	 * 根据javabean properties的
	 */
	private String[] includes;

	private String[] colTitles;

	
	private String sheetTitle; 
	
	
	
	public ExcelConfig(){
		this.includes = EMPTY_INCLUDES;
		this.colTitles = EMPTY_COL_TITLES;
	}
	
	/**
	 * The getIncludes method.
	 */
	public String[] getIncludes() {
		return includes;
	}

	/**
	 * The setIncludes method.
	 * @param paramVals
	 */
	public void setIncludes(String[] paramVals) {
		this.includes = paramVals == null ? EMPTY_INCLUDES : paramVals;
	}

	/**
	 * The getColTitles method.
	 */
	public String[] getColTitles() {
		return colTitles;
	}

	/**
	 * The setColTitles method.
	 * @param paramVals
	 */
	public void setColTitles(String[] paramVals) {
		this.colTitles = paramVals == null ? EMPTY_COL_TITLES : paramVals;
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
	public void setSheetTitle(String paramVal) {
		this.sheetTitle = paramVal;
	}

	
	

}
