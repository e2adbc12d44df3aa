/*
 * Describes one table column by name, label, data-type text and a not-null flag, and sorts the
 * data type into number or string by prefix. EntityMetaData sets the not-null flag on primary key
 * columns.
 */
package com.caltetor.prj.eip.swf.util.entity;

import com.caltetor.prj.eip.swf.util.ITableColumn;
import com.caltetor.util.CommonUtil;

public class TableColumn implements ITableColumn {

	public TableColumn(String colName) {
		this.name = colName;
	}

	public TableColumn(String colName, String dataType) {
		this.name = colName;
		this.dtType = dataType;
	}

	public TableColumn(String colName, String dataType, boolean isNotNull) {
		this.name = colName;
		this.dtType = dataType;
		this.notNull = isNotNull;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String paramVal) {
		this.name = paramVal;
	}

	private String label;

	public String getLabel() {
		return label;
	}

	public void setLabel(String paramVal) {
		this.label = paramVal;
	}

	private String dtType;

	public String getDataType() {
		return dtType;
	}

	public void setDataType(String paramVal) {
		this.dtType = paramVal;
	}

	private boolean notNull = false;

	public boolean isNotNull() {
		return notNull;
	}

	public void setNotNull(boolean paramVal) {
		this.notNull = paramVal;
	}

	public boolean isNumber() {
		// The match is on the trimmed, lower-cased start of the type text, so "NUMBER(10,2)" and
		// "integer" count as numbers, while "bigint" does not, because it begins with "big".
		String dataType = CommonUtil.trim(this.getDataType()).toLowerCase();

		if (dataType.startsWith("numeric") ||
			dataType.startsWith("number") ||
			dataType.startsWith("decimal") ||
			dataType.startsWith("int") ||
			dataType.startsWith("double") ||
			dataType.startsWith("float")) {

			return true;
		}

		return false;
	}

	public boolean isString() {
		String dataType = CommonUtil.trim(this.getDataType()).toLowerCase();

		// "char(10)" and "VARCHAR(50)" match, but "nvarchar" or "text" give false, so such columns
		// count as neither strings nor numbers.
		if (dataType.startsWith("char") || dataType.startsWith("varchar")) {
			return true;
		}

		return false;
	}
}
