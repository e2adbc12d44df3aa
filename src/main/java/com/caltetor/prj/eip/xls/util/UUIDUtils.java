package com.caltetor.prj.eip.xls.util;

/**
 * Missing from the first commit; written from its callers: random ids (getUUID), the same as the
 * organisation part's UUIDUtils.
 */
public class UUIDUtils extends com.caltetor.prj.eip.dept.util.UUIDUtils {
}
