package com.caltetor.util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * Framework helper: null-safe trimming, parsing and formatting of
 * strings, numbers and dates. Parsers never throw; they return the given default (0 when none is
 * given) or null for dates.
 */
public final class CommonUtil {

	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd", "yyyyMMdd" };

	private CommonUtil() {
	}

	/**
	 * The trimmed string form of a value; null gives "".
	 */
	public static String trim(Object obj) {
		return obj == null ? "" : obj.toString().trim();
	}

	/**
	 * True for null, a blank string, and an empty array, collection or map.
	 */
	public static boolean isNullOrEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		if (obj.getClass().isArray()) {
			return Array.getLength(obj) == 0;
		}
		return trim(obj).length() == 0;
	}

	public static boolean isEmpty(Object obj) {
		return isNullOrEmpty(obj);
	}

	/**
	 * Commas are ignored, so "1,234.5" is a number; blank is not.
	 */
	public static boolean isNumber(Object obj) {
		String s = trim(obj).replace(",", "");
		if (s.length() == 0) {
			return false;
		}
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static int parseInt(Object obj) {
		return parseInt(obj, 0);
	}

	/**
	 * A decimal value is truncated ("3.9" gives 3); anything that is not a number gives the default.
	 */
	public static int parseInt(Object obj, int defaultValue) {
		if (obj instanceof Number) {
			return ((Number) obj).intValue();
		}
		return isNumber(obj) ? (int) toDouble(obj) : defaultValue;
	}

	public static long parseLong(Object obj) {
		return parseLong(obj, 0L);
	}

	public static long parseLong(Object obj, long defaultValue) {
		if (obj instanceof Number) {
			return ((Number) obj).longValue();
		}
		if (!isNumber(obj)) {
			return defaultValue;
		}
		String s = trim(obj).replace(",", "");
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return (long) Double.parseDouble(s);
		}
	}

	public static double parseDouble(Object obj) {
		return parseDouble(obj, 0.0);
	}

	public static double parseDouble(Object obj, double defaultValue) {
		if (obj instanceof Number) {
			return ((Number) obj).doubleValue();
		}
		return isNumber(obj) ? toDouble(obj) : defaultValue;
	}

	private static double toDouble(Object obj) {
		return Double.parseDouble(trim(obj).replace(",", ""));
	}

	/**
	 * Parses "yyyy-MM-dd" (also with a time part or with slashes); null when blank or not a date.
	 */
	public static Date parseDate(Object obj) {
		if (obj instanceof Date) {
			return (Date) obj;
		}
		String s = trim(obj);
		if (s.length() == 0) {
			return null;
		}
		for (String pattern : DATE_PATTERNS) {
			Date d = parse(s, pattern);
			if (d != null) {
				return d;
			}
		}
		return null;
	}

	/**
	 * Same as parseDate; a value with a time part keeps it, e.g. "2016-11-17 16:12:00".
	 */
	public static Date parseDateTime(Object obj) {
		return parseDate(obj);
	}

	private static Date parse(String s, String pattern) {
		SimpleDateFormat fmt = new SimpleDateFormat(pattern);
		fmt.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date d = fmt.parse(s, pos);
		// The pattern must take the whole string, except a trailing fraction such as ".0"
		if (d == null || (pos.getIndex() < s.length() && !s.substring(pos.getIndex()).matches("\\.\\d*"))) {
			return null;
		}
		return d;
	}

	public static boolean isDate(Object obj) {
		return parseDate(obj) != null;
	}

	/**
	 * Formats a date with a SimpleDateFormat pattern; null gives "".
	 */
	public static String format(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String formatDate(Date date, String pattern) {
		return format(date, pattern);
	}

	/**
	 * Reformats a date string; a value that is not a date comes back trimmed and unchanged.
	 */
	public static String formatDate(String date, String pattern) {
		Date d = parseDate(date);
		return d == null ? trim(date) : format(d, pattern);
	}

	/**
	 * Cuts the trimmed text to at most maxLength characters.
	 */
	public static String stringTrimToLength(String str, int maxLength) {
		String s = trim(str);
		return s.length() > maxLength ? s.substring(0, maxLength) : s;
	}

	/**
	 * Re-encodes a (file) name as GBK bytes read as ISO-8859-1, the form a Content-Disposition
	 * header carries to browsers on Chinese systems.
	 */
	public static String unicodeToGB(String str) {
		try {
			return new String(trim(str).getBytes("GBK"), "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			return trim(str);
		}
	}
}
