package com.caltetor.prj.log4j;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Wraps a log4j Logger and adds methods for the XLevel custom levels. Instances are cached by name
 * in loggerCatch.
 */
public class XLogger {

	/**
	 * Given to log() as the caller class, so log4j reports the location of the code that calls
	 * XLogger rather than a frame inside XLogger.
	 */
	private static final String FQCN;
	private static final String NAME = "DEFAULT";

	/**
	 * This must be set before the static block below, because static initialisers run in textual
	 * order and the constructor writes into this map.
	 */
	private static Map<String, XLogger> loggerCatch = Collections.synchronizedMap(new HashMap<String, XLogger>());

	static {
		String fqcn = XLogger.class.getName();
		FQCN = fqcn;

		// The constructor registers the instance itself, so DEFAULT is already cached before the
		// first getLogger call.
		new XLogger(NAME);
	}

	public static XLogger getLogger() {
		if (loggerCatch.get(NAME)!=null) {
			return loggerCatch.get(NAME);
		} else {
			return new XLogger(NAME);
		}
	}

	/**
	 * When no instance is cached for the name, a new XLogger is built and caches itself, so later
	 * calls return that same instance.
	 */
	public static synchronized XLogger getLogger(String name) {
		if (loggerCatch.get(name) != null) {
			return loggerCatch.get(name);
		} else {
			return new XLogger(name);
		}
	}

	/**
	 * Forwarded to a contained org.apache.log4j.Logger
	 */
	private Logger logger;

	/**
	 * Name String
	 */
	private String name;

	/**
	 * Puts itself under as_Name and replaces any instance already cached for that name. LogManager
	 * hands back one log4j Logger per name, so two XLoggers with the same name share it.
	 */
	protected XLogger(String as_Name) {
		super();
		this.name = as_Name;
		this.logger = LogManager.getLogger(as_Name);
		loggerCatch.put(as_Name , this);
	}

	public void rtWarn(Object message) {
		rtWarn(message, null);
	}

	public void rtWarn(Object message, Throwable t) {
		if (isRtWarnEnabled()) {
			logger.log(FQCN, XLevel.RT_WARN, message, t);
		}
	}

	public void rtInfo(Object message) {
		rtInfo(message, null);
	}

	/**
	 * 행테스트요청용 Info 로그 출력
	 * @param message
	 * @param t
	 */
	public void rtInfo(Object message, Throwable t) {
		if (isRtInfoEnabled()) {
			logger.log(FQCN, XLevel.RT_INFO, message, t);
		}
	}
	
	public void myDebug(Object message) {
		myDebug(message, null);
	}

	/**
	 * XLevel.MY_DEBUG 로그 출력 
	 * @param message
	 * @param t
	 */
	public void myDebug(Object message, Throwable t) {
		if (isMyDebugEnabled()) {
			logger.log(FQCN, XLevel.MY_DEBUG, message, t);
		}
	}

	/**
	 * 표현식에서 사용하는 Debug 로그 출력 메서드
	 * @param message
	 */
	public void exprDebug(Object message) {
		if (isExprDebugEnabled()) {
			logger.log(FQCN, XLevel.EXPR_DEBUG, message, null);
		}
	}
	
	/**
	 * 표현식에서 사용하는 Debug 로그 출력 메서드
	 * @param message
	 * @param t
	 */
	public void exprDebug(Object message, Throwable t) {
		if (isExprDebugEnabled()) {
			logger.log(FQCN, XLevel.EXPR_DEBUG, message, t);
		}
	}
	
	/**
	 * XLevel.MY_WARN 로그 출력 
	 * @param message
	 */
	public void myWarn(Object message) {
		if (isMyWarnEnabled()) {
			logger.log(FQCN, XLevel.MY_WARN, message, null);
		}
	}
	
	/**
	 * XLevel.MY_WARN 로그 출력 
	 * @param message
	 * @param t
	 */
	public void myWarn(Object message, Throwable t) {
		if (isMyWarnEnabled()) {
			logger.log(FQCN, XLevel.MY_WARN, message, t);
		}
	}
	
	/**
	 * Send a message with level {@link XLevel#DEBUG}.
	 * @param message
	 */
	public void debug(Object message) {
		if (isDebugEnabled()) {
			logger.log(FQCN, XLevel.DEBUG, message, null);
		}
	}

	/**
	 * Send a message with level {@link XLevel#DEBUG}, with throwable.
	 * @param message
	 * @param t
	 */
	public void debug(Object message, Throwable t) {
		if (isDebugEnabled()) {
			logger.log(FQCN, XLevel.DEBUG, message, t);
		}
	}

