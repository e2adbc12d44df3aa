/*
 * Keeps one module's handler id list in the cache and turns it back into handler entities.
 * getFromDb builds the list from ModuleHandlerDao. getHandlers reads it through the inherited
 * get() and resolves each id with its own ModuleHandlerCacheManager. addHandler grows the list and
 * writes it back with put().
 */
package com.caltetor.prj.eip.module.cache;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.module.dao.ModuleHandlerDao;
import com.caltetor.prj.eip.module.entity.ModuleHandler;
import com.caltetor.prj.eip_service.module.entity.IModuleHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Caches the list of handler ids for one module. Each handler entity is cached on its own through
 * ModuleHandlerCacheManager, so this list holds only the ids.
 */
public class ModuleHandlerByModuleCacheManager extends AbstractCacheManager<ArrayList<String>> {
	private static final String CACHE_KEY_PREFIX = "EIPAPPMANAGE_HANDLERS";
	private String moduleId;
	
	public ModuleHandlerByModuleCacheManager(String moduleId){
		super(moduleId);
		this.moduleId = moduleId;
	}

	@Override
	public String getCacheKeyPrefix() {
		return CACHE_KEY_PREFIX;
	}

	@Override
	public int getCacheExpiryTime() {
		return 172800;
	}

	@Override
	protected ArrayList<String> getFromDb() {
		// A blank module id gives an empty list without querying the database.
		if(StringUtils.isBlank(moduleId)) return new ArrayList<String>();
		ModuleHandlerDao handlerDao = SpringContextHolder.getBean(ModuleHandlerDao.class);
		List<String> ids = handlerDao.getHandlerIds(moduleId);
		return (ArrayList<String>)ids;
	}
	
	/**
	 * Ids whose handler is missing or no longer belongs to this module are skipped. For example,
	 * for module m1 with ids [h1, h2], where h2's handler now has moduleId m2, only h1 is
	 * returned.
	 */
	@SuppressWarnings("unchecked")
	public List<IModuleHandler> getHandlers(){
		List<IModuleHandler> retList = new ArrayList<IModuleHandler>();
		ArrayList<String> ids = get();
		if(ids == null) return retList;
		for(String id : ids){
			ModuleHandlerCacheManager cacheManager = new ModuleHandlerCacheManager(id);
			ModuleHandler entity = cacheManager.get();
			if(entity != null && StringUtils.equals(entity.getModuleId(), moduleId)){
				retList.add(entity);
			}
		}
		return retList;
	}
	
	/**
	 * A missing list starts empty. A duplicate id is not added again, but the list is still
	 * written back with put().
	 */
	@SuppressWarnings("unchecked")
	public void addHandler(String id){
		ArrayList<String> subIds = get();
		if(subIds == null) {
			subIds = new ArrayList<String>();
		}
		if(!subIds.contains(id)){
			subIds.add(id);
		}
		put(subIds);
	}

	public String getModuleId() {
		return moduleId;
	}

	/**
	 * Only the field changes, not the value passed to the base constructor, so getFromDb and the
	 * getHandlers filter can then use a different id than the one the manager was built with.
	 */
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}
}
