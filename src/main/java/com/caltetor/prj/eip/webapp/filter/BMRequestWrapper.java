/*
 * Wraps an HTTP request so that parameter values and String attributes are checked for configured
 * substrings. When one is found, the value is logged with the request URL and HTML-escaped with
 * Spring's HtmlUtils. Names in the key-name list are returned without any check. EscapeCharFilter
 * creates one wrapper per request and sets both lists before passing it down the chain.
 */
package com.caltetor.prj.eip.webapp.filter;

import com.caltetor.prj.log4j.XLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.springframework.web.util.HtmlUtils;

public class BMRequestWrapper extends HttpServletRequestWrapper {

	/**
	 * Empty by default, so a wrapper with no configured list escapes nothing.
	 */
	private List<String> escapeCharList = new ArrayList();

	private List<String> keyNameList = new ArrayList();

	public void setEscapeCharList(List<String> escapeChars) {
		this.escapeCharList = escapeChars;
	}

	public void setKeyNameList(List<String> keyNameList) {
		// keep the empty default when no excluded keys are configured
		if (keyNameList != null) {
			this.keyNameList = keyNameList;
		}
	}

	public BMRequestWrapper(HttpServletRequest request) {
		super(request);
	}

	/**
	 * Trims the value first. It stops at the first listed substring it finds and returns the whole
	 * value escaped; a value with no match comes back trimmed. Example: with "<" listed, " a<b "
	 * gives "a&lt;b".
	 */
	public String getParameter(String name) {
		String value = super.getParameter(name);
		if (value != null) {
			value = value.trim();
			if (!keyNameList.contains(name)) {
				for (String escapeChar : escapeCharList) {
					if (value.lastIndexOf(escapeChar) != -1) {
						XLogger.getLogger().error("访问请求中出现特殊字符：" + escapeChar + ", 包含特殊字符的参数值:" + value
								+ ", url:" + getRequestURL() + "?" + getQueryString());
						try {
							value = HtmlUtils.htmlEscape(value);
							return value;
						} catch (Exception e) {
							XLogger.getLogger().error("转义特殊字符异常：", e);
						}
						// Reached only when htmlEscape throws, so the parameter then reads as
						// null.
						return null;
					}
				}
			}

			return value.trim();
		}

		return null;
	}

	/**
	 * Escapes flagged entries in place inside the container's own value arrays, then puts each
	 * array into a new map; excluded names are copied unchanged. Unlike getParameter, values are
	 * not trimmed. A value that contains several listed substrings is logged once per match, but
	 * each escape starts again from the original value, so it is never escaped twice.
	 */
	public Map getParameterMap() {
		Map<String, String[]> map = super.getParameterMap();
		Map<String, String[]> newMap = new HashMap();
		if (map != null) {
			for (String name : map.keySet()) {
				if (!keyNameList.contains(name)) {
					String[] valueAry = map.get(name);
					String value = "";
					if (valueAry != null) {
						for (int i = 0; i < valueAry.length; i++) {
							value = valueAry[i];
							for (String escapeChar : this.escapeCharList)
								if (value.lastIndexOf(escapeChar) != -1) {
									XLogger.getLogger().error(
											"访问请求中出现特殊字符：" + escapeChar + ", 包含特殊字符的参数值:" + value + ", url:"
													+ getRequestURL() + "?" + getQueryString());
									try {
										valueAry[i] = HtmlUtils.htmlEscape(value);
									} catch (Exception e) {
										XLogger.getLogger().error("转义特殊字符异常：", e);
									}
								}
						}
					}
				}
				// map.get(name) returns the same array that was just escaped in place, so newMap
				// holds the escaped values.
				newMap.put(name, map.get(name));
			}
			return newMap;
		}

		return null;
	}

	/**
	 * Non-String attributes and excluded names come back as stored. String values go through the
	 * same first-match escape as getParameter, but without trimming.
	 */
	public Object getAttribute(String name) {
		Object value = super.getAttribute(name);
		if (value != null) {
			// Only String attributes are escaped; other objects are returned as stored.
			if (value instanceof String && !keyNameList.contains(name)) {
				String valueStr = String.valueOf(value);
				for (String escapeChar : escapeCharList) {
					if (valueStr.lastIndexOf(escapeChar) != -1) {
						XLogger.getLogger().error("访问请求中出现特殊字符：" + escapeChar + ", 包含特殊字符的参数值:" + value
								+ ", url:" + getRequestURL() + "?" + getQueryString());
						try {
							valueStr = HtmlUtils.htmlEscape(valueStr);
							return valueStr;
						} catch (Exception e) {
							XLogger.getLogger().error("转义特殊字符异常：", e);
						}
						return null;
					}
				}
			}
			return value;
		}

		return null;
	}
}
