package com.caltetor.prj.eip.desktop.constant;

/**
 * 工作平台 静态常量
 */
public class DesktopConstant {
	/**日志类型 常量*/
	public static final String LOG_TYPE = "EIP_DESKTOP";
	public static final String LOG_TYPE_DEBUG = "EIP_DESKTOP_DEBUG";
	
	/**可以访问所有工作平台的角色类型 名称*/
	public static final String ALL_ROLE = "ALL";
	
	/**权限验证的模块 常量*/
	public static final String MODULE_ID = "EIPDESKTOP";
	
	/**权限验证的功能项 常量*/
	public static final String AUTH_OPER_NAME = "DESKTOPMANAGE";
}
