/*
 * Static helpers for licence checks: random digits, parsing of booleans, integers and yyyy-MM-dd
 * dates, day counts between dates, the path of the public key file under the web root, and the MAC
 * addresses of the host. The three parse helpers return a caller-given default, or null, for text
 * they cannot read. The only shared state is one SecureRandom.
 */
package com.caltetor.prj.eip.licence.util;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;

import java.io.File;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 版权(licence)校验的工具方法
 */
public class LicenceUtils {

	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * 产品公钥文件，相对 Web 根目录
	 */
	private static final String PUBLIC_KEY_FILE = "WEB-INF/licence/publicKey.keystore";

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * @return 0 到 9 的随机数
	 */
	public static int getRandomNum() {
		return RANDOM.nextInt(10);
	}

	/**
	 * "true"/"false"(不分大小写)转为布尔值，其他值为 defaultValue
	 */
	public static boolean toBoolean(String value, boolean defaultValue) {
		String s = CommonUtil.trim(value);
		if ("true".equalsIgnoreCase(s)) {
			return true;
		}
		if ("false".equalsIgnoreCase(s)) {
			return false;
		}
		return defaultValue;
	}

	/**
	 * @return 从 startDate 到 endDate 的天数(按日期计)，endDate 较早时为负数
	 */
	public static int dateDiff(Date endDate, Date startDate) {
		// 四舍五入，使含夏令时切换的日期也按整天计
		return (int) Math.round((dayStart(endDate) - dayStart(startDate)) / (24.0 * 60 * 60 * 1000));
	}

	/**
	 * Returns midnight of the date in the JVM's default time zone, so dateDiff ignores the time of
	 * day. For example, 23:59 on the 1st to 00:01 on the 3rd gives 2.
	 */
	private static long dayStart(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/**
	 * @return 产品公钥文件的路径
	 */
	public static String getPath() {
		// The root path comes from the context service, which SessionFilter's resetContextService
		// fills from the servlet's real path.
		return new File(EIPService.getContextService().getRootDirPath(), PUBLIC_KEY_FILE).getPath();
	}

	/**
	 * yyyy-MM-dd 文本转为日期，为空或格式不符时为 null
	 */
	public static Date toDate(String value) {
		String s = CommonUtil.trim(value);
		if (s.length() == 0) {
			return null;
		}
		try {
			// A new format is created on each call, because SimpleDateFormat instances must not be
			// shared across threads.
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
			// Strict parsing rejects impossible days such as the 30th of February, which a lenient
			// format would roll over into March.
			format.setLenient(false);
			return format.parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 日期转为 yyyy-MM-dd 文本，null 为 ""
	 */
	public static String dateString(Date date) {
		return date == null ? "" : new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	/**
	 * 文本转为整数，为空或非整数时为 defaultValue
	 */
	public static int convertInt(String value, int defaultValue) {
		try {
			// Text outside the int range also makes parseInt throw NumberFormatException, which
			// yields defaultValue.
			return Integer.parseInt(CommonUtil.trim(value));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * @return 本机各网卡的 MAC 地址，形如 00-21-CC-D9-D9-FB
	 */
	public static List<String> getMacIds() {
		List<String> macs = new ArrayList<String>();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				// Interfaces without a hardware address, such as loopback, are skipped.
				if (mac == null || mac.length == 0) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < mac.length; i++) {
					// %02X pads each byte to two upper-case hex digits and formats a negative byte
					// as unsigned, so -1 gives FF.
					sb.append(i == 0 ? "" : "-").append(String.format("%02X", mac[i]));
				}
				macs.add(sb.toString());
			}
		} catch (Exception e) {
			// A failure while listing interfaces is logged, and the MACs collected so far are
			// returned.
			EIPService.getLogService().error("获取MAC地址失败", e);
		}
		return macs;
	}
}
