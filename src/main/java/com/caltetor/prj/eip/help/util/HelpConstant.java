/*
 * Shared constants for the help module: the application name, export file names and template path,
 * sheet indexes in the export workbook, and log type names.
 */
package com.caltetor.prj.eip.help.util;

/**
 * 该接口用于定义常用的常量和变量名等
 *
 */
public interface HelpConstant {
    String APP_NAME = "EIPHELP";

    String EXPORT_ZIP_FILE_NAME = "eip_help_all.zip";
    String EXPORT_EXCEL_FILE_NAME = "eip_help.xls";
    String EXPORT_EXCEL_FILE_PATH = "template_excel_def/eip_help_template.xls";

    int SHEET_BEGINNER = 0;
    int SHEET_TOPIC = 1;
    int SHEET_TOPIC_RELE = 2;
    int SHEET_FAQ = 3;
    int SHEET_TRAIN = 4;

    String LOG_TYPE_INFO = "EIP_HELP";
    String LOG_TYPE_DEBUG = "EIP_HELP_DEBUG";


}
