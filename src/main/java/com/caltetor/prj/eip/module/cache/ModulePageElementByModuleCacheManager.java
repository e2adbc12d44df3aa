/*
 * Stores one module's page element id list and expands it into element entities. getFromDb
 * resolves the module through the module service, then asks ModulePageElementDao for the ids of
 * that module object. getElements reads the list with get() and fetches each element through
 * ModulePageElementCacheManager. addElement appends an id and calls put().
 */
package com.caltetor.prj.eip.module.cache;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.module.dao.ModulePageElementDao;
import com.caltetor.prj.eip.module.entity.ModulePageElement;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IPageElement;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Caches the element ids of one module. Individual elements come from
 * ModulePageElementCacheManager.
 */
public class ModulePageElementByModuleCacheManager extends AbstractCacheManager<ArrayList<String>> {
	/**
	 * The same prefix is used by the by-oper and by-page element lists, so the three differ only
	 * in the id passed to the base constructor.
	 */
	private static final String CACHE_KEY_PREFIX = "EIPAPPMANAGE_ELES";
	private String moduleId;
	
	public ModulePageElementByModuleCacheManager(String moduleId){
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
		// A blank module id gives an empty list before the module service is called.
		if(StringUtils.isBlank(moduleId)) return new ArrayList<String>();
		// The DAO query takes the module object, not its id, so the module is resolved first.
		IModule module = EIPService.getModuleService().getModule(moduleId);
		
		ModulePageElementDao elementDao = SpringContextHolder.getBean(ModulePageElementDao.class);
		List<String> ids = elementDao.getPageElementIds(module);
		return (ArrayList<String>)ids;
	}
	
	/**
	 * Keeps an element only if it is non-null and its getModuleId() equals this manager's
	 * moduleId. For example, with ids [e1, e2] and e2 belonging to module m2, a manager for m1
	 * returns only e1.
	 */
	@SuppressWarnings("unchecked")
	public List<IPageElement> getElements(){
		List<IPageElement> retList = new ArrayList<IPageElement>();
		ArrayList<String> ids = get();
		if(ids == null) return retList;
		for(String id : ids){
			ModulePageElementCacheManager cacheManager = new ModulePageElementCacheManager(id);
			ModulePageElement entity = cacheManager.get();
			if(entity != null && StringUtils.equals(entity.getModuleId(), moduleId)){
				retList.add(entity);
			}
		}
		return retList;
	}
	
	/**
	 * A null list starts empty, a repeated id is not added twice, and the list is written back in
	 * either case.
	 */
	@SuppressWarnings("unchecked")
	public void addElement(String id){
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
	 * Changes what getFromDb and the filter use, but not the value handed to the base constructor.
	 */
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

}
