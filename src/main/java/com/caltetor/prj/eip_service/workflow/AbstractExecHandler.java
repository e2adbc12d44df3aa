/*
 * Gives workflow handlers a shared store of named parameter values plus typed readers over it,
 * leaving the description and the execute step to subclasses. The declared parameter list and the
 * value map are kept apart: getParams() describes what a handler accepts, while setParamVal and
 * the getParamVal* readers work on whatever values were put in, declared or not. executeProcVars
 * defaults to doing nothing.
 */
package com.caltetor.prj.eip_service.workflow;

import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractExecHandler implements IExecHandler {
	
	private List<Param> params = null;

	@Override
	public abstract String getDesc();
	
	@Override
	public List<Param> getParams() {
		// Created on the first call and then reused, so Param entries that subclasses add to the
		// returned list are still there on later calls.
		if (this.params == null) {
			this.params = new ArrayList<Param>();
		}
		
		return this.params;
	}
	
	private Map<String, Object> paramVals = new HashMap<String, Object>();
	
	@Override
	public void setParamVal(String paramName, Object paramVal) {
		paramVals.put(paramName, paramVal);
	}
	
	@Override
	public Object getParamVal(String paramName) {
		return paramVals.get(paramName);
	}
	
	/**
	 * Null gives 0 and an Integer is returned as it is. Any other type goes through its toString()
	 * text to CommonUtil.parseInt, so a stored Long 7 becomes "7" before parsing. The long and
	 * double readers below follow the same pattern with their own wrapper types.
	 */
	public int getParamValInt(String procVarName) {
		Object val = getParamVal(procVarName);
		
		if (val == null) {
			return 0;
		}
		
		if (val instanceof Integer) {
			return (Integer)val;
		}
		
		return CommonUtil.parseInt(val.toString());
	}
	
	public long getParamValLong(String procVarName) {
		Object val = getParamVal(procVarName);
		
		if (val == null) {
			return 0;
		}
		
		if (val instanceof Long) {
			return (Long)val;
		}
		
		return CommonUtil.parseLong(val.toString());
	}
	
	public double getParamValDouble(String procVarName) {
		Object val = getParamVal(procVarName);

		if (val == null) {
			return 0;
		}
		
		if (val instanceof Double) {
			return (Double)val;
		}
		
		return CommonUtil.parseDouble(val.toString());
	}
	
	public boolean getParamValBoolean(String procVarName) {
		Object val = getParamVal(procVarName);
		
		if (val == null) {
			return false;
		}
		
		if (val instanceof Boolean) {
			return (Boolean)val;
		}
		
		// The text is trimmed and then compared, ignoring case, with four words: " y " becomes "y"
		// and gives true, while "1" or "on" give false.
		String valStr = CommonUtil.trim(val.toString());
		if ("TRUE".equalsIgnoreCase(valStr)
			|| "T".equalsIgnoreCase(valStr)
			|| "YES".equalsIgnoreCase(valStr)
			|| "Y".equalsIgnoreCase(valStr)) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public String getParamValString(String procVarName) {
		Object val = getParamVal(procVarName);
		
		if (val == null) {
			return null;
		}
		
		if (val instanceof String) {
			return (String)val;
		}
		
		return val.toString();
	}
	
	public Date getParamValDate(String procVarName) {
		Object val = getParamVal(procVarName);
		
		if (val == null) {
			return null;
		}
		
		if (val instanceof Date) {
			return (Date)val;
		}
		
		return CommonUtil.parseDate(val.toString());
	}

	@Override
	public abstract Object execute(ExecContext context);

	@Override
	public void executeProcVars(ExecContext context) {	
	}

}
