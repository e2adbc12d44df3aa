/*
 * Caches one domain object per id, loading it from ModuleDomainObjectDao on a miss. Its key is the
 * prefix plus the id, and its non-zero expiry is passed on every put.
 */
package com.caltetor.prj.eip.module.cache;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.module.dao.ModuleDomainObjectDao;
import com.caltetor.prj.eip.module.entity.ModuleDomainObject;

public class ModuleDomainObjectCacheManager extends AbstractCacheManager<ModuleDomainObject> {

	private static final String CACHE_KEY_PREFIX = "EIPAPPMANAGE_DOMAINOBJECT";
	
	private String domainObjectId;
	
	public ModuleDomainObjectCacheManager(String domainObjectId) {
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
	public ModuleDomainObject getFromDb() {
		// No blank-id check is made; a null result from the DAO is returned and handed to put by
		// the base get.
		return SpringContextHolder.getBean(ModuleDomainObjectDao.class).get(domainObjectId);
	}

	public String getDomainObjectId() {
		return domainObjectId;
	}

	public void setDomainObjectId(String domainObjectId) {
		this.domainObjectId = domainObjectId;
	}
	
}
