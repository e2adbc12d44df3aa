/*
 * Reports the jar's version string: returns it, prints it to a JSP page or to standard output, or
 * wraps it in a one-line description.
 */
package com.caltetor.prj.eip_service.version;

import com.caltetor.prj.eip_service.component.annotation.VersionDescription;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

@VersionDescription(lastModifiedDate="20160108",lastModifier="jdoe",buildNo = "20160108", version = "V6.0.1", author = "jdoe")
public final class Version {
    public final static String VERSION = "V6.0.1";

    /**
     * Private constructor, since only the static members are meant to be used.
     */
    private Version() {
    }

    /**
     * 获取版本信息
     */
    public static String getVersion() {
        return VERSION;
    }

    /**
     * 打印版本信息
     */
    public static void printVersion() {
        printVersion(null);
    }

    /**
     * 打印版本信息
     */
    public static void printVersion(JspWriter outS) {
        String ls_Msg = "The version of supp_eip_service.jar : " + getVersion();
        // A null writer, as passed by printVersion(), sends the message to standard output
        // instead.
        if (outS != null) {
            try {
                outS.println(ls_Msg);
            } catch (IOException e) {
                // A write failure is only printed to standard error and is not rethrown.
                e.printStackTrace();
            }
        } else {
            System.out.println(ls_Msg);
        }
    }

    /**
     * 获取版本描述
     */
    public static String getDescription() {
        return "当前supp_eip_service.jar的版本为：" + getVersion() + "\r\n";
    }

}
