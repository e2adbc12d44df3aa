/*
 * Reports the environment and language settings, maps a language key to an index, and gives the
 * file server path.
 */
package com.caltetor.prj.eip_service.sys_registry.service;

import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;

public interface ISysRegistryService {
	
	String LANGUAGE_CODE_CN = "zh-CN";
	
	boolean isProductionEnv();
	
	boolean isDevelopmentEnv(); 
	
	boolean isUsingMultiLanguages();
	
	ICodeTable getLanguageCodetable();
	
	int getLanguageIndex(String key);
	
	String getFileServerPath();
}
