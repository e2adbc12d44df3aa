package com.caltetor.prj.log.utils;

import org.apache.commons.lang.StringUtils;

/**
 * SQL helpers for values bound into LIKE patterns.
 */
public class SQLUtils {

    private SQLUtils() {
    }

    /**
     * Escapes the LIKE wildcards of a search value, so that "%" and "_" match themselves: "a_b%"
     * gives "a\_b\%" (backslash is the default LIKE escape of MySQL). The caller adds its own "%"
     * around the result. Null gives "".
     */
    public static String convertSqlString(Object value) {
        String str = value == null ? "" : value.toString();
        str = StringUtils.replace(str, "\\", "\\\\");
        str = StringUtils.replace(str, "%", "\\%");
        str = StringUtils.replace(str, "_", "\\_");
        return str;
    }
}
