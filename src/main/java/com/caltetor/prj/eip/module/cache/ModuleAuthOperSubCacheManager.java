/*
 * Caches a list of ids derived from one operation. On a miss, getFromDb reads the operation's
 * comma-separated child names and stores the ids of the operations they resolve to in the same
 * module. addSubModule appends an id to the cached list. getSubModules loads each id through
 * ModuleCacheManager and keeps the modules whose parent module id equals this manager's id,
 * optionally only those shown in the tree. The module-id getter and setter read and write the same
 * operId field.
 */
package com.caltetor.prj.eip.module.cache;

import com.caltetor.prj.eip.module.entity.Module;
import com.caltetor.prj.eip.module.entity.ModuleAuthOper;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IOper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ModuleAuthOperSubCacheManager extends AbstractCacheManager<ArrayList<String>> {

	private static final String CACHE_KEY_PREFIX = "EIPAPPMANAGE_SUBOPER";
	
	private String operId;
	
	public ModuleAuthOperSubCacheManager(String operId) {
		super(operId);
		this.operId = operId;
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
	public ArrayList<String> getFromDb() {
		ArrayList<String> list = new ArrayList<>();
		// A missing operation, or blank child names, yields an empty list, which the base get then
		// caches.
		ModuleAuthOper oper = (ModuleAuthOper) EIPService.getModuleService().getOper(operId);
		if (oper==null) {
			return list;
		}
		String subOperNames = oper.getChildrenOperNames();
		if (StringUtils.isBlank(subOperNames)) {
			return list;
		}
		String moduleId = oper.getModuleId();
		IModule module = EIPService.getModuleService().getModule(moduleId);
		// Splits on commas without trimming. Names that resolve to nothing are skipped, and ids
		// keep the order of the names.
		for (String operName : subOperNames.split(",")) {
			IOper sub = EIPService.getModuleService().getOper(operName, module);
			if (sub!=null) {
				list.add(sub.getId());
			}
		}
		return list;
	}
	
	public void addSubModule(String subModuleId){
		// A blank id makes this a no-op and leaves the cache untouched.
		if (StringUtils.isBlank(operId)) {
			return;
		}
		ArrayList<String> subIds = get();
		if(subIds==null){
			subIds = new ArrayList<String>();
		}
		if(!subIds.contains(subModuleId)){
			subIds.add(subModuleId);
		}
		put(subIds);
	}
	
	public List<IModule> getSubModules(boolean onlyShownInTree){
		// A null list gives an empty result; each cached id is loaded here as a module id.
		List<String> subIds = get();
		if (subIds==null) {
			return new ArrayList<>();
		}
		List<IModule> retList = new ArrayList<>();
		for (String subId : subIds) {
			ModuleCacheManager moduleCacheManager = new ModuleCacheManager(subId);
			Module subModule = moduleCacheManager.get();
			if (subModule!=null) {
				String parentId = subModule.getParentModuleId();
				boolean shownInTree = subModule.getShownInTree();
				// Example: with onlyShownInTree true, a module whose parent id matches but whose
				// shownInTree is false is left out; with false it is kept.
				if (StringUtils.equals(parentId, operId)) {
					if (onlyShownInTree) {
						if (shownInTree) {
							retList.add(subModule);
						}
					} else {
						retList.add(subModule);
					}
				}
			}
		}
		return retList;
	}

	public String getModuleId() {
		return operId;
	}

	public void setModuleId(String moduleId) {
		this.operId = moduleId;
	}
}
