/*
 * Picks the Menu name field for the current locale and reads it by reflection, with null-tolerant
 * string and int conversions for the result. The registry service maps the language code to an
 * index. Indexes 1 to 4 pick a name field, and anything else, including a missing locale, falls
 * back to the Chinese name.
 */
package com.caltetor.prj.eip.menu.util;

import com.caltetor.prj.eip.menu.entity.Menu;
import com.caltetor.prj.eip_service.EIPService;

import java.lang.reflect.Field;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/** 
 * 类名：com.caltetor.prj.eip.menu.util.MenuCommonUtil <br>
 * 描述：用于对菜单操作时一些公共方法，如获取本地语言属性等<br>
 */ 
public class MenuCommonUtil {

	/**
	 * 描述： 返回桌面字段标记，用于判断，使用MENU表哪一个字段作为属性<br>
	 */ 
	public static String getLocalLanguageProp() {
		Locale local = EIPService.getContextService().getLocale();
		String languageCode = "";
		int languageIndex = 0;	//0,无效语种；1,中文；2,英文；3,预备语种1；4,预备语种2
		if (local != null) {
			languageCode = local.getLanguage();
			//首先获取语种的索引号
			languageIndex = EIPService.getSysRegistryService().getLanguageIndex(
					languageCode);
			if (languageIndex == 1)
				return "menuNameZh";
			else if (languageIndex == 2)
				return "menuNameEn";
			else if (languageIndex == 3)
				return "menuName3";
			else if (languageIndex == 4)
				return "menuName4";
			
			// 默认：取中文属性名为准
			return "menuNameZh";
		}
		
		// 默认：取中文属性名为准
		return "menuNameZh";
	}
	

	/**
	 * 描述： 根据属性名，利用反射获取属性值<br>
	 */ 
	public static Object getLocalLanguageValue(Menu menu,String prop) {
		Object obj = null;
		try{
			// Looks only in the direct superclass of the runtime class, so a field declared on the
			// class itself throws and the method returns null.
			Field field = menu.getClass().getSuperclass().getDeclaredField(prop);
			field.setAccessible(true);
			obj = field.get(menu);
		}catch (Exception e){
			EIPService.getLogService("EIP_MENU_DEBUG").error("利用反射机制获取菜单属性值发生错误！");
		}
		return obj;
	}
	
	/**
	 * 描述： 获取页面的语言值,利用反射机制来获取,明确是menu方法的使用才用这方法 <br>
	 */ 
	public static Object getLocalLanguageValue(Menu menu) {
		String prop = getLocalLanguageProp(); //获取当前语种适用属性名
		return getLocalLanguageValue(menu,prop);
	}
	
	public static String getStringValue(Object obj)
	{
		if(obj == null)
			return "";
		return StringUtils.trim(obj.toString());
	}
	
	public static int getIntValue(Object obj)
	{
		if(obj == null)
			return 0;
		// Unlike getStringValue, blank or non-numeric text throws NumberFormatException; only null
		// maps to 0.
		return Integer.parseInt(StringUtils.trim(obj.toString()));
	}
}
