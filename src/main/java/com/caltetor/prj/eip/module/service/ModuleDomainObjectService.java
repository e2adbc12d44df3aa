/*
 * Manages domain-object definitions that belong to modules: grid queries, edit-page setup, saving
 * with child table rows, cascading deletes, spreadsheet and JSON import/export, and two caches.
 * saveOrUpdate sends a blank id to save and any other id to update. Both write through the DAO,
 * then sync the child tables through the table service, optionally register record-authorization
 * operations, and refresh the caches. Delete removes the row, then its tables and attributes
 * through their services, then drops the per-id cache entry. Cache reads build a new cache manager
 * keyed by domain-object id or module id on each call.
 */
package com.caltetor.prj.eip.module.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.module.cache.ModuleDomainObjectByModuleCacheManager;
import com.caltetor.prj.eip.module.cache.ModuleDomainObjectCacheManager;
import com.caltetor.prj.eip.module.dao.ModuleAppTableAttrDao;
import com.caltetor.prj.eip.module.dao.ModuleDomainObjectAttrDao;
import com.caltetor.prj.eip.module.dao.ModuleDomainObjectDao;
import com.caltetor.prj.eip.module.dao.ModuleDomainObjectTableDao;
import com.caltetor.prj.eip.module.entity.Columnt;
import com.caltetor.prj.eip.module.entity.Module;
import com.caltetor.prj.eip.module.entity.ModuleDomainObject;
import com.caltetor.prj.eip.module.entity.ModuleDomainObjectTable;
import com.caltetor.prj.eip.module.entity.Tablet;
import com.caltetor.prj.eip.module.util.ExcelExport;
import com.caltetor.prj.eip.module.util.ModuleUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * The class-level annotation puts every public method in a transaction from
 * "transactionManager_app"; the private helpers run inside their caller's transaction.
 */
@Service
@Transactional("transactionManager_app")
public class ModuleDomainObjectService {
	
	@Autowired
	private ModuleDomainObjectDao moduleDomainObjectDao;
	@Autowired
	private ModuleService moduleService;
	/**
	 * Owns the child table rows; save, update and delete all call it to keep tables in step with
	 * their domain object.
	 */
	@Autowired
	ModuleDomainObjectTableService moduleDomainObjectTableService;
	/**
	 * Used only by delete, to remove attributes of removed domain objects.
	 */
	@Autowired
	ModuleDomainObjectAttrService moduleDomainObjectAttrService;
	@Autowired
	ModuleDomainObjectTableDao moduleDomainObjectTableDao;
	@Autowired
	ModuleDomainObjectAttrDao moduleDomainObjectAttrDao;
	@Autowired
	ModuleAppTableAttrDao moduleAppTableAttrDao;
	/**
	 * Called after save or update when the object has supportedRecordAuth set, to register the
	 * user-group member management operation for it.
	 */
	@Autowired 
	private ModuleAuthOperService moduleAuthOperService;  
	
	/**新增时的只读字段，通常用于界面显示的字段*/
	private static final String ADD_ENTITY_READONLY_FIELDS = "moduleDisplayName";
	
	/**编辑时生产环境的只读字段*/
	private static final String ENV_PRODUCTION_EDIT_ENTITY_READONLY_FIELDS = ModuleUtils.getReadonlyFieldsWithLangFields(
			ModuleDomainObject.class, null, new String[]{ADD_ENTITY_READONLY_FIELDS});
	/**编辑时开发环境的只读字段，增加了具有唯一性的业务对象名(domainObjectName)*/
	private static final String ENV_DEVELOPE_EDIT_ENTITY_READONLY_FIELDS = "domainObjectName,"
																			+ADD_ENTITY_READONLY_FIELDS;
	/**
	 * Reads straight from the DAO, bypassing both caches.
	 */
	public ModuleDomainObject get(String domainObjectId) {
		return moduleDomainObjectDao.get(domainObjectId);
	}

	/**
	 * The user is ignored and no module filter applies; the page covers all domain objects the
	 * jqGrid criteria match.
	 */
	public List<ModuleDomainObject> getGrid(UserProfile user, JqGrid jqGrid) {
		return moduleDomainObjectDao.retrievePage(jqGrid);
	}
	
