/*
 * Caches the operation id list of one module and resolves the ids into operations through
 * ModuleAuthOperCacheManager. On a miss the ids come from ModuleAuthOperDao for the module id.
 * addAuthOper appends an id to the cached list and writes the list back.
 */
package com.caltetor.prj.eip.module.cache;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.module.dao.ModuleAuthOperDao;
import com.caltetor.prj.eip.module.entity.ModuleAuthOper;
import com.caltetor.prj.eip_service.module.entity.IOper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ModuleAuthOperByModuleCacheManager extends AbstractCacheManager<ArrayList<String>> {

	private static final String CACHE_KEY_PREFIX = "EIPAPPMANAGE_AUTH_OPERS";
	
	private String moduleId;
	
	public ModuleAuthOperByModuleCacheManager(String moduleId) {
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
		// A blank module id short-circuits to an empty list, which the base get then caches.
		if (StringUtils.isBlank(moduleId)) {
			return new ArrayList<>();
		}
		List<String> operIds = SpringContextHolder.getBean(ModuleAuthOperDao.class).findOperIdsByModuleId(moduleId);
		// The cast requires the DAO to return an ArrayList instance.
		return (ArrayList<String>) operIds;
	}
	
	public List<IOper> getAuthOpers(){
		List<IOper> retList = new ArrayList<>();
		// There is no blank-id check here; a blank id reaches getFromDb and ends up with an empty
		// cached list.
		ArrayList<String> operIds = get();
		if (operIds==null) {
			return retList;
		}
		for (String operId : operIds) {
			ModuleAuthOperCacheManager authOperCacheManager = new ModuleAuthOperCacheManager(operId);
			ModuleAuthOper oper = authOperCacheManager.get();
			// Only operations whose module id still equals this module's id are returned.
			if (oper!=null &&  StringUtils.equals(oper.getModuleId(), moduleId)) {
				retList.add(oper);
			}
		}
		return retList;
	}
	
	public void addAuthOper(String operId){
		ArrayList<String> subIds = get();
		if(subIds==null){
			subIds = new ArrayList<String>();
		}
		// Duplicate ids are skipped; the list is written back whether or not it changed.
		if(!subIds.contains(operId)){
			subIds.add(operId);
		}
		put(subIds);
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}
}
