/*
 * Decides whether a request comes from a mobile device by searching the lower-cased User-Agent
 * header for any of a fixed list of keys.
 */
package com.caltetor.prj.eip.logon.util;

import com.caltetor.util.CommonUtil;

import javax.servlet.http.HttpServletRequest;

/**
 * 终端识别：判断请求是否来自移动设备
 */
public class DeviceUtil {

	private static final String[] MOBILE_KEYS = { "mobile", "android", "iphone", "ipad", "ipod",
			"windows phone", "blackberry", "micromessenger" };

	/**
	 * @return 请求头 User-Agent 表明为移动设备时返回 true
	 */
	public static boolean check(HttpServletRequest request) {
		// Lower-casing makes the match case-insensitive, which works only because every key in
		// MOBILE_KEYS is written in lower case.
		String ua = CommonUtil.trim(request.getHeader("USER-AGENT")).toLowerCase();
		for (String key : MOBILE_KEYS) {
			if (ua.indexOf(key) >= 0) {
				return true;
			}
		}
		return false;
	}
}
