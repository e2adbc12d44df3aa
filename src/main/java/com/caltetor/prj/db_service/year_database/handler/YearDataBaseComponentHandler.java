package com.caltetor.prj.db_service.year_database.handler;

/**
 * Both methods return an empty string on success; any non-empty string is taken as the failure
 * message to report.
 */
public interface YearDataBaseComponentHandler {

	/**
	 * <b>组件初始化</b>
	 * @param  year<br>
	 * @param  innerName<br>
	 * @param  databaseType<br>
	 * @param  databaseUser<br>
	 * @param  databaseLastUser<br>
	 * @return 返回空则成功，非空则返回失败信息<br>
	 */
	String initYearDataBaseComponent(int year, String innerName,
			String databaseType, String databaseUser, String databaseLastUser);

	/**
	 * <b>组件清理</b>
	 * @param  year<br>
	 * @param  innerName<br>
	 * @param  databaseType<br>
	 * @param  databaseUser<br>
	 * @param  databaseLastUser<br>
	 * @return 返回空则成功，非空则返回失败信息<br>
	 */
	String deleteYearDataBaseComponent(int year, String innerName,
			String databaseType, String databaseUser, String databaseLastUser);

}
