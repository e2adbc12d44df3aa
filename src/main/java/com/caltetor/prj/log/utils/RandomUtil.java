package com.caltetor.prj.log.utils;

import org.apache.commons.lang.RandomStringUtils;

/**
 * Random names, e.g. for the temporary directory that ZipUtils packs log files into.
 */
public class RandomUtil {

    private RandomUtil() {
    }

    /** A random name of 16 letters and digits. */
    public static String generate() {
        return RandomStringUtils.randomAlphanumeric(16);
    }
}
