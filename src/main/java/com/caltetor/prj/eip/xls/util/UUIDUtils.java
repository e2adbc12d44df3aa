package com.caltetor.prj.eip.xls.util;

/**
 * Random ids (getUUID), the same as the dept package's UUIDUtils.
 */
public class UUIDUtils extends com.caltetor.prj.eip.dept.util.UUIDUtils {
}
