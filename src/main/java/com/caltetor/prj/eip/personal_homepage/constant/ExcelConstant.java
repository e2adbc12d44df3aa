package com.caltetor.prj.eip.personal_homepage.constant;

import com.caltetor.prj.eip.menu.util.MenuExcelExportUtil;

/**
 * Missing from the first commit; written from its callers: the building blocks of the personal
 * homepage .xls export, the same as the menu part's MenuExcelExportUtil.
 */
public class ExcelConstant extends MenuExcelExportUtil {
}
