/*
 * Reports one fixed version string for the workflow service jar: as a bare value, as a printed
 * line that also names the current web application, or as a description line ending in CRLF.
 */
package com.caltetor.prj.wf_service.version;

import com.caltetor.prj.eip_service.EIPService;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

public class Version {
	private static final String VERSION = "V6.0.1";
	
	private Version(){
		
	}
	
	public static String getVersion() {
		return VERSION;
	}
	
	public static void printVersion() {
		Version.printVersion(null);
	}
	
	/**
	 * A null writer sends the line to standard output; an IOException from the writer is printed
	 * and swallowed, not thrown.
	 */
	public static void printVersion(JspWriter out_) {
		String ls_Msg = new StringBuilder("The version of supp_wf_service.jar for ")
				.append(EIPService.getWebappService().getWebappName())
				.append(": ").append(Version.getVersion()).toString();
		if (out_ != null) {
			try {
				out_.println(ls_Msg);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			System.out.println(ls_Msg);
		}
	
	}
	
	public static String getDescription(){
		StringBuilder ls_Description = new StringBuilder("当前supp_wf_service.jar的版本为：");
		ls_Description.append(Version.getVersion());
		ls_Description.append("\r\n");
		return ls_Description.toString();
	}
}
