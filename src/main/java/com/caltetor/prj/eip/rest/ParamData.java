/*
 * Gathers several named values into one serializable object. addParam and the addList, addMap and
 * addSet methods reject an empty name, a null value, a null class or an unsupported class by
 * throwing RuntimeException. The container variants also check the element type. Each accepted
 * value is wrapped in a Param keyed by its trimmed name, and a repeated name replaces the earlier
 * entry. getParam looks names up the same trimmed way and unwraps the value.
 */
package com.caltetor.prj.eip.rest;

import com.caltetor.prj.log4j.XLogger;
import com.caltetor.util.CommonUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ParamData implements Serializable {
	private static final long serialVersionUID = 1L;

	public ParamData() {
	}

	/**
	 * Same as the four-argument form with no excluded properties.
	 */
	public void addParam(String pName, Class pClass, Object pObj) {
		this.addParam(pName, pClass, pObj, new String[]{});
	}
	
	/**
	 * The map key is the trimmed name, but Param receives the raw pName, so " id " is stored under
	 * "id" while the Param records " id ".
	 */
	public void addParam(String pName, Class pClass, Object pObj, String[] excludedProps) {
		String name = CommonUtil.trim(pName);
		if (name.length() == 0) {
			XLogger.getLogger().error("pName is empty.");
			throw new RuntimeException("");
		}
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

		Param param = new Param(pName, pClass, null, pObj, excludedProps);
		paramMap.put(name, param);
	}

	/**
	 * The container adders fix pClass to the interface type, so the private addParam must validate
	 * genericType as the element class.
	 */
	public void addList(String pName, Class genericType, List pObjs, String[] excludedProps) {
		addParam(pName, List.class, genericType, pObjs, excludedProps);
	}

	public void addMap(String pName, Class genericType, Map pObjs, String[] excludedProps) {
		addParam(pName, Map.class, genericType, pObjs, excludedProps);
	}

	public void addSet(String pName, Class genericType, Set pObjs, String[] excludedProps) {
		addParam(pName, Set.class, genericType, pObjs, excludedProps);
	}

	private void addParam(String pName, Class pClass, Class genericType, Object pObj, String[] excludedProps) {
		String name = CommonUtil.trim(pName);
		if (name.length() == 0) {
			XLogger.getLogger().error("pName is empty.");
			throw new RuntimeException("");
		}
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

		// Only container classes have their element type checked, and other classes ignore
		// genericType.
		if (pClass.equals(List.class) || pClass.equals(Set.class) || pClass.equals(Map.class)) {
			if (EntityProxyHandler.isSupportedType(genericType) == false) {
				throw new RuntimeException("" + genericType.getName());
			}
		}

		Param param = new Param(pName, pClass, genericType, pObj, excludedProps);
		paramMap.put(name, param);
	}

	/**
	 * A HashMap, so getParamNames returns a live key view in no defined order.
	 */
	private Map<String, Param> paramMap = new HashMap<String, Param>();

	public Set<String> getParamNames() {
		return paramMap.keySet();
	}

	/**
	 * Trims like the adders, so " a " and "a" reach the same entry, and an unknown name gives
	 * null.
	 */
	public Object getParam(String pName) {
		String name = CommonUtil.trim(pName);
		Param param = paramMap.get(name);
		if (param == null) {
			return null;
		}
		return param.getParamObj();
	}
}
