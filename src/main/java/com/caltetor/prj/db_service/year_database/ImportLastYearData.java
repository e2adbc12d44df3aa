/*
 * Declares a single import operation for a year, returning a success flag.
 */
package com.caltetor.prj.db_service.year_database;

public interface ImportLastYearData {
	public boolean execImport(int year);
}
