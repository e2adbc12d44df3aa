/*
 * Demonstrates the year-database component callbacks: both the initialisation and the cleanup
 * callback print a Chinese progress message followed by their five arguments to standard output,
 * then return an empty string, so neither one ever reports a failure.
 */
package com.caltetor.prj.db_service.year_database.demo;

import com.caltetor.prj.db_service.year_database.handler.YearDataBaseComponentHandler;

/**
 * <p>Title: TestInterface</p>
 * <p>Description: 开发人员实现该接口（要注入Spring）</p>
 *
 */
public class TestInterface implements YearDataBaseComponentHandler {

	@Override
	public String initYearDataBaseComponent(int year, String innerName,
			String databaseType, String databaseUser, String databaseLastUser) {
		// The arguments are joined by plain string concatenation, so a null String argument prints
		// as the text null instead of throwing.
		System.out.println("进入年库组件初始化操作..."
				+"year："+year
				+" innerName:"+innerName
				+" databaseType:"+databaseType
				+" databaseUser:"+databaseUser
				+" databaseLastUser:"+databaseLastUser);
		// An empty string is what the interface's documentation reads as success, so any caller
		// proceeds as if initialisation worked.
		return "";
	}

	@Override
	public String deleteYearDataBaseComponent(int year, String innerName,
			String databaseType, String databaseUser, String databaseLastUser) {
		System.out.println("进入年库组件清理操作..."
				+"year："+year
				+" innerName:"+innerName
				+" databaseType:"+databaseType
				+" databaseUser:"+databaseUser
				+" databaseLastUser:"+databaseLastUser);
		return "";
	}

}
