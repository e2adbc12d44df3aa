package com.caltetor.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.json.JsonConfig;
import net.sf.json.processors.JsonValueProcessor;

/**
 * Framework helper: a json-lib value processor that writes dates as text
 * in the given pattern (e.g. "yyyy-MM-dd"); null stays null.
 */
public class DateJsonValueProcessor implements JsonValueProcessor {

	private final String pattern;

	public DateJsonValueProcessor(String pattern) {
		this.pattern = pattern;
	}

	public Object processArrayValue(Object value, JsonConfig jsonConfig) {
		return process(value);
	}

	public Object processObjectValue(String key, Object value, JsonConfig jsonConfig) {
		return process(value);
	}

	private Object process(Object value) {
		if (value instanceof Date) {
			return new SimpleDateFormat(pattern).format((Date) value);
		}
		return value == null ? null : value.toString();
	}
}