	/**
	 * Send a message with level {@link XLevel#INFO}.
	 * @param message
	 */
	public void info(Object message) {
		if (isInfoEnabled()) {
			logger.log(FQCN, XLevel.INFO, message, null);
		}
	}

	/**
	 * Send a message with level {@link XLevel#INFO}, with throwable.
	 * @param message
	 * @param t
	 */
	public void info(Object message, Throwable t) {
		if (isInfoEnabled()) {
			logger.log(FQCN, XLevel.INFO, message, t);
		}
	}

	/**
	 * Send a message with level {@link XLevel#WARN}.
	 * @param message
	 */
	public void warn(Object message) {
		// Unlike debug and info there is no enabled check here. log4j's Logger.log still applies
		// the same threshold test before writing.
		logger.log(FQCN, XLevel.WARN, message, null);
	}

	/**
	 * Send a message with level {@link XLevel#WARN}, with throwable.
	 * @param message
	 * @param t
	 */
	public void warn(Object message, Throwable t) {
		logger.log(FQCN, XLevel.WARN, message, t);
	}

	/**
	 * Send a message with level {@link XLevel#FATAL}.
	 * @param message
	 */
	public void fatal(Object message) {
		logger.log(FQCN, XLevel.FATAL, message, null);
	}

	/**
	 * Send a message with level {@link XLevel#TRACE}.
	 * @param message
	 */
	public void trace(Object message) {
		logger.log(FQCN, XLevel.TRACE, message, null);
	}

	/**
	 * Send a message with level {@link XLevel#FATAL}, with throwable.
	 * @param message
	 * @param t
	 */
	public void fatal(Object message, Throwable t) {
		logger.log(FQCN, XLevel.FATAL, message, t);
	}

	/**
	 * Send a message with level {@link XLevel#TRACE}, with throwable.
	 * @param message
	 * @param t
	 */
	public void trace(Object message, Throwable t) {
		logger.log(FQCN, XLevel.TRACE, message, t);
	}

	/**
	 * Send a message with level {@link XLevel#ERROR}.
	 * @param message
	 */
	public void error(Object message) {
		logger.log(FQCN, XLevel.ERROR, message, null);
	}

	/**
	 * Send a message with level {@link XLevel#ERROR}, with throwable.
	 * @param message
	 * @param t
	 */
	public void error(Object message, Throwable t) {
		logger.log(FQCN, XLevel.ERROR, message, t);
	}

	/**
	 * Whether logger allows the {@link XLevel#DEBUG}.
	 * @return
	 */
	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	/**
	 * Whether logger allows the {@link XLevel#INFO}.
	 * @return
	 */
	public boolean isInfoEnabled() {
		return logger.isInfoEnabled();
	}

	/**
	 * Whether logger allows the {@link XLevel#TRACE}.
	 * @return
	 */
	public boolean isTraceEnabled() {
		return logger.isTraceEnabled();
	}

	/**
	 * Whether logger allows the {@link XLevel#RT_WARN}.
	 * @return
	 */
	public boolean isRtWarnEnabled() {
		// This compares level ints. It is true when the effective level is at most 39990, for
		// example WARN (30000), and false for ERROR (40000).
		return XLevel.RT_WARN.isGreaterOrEqual(logger.getEffectiveLevel());
	}

	/**
	 * Whether logger allows the {@link XLevel#RT_INFO}.
	 * @return
	 */
	public boolean isRtInfoEnabled() {
		return XLevel.RT_INFO.isGreaterOrEqual(logger.getEffectiveLevel());
	}

	/**
	 * Whether logger allows the {@link XLevel#MY_DEBUG}.
	 * @return
	 */
	public boolean isMyDebugEnabled() {
		return XLevel.MY_DEBUG.isGreaterOrEqual(logger.getEffectiveLevel());
	}

	/**
	 * Whether logger allows the {@link XLevel#MY_WARN}.
	 * @return
	 */
	public boolean isMyWarnEnabled() {
		return XLevel.MY_WARN.isGreaterOrEqual(logger.getEffectiveLevel());
	}

	/**
	 * Whether logger allows the {@link XLevel#EXPR_DEBUG}.
	 * @return
	 */
	public boolean isExprDebugEnabled() {
		// EXPR_DEBUG (39950) is the lowest custom level, so an effective level of MY_DEBUG (39960)
		// or higher turns it off.
		return XLevel.EXPR_DEBUG.isGreaterOrEqual(logger.getEffectiveLevel());
	}
	
}
