/*
 * Implements the log4j LoggerFactory interface, where both creation methods, by name alone or with
 * a log4j 2 LoggerContext, return null.
 */
package com.caltetor.prj.log4j;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;
import org.apache.logging.log4j.core.LoggerContext;

public class XLoggerFactory implements LoggerFactory {
	
	public Logger makeNewLoggerInstance(String name) {
		return null;
	}
	
	public Logger makeNewLoggerInstance(LoggerContext paramLoggerContext, String paramString) {
		return null;
	}
	
}