	/**
	 * Builds the set of module ids to search. With querySubObject set it asks the module service
	 * for child ids; otherwise it splits the comma list, so "m1,m2" gives {m1, m2} and a blank
	 * value gives an empty set.
	 */
	public List<ModuleDomainObject> getGrid(UserProfile user, JqGrid jqGrid,ModuleDomainObject moduleDomainObject) {
		// Fails fast with IllegalArgumentException, because the filter object supplies both the
		// module ids and the query criteria.
		Assert.notNull(moduleDomainObject);
		String moduleIds = moduleDomainObject.getModuleId();
		Set<String> childrenIds = new HashSet<String>();;
		if (moduleDomainObject.isQuerySubObject()) {
			childrenIds = moduleService.getChildrenModuleIds(moduleIds);
		} else {			
			if (StringUtils.isNotBlank(moduleIds)) {
				childrenIds = new HashSet<String>(Arrays.asList(moduleIds.split(",")));
			}				
		}
		
		List<ModuleDomainObject> list = moduleDomainObjectDao.findPage(jqGrid,moduleDomainObject,childrenIds);
		// Puts the module's display name under "moduleId" in each row's extMap for the grid. Rows
		// whose module is not found keep their extMap unchanged.
		for(ModuleDomainObject bean : list) {
			IModule m = EIPService.getModuleService().getModule(bean.getModuleId());
			if(m!=null) {
				bean.getExtMap().put("moduleId", m.getDisplayName());
			}			
		}	
		return list;
	}

	/**
	 * A blank id prepares a new entity; any other id loads the stored one and picks its read-only
	 * field set.
	 */
	public ModuleDomainObject initEditOrViewPage(String domainObjectId,String moduleIds) {
		if (StringUtils.isBlank(domainObjectId)) {// 新增
			ModuleDomainObject entity = new ModuleDomainObject();
			entity.setReadonlyFields(ADD_ENTITY_READONLY_FIELDS);
			// Preselects the module only when exactly one id is given: "m1" is used, "m1,m2"
			// leaves moduleId unset.
			if(StringUtils.isNotBlank(moduleIds) && moduleIds.split(",").length==1) {
				// Looks the module up first, so an unknown id leaves moduleId null and does not
				// copy the raw string.
				Module module = moduleService.get(moduleIds.split(",")[0]);
				if(module!=null) {
					entity.setModuleId(module.getModuleId());
				}					
			}			
			return entity;
		}

		ModuleDomainObject entity = moduleDomainObjectDao.get(domainObjectId);
		// Editable objects get the development set, which also locks domainObjectName because it
		// becomes the id. Others get the production set that ModuleUtils builds from the entity
		// class and moduleDisplayName.
		if (entity.getIsEditable()) { // 开发环境、指定编辑属性可用。
			entity.setReadonlyFields(ENV_DEVELOPE_EDIT_ENTITY_READONLY_FIELDS);
		}else { //生产环境或不可编辑
			entity.setReadonlyFields(ENV_PRODUCTION_EDIT_ENTITY_READONLY_FIELDS);
		}
		return entity;
	}

	/**
	 * Only the update path uses valueMap. Import passes null here.
	 */
	public ModuleDomainObject saveOrUpdate(UserProfile user, ModuleDomainObject moduleDomainObject,Map<String, Object> valueMap) {
		String domainObjectId = moduleDomainObject.getDomainObjectId();
		if(StringUtils.isBlank(domainObjectId)){
			return save(user,moduleDomainObject);
		} else {
			return update(user,moduleDomainObject,valueMap);
		}
	}

