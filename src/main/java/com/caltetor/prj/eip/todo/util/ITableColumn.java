/*
 * One table column: name, label, type text, not-null flag and number or string checks.
 */
package com.caltetor.prj.eip.todo.util;

public interface ITableColumn {

	public String getName();
	
	public String getLabel();
	
	public String getDataType();

	public boolean isNotNull();

	public void setNotNull(boolean paramVal);
	
	public boolean isNumber();
	
	public boolean isString();
}
