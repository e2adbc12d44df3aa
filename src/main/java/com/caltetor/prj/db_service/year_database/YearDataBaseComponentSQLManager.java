/*
 * Holds two lists of SQL statements, one for importing and one for clearing, filled through
 * setters, plus a lazily cached Spring application context shared by all callers.
 */
package com.caltetor.prj.db_service.year_database;

import com.caltetor.prj.core.spring.ApplicationContextBO;

import java.util.List;

import org.springframework.context.ApplicationContext;

/**
 * @ClassName: YearDataBaseComponentSQLManager
*/
public class YearDataBaseComponentSQLManager {
	private List<String> importSQLs;
	private List<String> clearSQLs;
	private static ApplicationContext ctx = null;
	/**
	 * The private constructor stops other classes from creating instances with new.
	 */
	private YearDataBaseComponentSQLManager(){

	}

	/**
	 * @param importSQLs the importSQLs to set
	 */
	public void setImportSQLs(List<String> importSQLs) {
		this.importSQLs = importSQLs;
	}

	/**
	 * @param clearSQLs the clearSQLs to set
	 */
	public void setClearSQLs(List<String> clearSQLs) {
		this.clearSQLs = clearSQLs;
	}

	public List<String> getImportSQLs() {
		return importSQLs;
	}

	public List<String> getClearSQLs() {
		return clearSQLs;
	}
	
	public static ApplicationContext getApplicationContext() {
		// The context is fetched from ApplicationContextBO on the first call only; later calls
		// reuse the cached one.
		if(ctx==null){
			ctx = ApplicationContextBO.getInstance().getContext();
		}
		return ctx;
	}

	
	

}
