/*
 * Integer codes for the production and development environments.
 */
package com.caltetor.prj.eip_service.sys_environment.entity;

public class SysEnvironment {

	/** 
	* 生产环境 
	*/ 
	public static final int PRODUCTION = 1; 
	
	/**
	 * 开发环境
	 */
	public static final int DEVELOPMENT = 2 ; 
	
}
