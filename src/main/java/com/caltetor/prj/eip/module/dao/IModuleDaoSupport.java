/*
 * Declares one lookup returning table metadata entries for a given table name.
 */
package com.caltetor.prj.eip.module.dao;

import com.caltetor.prj.eip.module.entity.Tablet;

import java.sql.SQLException;
import java.util.List;

public interface IModuleDaoSupport {

	public  List<Tablet> getTablesList(String tableName) throws SQLException;
	
}
