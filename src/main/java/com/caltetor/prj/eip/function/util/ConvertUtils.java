package com.caltetor.prj.eip.function.util;

/**
 * Value conversion, handed on to the
 * dept package's ConvertUtils.
 */
public class ConvertUtils {

	/** The number, or defaultValue for a blank or non-numeric text. */
	public static int convertInt(String value, int defaultValue) {
		return com.caltetor.prj.eip.dept.util.ConvertUtils.convertInt(value, defaultValue);
	}
}
