/*
 * Describes a table: its name, primary-key columns and all columns.
 */
package com.caltetor.prj.eip.swf.util;

import java.util.List;

public interface IDataEntityMeta {

	public String getTableName();
	
	public List<ITableColumn> getPkColumns();
	
	public List<ITableColumn> getColumns();
}
