package com.caltetor.prj.eip.function.util;

/**
 * Missing from the first commit; written from its callers: random ids (32 hex digits), the same
 * as the organisation part's UUIDUtils.
 */
public class UUIDGeneratorUtils extends com.caltetor.prj.eip.dept.util.UUIDUtils {
}
