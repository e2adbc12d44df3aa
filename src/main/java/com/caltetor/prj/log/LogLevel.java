/*
 * Defines the three log level codes and builds code tables that pair each code with a Chinese
 * display label. getQueryCodeTable wraps each code in single quotes, while getCodeTable uses the
 * bare code; each call builds a new table.
 */
package com.caltetor.prj.log;

import com.caltetor.util.CodeTable;

/**
 * 日志等级
 * 
 * 
 */
public class LogLevel {
	/**
	 * * 信息
	 */
	public static final String LEVEL_INFO = "Info";
	/**
	 * * 警告
	 */
	public static final String LEVEL_WARN = "Warn";
	/**
	 * * 错误
	 */
	public static final String LEVEL_ERROR = "Error";

	private LogLevel() {

	}

	/**
	 * 获取CodetTable
	 * 
	 * @return (CodeTable)
	 */
	public static CodeTable getQueryCodeTable() {
		CodeTable lcdtb_C = new CodeTable();
		lcdtb_C.insertItem("'" + LogLevel.LEVEL_INFO + "'", "信息", 0);
		lcdtb_C.insertItem("'" + LogLevel.LEVEL_WARN + "'", "警告", 0);
		lcdtb_C.insertItem("'" + LogLevel.LEVEL_ERROR + "'", "错误", 0);
		return lcdtb_C;
	}

	/**
	 * 获取CodetTable
	 * 
	 * @return (CodeTable)
	 */
	public static CodeTable getCodeTable() {
		CodeTable lcdtb_C = new CodeTable();
		// Keys are the bare codes, the form Log.getLevelContent passes to getDisplay.
		lcdtb_C.insertItem(LogLevel.LEVEL_INFO, "信息", 0);
		lcdtb_C.insertItem(LogLevel.LEVEL_WARN, "警告", 0);
		lcdtb_C.insertItem(LogLevel.LEVEL_ERROR, "错误", 0);
		return lcdtb_C;
	}
}
