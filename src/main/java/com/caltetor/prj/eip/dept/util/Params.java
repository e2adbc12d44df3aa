package com.caltetor.prj.eip.dept.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Typed reads of a request parameter
 * map. A missing or blank value gives the default (null when none is given); a value that is not
 * a number or a boolean word throws, as a bad request should.
 */
public class Params {

	private final Map<String, Object> params;

	public Params(Map<String, Object> params) {
		this.params = params != null ? params : new HashMap<String, Object>();
	}

	/**
	 * The value as text; an array (a repeated parameter) gives its first element. null when the
	 * parameter is absent.
	 */
	public String getPara(String name) {
		Object value = params.get(name);
		if (value instanceof Object[]) {
			Object[] arr = (Object[]) value;
			value = arr.length > 0 ? arr[0] : null;
		}
		return value == null ? null : value.toString();
	}

	public Integer getParaToInt(String name) {
		return getParaToInt(name, null);
	}

	public Integer getParaToInt(String name, Integer defaultValue) {
		String value = getPara(name);
		if (value == null || value.trim().length() == 0) {
			return defaultValue;
		}
		return Integer.valueOf(value.trim());
	}

	/**
	 * "true" and "1" give true, "false" and "0" give false, case ignored.
	 */
	public Boolean getParaToBoolean(String name, Boolean defaultValue) {
		String value = getPara(name);
		if (value == null || value.trim().length() == 0) {
			return defaultValue;
		}
		value = value.trim();
		if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
			return Boolean.TRUE;
		}
		if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
			return Boolean.FALSE;
		}
		throw new IllegalArgumentException("Parameter " + name + " is not a boolean: " + value);
	}

}
