/*
 * Holds the system version as a fixed string, readable only through the static getter;
 * construction is blocked.
 */
package com.caltetor.prj.bsf_service.version;

public final class Version {
	private static final String VERSION = "V6.0.1";

	private Version() {
	}
	
	/**
	 * 获取系统版本号
	 * 
	 * @return 系统版本号
	 */
	public static String getVersion() {
		return VERSION;
	}

}
