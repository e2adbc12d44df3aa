package com.caltetor.prj.eip.module.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A database table as the JDBC metadata describes it, with its columns. Not persisted: it is read
 * from the database (TableUtils, ModuleAppTableAttrDao) and written to and read from a module
 * package as JSON (the factory table definitions).
 */
public class Tablet implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tableName;

	private String tableType;

	private String tableSchemaName;

	private String remarks;

	private List<Columnt> cols;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTableType() {
		return tableType;
	}

	public void setTableType(String tableType) {
		this.tableType = tableType;
	}

	public String getTableSchemaName() {
		return tableSchemaName;
	}

	public void setTableSchemaName(String tableSchemaName) {
		this.tableSchemaName = tableSchemaName;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public List<Columnt> getCols() {
		return cols;
	}

	public void setCols(List<Columnt> cols) {
		this.cols = cols;
	}
}
