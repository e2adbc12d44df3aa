/*
 * Caches a single operation entity, keyed either by operation id or by a domain object id plus
 * operation name. The constructor used decides which fields are set and which DAO lookup getFromDb
 * runs. Both forms share one prefix, so only the key suffix tells them apart. getSubOpers resolves
 * the operation's comma-separated child operation names into operations of the same module through
 * EIPService's module service.
 */
package com.caltetor.prj.eip.module.cache;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.module.dao.ModuleAuthOperDao;
import com.caltetor.prj.eip.module.entity.ModuleAuthOper;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IOper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ModuleAuthOperCacheManager extends AbstractCacheManager<ModuleAuthOper> {

	private static final String CACHE_KEY_PREFIX = "EIPAPPMANAGE_AUTH_OPER";
	
	/**
	 * Set only by the one-argument constructor; the other two fields are set only by the
	 * two-argument one.
	 */
	private String operId;
	private String domainObjectId;
	private String operName;
	
	public ModuleAuthOperCacheManager(String operId) {
		super(operId);
		this.operId = operId;
	}
	
	public ModuleAuthOperCacheManager(String domainObjectId, String operName) {
		super(domainObjectId, operName);
		this.domainObjectId = domainObjectId;
		this.operName = operName;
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
	public ModuleAuthOper getFromDb() {
		ModuleAuthOper entity = null;
		// Operation id wins when set. Otherwise both the domain object id and the name must be
		// non-blank; if not, null is returned and the base get passes that null to put.
		if (StringUtils.isNotBlank(operId)) {
			entity = SpringContextHolder.getBean(ModuleAuthOperDao.class).get(operId);
		} else if (StringUtils.isNotBlank(domainObjectId)&& StringUtils.isNotBlank(operName)) {
			entity = SpringContextHolder.getBean(ModuleAuthOperDao.class).getOper(domainObjectId, operName);
		}
		return entity;
	}
	
	/**
	 * 通过缓存方式查找出所有的子操作
	 */
	public List<IOper> getSubOpers(){
		List<IOper> list = new ArrayList<>();
		// Goes through the module service rather than this manager's get, and reads only operId,
		// so an instance built from a domain object id and a name passes null here.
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
		// Names are split on commas without trimming: "add,edit" gives "add" and "edit", while
		// "add, edit" looks up " edit" with its leading space. Names that resolve to no operation
		// are skipped.
		for (String operName : subOperNames.split(",")) {
			IOper sub = EIPService.getModuleService().getOper(operName, module);
			if (sub!=null) {
				list.add(sub);
			}
		}
		return list;
	}
	
	public String getOperId() {
		return operId;
	}

	public void setOperId(String operId) {
		this.operId = operId;
	}

	public String getDomainObjectId() {
		return domainObjectId;
	}

	public void setDomainObjectId(String domainObjectId) {
		this.domainObjectId = domainObjectId;
	}

	public String getOperName() {
		return operName;
	}

	public void setOperName(String operName) {
		this.operName = operName;
	}
}