	/**
	 * Sets the id equal to domainObjectName, so the name must be unique. The row is saved before
	 * the tables, so each table can carry the new id.
	 */
	private ModuleDomainObject save(UserProfile user, ModuleDomainObject moduleDomainObject) {
		moduleDomainObject.setIsDefault(false);
		moduleDomainObject.setDomainObjectId(moduleDomainObject.getDomainObjectName());
		moduleDomainObjectDao.save(moduleDomainObject);
		saveOrUpdateTable(user, moduleDomainObject,moduleDomainObject);
		if(moduleDomainObject.getSupportedRecordAuth()){
			moduleAuthOperService.saveUserGroupMemberManageAuthOper(moduleDomainObject.getModuleId(), moduleDomainObject.getDomainObjectId());
		}
		putToBuffer(moduleDomainObject);
		return moduleDomainObject;
	}

	private ModuleDomainObject update(UserProfile user, ModuleDomainObject moduleDomainObject, Map<String, Object> valueMap) {
			// Loads the current object through EIPService's module service and not the DAO. The
			// loaded object, not the submitted one, gets the new values and is written.
			IDomainObject domainObject = EIPService.getModuleService().getDomainObject(moduleDomainObject.getDomainObjectId());
			if (domainObject != null) {
				ModuleDomainObject moduleDomainObjectDb = (ModuleDomainObject)domainObject;
				// Copies only the entries in valueMap onto the loaded object; properties not in
				// the map keep their stored values.
				ModuleUtils.map2Bean(moduleDomainObjectDb, valueMap);	
				// The cache entry is removed before the write and put back after it, so the cache
				// holds the updated object once update succeeds.
				removeFromBuffer(moduleDomainObjectDb);				
				moduleDomainObjectDao.update(moduleDomainObjectDb);
				putToBuffer(moduleDomainObjectDb);
				// The table list and delete ids come from the submitted object, while the
				// domain-object and module ids come from the stored one.
				saveOrUpdateTable(user, moduleDomainObject,moduleDomainObjectDb);
				if(moduleDomainObjectDb.getSupportedRecordAuth()){
					moduleAuthOperService.saveUserGroupMemberManageAuthOper(moduleDomainObjectDb.getModuleId(), moduleDomainObjectDb.getDomainObjectId());
				}
				return moduleDomainObjectDb;
			} else { //更新无效
				// When the id is not found, the object is inserted instead. save then replaces the
				// id with domainObjectName.
				return save(user,moduleDomainObject);
			}
	}
	
	/**
	 * Stamps each submitted table with the owner's domain-object and module ids before saving it,
	 * then deletes the ids listed in tableDelIds as a normal (non-uninstall) delete.
	 */
	private void saveOrUpdateTable(UserProfile user, ModuleDomainObject vo,ModuleDomainObject po) {
		List<ModuleDomainObjectTable> tableList = vo.getTableList();
		for(ModuleDomainObjectTable moduleDomainObjectTable:tableList){
			moduleDomainObjectTable.setDomainObjectId(po.getDomainObjectId());
			moduleDomainObjectTable.setModuleId(po.getModuleId());
			moduleDomainObjectTableService.saveOrUpdate(user,moduleDomainObjectTable);
		}
		moduleDomainObjectTableService.delete(user,vo.getTableDelIds(),false);
	}
	
	public void deleteByModuleId(UserProfile user, String moduleId) {
		this.deleteByModuleId(user, moduleId, false);
	}

	/**
	 * Joins the module's domain-object ids with commas and trims the last comma. For example, a
	 * and b give "a,b," and then "a,b". If the module has none, delete is not called.
	 */
	public void deleteByModuleId(UserProfile user, String moduleId, boolean isUninstall) {
		List<ModuleDomainObject> list = moduleDomainObjectDao.findBy("moduleId", moduleId);
		StringBuffer sb = new StringBuffer();
		for(ModuleDomainObject m:list) {
			sb.append(m.getDomainObjectId()).append(",");
		}
		String ids = sb.toString();
		if(ids.length()>0) {
			ids = ids.substring(0,ids.length()-1);
			delete(user, ids, isUninstall);
		}
	}
	
