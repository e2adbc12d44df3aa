/*
 * Holds the module jar's version string and reports it. getVersion returns the constant,
 * printVersion sends a one-line message to a JSP writer, and getDescription builds a
 * CRLF-terminated line for display.
 */
package com.caltetor.prj.eip.module;

import com.caltetor.prj.eip_service.component.annotation.VersionDescription;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * <Pre>
 * 应用版本
 * </pre>
 */
@VersionDescription(lastModifier = "dev_user", lastModifiedDate = "20170630", 
					buildNo		= "20170630", 	 version	   = "6.0", 
					author      = "dev_user")
public final class Version {
	
	/**
	 * 版本
	 */
	public static final String VERSION = "6.0";
	
	/**
	 * 设置构造函数为 private，防止外部创建实例
	 */
	private Version() {
		
	}

	/**
	 * 获取版本号
	 * @return 版本号
	 */
	public static String getVersion() {
		return VERSION;
	}

	/**
	 * 打印版本号
	 */
	public static void printVersion() {
		printVersion(null);
	}

	/**
	 * 打印版本号
	 * 
	 * @param writer  输出对象
	 */
	public static void printVersion(JspWriter writer) {
		String ls_Msg = "The version of supp_eip_module.jar : " + getVersion();
		// A null writer sends the message to standard output instead. An IOException from the JSP
		// writer is only printed as a stack trace and is not rethrown, so callers never see it.
		if(writer != null) {
			try {
				writer.println(ls_Msg);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else {
			System.out.println(ls_Msg);
		}
	}
	
	/**
	 * 取得描文
	 * @return 描文
	 */
	public static String getDescription() {
		return "当前supp_eip_module.jar的版本为：" + getVersion() + "\r\n";
	}
}
