package com.caltetor.prj.eip.help.util;

import java.util.Locale;

public class LanguageUtil {
    // zh-cn ==> zh-CN
    public static String getLanguage(Locale locale) {

        String language = locale.getLanguage();
        // Example: "zh-cn" becomes "zh-CN". Any other value, such as "en", is returned unchanged.
        if (language.startsWith("zh-cn")) {
            return "zh-CN";
        }
        return language;
    }
}
