/*
 * Keeps one domain object's table id list and expands it into table entities. getFromDb loads the
 * ids from ModuleDomainObjectTableDao. getDomainObjects reads the list with get() and resolves
 * each id through a ModuleTableCacheManager. addDomainObject appends an id and stores the list
 * with put().
 */
package com.caltetor.prj.eip.module.cache;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.module.dao.ModuleDomainObjectTableDao;
import com.caltetor.prj.eip.module.entity.ModuleDomainObjectTable;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectTable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Caches the table ids of one domain object. Each table is cached separately through
 * ModuleTableCacheManager.
 */
public class ModuleTableByDomainObjectCacheManager extends AbstractCacheManager<ArrayList<String>> {
	private static final String CACHE_KEY_PREFIX = "EIPAPPMANAGE_TABLES";
	private String domainObjectId;
	
	public ModuleTableByDomainObjectCacheManager(String domainObjectId){
		super(domainObjectId);
		this.domainObjectId = domainObjectId;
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
		// A blank domain object id gives an empty list without querying the database.
		if(StringUtils.isBlank(domainObjectId)) return new ArrayList<String>();
		ModuleDomainObjectTableDao tableDao = SpringContextHolder.getBean(ModuleDomainObjectTableDao.class);
		List<String> ids = tableDao.getDomainObjectTableIdsByDomainObjectId(domainObjectId);
		return (ArrayList<String>)ids;
	}
	
	/**
	 * The tables returned are ModuleDomainObjectTable entities, even though the method name speaks
	 * of domain objects.
	 */
	@SuppressWarnings("unchecked")
	public List<IDomainObjectTable> getDomainObjects(){
		List<IDomainObjectTable> retList = new ArrayList<IDomainObjectTable>();
		ArrayList<String> ids = get();
		if(ids == null) return retList;
		for(String id : ids){
			ModuleTableCacheManager cacheManager = new ModuleTableCacheManager(id);
			ModuleDomainObjectTable entity = cacheManager.get();
			// Keeps only non-null tables whose getDomainObjectId() equals this manager's id. With
			// ids [t1, t2] and t2 belonging to domain object d2, a manager for d1 returns only t1.
			if(entity != null && StringUtils.equals(entity.getDomainObjectId(), domainObjectId)){
				retList.add(entity);
			}
		}
		return retList;
	}
	
	/**
	 * A null list starts empty, a duplicate id is not added again, and put() runs either way.
	 */
	@SuppressWarnings("unchecked")
	public void addDomainObject(String id){
		ArrayList<String> subIds = get();
		if(subIds == null) {
			subIds = new ArrayList<String>();
		}
		if(!subIds.contains(id)){
			subIds.add(id);
		}
		put(subIds);
	}

	public String getDomainObjectId() {
		return domainObjectId;
	}

	/**
	 * Only the field changes, so the query and filter follow the new id while the base-class
	 * constructor value does not.
	 */
	public void setDomainObjectId(String domainObjectId) {
		this.domainObjectId = domainObjectId;
	}

}
