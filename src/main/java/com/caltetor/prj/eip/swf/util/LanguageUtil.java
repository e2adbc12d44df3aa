/*
 * Maps the current locale to a property-name suffix. Chinese, or no locale, gives "Zh", and
 * languages starting with "en" give "En". Other languages use the registry's language index, so
 * "name" becomes "name3" for index 3. An index of zero or less is logged and falls back to "Zh".
 */
package com.caltetor.prj.eip.swf.util;

import com.caltetor.prj.eip_service.EIPService;

import java.util.Locale;

public final class LanguageUtil {

	private LanguageUtil() {
	}

	/**
	 * 根据不同的语言返回本地的语言的值
	 * Display Name改造,为多语言设置
	 */	
	public static String getLocalPropName(String prop) {
		String languageCode = "zh";

        Locale locale = EIPService.getContextService().getLocale();
        if (locale != null) {
            languageCode = locale.getLanguage();
        }

		if ("zh".equals(languageCode) || "zh-CN".equals(languageCode) || "zh-cn".equals(languageCode)) {		
			return prop + "Zh";
		}  else if (languageCode.startsWith("en")) {
			return prop + "En";
		} else {
			int propIndex = EIPService.getSysRegistryService().getLanguageIndex(languageCode);
			if(propIndex <= 0) {
				EIPService.getLogService().error("无效的语言:" + languageCode + ", 租户:" + EIPService.getContextService().getTenantNo());
				return prop + "Zh";
			} else {
				return prop + Integer.toString(propIndex);
			}			
		}
	}
}
