/*
 * Reports the news jar's version, 6.0, in three forms: the bare string, a line printed to a JSP
 * writer or to standard output, and a Chinese description.
 */
package com.caltetor.prj.eip.news;

import com.caltetor.prj.eip_service.component.annotation.VersionDescription;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

@VersionDescription(author = "developer", buildNo = "20170630", lastModifiedDate = "20170830", lastModifier = "developer", version = Version.VERSION)
public final class Version {

    private Version() {
    }

    /**
     * A compile-time constant, so the class annotation can use it as its version value.
     */
    public static final String VERSION = "6.0";

    public static String getVersion() {
        return VERSION;
    }

    /**
     * Console variant: passes null, so the message goes to standard output.
     */
    public static void printVersion() {
        printVersion(null);
    }

    public static void printVersion(JspWriter writer) {
        String message = "The version of supp_eip_news.jar : " + getVersion();

        if (writer != null) {
            try {
                writer.println(message);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            System.out.println(message);
        }
    }

    public static String getDescription() {

        // Ends with CRLF, so appended descriptions each start on a new line.
        return "当前supp_eip_news.jar的版本为：" + getVersion() + "\r\n";
    }

}
