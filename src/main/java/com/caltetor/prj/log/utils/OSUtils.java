package com.caltetor.prj.log.utils;

import org.apache.commons.lang.SystemUtils;

/**
 * Operating system checks.
 */
public class OSUtils {

    private OSUtils() {
    }

    /** True when the JVM runs on Linux. */
    public static boolean isLinux() {
        return SystemUtils.IS_OS_LINUX;
    }
}
