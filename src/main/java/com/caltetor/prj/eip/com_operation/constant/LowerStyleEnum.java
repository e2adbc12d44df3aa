package com.caltetor.prj.eip.com_operation.constant;

/**
 * The display styles of a navigation
 * page's lower operations (LOWER_STYLE) that the sheet names, the ComOperationConstant values 3
 * to 6; 0 to 2 (none, group, tile) are not written to the sheet.
 */
public enum LowerStyleEnum {

	ONE_ROW(ComOperationConstant.ONE_ROW, "一行"),
	TWO_ROW(ComOperationConstant.TWO_ROW, "两行"),
	PROUP_ONE_ROW(ComOperationConstant.PROUP_ONE_ROW, "小程序一行"),
	PROUP_TWO_ROW(ComOperationConstant.PROUP_TWO_ROW, "小程序两行");

	/**
	 * 内部名字
	 */
	private int attrInnerName;

	/**
	 * 显示名字
	 */
	private String attrDisplayName;

	LowerStyleEnum(int attrInnerName, String attrDisplayName) {
		this.attrInnerName = attrInnerName;
		this.attrDisplayName = attrDisplayName;
	}

	public int getAttrInnerName() {
		return attrInnerName;
	}

	public String getAttrDisplayName() {
		return attrDisplayName;
	}
}