	/**
	 * Skips ids that do not exist. It also skips objects not marked deletable, unless isUninstall
	 * is set. isUninstall is passed on to the table and attribute deletes.
	 */
	public void delete(UserProfile user, String domainObjectIds, boolean isUninstall) {
		if (!StringUtils.isBlank(domainObjectIds)) {
			for (String domainObjectId : domainObjectIds.split(",")) {
				ModuleDomainObject moduleDomainObjectDb = moduleDomainObjectDao.get(domainObjectId);
				if (moduleDomainObjectDb != null && (moduleDomainObjectDb.getIsDeletable() || isUninstall)) {
					moduleDomainObjectDao.delete(domainObjectId);
					moduleDomainObjectTableService.deleteByDomainObjectId(user, domainObjectId, isUninstall);
					moduleDomainObjectAttrService.deleteByDomainObjectId(user, domainObjectId, isUninstall);
					// Only the per-id cache entry is removed; the by-module list is left as is.
					removeFromBuffer(moduleDomainObjectDb);
				}
			}
		}
	}

	public boolean checkNameIsValid(String domainObjectId, String domainObjectName) {
		return moduleDomainObjectDao.checkNameIsValid(domainObjectId, domainObjectName);
	}
	
	public String getIdsByNames(UserProfile user, String domainObjectName) {
		return moduleDomainObjectDao.getIdsByNames(domainObjectName);
	}
	
	public String getNamesByIds(UserProfile user, String domainObjectIds) {
		return moduleDomainObjectDao.getNamesByIds(domainObjectIds);
	}
	
	public ModuleDomainObject getDomainObject(String domainObjectName,String moduleId) {
		return moduleDomainObjectDao.getDomainObject(domainObjectName,moduleId);
	}
	
	/**
	 * A blank id is logged on the "EIP_APPMANAGE_DEBUG" log and returns null, with no cache
	 * lookup.
	 */
	public ModuleDomainObject getDomainObjectFromBuffer(String domainObjectId) {
		if(StringUtils.isBlank(domainObjectId)) {
			EIPService.getLogService(
					"EIP_APPMANAGE_DEBUG").error("domainObjectId 不能为空!");
			return null;
		}
		ModuleDomainObjectCacheManager cacheManager = new ModuleDomainObjectCacheManager(domainObjectId);
		return cacheManager.get();
	}
	
	/**
	 * The single key is the whole input string, even when it lists several ids, and the value
	 * comes from getDisplayName. A blank id gives an empty map.
	 */
	public Map<String, String> getDisplayNameMap(String domainObjectId) {
		Map<String, String> map = new HashMap<String, String>();
		if (StringUtils.isBlank(domainObjectId)) {
			return map;
		}

		map.put(domainObjectId, getDisplayName(domainObjectId));
		return map;
	}
	
	/**
	 * Each comma-separated id is resolved in turn, and a later match overwrites an earlier one.
	 * For "a,b" with both found, b's name is returned; if none are found, the result is null.
	 */
	public String getDisplayName(String domainObjectId) {
		String displayName = null;
		if(StringUtils.isNotBlank(domainObjectId)){
			for(String id : domainObjectId.split(",")){
				ModuleDomainObject entity = (ModuleDomainObject) EIPService.getModuleService().getDomainObject(id);
				if (entity != null) {
					displayName = entity.getDisplayName();
				}
			}
		}
		return displayName;
	}

	public Map<Integer,String> importDomainObject(UserProfile user, String moduleId, List<Map<String, Object>> data) {
		Map<Integer,String> errorMap = new HashMap<Integer,String>();
		// Key 0 holds the total row count as a string; every other key is a failing row's rowIndex
		// mapped to its error message.
		errorMap.put(0, data.size()+"");
		for (Map<String, Object> map : data) {
			int rowIndex = Integer.parseInt(map.get("rowIndex").toString());
			ModuleDomainObject bean = new ModuleDomainObject();
			bean.setModuleId(moduleId);
			// Turns the raw supportedRecordAuth cell into a boolean and writes it back, so
			// BeanUtils.populate sets a proper boolean value.
			boolean supportedRecordAuth = ModuleUtils.convertPropertyToBooleanFromMap(map,"supportedRecordAuth");
			map.put("supportedRecordAuth", supportedRecordAuth);
			// Each row is caught on its own, so one bad row is logged and recorded while the rest
			// are still imported.
			try {
				BeanUtils.populate(bean, map);
				saveOrUpdate(user,bean,null);
			} catch (Exception e) {
				EIPService.getLogService().error(rowIndex + "行发生错误:" + e.toString());
				errorMap.put(rowIndex,e.getMessage());
			}
		}
		return errorMap;
	}
	
