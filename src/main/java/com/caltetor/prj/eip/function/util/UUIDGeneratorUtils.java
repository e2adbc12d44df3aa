package com.caltetor.prj.eip.function.util;

/**
 * Random ids (32 hex digits), the same
 * as the dept package's UUIDUtils.
 */
public class UUIDGeneratorUtils extends com.caltetor.prj.eip.dept.util.UUIDUtils {
}
