package com.caltetor.prj.eip.module.cache;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.module.dao.ModuleDomainObjectAttrDao;
import com.caltetor.prj.eip.module.entity.ModuleDomainObjectAttr;

import org.apache.commons.lang.StringUtils;

/**
 * Caches one domain object attribute, found either by attribute id or by domain object id plus
 * display or synonym name. Each constructor passes its own arguments to the base class as the key.
 */
public class ModuleAttrCacheManager extends AbstractCacheManager<ModuleDomainObjectAttr> {
	private static final String CACHE_KEY_PREFIX = "EIPAPPMANAGE_ATTR";
	private String attrId;
	private String domainObjectId;
	private String displayOrSynonymName;

	public ModuleAttrCacheManager(String attrId) {
		super(attrId);
		this.attrId = attrId;
	}

	public ModuleAttrCacheManager(String domainObjectId, String displayOrSynonymName) {
		super(domainObjectId, displayOrSynonymName);
		this.domainObjectId = domainObjectId;
		this.displayOrSynonymName = displayOrSynonymName;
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
	public ModuleDomainObjectAttr getFromDb() {
		ModuleDomainObjectAttrDao attrDao = SpringContextHolder.getBean(ModuleDomainObjectAttrDao.class);
		if (StringUtils.isNotBlank(attrId)) {
			return attrDao.get(attrId);
		} else if (StringUtils.isNotBlank(domainObjectId) && StringUtils.isNotBlank(displayOrSynonymName)) {
			return attrDao.getDomainObjectAttr(domainObjectId, displayOrSynonymName);
		}
		return null;
	}
}