	/**
	 * Turns each of the module's objects into a property map with BeanUtils.describe. Only the
	 * listed properties are written, as columns from colNo on row beginRow of sheet sheetNo.
	 */
	public void export(int sheetNo,int colNo,int beginRow,ExcelExport excelExport,String moduleId) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {	
		List<ModuleDomainObject> list = moduleDomainObjectDao.findBy("moduleId", moduleId);
		List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
		for(ModuleDomainObject bean : list) {
			Map<String,Object> map = BeanUtils.describe(bean);
			dataList.add(map);
		}
		excelExport.createHorizontalSheet(sheetNo, colNo, beginRow, 
				new String[]{
						"domainObjectName",
						"displayNameZh",
						"displayNameEn",
						"displayName3",
						"displayName4",
						"permissionHandler",
						"respScopeWidget",
						"limitCondWidget",
						"functionParamsWidget"
					}, dataList);
	}

	/**
	 * Serializes every domain object of the module, with all its properties, to JSON.
	 */
	public String exportJson(String moduleId) {
		List<ModuleDomainObject> list = moduleDomainObjectDao.findBy("moduleId", moduleId);
		return JsonUtil.toJson(list);
	}
	
	/**
	 * Makes one row per column of every table for the object. index counts up across all tables,
	 * so tables with 2 and 3 columns give rows 1 to 5. attrName and hqlName both take the field
	 * name.
	 */
	public void exportAttr(ExcelExport excelExport,ModuleDomainObject domainObject) throws SQLException {
		List<Tablet> list = moduleAppTableAttrDao.getTablet(domainObject.getDomainObjectId());
		int index = 0;
		List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
		for(Tablet table : list) {
			List<Columnt> cols = table.getCols();
			for(Columnt col : cols) {
				index++;
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("index", index);
				map.put("domainObjectName", domainObject.getDomainObjectName());
				map.put("tableName", table.getTableName());
				map.put("attrName", col.getFieldName());
				map.put("filedName", col.getFieldDbName());
				map.put("comment", col.getFiledComment());
				map.put("hqlName", col.getFieldName());
				dataList.add(map);
			}
		}
		excelExport.createHorizontalSheet(0, 0, 0, new String[]{"index","domainObjectName","tableName","attrName","filedName","comment","hqlName"}, dataList);
	}

	/**
	 * Reads the module's domain-object list from the by-module cache, using a new manager keyed by
	 * moduleId.
	 */
	public List<IDomainObject> getDomainObjectsFromBuffer(String moduleId) {
		ModuleDomainObjectByModuleCacheManager cacheManager = new ModuleDomainObjectByModuleCacheManager(moduleId);
		return cacheManager.getDomainObjects();
	}
	
	/**
	 * Stores the object under its id and adds that id to its module's list, so both
	 * getDomainObjectFromBuffer and getDomainObjectsFromBuffer can find it.
	 */
	private void putToBuffer(ModuleDomainObject moduleDomainObject) {
		ModuleDomainObjectCacheManager cacheManager = new ModuleDomainObjectCacheManager(moduleDomainObject.getDomainObjectId());
		cacheManager.put(moduleDomainObject);
		ModuleDomainObjectByModuleCacheManager byModuleCacheManager = new ModuleDomainObjectByModuleCacheManager(moduleDomainObject.getModuleId());
		byModuleCacheManager.addDomainObject(moduleDomainObject.getDomainObjectId());
	}
	
	/**
	 * Clears only the entry keyed by domain-object id.
	 */
	private void removeFromBuffer(ModuleDomainObject moduleDomainObject) {
		ModuleDomainObjectCacheManager cacheManager = new ModuleDomainObjectCacheManager(moduleDomainObject.getDomainObjectId());
		cacheManager.remove();
	}
	
}
