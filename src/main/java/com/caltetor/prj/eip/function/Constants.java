/*
 * Shared constants for the function module: request parameter names, id prefixes and display names
 * for the platform and business function categories, the tree root id, the result codes and names
 * that controllers put in their responses, and the UTF-8 charset name.
 */
package com.caltetor.prj.eip.function;

public class Constants {
	public static final String PAGE = "page";
	public static final String ROWS = "rows";
	public static final String SIDX = "sidx";
	public static final String SORD = "sord";

	/**
	 * 平台函数的id前缀
	 */
	public static final String PID = "P";
	/**
	 * 业务函数的id前缀
	 */
	public static final String BID = "B";
	/**
	 * 平台函数对应的名称
	 */
	public static final String PNAME = "平台函数";
	/**
	 * 业务函数对应的名称
	 */
	public static final String BNAME = "业务函数";
	/**
	 * 根节点id
	 */
	public static final String ROOTID = "0";
	
	/**
	 * 其他常量
	 */
	//成功
	public final static int SUCCESS = RET.SUCCESS;
	//异常
	public final static int FAIL=RET.FAIL;
	//成功
	public final static String SUCCESSNAME = RET.SUCCESSNAME;
	//异常
	public final static String FAILNAME=RET.FAILNAME;

	//UTF-8
	public final static String CHARSET_UTF_8 = "UTF-8";

	/**
	 * RET is where the result codes and names are defined, and the outer SUCCESS, FAIL,
	 * SUCCESSNAME and FAILNAME copy them, so a value changed here changes both sets.
	 */
	public final static class RET{
		//成功
		public final static int SUCCESS = 0;
		//异常
		public final static int FAIL = 1;
		//成功
		public final static String SUCCESSNAME = "成功";
		//异常
		public final static String FAILNAME = "异常";
	}
}
