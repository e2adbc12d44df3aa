/*
 * Extends IExecutable with a description and named parameters. getParams() declares each parameter
 * by name and data type, and values are set and read by name. Param.DataType holds the five type
 * codes, and getDataTypeCodeTable builds a new CodeTable on each call, pairing each code with a
 * display label.
 */
package com.caltetor.prj.eip_service.workflow;

import com.caltetor.util.CodeTable;

import java.util.List;

public interface IExecHandler  extends IExecutable {
	
	String getDesc();

	List<Param> getParams();
	void setParamVal(String paramName, Object paramVal);
	Object getParamVal(String paramName);
	
	public static class Param {
				
		private String name = null;
		public String getName() {
			return name;
		}
		
		private String dataType = null;
		public String getDataType() {
			return dataType;
		}
		
		public Param(String paramName, String paramDataType) {
			name = paramName;
			dataType = paramDataType;
		}
		
		public static CodeTable getDataTypeCodeTable() {
			CodeTable cdtbl = new CodeTable();
			
			cdtbl.insertItem(DataType.STRING, "字符串 ");
			cdtbl.insertItem(DataType.INT, "整数");
			cdtbl.insertItem(DataType.DOUBLE, "浮点数 ");
			cdtbl.insertItem(DataType.DATETIME, "日期");
			cdtbl.insertItem(DataType.BOOLEAN, "布尔型");
			
			return cdtbl;
		}
		
		public final class DataType {
			
			public static final String STRING = "STRING";
			public static final String INT = "INT";
			public static final String DOUBLE = "DOUBLE";
			public static final String DATETIME = "DATETIME";
			public static final String BOOLEAN = "BOOLEAN";
			
			/**
			 * A private constructor, because DataType only carries constants.
			 */
			private DataType() {				
			}
			
		}
		
	}

}
