/*
 * Wraps a log4j Logger per name and caches wrappers in a synchronized map so each name gets one
 * instance. Besides the standard levels it logs at the custom XLevel levels, checking each against
 * the logger's effective level first. Every call passes FQCN, the wrapper's class name, to log4j,
 * which uses it to find the caller's stack frame so location patterns show the calling code
 * instead of this class.
 */
package com.caltetor.prj.core.spring.log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class LogUtil {

	private final static String FQCN = LogUtil.class.getName();

	private final static String NAME = "DEFAULT";

	/**
	 * Must stay above the static block: static initializers run in textual order, and the
	 * constructor called there writes into this map.
	 */
	private static Map<String, LogUtil> loggerCatch = Collections.synchronizedMap(new HashMap<String, LogUtil>());

	static {
		new LogUtil(NAME);
	}

	private String name;
	private Logger logger;

	/**
	 * A miss builds a new instance, whose constructor registers it, so later calls return the same
	 * one.
	 */
	public static synchronized LogUtil getLogger() {
		if (loggerCatch.get(NAME) != null)
			return loggerCatch.get(NAME);
		else
			return new LogUtil(NAME);
	}

	public static synchronized LogUtil getLogger(String name) {
		if (loggerCatch.get(name) != null)
			return loggerCatch.get(name);
		else
			return new LogUtil(name);
	}

	/**
	 * Registering in the constructor means creating a second wrapper for a name replaces the
	 * cached one.
	 */
	protected LogUtil(String as_Name) {
		name = as_Name;
		logger = LogManager.getLogger(as_Name);
		loggerCatch.put(as_Name, this);
	}

	public void rtWarn(Object message) {
		rtWarn(message, null);
	}

	public void rtWarn(Object message, Throwable t) {
		if (isRtWarnEnabled())
			logger.log(FQCN, XLevel.RT_WARN, message, t);
	}

	public void rtInfo(Object message) {
		rtInfo(message, null);
	}

	public void rtInfo(Object message, Throwable t) {
		if (isRtInfoEnabled())
			logger.log(FQCN, XLevel.RT_INFO, message, t);
	}

	public void myDebug(Object message) {
		myDebug(message, null);
	}

	public void myDebug(Object message, Throwable t) {
		if (isMyDebugEnabled())
			logger.log(FQCN, XLevel.MY_DEBUG, message, t);
	}

	public void exprDebug(Object message) {
		if (isExprDebugEnabled())
			logger.log(FQCN, XLevel.EXPR_DEBUG, message, null);
	}

	public void exprDebug(Object message, Throwable t) {
		if (isExprDebugEnabled())
			logger.log(FQCN, XLevel.EXPR_DEBUG, message, t);
	}

	public void myWarn(Object message) {
		if (isMyWarnEnabled())
			logger.log(FQCN, XLevel.MY_WARN, message, null);
	}

	public void myWarn(Object message, Throwable t) {
		if (isMyWarnEnabled())
			logger.log(FQCN, XLevel.MY_WARN, message, t);
	}

	public void debug(Object message) {
		if (isDebugEnabled())
			logger.log(FQCN, XLevel.DEBUG, message, null);
	}

	public void debug(Object message, Throwable t) {
		if (isDebugEnabled())
			logger.log(FQCN, XLevel.DEBUG, message, t);
	}

	public void info(Object message) {
		if (isInfoEnabled())
			logger.log(FQCN, XLevel.INFO, message, null);
	}

	public void info(Object message, Throwable t) {
		if (isInfoEnabled())
			logger.log(FQCN, XLevel.INFO, message, t);
	}

	/**
	 * No enabled check here, but log4j's log call still drops messages below the effective level.
	 */
	public void warn(Object message) {
		logger.log(FQCN, XLevel.WARN, message, null);
	}

	public void warn(Object message, Throwable t) {
		logger.log(FQCN, XLevel.WARN, message, t);
	}

	public void fatal(Object message) {
		logger.log(FQCN, XLevel.FATAL, message, null);
	}

	public void trace(Object message) {
		logger.log(FQCN, XLevel.TRACE, message, null);
	}

	public void fatal(Object message, Throwable t) {
		logger.log(FQCN, XLevel.FATAL, message, t);
	}

	public void trace(Object message, Throwable t) {
		logger.log(FQCN, XLevel.TRACE, message, t);
	}

	public void error(Object message) {
		logger.log(FQCN, XLevel.ERROR, message, null);
	}

	public void error(Object message, Throwable t) {
		logger.log(FQCN, XLevel.ERROR, message, t);
	}

	public boolean isDebugEnabled() {
		return (logger.isDebugEnabled());
	}

	public boolean isInfoEnabled() {
		return (logger.isInfoEnabled());
	}

	public boolean isTraceEnabled() {
		return (logger.isTraceEnabled());
	}

	/**
	 * True when the custom level is at or above the effective level; with WARN (30000) as
	 * effective level RT_WARN (39990) is enabled, with ERROR (40000) it is not.
	 */
	public boolean isRtWarnEnabled() {
		return XLevel.RT_WARN.isGreaterOrEqual(logger.getEffectiveLevel());
	}

	public boolean isRtInfoEnabled() {
		return XLevel.RT_INFO.isGreaterOrEqual(logger.getEffectiveLevel());
	}

	public boolean isMyDebugEnabled() {
		return XLevel.MY_DEBUG.isGreaterOrEqual(logger.getEffectiveLevel());
	}

	public boolean isMyWarnEnabled() {
		return XLevel.MY_WARN.isGreaterOrEqual(logger.getEffectiveLevel());
	}

	/**
	 * EXPR_DEBUG (39950) is the lowest custom level but still above WARN, so it is on wherever
	 * WARN is on, unlike log4j DEBUG.
	 */
	public boolean isExprDebugEnabled() {
		return XLevel.EXPR_DEBUG.isGreaterOrEqual(logger.getEffectiveLevel());
	}

}
