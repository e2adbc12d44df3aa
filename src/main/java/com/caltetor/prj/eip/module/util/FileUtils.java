package com.caltetor.prj.eip.module.util;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Appends lines to the module's package, install and health log files (UTF-8). A failed write is
 * printed and not thrown, so logging never stops the job it records.
 */
public final class FileUtils {

	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	private FileUtils() {
	}

	public static void appendStringToFile(File file, String message) {
		try {
			org.apache.commons.io.FileUtils.writeStringToFile(file, message + LINE_SEPARATOR, "utf-8", true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Appends the exception with its stack trace. */
	public static void appendExceptionToFile(File file, Throwable e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		appendStringToFile(file, writer.toString());
	}
}
