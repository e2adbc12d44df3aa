/*
 * Holds one page's element id list and expands it into element entities. getFromDb resolves the
 * page through the module service, then asks ModulePageElementDao for the ids of that page object.
 * getElements reads the list with get() and loads each element through
 * ModulePageElementCacheManager. addElement appends an id and writes the list back with put().
 */
package com.caltetor.prj.eip.module.cache;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.module.dao.ModulePageElementDao;
import com.caltetor.prj.eip.module.entity.ModulePageElement;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.eip_service.module.entity.IPageElement;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Caches the element ids of one page. The elements themselves are cached by
 * ModulePageElementCacheManager.
 */
public class ModulePageElementByPageCacheManager extends AbstractCacheManager<ArrayList<String>> {
	private static final String CACHE_KEY_PREFIX = "EIPAPPMANAGE_ELES";
	private String pageId;
	
	public ModulePageElementByPageCacheManager(String pageId){
		super(pageId);
		this.pageId = pageId;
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
		// A blank page id gives an empty list before any service or DAO call.
		if(StringUtils.isBlank(pageId)) return new ArrayList<String>();
		// The DAO query takes the page object, so the page is looked up first.
		IPage page = EIPService.getModuleService().getPage(pageId);
		
		ModulePageElementDao elementDao = SpringContextHolder.getBean(ModulePageElementDao.class);
		List<String> ids = elementDao.getPageElementIds(page);
		return (ArrayList<String>)ids;
	}
	
	/**
	 * Unlike the by-module and by-oper lists, elements here are matched on getPageId() rather than
	 * on a module or oper.
	 */
	@SuppressWarnings("unchecked")
	public List<IPageElement> getElements(){
		List<IPageElement> retList = new ArrayList<IPageElement>();
		ArrayList<String> ids = get();
		if(ids == null) return retList;
		for(String id : ids){
			ModulePageElementCacheManager cacheManager = new ModulePageElementCacheManager(id);
			ModulePageElement entity = cacheManager.get();
			// Null entities and elements now attached to another page are dropped. For page q1
			// with ids [e1, e2], where e2 has pageId q2, only e1 is returned.
			if(entity != null && StringUtils.equals(entity.getPageId(), pageId)){
				retList.add(entity);
			}
		}
		return retList;
	}
	
	/**
	 * A missing list starts empty. A repeated id is not appended twice, but put() is always
	 * called.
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

	public String getPageId() {
		return pageId;
	}

	/**
	 * The new id affects getFromDb and the filter, not the value the base class received in the
	 * constructor.
	 */
	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

}
