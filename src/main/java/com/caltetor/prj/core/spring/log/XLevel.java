/*
 * Defines five custom log4j levels stepped down by STEP from RT_WARN, giving 39990, 39980, 39970,
 * 39960 and 39950, all between log4j WARN (30000) and ERROR (40000), each with syslog equivalent
 * 7. The toLevel overloads turn names or ints back into these objects and fall back to
 * Level.toLevel for anything else.
 */
package com.caltetor.prj.core.spring.log;

import org.apache.log4j.Level;

/**
 * EXPR_DEBUG
 *   |
 * MY_DEBUG
 *   |
 * MY_WARN
 *   |
 * RT_INFO
 *   |
 * RT_WARN
 */
class XLevel extends Level {

	private static final long serialVersionUID = 584248097527223937L;

	private static final int STEP = 10;

	protected XLevel(int level, String strLevel, int syslogEquiv) {
		super(level, strLevel, syslogEquiv);
	}

	public static final int RT_WARN_INT = 39990;
	public static final String RT_WARN_STR = "RT_WARN";
	public static final XLevel RT_WARN = new XLevel(RT_WARN_INT, RT_WARN_STR,
			7);

	public static final int RT_INFO_INT = RT_WARN_INT-STEP;
	public static final String RT_INFO_STR = "RT_INFO";
	public static final XLevel RT_INFO = new XLevel(RT_INFO_INT, RT_INFO_STR, 7);

	public static final int MY_WARN_INT = RT_INFO_INT-STEP;
	public static final String MY_WARN_STR = "MY_WARN";
	public static final XLevel MY_WARN = new XLevel(MY_WARN_INT, MY_WARN_STR, 7);

	public static final int MY_DEBUG_INT = MY_WARN_INT-STEP;
	public static final String MY_DEBUG_STR = "MY_DEBUG";
	public static final XLevel MY_DEBUG = new XLevel(MY_DEBUG_INT, MY_DEBUG_STR,
			7);

	public static final int EXPR_DEBUG_INT = MY_DEBUG_INT-STEP;
	public static final String EXPR_DEBUG_STR = "EXPR_DEBUG";
	public static final XLevel EXPR_DEBUG = new XLevel(EXPR_DEBUG_INT,
			EXPR_DEBUG_STR, 7);

	public static Level toLevel(String sArg) {
		return toLevel(sArg, MY_DEBUG);
	}

	public static Level toLevel(String sArg, Level defaultValue) {
		if (sArg == null) {
			return defaultValue;
		}

		// Matching is case-insensitive: "my_debug" gives MY_DEBUG, while "info" falls through to
		// Level.toLevel and gives INFO; the one-argument form returns MY_DEBUG for null or unknown
		// names.
		String stringVal = sArg.toUpperCase();

		if (stringVal.equals(RT_WARN_STR)) {
			return RT_WARN;
		} else if (stringVal.equals(RT_INFO_STR)) {
			return RT_INFO;
		} else if (stringVal.equals(MY_WARN_STR)) {
			return MY_WARN;
		} else if (stringVal.equals(MY_WARN_STR)) {
			return MY_WARN;
		} else if (stringVal.equals(MY_DEBUG_STR)) {
			return MY_DEBUG;
		} else if (stringVal.equals(EXPR_DEBUG_STR)) {
			return EXPR_DEBUG;
		}

		return Level.toLevel(sArg, defaultValue);
	}

	public static Level toLevel(int i) {
		// Only the exact values, such as 39960 for MY_DEBUG, map to custom levels; any other int,
		// such as 39965, goes to Level.toLevel, which picks a standard level or its default.
		switch (i) {
		case RT_WARN_INT:
			return RT_WARN;
		case RT_INFO_INT:
			return RT_INFO;
		case MY_WARN_INT:
			return MY_WARN;
		case MY_DEBUG_INT:
			return MY_DEBUG;
		case EXPR_DEBUG_INT:
			return EXPR_DEBUG;
		default:
			return Level.toLevel(i);
		}
	}
}
