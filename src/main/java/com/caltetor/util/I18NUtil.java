package com.caltetor.util;

import com.caltetor.prj.eip_service.EIPService;

import java.lang.reflect.Method;
import java.util.Locale;

import org.springframework.util.ReflectionUtils;

/**
 * Framework helper: reads the current language's value of a property
 * that an entity holds once per language (getXxxZh, getXxxEn, getXxx3, getXxx4).
 */
public final class I18NUtil {

	private I18NUtil() {
	}

	/**
	 * Calls get<PropName><Suffix>() for the current locale: "Zh" for Chinese (also when no locale is
	 * set), "En" for any language starting with "en", else the language's index in the system
	 * registry ("3", "4"); a language the registry does not know is logged and read as "Zh".
	 * Returns null when the entity has no such getter.
	 */
	public static String getPropValue(Object entity, String propName) {
		if (entity == null || CommonUtil.isNullOrEmpty(propName)) {
			return null;
		}
		String name = propName.trim();
		String methodName = "get" + name.substring(0, 1).toUpperCase() + name.substring(1) + getSuffix();
		Method method = ReflectionUtils.findMethod(entity.getClass(), methodName);
		if (method == null) {
			EIPService.getLogService().error("No method " + methodName + " in " + entity.getClass().getName());
			return null;
		}
		Object value = ReflectionUtils.invokeMethod(method, entity);
		return value == null ? null : value.toString();
	}

	private static String getSuffix() {
		String languageCode = "zh";
		Locale locale = EIPService.getContextService().getLocale();
		if (locale != null) {
			languageCode = locale.getLanguage();
		}
		if ("zh".equals(languageCode) || "zh-CN".equals(languageCode) || "zh-cn".equals(languageCode)) {
			return "Zh";
		}
		if (languageCode.startsWith("en")) {
			return "En";
		}
		int propIndex = EIPService.getSysRegistryService().getLanguageIndex(languageCode);
		if (propIndex <= 0) {
			EIPService.getLogService().error("无效的语言:" + languageCode + ", 租户:" + EIPService.getContextService().getTenantNo());
			return "Zh";
		}
		return Integer.toString(propIndex);
	}
}
