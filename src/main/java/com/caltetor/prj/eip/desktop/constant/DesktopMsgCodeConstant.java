package com.caltetor.prj.eip.desktop.constant;

/**
 * 本模块消息代码的常量
 */
public class DesktopMsgCodeConstant {
	/**没有找到工作平台相关配置信息的返回常量*/
	public static final String DESKTOP_NONE = "desktop_none";
	/**复制数据失败代码*/
	public static final String COPY_DATA_FAIL = "copy_data_fail";
}
