/*
 * Holds the webapp's version constant and prints or returns it as text, with the printed message
 * naming the application taken from AppProfile.
 */
package com.caltetor.prj.eip.webapp.version;

import com.caltetor.prj.eip.webapp.AppProfile;
import com.caltetor.prj.eip_service.component.annotation.VersionDescription;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * 版本定义类
 */
@VersionDescription(author = "dev", version = Version.VERSION, buildNo = "20160819", lastModifiedDate = "20160819", lastModifier = "dev")
public final class Version {
	/**
	 * The VersionDescription annotation above uses this same constant, so the declared version and
	 * getVersion always agree.
	 */
	public static final String VERSION = "V6.0.0";

	private Version() {
	}

	public static String getVersion() {
		return VERSION;
	}
	/**
	 * 输出webapp的版本信息到控制台
	 */
	public static void printVersion() {
		printVersion(null);
	}
	/**
	 * 输出webapp的版本信息。
	 * 如果ajspwriter_O为空，则输出在控制台。否则输出到ajspwriter_O。
	 */
	public static void printVersion(JspWriter ajspwriter_O) {
		// A null writer sends the line to standard output; an IOException from the writer is
		// printed, not rethrown.
		String ls_Msg = "The version of webapp for "
				+ AppProfile.getInstance().getWebAppName() + ": "
				+ Version.getVersion();
		if (ajspwriter_O != null) {
				try {
					ajspwriter_O.println(ls_Msg);
				} catch (IOException e) {
					e.printStackTrace();
				}
		} else {
			System.out.println(ls_Msg);
		}
	}

	/**
	 * 返回当前版本的描述信息
	 */
	public static String getDescription() {
		String ls_Return = "当前supp_kernel.jar的版本为：" + Version.getVersion()
				+ "\r\n";

		return ls_Return;
	}
}
