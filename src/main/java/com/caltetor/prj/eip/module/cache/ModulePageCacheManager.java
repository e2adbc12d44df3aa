/*
 * Loads ModulePage entities for an AbstractCacheManager cache, keyed either by a page id or URL or
 * by a module id plus a display or synonym name. It uses its own key prefix and the same expiry
 * value as the handler cache. getFromDb gets ModulePageDao from the Spring context on each call
 * and picks the query by which fields are set.
 */
package com.caltetor.prj.eip.module.cache;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.module.dao.ModulePageDao;
import com.caltetor.prj.eip.module.entity.ModulePage;
import com.caltetor.prj.eip_service.module.entity.IPage;

import org.apache.commons.lang.StringUtils;

public class ModulePageCacheManager extends AbstractCacheManager<ModulePage> {
	private static final String CACHE_KEY_PREFIX = "EIPAPPMANAGE_PAGE";
	private String pageIdOrUrl;
	private String moduleId;
	private String displayOrSynonymName;
	
	/**
	 * The single string goes unchanged to getPageByIdOrUrl, and moduleId and displayOrSynonymName
	 * stay null.
	 */
	public ModulePageCacheManager(String pageIdOrUrl) {
		super(pageIdOrUrl);
		this.pageIdOrUrl = pageIdOrUrl;
	}

	public ModulePageCacheManager(String moduleId, String displayOrSynonymName) {
		super(moduleId, displayOrSynonymName);
		this.moduleId = moduleId;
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
	public ModulePage getFromDb() {
		// As in the handler cache, a non-blank pageIdOrUrl is used even when the module and name
		// are also set. The method returns null when neither mode is complete.
		if(StringUtils.isNotBlank(pageIdOrUrl)){
			ModulePageDao pageDao = SpringContextHolder.getBean(ModulePageDao.class);
			return pageDao.getPageByIdOrUrl(pageIdOrUrl);
		}else if(StringUtils.isNotBlank(moduleId) && StringUtils.isNotBlank(displayOrSynonymName)){
			ModulePageDao pageDao = SpringContextHolder.getBean(ModulePageDao.class);
			IPage page = pageDao.getPageByModuleIdAndDisplayName(moduleId, displayOrSynonymName);
			// The cast expects the IPage from the DAO to be a ModulePage.
			return (ModulePage)page;
		}
		return null;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getDisplayOrSynonymName() {
		return displayOrSynonymName;
	}

	public void setDisplayOrSynonymName(String displayOrSynonymName) {
		this.displayOrSynonymName = displayOrSynonymName;
	}

	public String getPageIdOrUrl() {
		return pageIdOrUrl;
	}

	/**
	 * Changes only the field getFromDb reads, not the key passed to the base constructor.
	 */
	public void setPageIdOrUrl(String pageIdOrUrl) {
		this.pageIdOrUrl = pageIdOrUrl;
	}
}
