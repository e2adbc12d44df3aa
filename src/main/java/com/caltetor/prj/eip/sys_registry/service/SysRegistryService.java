/*
 * Reads tenant and system settings from the platform registry and the shared code-table service.
 * The tenant language list is rebuilt from the TENANT_LANGUAGES table on every call to
 * getLanguageMap, and both getLanguageCodetable and getLanguageIndex depend on its order.
 * Environment checks compare the integer SYS_ENVIRONMENT setting with fixed codes.
 */
package com.caltetor.prj.eip.sys_registry.service;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.prj.eip_service.com_codetable.entity.IComCodeTableItem;
import com.caltetor.prj.eip_service.sys_registry.service.ISysRegistryService;
import com.caltetor.util.CommonUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Service;

@Service
public class SysRegistryService implements ISysRegistryService {

	private final static String FILE_SERVER_PATH = "FILE_SERVER_PATH";

	public String getFileServerPath() {
		return CommonUtil.trim(EIPService.getRegistryService().get(FILE_SERVER_PATH));
	}

	public ICodeTable getLanguageCodetable() {
		ICodeTable cdtbl = EIPService.getCodeTableService().newCodeTable();

		LinkedHashMap<String, String> languageMap = this.getLanguageMap();
		if (languageMap != null) {
			Set<String> keys = languageMap.keySet();
			// The LinkedHashMap keeps table order, so items are inserted in the same order that
			// getLanguageIndex counts.
			for (String key : keys)
				cdtbl.insertItem(key, languageMap.get(key));
		}
		return cdtbl;
	}

	/**
	 * 获取语言在租户支持语言中的序号
	 *
	 * @return 如找到，返回从1开始的序号，找不到，返回-1
	 */
	public int getLanguageIndex(String language) {
		LinkedHashMap<String, String> languageMap = this.getLanguageMap();
		String languageCodeOrName = CommonUtil.trim(language);
		// Only this exact lowercase spelling is mapped to "zh-CN"; other case variants must match
		// a key or name exactly.
		if ("zh-cn".equals(languageCodeOrName)) languageCodeOrName = "zh-CN";
		int index = 0;

		// Each entry is checked by key (language code) and then by Chinese display name; e.g. with
		// keys zh-CN, en, input "en" returns 2.
		for (Iterator<String> keyIterator = languageMap.keySet().iterator(); keyIterator.hasNext(); ) {
			index++;
			String key = keyIterator.next();
			if (languageCodeOrName.equals(key)) {
				return index;
			} else {
				String name = languageMap.get(key);
				if (languageCodeOrName.equals(name)) return index;
			}
		}
		// An empty map also ends here, returning -1 after logging.
		EIPService.getLogService().error("无效的语言:" + language + ", 租户:" + EIPService.getTenantService().getCurrentTenantNo());
		return -1;
	}

	private LinkedHashMap<String, String> languageMap = null;

	/**
	 * 载入语言码表
	 */
	@Deprecated
	private void initLanguageMap() {
		final String TENANT_LANGUAGES = "TENANT_LANGUAGES";
		List<IComCodeTableItem> items = EIPService.getComCodeTableService().getCodeTableItems(TENANT_LANGUAGES);
		if (items == null) {
			EIPService.getLogService().error("无法获取码表:" + TENANT_LANGUAGES);
			return;
		}
		languageMap = new LinkedHashMap<String, String>();
		for (IComCodeTableItem item : items) {
			// Stores the item value here, whereas getLanguageMap stores the Chinese display name.
			languageMap.put(item.getExtA(), item.getItemValue());
		}
	}

	/*
	 * 获取系统环境
	 */
	private int getSysEnv() {
		final String SYS_ENVIRONMENT = "SYS_ENVIRONMENT";
		return EIPService.getRegistryService().getInt(SYS_ENVIRONMENT);
	}

	/*
	 * 判断是否开发环境
	 */
	public boolean isDevelopmentEnv() {
		// Codes other than 1 and 2 make both isDevelopmentEnv and isProductionEnv false.
		return (2 == this.getSysEnv());
	}

	/*
	 * 判断是否生产环境
	 */
	public boolean isProductionEnv() {
		return (1 == this.getSysEnv());
	}

	/**
	 * 是否启用多语言
	 */
	public boolean isUsingMultiLanguages() {
		String key = "MULTI_LANGUAGE_ENABLED";
		String val = CommonUtil.trim(EIPService.getRegistryService().get(key));
		// Accepts "1", or "Y"/"YES" in any case; any other value, including blank, means disabled.
		return "1".equals(val) || "Y".equalsIgnoreCase(val) || "YES".equalsIgnoreCase(val);
	}

	private LinkedHashMap<String, String> getLanguageMap() {
		final String TENANT_LANGUAGES = "TENANT_LANGUAGES";
		LinkedHashMap<String, String> languageMap = new LinkedHashMap<String, String>();
		List<IComCodeTableItem> items = EIPService.getComCodeTableService().getCodeTableItems(TENANT_LANGUAGES);
		if (items == null) {
			EIPService.getLogService().error("无法获取码表:" + TENANT_LANGUAGES);
			// Returns an empty map rather than null when the table is missing.
			return languageMap;
		}
		for (IComCodeTableItem item : items) {
			// A repeated ExtA code keeps its first position but takes the later display name.
			languageMap.put(item.getExtA(), item.getDisplayNameZh());
		}
		return languageMap;
	}
}
