/*
 * Holds a single result value for a response. Every setter validates the class like ParamData does
 * and stores a Param under the one fixed key, so each call replaces the previous value. getData
 * unwraps it, or returns null if nothing was set.
 */
package com.caltetor.prj.eip.rest;

import com.caltetor.prj.log4j.XLogger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReturnData implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The only key ever used, so paramMap never holds more than one entry.
	 */
	private static final String PARAM_NAME = "RETURN_DATA";
	
	public ReturnData() {
	}

	public void setDataObject(Class pClass, Object pObj) {
		this.setDataObject(pClass, pObj, new String[]{});
	}
	
	/**
	 * Unlike ParamData there is no name to check, and a null value or an unsupported class throws
	 * RuntimeException.
	 */
	public void setDataObject(Class pClass, Object pObj, String[] excludedProps) {
		if (pObj == null) {
			XLogger.getLogger().error("pObj is null.");
			throw new RuntimeException("");
		}
		if (pClass == null) {
			XLogger.getLogger().error("pClass is null.");
			throw new RuntimeException("");
		}
		if (EntityProxyHandler.isSupportedType(pClass) == false) {
			throw new RuntimeException("" + pClass.getName());
		}

		Param param = new Param(PARAM_NAME, pClass, null, pObj, excludedProps);
		paramMap.put(PARAM_NAME, param);
	}

	public void setDataList(Class genericType, List pObjs, String[] excludedProps) {
		setData(List.class, genericType, pObjs, excludedProps);
	}

	public void setDataMap(Class genericType, Map pObjs, String[] excludedProps) {
		setData(Map.class, genericType, pObjs, excludedProps);
	}

	public void setDataSet(Class genericType, Set pObjs, String[] excludedProps) {
		setData(Set.class, genericType, pObjs, excludedProps);
	}

	/**
	 * The target of the List, Map and Set setters, which also checks genericType as the element
	 * class for these container types.
	 */
	private void setData(Class pClass, Class genericType, Object pObj, String[] excludedProps) {
		if (pObj == null) {
			XLogger.getLogger().error("pObj is null.");
			throw new RuntimeException("");
		}
		if (pClass == null) {
			XLogger.getLogger().error("pClass is null.");
			throw new RuntimeException("");
		}
		if (EntityProxyHandler.isSupportedType(pClass) == false) {
			throw new RuntimeException("" + pClass.getName());
		}

		if (pClass.equals(List.class) || pClass.equals(Set.class) || pClass.equals(Map.class)) {
			if (EntityProxyHandler.isSupportedType(genericType) == false) {
				throw new RuntimeException("" + genericType.getName());
			}
		}

		Param param = new Param(PARAM_NAME, pClass, genericType, pObj, excludedProps);
		paramMap.put(PARAM_NAME, param);
	}

	private Map<String, Param> paramMap = new HashMap<String, Param>();

	/**
	 * Returns null until one of the setters has run.
	 */
	public Object getData() {
		Param param = paramMap.get(PARAM_NAME);
		if (param == null) {
			return null;
		}
		return param.getParamObj();
	}
}
