/*
 * Holds one condition of a transition: a variable name, a comparison operator code and a value.
 * WfDefTransition stores these as JSON and joins them into its condition expression as varName
 * oper value. Oper lists the allowed operator codes with display labels, and getOperName derives
 * the label from the current code.
 */
package com.caltetor.prj.eip.swf.def.entity;

import com.caltetor.util.CodeTable;

import java.io.Serializable;

/**
 * WfDefTransitionFilter 
 * 流程连接线条件
 */
public class WfDefTransitionFilter implements Serializable {
	/** serialVersionUID	*/
	private static final long serialVersionUID = 1L;
	
	private String varName = "";
	/**
	 * The defaults give an equality test against an empty value, matching the first Oper code.
	 */
	private String oper = "==";
	private String value = "";
	private String operName = "等于";
	
	public void setVarName(String varName) {
		this.varName = varName;
	}
	public String getVarName() {
		return varName;
	}
	
	public void setOper(String oper) {
		this.oper = oper;
	}
	public String getOper() {
		return oper;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	public String getValue() {
		return value;
	}
	
	//----------------------------------------------------------------------------------------------
	
	public static class Oper{
		private Oper(){}
		
		/**
		 * These codes are copied verbatim into the condition expression text, so changing one
		 * changes every expression built from then on.
		 */
		public static final String EQUAL = "==";
		public static final String NOT_EQUAL = "!=";
		public static final String GT = ">";
		public static final String GT_EQUAL = ">=";
		public static final String LT = "<";
		public static final String LT_EQUAL = "<=";
		public static final String CONTAINS = "contains";
		public static final String NOT_CONTAINS = "!contains";
		public static final String NOT_EXISTS = "null";
		
		public static CodeTable getCodeTable(){
			CodeTable ctbl = new CodeTable();
			ctbl.insertItem(EQUAL, "等于", 0);
			ctbl.insertItem(NOT_EQUAL, "不等于", 0);
			ctbl.insertItem(GT, "大于", 0);
			ctbl.insertItem(GT_EQUAL, "大于等于", 0);
			ctbl.insertItem(LT, "小于", 0);
			ctbl.insertItem(LT_EQUAL, "小于等于", 0);
			ctbl.insertItem(CONTAINS, "包含", 0);
			ctbl.insertItem(NOT_CONTAINS, "不包含", 0);
			ctbl.insertItem(NOT_EXISTS, "不存在", 0);
			
			return ctbl;
		}
	}
	public String getOperName() {
		// The label is looked up on every read, so a value given to setOperName is replaced by the
		// label of the current oper.
		operName = Oper.getCodeTable().getDisplay(getOper());
		return operName;
	}
	public void setOperName(String operName) {
		this.operName = operName;
	}
}
