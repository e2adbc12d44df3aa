package com.caltetor.prj.eip.todo.util;

import java.util.HashMap;
import java.util.Map;

public class TodoQueryParams {

	public static final String MSG_TITLE = "msg_title";
	
	public static final String PROC_DEF_NAME = "proc_def_name";
	
	public static final String MODULE_ID = "module_id";
	
	public static final String MSG_TYPE = "msg_type";
	
	public static final String PERSON_ID = "person_id";
	
	public static final String ASSIGNER_ID = "assigner_id";
	
	public static final String ASSIGNER_NAME = "assigner_name";
	
	public static final String CONSIGNER_ID = "consigner_id";
	
	public static final String CONSIGNER_NAME = "consigner_name";
	
	public static final String MODULE_BUSI_TYPE = "module_busi_type";
	
	public static final String ENTITY_NO = "entity_no";
	
	public static final String COMPANY_NO = "company_no";
	
	public static final String OPERATOR = "operator";
	
	public static final String DEPT = "dept";
	
	public static final String PROJECT_NAME = "project_name";
	
	public static final String AMOUNT = "amount";
	
	private Map<String, Object> params = new HashMap<String, Object>();

	public Object getParam(String paramName) {
		return params.get(paramName);
	}

	/**
	 * Setting a name again replaces the earlier value.
	 */
	public void setParam(String paramName, Object paramVal) {
		params.put(paramName, paramVal);
	}
	
	public String getParamStr(String paramName) {
		// Returns null for an unset name and throws ClassCastException if a non-String was stored
		// under it.
		return (String)getParam(paramName);
	}
	
}
