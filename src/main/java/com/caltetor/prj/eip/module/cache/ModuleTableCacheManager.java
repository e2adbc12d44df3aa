/*
 * Loads one domain object table by id from ModuleDomainObjectTableDao for the base cache class.
 * ModuleTableByDomainObjectCacheManager uses it for each table id in its list.
 */
package com.caltetor.prj.eip.module.cache;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.module.dao.ModuleDomainObjectTableDao;
import com.caltetor.prj.eip.module.entity.ModuleDomainObjectTable;

/**
 * Caches one domain object table by its id.
 */
public class ModuleTableCacheManager extends AbstractCacheManager<ModuleDomainObjectTable> {
	private static final String CACHE_KEY_PREFIX = "EIPAPPMANAGE_TABLE";
	private String tableId;
	
	public ModuleTableCacheManager(String tableId) {
		super(tableId);
		this.tableId = tableId;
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
	 * tableId reaches the DAO as given, with no blank check, unlike the list manager's getFromDb.
	 */
	@Override
	public ModuleDomainObjectTable getFromDb() {
		ModuleDomainObjectTableDao tableDao = SpringContextHolder.getBean(ModuleDomainObjectTableDao.class);
		return tableDao.get(tableId);
	}

	public String getTableId() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}
}
