package com.caltetor.prj.eip.personal_homepage.constant;

import com.caltetor.prj.eip.menu.util.MenuExcelExportUtil;

/**
 * The building blocks of the personal
 * homepage .xls export, the same as the menu's MenuExcelExportUtil.
 */
public class ExcelConstant extends MenuExcelExportUtil {
}
