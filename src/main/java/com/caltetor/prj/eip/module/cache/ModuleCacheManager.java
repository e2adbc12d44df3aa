/*
 * Caches one Module entity per module id, loading it from ModuleDao on a miss and storing it with
 * no expiry.
 */
package com.caltetor.prj.eip.module.cache;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.module.dao.ModuleDao;
import com.caltetor.prj.eip.module.entity.Module;

public class ModuleCacheManager extends AbstractCacheManager<Module> {

	private static final String CACHE_KEY_PREFIX = "EIPAPPMANAGE_MODULE";
	
	private String moduleId;
	
	public ModuleCacheManager(String moduleId) {
		super(moduleId);
		this.moduleId = moduleId;
	}

	@Override
	protected String getCacheKeyPrefix() {
		return CACHE_KEY_PREFIX;
	}

	@Override
	protected int getCacheExpiryTime() {
		// Zero makes the base class use the put overload without an expiry, unlike the other
		// managers here.
		return 0;
	}

	@Override
	protected Module getFromDb() {
		// No blank-id check is made; the id goes to the DAO as is.
		return SpringContextHolder.getBean(ModuleDao.class).get(moduleId);
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

}
