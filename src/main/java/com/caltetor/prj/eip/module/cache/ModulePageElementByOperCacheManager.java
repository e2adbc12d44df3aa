/*
 * Keeps the page element ids linked to one oper and expands them into element entities. getFromDb
 * resolves the oper through the module service and passes that object to ModulePageElementDao.
 * getElements reads the list with get(), loads each element through ModulePageElementCacheManager,
 * and matches it against the oper. Matching elements get a translated type name before they are
 * returned.
 */
package com.caltetor.prj.eip.module.cache;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.module.dao.ModulePageElementDao;
import com.caltetor.prj.eip.module.entity.ModulePageElement;
import com.caltetor.prj.eip.module.util.I18nPropertyUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.module.entity.IPageElement;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Caches the element ids linked to one oper. The id list uses the same key prefix as the by-module
 * and by-page lists.
 */
public class ModulePageElementByOperCacheManager extends AbstractCacheManager<ArrayList<String>> {
	private static final String CACHE_KEY_PREFIX = "EIPAPPMANAGE_ELES";
	private String operId;
	
	public ModulePageElementByOperCacheManager(String operId){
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

	/**
	 * operId goes to getOper as given; there is no blank check here.
	 */
	@Override
	protected ArrayList<String> getFromDb() {
		// The DAO query takes the oper object, so the oper is resolved from the module service
		// first.
		IOper oper = EIPService.getModuleService().getOper(operId);
		
		ModulePageElementDao elementDao = SpringContextHolder.getBean(ModulePageElementDao.class);
		List<String> ids = elementDao.getPageElementIds(oper);
		return (ArrayList<String>)ids;
	}
	
	/**
	 * The oper is looked up again on each loop pass. If getOper returns null, no element passes
	 * the check and the result is empty.
	 */
	@SuppressWarnings("unchecked")
	public List<IPageElement> getElements(){
		List<IPageElement> retList = new ArrayList<IPageElement>();
		ArrayList<String> ids = get();
		if(ids == null) return retList;
		for(String id : ids){
			ModulePageElementCacheManager cacheManager = new ModulePageElementCacheManager(id);
			ModulePageElement entity = cacheManager.get();
			IOper oper = EIPService.getModuleService().getOper(operId);
			// An element matches when its oper name equals the oper's name and its
			// operOrSectModuleId equals the oper's moduleId. A name match alone is not enough.
			if(entity != null && oper != null 
					&& StringUtils.equals(entity.getOperName(), oper.getName())
					&& StringUtils.equals(entity.getOperOrSectModuleId(), oper.getModuleId())){
				// 在缓存中就替换掉pageElementTypeName
				entity.setPageElementTypeName(I18nPropertyUtil.getValue("eip/module/moduleCodeTable", "codetable-pageElementType-" + entity.getPageElementType()));
				// The label key is built from the element type. A type of 2 gives
				// codetable-pageElementType-2 in eip/module/moduleCodeTable, and the value found
				// there replaces pageElementTypeName on the entity.
				retList.add(entity);
			}
		}
		return retList;
	}
	
	/**
	 * A null list starts empty and a duplicate id is skipped. put() still stores the list.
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

	public String getOperId() {
		return operId;
	}

	/**
	 * Only the field changes; the value given to the base constructor stays the same.
	 */
	public void setOperId(String operId) {
		this.operId = operId;
	}

}
