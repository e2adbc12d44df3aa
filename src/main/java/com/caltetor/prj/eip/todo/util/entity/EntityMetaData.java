/*
 * Describes a table for the entity classes by its name, primary-key columns and other columns;
 * getColumns returns the key columns followed by the rest.
 */
package com.caltetor.prj.eip.todo.util.entity;

import com.caltetor.prj.eip.todo.util.IDataEntityMeta;
import com.caltetor.prj.eip.todo.util.ITableColumn;

import java.util.ArrayList;
import java.util.List;

public class EntityMetaData implements IDataEntityMeta {

	/**
	 * 表名称
	 */
	private String tableName;
	
	/**
	 * 主键列
	 */
	private List<ITableColumn> pkColumns;
	
	/**
	 * 主键列以外的普通列
	 */
	private List<ITableColumn> normalColumns;
	
	/**
	 * 所有列（包括主键列和普通列）
	 */
	private List<ITableColumn> allColumns = null;
	
	
	public EntityMetaData(String tblName){
		this.tableName = tblName;
	}
	
	
	
	/**
	 * 获取表的名称
	 * 
	 * @return
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * 设置表名称
	 * 
	 * @param paramVal
	 */
	public void setTableName(String paramVal) {
		this.tableName = paramVal;
	}

	/**
	 * 获取主键列表
	 * 
	 * @return
	 */
	public List<ITableColumn> getPkColumns() {
		return pkColumns;
	}
	
	
	/**
	 * 设置主键列表
	 * 
	 * @param paramVal
	 */
	public void setPkColumns(List<ITableColumn> paramVal) {
		this.pkColumns = paramVal;
		if(this.pkColumns != null){
			for(ITableColumn col : this.pkColumns){
				// Registering a column as a key also marks that same column object not-null.
				col.setNotNull(true);
			}
		}
	}

	/**
	 * 获取列表，包括所有的列（含主键和普通列）
	 * 
	 * @return
	 */
	public List<ITableColumn> getColumns() {
		// The combined list is built on the first call and kept, so later calls to setPkColumns or
		// setNormalColumns do not change it.
		if(this.allColumns != null){
			return this.allColumns;
		}
		this.allColumns = new ArrayList<ITableColumn>();
		// Both lists must be set before the first call, because addAll on a null list throws
		// NullPointerException.
		this.allColumns.addAll(getPkColumns());
		this.allColumns.addAll(getNormalColumns());
		return allColumns;
	}
	
	/**
	 * 获取普通列：主键列以外的普通列
	 * 
	 * @return
	 */
	public List<ITableColumn> getNormalColumns() {
		return normalColumns;
	}
	
	/**
	 * 设置普通列
	 * 
	 * @param paramVal
	 */
	public void setNormalColumns(List<ITableColumn> paramVal) {
		this.normalColumns = paramVal;
	}

}
