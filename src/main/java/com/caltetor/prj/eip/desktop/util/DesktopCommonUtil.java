/*
 * Picks the localized name field of a desktop that matches the current locale, reads that field by
 * reflection, and converts loose values to trimmed strings or ints.
 */
package com.caltetor.prj.eip.desktop.util;

import com.caltetor.prj.eip.desktop.entity.Desktop;
import com.caltetor.prj.eip_service.EIPService;

import java.lang.reflect.Field;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class DesktopCommonUtil {

	/***
	 * 获取当前语言标识对应的工作平台属性
	 * 
	 * @return  cnName||enName||name3||name4
	 */
	public static String getLocalLanguageProp(){

		// Language index 1 to 4 maps to cnName, enName, name3 and name4; any other index, or a
		// null locale, falls back to cnName.
		Locale local = EIPService.getContextService().getLocale();
		String languageCode ="";
		int languageIndex = 0;
		if(null != local){
			//en,zh
			languageCode = local.getLanguage();
			//1==cnName,2==enName,3==name3,4==name4
			languageIndex = EIPService.getSysRegistryService().getLanguageIndex(languageCode);
			if (languageIndex == 1) {	
				return "cnName";
			} else if (languageIndex == 2) {
				return "enName";
			} else if (languageIndex == 3) {
				return "name3";
			} else if (languageIndex == 4) {
				return "name4";
			} else {
				return "cnName";
			}
		}else {
			return "cnName";
		}
	}

	/**
	 * 利用反射机制，获取name本地化对应的属性的值
	 */
	public static Object getLocalLanguageValue(Desktop desktop, String prop){
		//声明一个Object类型用于返回
		Object obj = null;
		// The field is looked up only on the desktop's direct superclass. A name not declared
		// there, or any other reflection error, is logged and yields null.
		try {
			//从父类中获取声明的字段对象Field
			Field field=desktop.getClass().getSuperclass().getDeclaredField(prop);
			//忽略访问检测
			field.setAccessible(true);
			//获取desktop对象中字段prop的值
			obj= field.get(desktop);
		} catch (Exception e) {	
			EIPService.getLogService("EIP_DESKTOP_DEBUG")
			.error("利用反射机制获取工作平台属性值发生错误！");
		}   
		return obj;
	}

	public static Object getLocalLanguageValue(Desktop desktop){
		String prop = getLocalLanguageProp();
		return getLocalLanguageValue(desktop, prop);
	}
	
	public static String getStringValue(Object obj) {
		if (null == obj) {
			return "";
		}
		return StringUtils.trim(obj.toString());
	}
	
	public static int getIntValue(Object obj) {
		if (null == obj) {
			return 0;
		}
		// Null gives 0, but a non-numeric value such as "abc" makes parseInt throw
		// NumberFormatException.
		return Integer.parseInt(StringUtils.trim(obj.toString()));
	}
}
