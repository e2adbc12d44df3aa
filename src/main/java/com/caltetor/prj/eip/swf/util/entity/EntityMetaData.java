/*
 * Holds a table's name, its primary key columns and its other columns, and hands out their
 * combined list for building entity value maps.
 */
package com.caltetor.prj.eip.swf.util.entity;

import com.caltetor.prj.eip.swf.util.IDataEntityMeta;
import com.caltetor.prj.eip.swf.util.ITableColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据实体的元数据: 表名, 主键列和其他列.
 */
public class EntityMetaData implements IDataEntityMeta {

	public EntityMetaData(String tblName) {
		this.tableName = tblName;
	}

	private String tableName;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String paramVal) {
		this.tableName = paramVal;
	}

	private List<ITableColumn> pkColumns;

	public List<ITableColumn> getPkColumns() {
		return pkColumns;
	}

	/**
	 * Each column passed in is itself marked not-null, so the caller's column objects are changed
	 * too.
	 */
	public void setPkColumns(List<ITableColumn> paramVal) {
		pkColumns = paramVal;

		if (pkColumns != null) {
			for (ITableColumn col : pkColumns) {
				col.setNotNull(true);
			}
		}
	}

	private List<ITableColumn> normalColumns;
	private List<ITableColumn> allColumns = null;

	/**
	 * 主键列加其他列的全部字段, 首次调用后缓存
	 */
	public List<ITableColumn> getColumns() {
		// Both lists must be set before the first call, since addAll throws on a null list; the
		// combined list is built once, so later setter calls do not change it.
		if (allColumns != null)
			return allColumns;

		allColumns = new ArrayList<ITableColumn>();
		allColumns.addAll(this.getPkColumns());
		allColumns.addAll(this.getNormalColumns());

		return allColumns;
	}

	public List<ITableColumn> getNormalColumns() {
		return normalColumns;
	}

	public void setNormalColumns(List<ITableColumn> paramVal) {
		normalColumns = paramVal;
	}

}
