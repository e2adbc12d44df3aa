package com.caltetor.prj.eip.com_operation.constant;

import com.caltetor.prj.eip.menu.util.MenuExcelExportUtil;

/**
 * The building blocks of the .xls
 * export, the same as the menu's MenuExcelExportUtil.
 */
public class ExcelConstant extends MenuExcelExportUtil {
}
