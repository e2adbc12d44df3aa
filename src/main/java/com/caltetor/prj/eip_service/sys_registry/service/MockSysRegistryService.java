/*
 * Implements ISysRegistryService with fixed answers: neither production nor development, one
 * language, no code table or file server path, and index 0 for any language.
 */
package com.caltetor.prj.eip_service.sys_registry.service;

import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;

public class MockSysRegistryService implements ISysRegistryService{

	@Override
	public boolean isProductionEnv() {
		return false;
	}

	@Override
	public boolean isDevelopmentEnv() {
		return false;
	}

	@Override
	public boolean isUsingMultiLanguages() {
		return false;
	}

	@Override
	public ICodeTable getLanguageCodetable() {
		return null;
	}

	@Override
	public String getFileServerPath() {
		return null;
	}

	/**
	 * Sits outside the interface, so it is reachable only through this class.
	 */
	public boolean isMultiLanguageEnabled() {
		return false;
	}

	@Override
	public int getLanguageIndex(String languageNo) {
		return 0;
	}

}
