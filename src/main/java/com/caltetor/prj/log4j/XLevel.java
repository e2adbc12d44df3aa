package com.caltetor.prj.log4j;

import org.apache.log4j.Level;

/**
 * Adds custom levels whose ints fall between WARN (30000) and ERROR (40000). A logger set to WARN
 * or lower emits all of them, and one set to ERROR emits none.
 */
public class XLevel extends Level {

	private static final long serialVersionUID = 584248097527223937L;

	private static final int STEP = 10;

	/** 
	 *  행테스트용 로그레벨
	 */
	public static final int RT_WARN_INT = 39990;
	public static final String RT_WARN_STR = "RT_WARN";
	/**
	 * The custom levels rank RT_WARN 39990 > RT_INFO 39980 > MY_WARN 39970 > MY_DEBUG 39960 >
	 * EXPR_DEBUG 39950. A MY_WARN threshold passes RT_WARN and RT_INFO but drops MY_DEBUG and
	 * EXPR_DEBUG.
	 */
	public static final XLevel RT_WARN = new XLevel(RT_WARN_INT, RT_WARN_STR,
			    7);

	public static final int RT_INFO_INT = 39980;
	public static final String RT_INFO_STR = "RT_INFO";
	public static final XLevel RT_INFO = new XLevel(RT_INFO_INT, RT_INFO_STR,
			7);

	/*
	 *  자체로그레벨
	 */
	public static final int MY_WARN_INT = 39970;
	public static final String MY_WARN_STR = "MY_WARN";
	public static final XLevel MY_WARN = new XLevel(MY_WARN_INT, MY_WARN_STR,
			7);
	
	public static final int MY_DEBUG_INT = 39960;
	public static final String MY_DEBUG_STR = "MY_DEBUG";
	public static final XLevel MY_DEBUG = new XLevel(MY_DEBUG_INT, MY_DEBUG_STR,
			    7);

	/*
	 *  표현식 디버깅용 레벨
	 */
	public static final int EXPR_DEBUG_INT = 39950;
	public static final String EXPR_DEBUG_STR = "EXPR_DEBUG";
	public static final XLevel EXPR_DEBUG = new XLevel(EXPR_DEBUG_INT, EXPR_DEBUG_STR,
			    7);

	protected XLevel(int level, String strLevel, int syslogEquiv) {
		super(level, strLevel, syslogEquiv);
	}

	/**
	 * Convert the string passed as argument to a level. If the conversion
	 * fails, then this method returns {@link #MY_DEBUG}.
	 * @param sArg
	 * @return 
	 */
	public static Level toLevel(String sArg) {
		return toLevel(sArg, MY_DEBUG);
	}

	/**
	 * Convert the string passed as argument to a level. If the conversion
	 * fails, then this method returns the value of <code>defaultValue</code>.
	 * @param sArg the name of the <code>Level</code> to return.
	 * @param defaultValue the <code>Level</code> to use, if string is invalid.
	 * @return
	 */
	public static Level toLevel(String sArg, Level defaultValue) {

		if(sArg == null) {
			return defaultValue;
		}

		// Custom names match without regard to case, so "my_warn" yields MY_WARN.
		String stringVal = sArg.toUpperCase();
		
		if(stringVal.equals(RT_WARN_STR)) {
			return RT_WARN;
		}

		if(stringVal.equals(RT_INFO_STR)) {
			return RT_INFO;
		}

		if(stringVal.equals(MY_WARN_STR)) {
			return MY_WARN;
		}

		if(stringVal.equals(MY_WARN_STR)) {
			return MY_WARN;
		}

		if(stringVal.equals(MY_DEBUG_STR)) {
			return MY_DEBUG;
		}

		if(stringVal.equals(EXPR_DEBUG_STR)) {
			return EXPR_DEBUG;
		}

		// Standard names get here with the original string, and a name unknown there also returns
		// defaultValue.
		return Level.toLevel(sArg, defaultValue);

	}

	/**
	 * Convert an integer passed as argument to a level. If the conversion
	 * fails, then this method returns {@link #DEBUG}.
	 * @param level
	 * @return
	 */
	public static Level toLevel(int level) {

		// Only the five custom ints map exactly. Any other value, such as 39985, goes to
		// Level.toLevel(int) and is not turned into a custom level.
		switch(level) {

		  case XLevel.RT_WARN_INT:
			  return RT_WARN;

		  case XLevel.RT_INFO_INT:
			  return RT_INFO;

		  case XLevel.MY_DEBUG_INT:
			  return MY_DEBUG;

		  case XLevel.EXPR_DEBUG_INT:
			  return EXPR_DEBUG;

		  case XLevel.MY_WARN_INT:
			  return MY_WARN;

		  default:
			  return Level.toLevel(level);

		}
		
	}
	
}
