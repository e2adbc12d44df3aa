/*
 * Reads settings from log4j.properties on the classpath and works out a directory for log version
 * files. getConfigItem reloads the file on every call. The single instance is built once when the
 * class loads, and its constructor resolves the file's location.
 */
package com.caltetor.prj.log;

import com.caltetor.prj.log4j.XLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Properties;

/**
 * 日志配置文件类
 * 
 */
public class LogProperties {
	/**
	 * * 配置文件名
	 */
	private static final String PFILE = "log4j.properties";

	/** * 建日志表 SQL */
	public static final String LOG_TABLE_FIELDS_SQL = "supp.table_fields_sql";

	/**
	 * * 版本文件路径
	 */
	public static final String VERSION_FILE_DIR = "/tools/log/version_bak"; // 日志 版本文件路径
	/**
	 * * URL
	 */
	public static final String VERSION_FILE_URL = "version_bak/"; // 日志 版本文件路径

	/**
	 * 直接读取配置文件
	 * 
	 * @param as_Name
	 *            String
	 * @param aobj_DefaultVal
	 *            Object
	 * @return Object
	 */
	public static Object getConfigItem(String as_Name, Object aobj_DefaultVal) {
		Properties lprop_P = new Properties();
		// This is null when the file is not on the classpath; load then throws, the catch logs it,
		// and the empty Properties makes the default come back.
		InputStream stream = LogProperties.class.getResourceAsStream("/" + PFILE);
		try {
			lprop_P.load(stream);
		} catch (Exception e) {
			XLogger.getLogger().error(e.getMessage());
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException ioe) {
				System.out.println("IOException : " + ioe.getMessage());
			}

		}

		// Only an absent key gives the default; a key present with an empty value returns "".
		Object lobj_Val = lprop_P.getProperty(as_Name);
		if (lobj_Val == null) {
			return aobj_DefaultVal;
		}
		return lobj_Val;
	}

	/**
	 * * 实体引用
	 */
	private static LogProperties ilogprop_P = new LogProperties();

	/**
	 * * 绝对路径
	 */
	private String is_AbsolutePath = "";

	/**
	 * 获取 AbsolutePath
	 * 
	 * @return String
	 */
	public String getAbsolutePath() {
		return is_AbsolutePath;
	}

	/**
	 * 构造
	 */
	private LogProperties() {
		ClassLoader classLoader = LogProperties.class.getClassLoader();
		if (classLoader != null) {
			URL url = classLoader.getResource(PFILE);
			if (url != null) {
				String ls_Path = url.getPath();
				try {
					// "+" is escaped first because URLDecoder turns a bare "+" into a space;
					// "/a+b%20c" decodes to "/a+b c".
					ls_Path = URLDecoder.decode(ls_Path.replace("+", "%2B"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// keep the path as returned by the URL
				}
				// "/srv/app/WEB-INF/classes/log4j.properties" gives
				// "/srv/app/tools/log/version_bak". A path with neither marker leaves the path
				// empty, so Log.getVersionFile then checks "/" plus the id.
				if (ls_Path != null && ls_Path.indexOf("/WEB-INF") != -1) {
					ls_Path = ls_Path.substring(0, ls_Path.indexOf("/WEB-INF"));
					is_AbsolutePath = ls_Path + VERSION_FILE_DIR;
				} else if (ls_Path != null && ls_Path.indexOf("/work") != -1) {
					// Tried only when "/WEB-INF" is absent.
					ls_Path = ls_Path.substring(0, ls_Path.indexOf("/work"));
					is_AbsolutePath = ls_Path + VERSION_FILE_DIR;

				}
			}
		}
	}

	/**
	 * 获取单例
	 * 
	 * @return LogProperties
	 */
	public synchronized static LogProperties getInstance() {
		return ilogprop_P;
	}
}
