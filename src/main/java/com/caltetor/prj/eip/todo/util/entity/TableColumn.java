/*
 * Holds one column's name, label, data type text and not-null flag, and classifies the type as
 * number or string by its prefix.
 */
package com.caltetor.prj.eip.todo.util.entity;

import com.caltetor.prj.eip.todo.util.ITableColumn;
import com.caltetor.util.CommonUtil;

public class TableColumn implements ITableColumn {
	
	private String name;
	
	private String label;
	
	private String dtType;
	
	/**
	 * Stays false unless a constructor or setNotNull sets it; EntityMetaData.setPkColumns sets it
	 * for key columns.
	 */
	private boolean notNull = false;
	
	public TableColumn(String colName){
		this.name = colName;
	}
	
	public TableColumn(String colName, String dataType){
		this.name = colName;
		this.dtType = dataType;
	}
	
	public TableColumn(String colName, String dataType, boolean isNotNull){
		this.name = colName;
		this.dtType = dataType;
		this.notNull = isNotNull;
		
	}

	
	public String getName() {
		return name;
	}

	public void setName(String paramValue) {
		this.name = paramValue;
	}
	

	public String getLabel() {
		return label;
	}

	public void setLabel(String paramValue) {
		this.label = paramValue;
	}

	public String getDataType() {
		return dtType;
	}
	
	public void setDataType(String paramVal) {
		this.dtType = paramVal;
	}

	public boolean isNotNull() {
		return notNull;
	}

	
	public void setNotNull(boolean paramVal) {
		this.notNull = paramVal;
	}
	
	
	public boolean isNumber() {
		String dataType = CommonUtil.trim(getDataType()).toLowerCase();
		// The match is on the lowercased, trimmed prefix, so "NUMBER(10,2)", "integer" and "int4"
		// all count as numbers.
		if(dataType.startsWith("numeric")
				||dataType.startsWith("number")
				||dataType.startsWith("decimal")
				||dataType.startsWith("int")
				||dataType.startsWith("double")
				||dataType.startsWith("float")){
			return true;
		}
		return false;
	}

	public boolean isString() {
		String dataType = CommonUtil.trim(getDataType()).toLowerCase();
		// "varchar" needs its own test because it does not start with "char". "character varying"
		// matches "char", while "nvarchar" or "text" give false.
		if(dataType.startsWith("char")||dataType.startsWith("varchar")){
			return true;
		}
		return false;
	}
	
}
