/*
 * Reads localized strings from per-tenant property files and sets language-specific properties on
 * entities by reflection. Both methods take the language from the context locale, defaulting to
 * "zh". getValue also chooses the tenant directory and reads the file on every call. setPropValue
 * turns the language into a setter suffix.
 */
package com.caltetor.prj.eip.module.util;

import com.caltetor.prj.eip.module.constant.ModuleConstant;
import com.caltetor.prj.eip_service.EIPService;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Properties;

import org.springframework.util.ReflectionUtils;

public class I18nPropertyUtil {
	/**
	 * The placeholder receives the lowercased tenant number. The field is public and non-final, so
	 * reassigning it moves every later lookup.
	 */
	public static String LANGS_DIR = "/tenant_files/{}/langs/"; //国际化语言包存放路径
	
	public static String getValue(String propertyFile, String key){
		Locale locale = EIPService.getContextService().getLocale();
		String lang = "zh";
		if(locale!=null) {
			lang = locale.getLanguage();
		}
		// Outside production every lookup uses the default tenant's files.
		String tenantNo = ModuleConstant.TENANT_DEFAULT;
		boolean isProductionEnv = EIPService.getSysRegistryService().isProductionEnv();
		if(isProductionEnv){
			tenantNo = EIPService.getTenantService().getCurrentTenantNo();
		}
		tenantNo = tenantNo.toLowerCase();

		// For example, propertyFile "msg" and language "en" give a path ending
		// "langs/msg_en.properties" under the tenant's directory.
		String filePath = MessageFormat.format(LANGS_DIR,tenantNo) + propertyFile + "_"+lang+".properties";
		String cp = I18nPropertyUtil.class.getResource("/").getPath();
		File file = new File(cp.split("WEB-INF")[0] + filePath);
		try (InputStream inStream = new FileInputStream(file);
			InputStreamReader isr=new InputStreamReader(inStream, "UTF-8")) {
			Properties prop = new Properties();
			prop.load(isr);
			return prop.getProperty(key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	} 
	
	/**
	 * Null, empty or blank propName and a null entity are logged and ignored without throwing.
	 */
	public static void setPropValue(Object entity, String propName, String value){
		if(entity==null){
			EIPService.getLogService().error("entity is null.");
			return;
		}
		if(propName==null){
			EIPService.getLogService().error("propName is null.");
			return;
		}
		propName = propName.trim();
		if(propName.length()==0){
			EIPService.getLogService().error("propName is empty.");
			return;
		}
		String languageCode = "zh";
		Locale locale = EIPService.getContextService().getLocale();
		if(locale!=null) {
			languageCode = locale.getLanguage();
		}
		
		String suffix = "";
		if("zh".equals(languageCode) || "zh-CN".equals(languageCode) || "zh-cn".equals(languageCode)) {
	       	 suffix = "Zh";
		}else if(languageCode.startsWith("en")){
			suffix = "En";
		}else {
			int propIndex = EIPService.getSysRegistryService().getLanguageIndex(languageCode);
			if(propIndex<=0){
				EIPService.getLogService().error("无效的语言:"+languageCode+", 租户:"+EIPService.getContextService().getTenantNo());
				suffix = "Zh";//语言不在配置列表中时回退为中文
			}else{
				suffix = Integer.toString(propIndex);
			}
		}
		
		// For example, propName "labelDisplayName" calls setLabelDisplayNameEn for English, or
		// setLabelDisplayName3 for a language with registry index 3. The setter must take exactly
		// one String parameter.
		String methodName = "set"+propName.substring(0, 1).toUpperCase()+propName.substring(1)+suffix;
		Method method = ReflectionUtils.findMethod(entity.getClass(), methodName, new Class[]{String.class});
		ReflectionUtils.invokeMethod(method, entity, new Object[]{value});
	}
}
