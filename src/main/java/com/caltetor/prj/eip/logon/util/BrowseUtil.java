package com.caltetor.prj.eip.logon.util;

import com.caltetor.util.CommonUtil;

/**
 * 浏览器识别：由请求头 User-Agent 得出浏览器名称，用作登录记录的浏览器类型
 */
public class BrowseUtil {

	/**
	 * 浏览器标识与名称，按顺序匹配（Edge、Opera 的 User-Agent 也含有 Chrome，须先于 Chrome；Chrome 的也含有 Safari）
	 */
	private static final String[][] BROWSERS = {
			{ "Edge/", "Edge" }, { "Edg/", "Edge" }, { "OPR/", "Opera" }, { "Opera", "Opera" },
			{ "Firefox/", "Firefox" }, { "Chrome/", "Chrome" }, { "Safari/", "Safari" },
			{ "MSIE ", "IE" }, { "Trident/", "IE" } };

	/**
	 * @param userAgent 请求头 User-Agent
	 * @return 浏览器名称，无法识别时为 "other"
	 */
	public static String checkBrowse(String userAgent) {
		String ua = CommonUtil.trim(userAgent);
		for (String[] browser : BROWSERS) {
			if (ua.indexOf(browser[0]) >= 0) {
				return browser[1];
			}
		}
		return "other";
	}
}
