/*
 * Tells whether a value counts as empty, going by its trimmed toString text.
 */
package com.caltetor.prj.eip.role.util;

import com.caltetor.util.CommonUtil;

/**
 * 对象工具类
 */
public class ObjectUtil {

    /**
     * 判断对象是否为空，当object是null，或者字符串是空格、空字符串、"undefined"或"null"的时候都会返回true
     * 
     * @param o
     * @return 如果为空返回true，否则返回false.
     */
    public static boolean isNullOrEmpty(final Object o) {
        if (o == null) {
            return true;
        }
        // The matches are exact and case-sensitive, so "NULL" or "Undefined" count as non-empty.
        if ("".equals(CommonUtil.trim(o.toString())) || "undefined".equals(CommonUtil.trim(o.toString()))
                || "null".equals(CommonUtil.trim(o.toString()))) {
            return true;
        }
        return false;
    }
}
