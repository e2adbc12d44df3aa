/*
 * Holds one module's page id list and rebuilds page entities from it. getFromDb loads the ids from
 * ModulePageDao. getPages reads the list with get() and looks up each page through a new
 * ModulePageCacheManager. addPage appends an id and stores the list again with put().
 */
package com.caltetor.prj.eip.module.cache;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.module.dao.ModulePageDao;
import com.caltetor.prj.eip.module.entity.ModulePage;
import com.caltetor.prj.eip_service.module.entity.IPage;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Caches the list of page ids for one module. The page entities are cached one by one through
 * ModulePageCacheManager.
 */
public class ModulePageByModuleCacheManager extends AbstractCacheManager<ArrayList<String>> {
	private static final String CACHE_KEY_PREFIX = "EIPAPPMANAGE_PAGES";
	private String moduleId;
	
	public ModulePageByModuleCacheManager(String moduleId){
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
		ModulePageDao pageDao = SpringContextHolder.getBean(ModulePageDao.class);
		List<String> ids = pageDao.getPageIdsByModuleId(moduleId);
		return (ArrayList<String>)ids;
	}
	
	/**
	 * Entities that come back null or whose moduleId differs from this manager's are left out.
	 * With ids [p1, p2] and p2 moved to another module, the result holds only p1.
	 */
	@SuppressWarnings("unchecked")
	public List<IPage> getPages(){
		List<IPage> retList = new ArrayList<IPage>();
		ArrayList<String> ids = get();
		if(ids == null) return retList;
		for(String id : ids){
			ModulePageCacheManager cacheManager = new ModulePageCacheManager(id);
			ModulePage entity = cacheManager.get();
			if(entity != null && StringUtils.equals(entity.getModuleId(), moduleId)){
				retList.add(entity);
			}
		}
		return retList;
	}
	
	/**
	 * A null list is replaced by an empty one. put() runs even when the id was already present.
	 */
	@SuppressWarnings("unchecked")
	public void addPage(String id){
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
	 * The constructor argument given to the base class stays as it was, so only the query and
	 * filter follow this new value.
	 */
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

}
