/*
 * Loads ModuleHandler entities for an AbstractCacheManager cache, either by handler id or by a
 * module id plus a display or synonym name. Each constructor chooses one lookup mode, passes its
 * keys to the base class and keeps them, so that getFromDb can query ModuleHandlerDao from the
 * Spring context.
 */
package com.caltetor.prj.eip.module.cache;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.module.dao.ModuleHandlerDao;
import com.caltetor.prj.eip.module.entity.ModuleHandler;
import com.caltetor.prj.eip_service.module.entity.IModuleHandler;

import org.apache.commons.lang.StringUtils;

public class ModuleHandlerCacheManager extends AbstractCacheManager<ModuleHandler> {
	private static final String CACHE_KEY_PREFIX = "EIPAPPMANAGE_HANDLER";
	private String handlerId;
	private String moduleId;
	private String displayOrSynonymName;
	
	/**
	 * Single-key mode, in which moduleId and displayOrSynonymName stay null.
	 */
	public ModuleHandlerCacheManager(String handlerId) {
		super(handlerId);
		this.handlerId = handlerId;
	}

	public ModuleHandlerCacheManager(String moduleId, String displayOrSynonymName) {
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
	public ModuleHandler getFromDb() {
		// A non-blank handlerId wins over the module-and-name pair, so if both are set the pair is
		// ignored. If neither mode is complete, for example moduleId set but the name blank, the
		// method returns null.
		if(StringUtils.isNotBlank(handlerId)){
			ModuleHandlerDao handlerDao = SpringContextHolder.getBean(ModuleHandlerDao.class);
			return handlerDao.get(handlerId);
		}else if(StringUtils.isNotBlank(moduleId) && StringUtils.isNotBlank(displayOrSynonymName)){
			ModuleHandlerDao handlerDao = SpringContextHolder.getBean(ModuleHandlerDao.class);
			IModuleHandler handler = handlerDao.getHandler(moduleId, displayOrSynonymName);
			// The cast expects the DAO to return a ModuleHandler implementation of IModuleHandler.
			return (ModuleHandler)handler;
		}
		return null;
	}

	public String getHandlerId() {
		return handlerId;
	}

	/**
	 * Setters change only what getFromDb reads, not the keys already given to the base
	 * constructor.
	 */
	public void setHandlerId(String handlerId) {
		this.handlerId = handlerId;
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

}
