package com.caltetor.prj.eip.xls.entity;

import java.util.List;

/**
 * The sheets of an uploaded Excel file (their number and names), as /eip/xls/getExcelVO returns
 * them.
 */
public class ExcelVO {

	/** sheet数量 */
	private int sheetCount;

	/** sheet名称 */
	private List<String> sheetNameList;

	public int getSheetCount() {
		return sheetCount;
	}

	public void setSheetCount(int sheetCount) {
		this.sheetCount = sheetCount;
	}

	public List<String> getSheetNameList() {
		return sheetNameList;
	}

	public void setSheetNameList(List<String> sheetNameList) {
		this.sheetNameList = sheetNameList;
	}
}
