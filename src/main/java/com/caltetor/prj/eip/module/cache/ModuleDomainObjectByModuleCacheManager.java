/*
 * Caches the domain-object id list of one module and resolves the ids through
 * ModuleDomainObjectCacheManager, keeping only the objects whose module id still matches. On a
 * miss the ids come from ModuleDomainObjectDao. addDomainObject appends an id and writes the list
 * back.
 */
package com.caltetor.prj.eip.module.cache;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.module.dao.ModuleDomainObjectDao;
import com.caltetor.prj.eip.module.entity.ModuleDomainObject;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ModuleDomainObjectByModuleCacheManager extends AbstractCacheManager<ArrayList<String>> {

	private static final String CACHE_KEY_PREFIX = "EIPAPPMANAGE_DOMAINOBJECTS";
	
	private String moduleId;
	
	public ModuleDomainObjectByModuleCacheManager(String moduleId) {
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
		// A blank module id yields an empty list without a database call.
		if (StringUtils.isBlank(moduleId)) {
			return new ArrayList<>();
		}
		List<String> ids = SpringContextHolder.getBean(ModuleDomainObjectDao.class).getDomainObjectIds(moduleId);
		// The cast requires the DAO to return an ArrayList instance.
		return (ArrayList<String>) ids;
	}
	
	public List<IDomainObject> getDomainObjects(){
		List<IDomainObject> retList = new ArrayList<>();
		ArrayList<String> ids = get();
		if (ids==null) {
			return retList;
		}
		for (String id : ids) {
			ModuleDomainObjectCacheManager cacheManager = new ModuleDomainObjectCacheManager(id);
			ModuleDomainObject entity = cacheManager.get();
			// An id resolving to null, or to an object now under another module, is left out.
			if (entity!=null && StringUtils.equals(entity.getModuleId(), moduleId)) {
				retList.add(entity);
			}
		}
		return retList;
	}
	
	public void addDomainObject(String id){
		// The lock is class-wide, so it serialises this read-modify-write across every instance in
		// the JVM. Two concurrent adds cannot overwrite each other's id, but adds for different
		// modules also wait on each other.
		synchronized (ModuleDomainObjectByModuleCacheManager.class) {
			ArrayList<String> subIds = get();
			if(subIds==null){
				subIds = new ArrayList<String>();
			}
			if(!subIds.contains(id)){
				subIds.add(id);
			}
			put(subIds);
		}
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}
}
