/*
 * Describes one table column: name, label, data type, string or number kind, and a settable
 * not-null flag.
 */
package com.caltetor.prj.eip.swf.util;

public interface ITableColumn {
	
	public String getName();
	
	public String getLabel();
	
	public String getDataType();
	
	public boolean isString();
	
	public boolean isNumber();
	
	public boolean isNotNull();
	
	public void setNotNull(boolean notNull);
	
}
