/*
 * Describes a table by its name, its primary-key columns and all its columns, key columns
 * included.
 */
package com.caltetor.prj.eip.todo.util;

import java.util.List;

public interface IDataEntityMeta 
{
	/**
	 * 获取表名
	 * 
	 * @return
	 */
	public String getTableName();

	/**
	 * 获取主键字段列表
	 * 
	 * @return
	 */
	public List<ITableColumn> getPkColumns();
	
	/**
	 * 获取所有字段（包括主键）列表
	 * 
	 * @return
	 */
	public List<ITableColumn> getColumns();
}
