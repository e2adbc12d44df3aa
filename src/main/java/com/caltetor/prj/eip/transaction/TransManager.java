/*
 * Groups seven string constants of the form transactionManager_<area>, one each for the app, sys,
 * log, dw, year database, supp app and supp sys areas, so callers can name them without repeating
 * the literal.
 */
package com.caltetor.prj.eip.transaction;

public class TransManager {
	public static final String APP = "transactionManager_app";
	public static final String SYS = "transactionManager_sys";
	public static final String LOG = "transactionManager_log";
	public static final String DW = "transactionManager_dw";
	public static final String YEAR_DB = "transactionManager_yearDb";
	public static final String SUPP_APP = "transactionManager_supp_app";
	public static final String SUPP_SYS = "transactionManager_supp_sys";
}
