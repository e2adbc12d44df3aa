package com.caltetor.prj.eip.personal_homepage.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Reads a classpath resource as UTF-8 text, for the system personal homepage seed.
 */
public class PersonalHomepageUtil {

	/**
	 * A name without a leading slash is taken from the classpath root too. A missing resource
	 * throws FileNotFoundException.
	 */
	public static String readFileFromJar(String jarFileName) throws IOException {
		if (!jarFileName.startsWith("/")) {
			jarFileName = "/" + jarFileName;
		}
		InputStream is = PersonalHomepageUtil.class.getResourceAsStream(jarFileName);
		if (is == null) {
			throw new FileNotFoundException(jarFileName);
		}
		try {
			return IOUtils.toString(is, "UTF-8");
		} finally {
			is.close();
		}
	}
}
