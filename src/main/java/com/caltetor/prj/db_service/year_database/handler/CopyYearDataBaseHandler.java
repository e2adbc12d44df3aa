/*
 * Declares one callback that takes connection details and a year range and returns a string array.
 */
package com.caltetor.prj.db_service.year_database.handler;

import org.apache.log4j.Logger;

public interface CopyYearDataBaseHandler {
	String[] execute(String ip, 
			String databaseType, String databaseUser, int startYear,int endYear, String databasePwd, Logger logger);
	
	
}
