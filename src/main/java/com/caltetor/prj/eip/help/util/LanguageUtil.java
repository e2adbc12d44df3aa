package com.caltetor.prj.eip.help.util;

import java.util.Locale;

public class LanguageUtil {
    // zh-cn ==> zh-CN
    public static String getLanguage(Locale locale) {

        String language = locale.getLanguage();
        // Example: the locale zh_CN gives "zh-CN". Any other locale gives its language, such as "en".
        if ("zh".equals(language) && "CN".equalsIgnoreCase(locale.getCountry())) {
            return "zh-CN";
        }
        return language;
    }
}
