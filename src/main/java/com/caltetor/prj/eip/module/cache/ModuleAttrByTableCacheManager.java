/*
 * Caches, per table id, the attribute id list that ModuleDomainObjectAttrDao returns for that
 * table, and resolves the ids into attribute entities through ModuleAttrCacheManager. The list is
 * stored under the prefix plus the table id. addDomainObjectAttr appends to the cached list and
 * writes it back, so the list grows without a database reload.
 */
package com.caltetor.prj.eip.module.cache;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.module.dao.ModuleDomainObjectAttrDao;
import com.caltetor.prj.eip.module.entity.ModuleDomainObjectAttr;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ModuleAttrByTableCacheManager extends AbstractCacheManager<ArrayList<String>> {

	private static final String CACHE_KEY_PREFIX = "EIPAPPMANAGE_ATTRS";
	
	private String tableId;
	
	public ModuleAttrByTableCacheManager(String tableId) {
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

	@Override
	protected ArrayList<String> getFromDb() {
		// A blank table id yields an empty list without touching the database.
		if (StringUtils.isBlank(tableId)) {
			return new ArrayList<>();
		}
		List<String> ids = SpringContextHolder.getBean(ModuleDomainObjectAttrDao.class).getDomainObjectAttrIdsByTableId(tableId);
		// The cast requires the DAO to return an ArrayList instance.
		return (ArrayList<String>) ids;
	}
	
	public List<IDomainObjectAttr> getDomainObjects(){
		List<IDomainObjectAttr> retList = new ArrayList<>();
		if (StringUtils.isBlank(tableId)) {
			return retList;
		}
		ArrayList<String> ids = get();
		if (ids==null) {
			return retList;
		}
		for (String id : ids) {
			ModuleAttrCacheManager cacheManager = new ModuleAttrCacheManager(id);
			ModuleDomainObjectAttr entity = cacheManager.get();
			// An id that resolves to null, or to an attribute whose table id differs from this
			// one, is left out of the result.
			if (entity!=null && StringUtils.equals(entity.getTableId(), tableId)) {
				retList.add(entity);
			}
		}
		return retList;
	}
	
	public void addDomainObjectAttr(String id){
		if (StringUtils.isBlank(tableId)) {
			return;
		}
		ArrayList<String> subIds = get();
		if(subIds==null){
			subIds = new ArrayList<String>();
		}
		// Duplicate ids are not added, but the list is written back to the cache either way.
		if(!subIds.contains(id)){
			subIds.add(id);
		}
		put(subIds);
	}

	public String getTableId() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}
}
