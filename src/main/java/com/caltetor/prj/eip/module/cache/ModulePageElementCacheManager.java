/*
 * Loads one page element by id from ModulePageElementDao for the base cache class. The list
 * managers in this package use it to resolve each element id they hold.
 */
package com.caltetor.prj.eip.module.cache;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.module.dao.ModulePageElementDao;
import com.caltetor.prj.eip.module.entity.ModulePageElement;

/**
 * Caches one page element by its id.
 */
public class ModulePageElementCacheManager extends AbstractCacheManager<ModulePageElement> {
	private static final String CACHE_KEY_PREFIX = "EIPAPPMANAGE_ELE";
	private String elementId;
	
	public ModulePageElementCacheManager(String elementId) {
		super(elementId);
		this.elementId = elementId;
	}

	@Override
	public String getCacheKeyPrefix() {
		return CACHE_KEY_PREFIX;
	}

	@Override
	public int getCacheExpiryTime() {
		return 172800;
	}

	/**
	 * elementId is passed to the DAO as given, with no blank check.
	 */
	@Override
	public ModulePageElement getFromDb() {
		ModulePageElementDao elementDao = SpringContextHolder.getBean(ModulePageElementDao.class);
		return elementDao.get(elementId);
	}

	public String getElementId() {
		return elementId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}
}
