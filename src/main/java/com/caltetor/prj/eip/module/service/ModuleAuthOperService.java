/*
 * Manages authorization operations ("opers") that belong to modules. Reads go either to
 * ModuleAuthOperDao or to cache managers keyed by operId, by domain object plus operName, or by
 * module. Writes (save, update, delete) go through the DAO and then re-sync those cache entries
 * through putToBuffer and removeFromBuffer. Editing and viewing methods enrich an entity with
 * display names in its extMap. Import, Excel export and JSON export move opers in and out in bulk,
 * and import routes each row through saveOrUpdate.
 */
package com.caltetor.prj.eip.module.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.module.cache.ModuleAuthOperByModuleCacheManager;
import com.caltetor.prj.eip.module.cache.ModuleAuthOperCacheManager;
import com.caltetor.prj.eip.module.dao.ModuleAuthOperDao;
import com.caltetor.prj.eip.module.entity.Module;
import com.caltetor.prj.eip.module.entity.ModuleAuthOper;
import com.caltetor.prj.eip.module.entity.ModulePageElement;
import com.caltetor.prj.eip.module.util.ExcelExport;
import com.caltetor.prj.eip.module.util.ModuleUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.exception.BaseRuntimeException;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.module.entity.IPageElement;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.binding.JsonUtil;
import com.caltetor.util.CommonUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Each public method runs inside a transaction from the "transactionManager_app" transaction
 * manager.
 */
@Service
@Transactional(value = "transactionManager_app")
public class ModuleAuthOperService {

	@Autowired
	private ModuleAuthOperDao moduleAuthOperDao;

	@Autowired
	private ModuleService moduleService;

	@Autowired
	private ModuleDomainObjectService moduleDomainObjectService;

	private static final String ADD_ENTITY_READONLY_FIELDS = "moduleDisplayName";
	
	/**
	 * operName stays read-only because save derives operId from moduleId and operName, and the
	 * cache keys are built from both.
	 */
	private static final String ENV_DEVELOPE_EDIT_ENTITY_READONLY_FIELDS = "operName,moduleDisplayName";
	
	
	/**
	 * Evaluated once at class initialisation from ModuleAuthOper's fields, and applied to entities
	 * whose isEditable flag is false.
	 */
	private static final String ENV_PRODUCTION_EDIT_ENTITY_READONLY_FIELDS = 
			ModuleUtils.getReadonlyFieldsWithLangFields(ModuleAuthOper.class,null,new String[]{
							"moduleDisplayName"});
	
	/**
	 * Appended to a domain object id to form an operName; for example, domain object "D1" gives
	 * "D1UGM".
	 */
	private static final String AUTH_OPER_NAME_USER_GROUP_MEMBER_MANAGE = "UGM";
	
	public ModuleAuthOper get(String operId) {
		return moduleAuthOperDao.get(operId);
	}
	
	/**
	 * A blank id returns null without touching the cache; otherwise the lookup goes through the
	 * cache manager keyed by operId.
	 */
	public ModuleAuthOper getFromBuffer(String operId) {
		if (StringUtils.isBlank(operId)) {
			return null;
		}
		ModuleAuthOperCacheManager cacheManager = new ModuleAuthOperCacheManager(operId);
		return cacheManager.get();
	}

	public List<ModuleAuthOper> getGrid(UserProfile user, JqGrid jqGrid) {
		return moduleAuthOperDao.retrievePage(jqGrid);
	}
	
	public List<ModuleAuthOper> getGrid(UserProfile user, JqGrid jqGrid,ModuleAuthOper moduleAuthOper) {
		String moduleIds = moduleAuthOper.getModuleId();
		
		Set<String> childrenIds = new HashSet<String>(); //存放模组id如1,2,3,4
		// With querySubObject set, the given ids are expanded to child module ids; otherwise a
		// comma list such as "1,2" becomes {"1","2"}, and a blank value leaves the set empty.
		if (moduleAuthOper.isQuerySubObject()) {
			childrenIds = moduleService.getChildrenModuleIds(moduleIds);
		} else if (StringUtils.isNotBlank(moduleIds)){
			childrenIds = new HashSet<String>(Arrays.asList(moduleIds.split(",")));
		}
		List<ModuleAuthOper> list = moduleAuthOperDao.findPage(jqGrid, moduleAuthOper, childrenIds);
		// The "moduleId" extMap entry is overwritten with the module's display name for grid
		// display; rows whose module is not found are left unchanged.
		for (ModuleAuthOper oper : list) {
			IModule m = EIPService.getModuleService().getModule(oper.getModuleId());
			if (m != null) {
				oper.getExtMap().put("moduleId", m.getDisplayName());
			} 
		}
		return list;
	}

	public List<String> findOperIdsByModuleId(String moduleId) {
		return moduleAuthOperDao.findOperIdsByModuleId(moduleId);
	}
	
	public List<IOper> getOpersByModuleIdFromBuffer(String moduleId) {
		ModuleAuthOperByModuleCacheManager cacheManager = new ModuleAuthOperByModuleCacheManager(moduleId);
		return cacheManager.getAuthOpers();
	}
	
	/**
	 * A blank operId builds a new entity. A module is preselected only when exactly one id is
	 * passed and it exists: "M1" sets it, while "M1,M2" leaves it unset.
	 */
	public ModuleAuthOper initEditOrViewPage(String operId,String moduleIds) {
		if (StringUtils.isBlank(operId)) {
			ModuleAuthOper entity = new ModuleAuthOper();
			entity.setReadonlyFields(ADD_ENTITY_READONLY_FIELDS);
			if (StringUtils.isNotBlank(moduleIds) && moduleIds.split(",").length == 1 ) {
				Module module = moduleService.get(moduleIds.split(",")[0]);
				if (module != null) {
					entity.setModuleId(module.getModuleId());
				} 
			}
			return entity;
		}
		ModuleAuthOper entity = moduleAuthOperDao.get(operId);
		if (entity == null) {
			throw new BaseRuntimeException(null, "该权限项不存在！");
		}
		//-- 允许编辑时，只有[名称]和[应用]是只读的；
		//-- 否则使用生产环境的只读字段（含多语言字段）；
		if (entity.getIsEditable()) {
			entity.setReadonlyFields(ENV_DEVELOPE_EDIT_ENTITY_READONLY_FIELDS);
		} else {
			entity.setReadonlyFields(ENV_PRODUCTION_EDIT_ENTITY_READONLY_FIELDS);			
		}
		// 子结点
		{
			// Each child name is looked up inside the entity's own module, and unresolved names
			// are dropped from both lists so the names and display names stay index-aligned; for
			// example, "a,b" with b missing yields [a] and its display name.
			String subOperNames = entity.getChildrenOperNames(); // 1,2,3
			
			List<String> subOperDisplayName = new ArrayList<String>();
			List<String> subOperName = new ArrayList<String>();
			if (StringUtils.isNotBlank(subOperNames)) {
				String[] operNames = subOperNames.split(",");
				for (String operName : operNames) {
					IOper oper = EIPService.getModuleService().getOper(operName, new Module(entity.getModuleId()));
					if (oper != null) {
						String displayName = oper.getDisplayName();
						subOperDisplayName.add(displayName);
						subOperName.add(operName);
					}
				}
			}
			entity.setSubOperDisplayNames(subOperDisplayName);
			entity.setSubOperNames(subOperName);
		}
		{
			// domainObjectName holds the domain object's id, which is the key passed to
			// getDisplayName.
			String domainObjectId = entity.getDomainObjectName();
			entity.getExtMap().put("domainObjectDisplayName", moduleDomainObjectService.getDisplayName(domainObjectId));
		}
		return entity;
	}
	
	public ModuleAuthOper saveOrUpdate(UserProfile user, ModuleAuthOper moduleAuthOper,Map<String, Object> valueMap) {
		ModuleAuthOper ret;
		// OperId为空表示添加
		if (StringUtils.isBlank(moduleAuthOper.getOperId())) {
			ret = save(user,moduleAuthOper);
		} else {// 更新
			ret = update(user,moduleAuthOper,valueMap);
		}
		return ret;
	}

	/**
	 * operId is built as moduleId + "_" + operName, so "M1" and "view" give "M1_view".
	 * getOperFromBuffer(String, IModule) rebuilds the same key, and isDefault is always forced to
	 * false here.
	 */
	private ModuleAuthOper save(UserProfile user,ModuleAuthOper moduleAuthOper) {
		moduleAuthOper.setOperId(moduleAuthOper.getModuleId() + "_" + moduleAuthOper.getOperName());
		moduleAuthOper.setIsDefault(false);
		
		moduleAuthOperDao.save(moduleAuthOper);
		putToBuffer(moduleAuthOper); // add to buffer
		return moduleAuthOper;
	}

	private ModuleAuthOper update(UserProfile user,ModuleAuthOper moduleAuthOper,Map<String, Object> valueMap) {
		
		// The existing oper is read from the operId cache rather than the database; when it is
		// absent, the call falls back to save, which recomputes operId from moduleId and operName.
		IOper oper = getFromBuffer(moduleAuthOper.getOperId());
		
		if (oper == null) {
			return save(user,moduleAuthOper);
		}
		
		ModuleAuthOper moduleAuthOperDb = (ModuleAuthOper) oper;
		// Both cache entries are cleared under the old keys before the change and put back after
		// the database write.
		removeFromBuffer(moduleAuthOperDb);// remove from buffer
		// Values are copied from valueMap onto the cached instance; apart from its operId, the
		// incoming moduleAuthOper is not used on this path.
		ModuleUtils.map2Bean(moduleAuthOperDb, valueMap);
		moduleAuthOperDao.update(moduleAuthOperDb);
		// Re-registers the entry under its possibly changed domain-object/operName key and adds
		// the operId to its module's list.
		putToBuffer(moduleAuthOperDb); // set to buffer
		return moduleAuthOperDb;
	}
	
	/**
	 * Ids are joined with commas and the trailing comma is stripped, so "A,B," becomes "A,B"; when
	 * no rows match, delete is never called. isUninstall is passed through so that non-deletable
	 * opers are removed as well.
	 */
	public void deleteByModuleId(UserProfile user,String moduleId,boolean isUninstall){
		List<ModuleAuthOper> list = moduleAuthOperDao.findBy("moduleId", moduleId);
		StringBuffer operId = new StringBuffer(); 
		for(ModuleAuthOper oper : list){
			operId.append(oper.getOperId()).append(",");
		}
		String operIds = operId.toString();
		if(operIds.length()>0){
			operIds = operIds.substring(0, operIds.length()-1);
			delete(user,operIds,isUninstall);
		}
	}
	
	public void delete(UserProfile user,String operIds) {
		delete(user,operIds,false);
	}
	
	/**
	 * Each id is loaded from the database and skipped if it is missing, or if it is not deletable
	 * and isUninstall is false. A blank operIds does nothing.
	 */
	public void delete(UserProfile user,String operIds,boolean isUninstall) {
		if (StringUtils.isNotBlank(operIds)) {
			for (String operId : operIds.split(",")) {
				ModuleAuthOper moduleAuthOperDb = moduleAuthOperDao.get(operId);
				if (moduleAuthOperDb != null && (moduleAuthOperDb.getIsDeletable() || isUninstall)) {
					moduleAuthOperDao.delete(operId);
					// Uses the database copy, so the cache keys removed are its stored
					// domainObjectName and operName.
					removeFromBuffer(moduleAuthOperDb);// remove from buffer
				}
			}
		}
	}

	public boolean checkNameIsValid(String moduleId,String operId,String operName) {
		return moduleAuthOperDao.checkNameIsValid(moduleId, operId, operName);
	}

	/**
	 * Keyed by domain object id plus operName, which is the same second key putToBuffer writes
	 * using domainObjectName.
	 */
	public ModuleAuthOper getOperFromBuffer(IDomainObject domainObject,String operName) {
		if (domainObject == null) {
			return null;
		}
		ModuleAuthOperCacheManager cacheManager = new ModuleAuthOperCacheManager(domainObject.getId(),operName);
		return cacheManager.get();
	}
	
	public IOper getOperFromBuffer(String operName,IModule module) {
		
		if (module == null) {
			EIPService.getLogService().error("module is null.");
			return null;
		}
		// The name is trimmed before building the key "moduleId_operName", matching the operId
		// format from save. A null module or an empty name is logged and returns null.
		operName = CommonUtil.trim(operName);
		if (operName.length() == 0) {
			EIPService.getLogService().error("operName is empty.");
			return null;
		}
		String operId = module.getModuleId() + "_" + operName;
		return getFromBuffer(operId);
	}
	
	public ModuleAuthOper getOper(String operName, IModule module) {
		return moduleAuthOperDao.getOper(operName, module);
	}

	public Map<String, String> getNames(UserProfile user, JqGrid jqGrid) {
		Map<String, String> map = new HashMap<String, String>();
		// Page size 0 is set on the caller's jqGrid object, which is mutated. An empty filter
		// entity is passed, and each operId maps to its display name.
		jqGrid.setPageSize(0);
		ModuleAuthOper oper = new ModuleAuthOper();
		List<ModuleAuthOper> list =  getGrid(user,jqGrid,oper);
		for(ModuleAuthOper m : list){
			map.put(m.getOperId(), m.getDisplayName());
		}
		return map;
	}
	
	/**
	 * 返回导入错误map 
	 * key为0的项，value为导入总条数
	 * 其余项key为行号（rowIndex），value为错误(提示)信息
	 */
	public Map<Integer,String> importAuthOper(UserProfile user,String moduleId,List<Map<String, Object>> authOperData){
		// The total row count is stored under key 0 as a string, so a row whose rowIndex is 0
		// would overwrite it.
		Map<Integer,String> errorMap = new HashMap<Integer,String>();
		errorMap.put(0, authOperData.size()+"");
		for(Map<String, Object> data : authOperData){
			// rowIndex is parsed outside the try block, so a missing or non-numeric value throws
			// out of the method and stops the whole import.
			int rowIndex = Integer.parseInt(data.get("rowIndex").toString());
			ModuleAuthOper oper = new ModuleAuthOper();
			oper.setModuleId(moduleId);
			try {
				// Row values are copied onto the new oper. If the row carries an operId,
				// saveOrUpdate treats it as an update with a null valueMap; otherwise it goes to
				// save.
				BeanUtils.populate(oper,data);
				// Reads the "withLimitName" column that export writes using
				// ModuleUtils.boolean2String.
				oper.setWithLimit(ModuleUtils.convertPropertyToBooleanFromMap(data,"withLimitName"));
				saveOrUpdate(user,oper,null);				
			} catch (Exception e) {
				EIPService.getLogService().error(rowIndex + "行发生错误:" +e.toString());
				errorMap.put(rowIndex, e.getMessage());
			} 
		}
		return errorMap;
	}
	
	public void export(int sheetNo,int colNo, int beginRow,ExcelExport excelExport,String moduleId) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// Opers come from the module cache and are cast to ModuleAuthOper. BeanUtils.describe
		// turns each one into a property map before withLimitName is added.
		List<IOper> list = this.getOpersByModuleIdFromBuffer(moduleId);
		List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
		for (IOper oper : list) {
			ModuleAuthOper authOper = (ModuleAuthOper) oper;
			Map<String,Object> map = BeanUtils.describe(authOper);
			map.put("withLimitName", ModuleUtils.boolean2String(authOper.getWithLimit()));
			dataList.add(map);
		}
		// The array sets which properties become columns, and in what order, starting at colNo on
		// beginRow of sheet sheetNo.
		excelExport.createHorizontalSheet(sheetNo, colNo, beginRow, new String[]{"operName", "displayNameZh",
				"displayNameEn", "displayName3", "displayName4", "withLimitName", "domainObjectName", "childrenOperNames", "permissionDesc"}, dataList);
	}
	
	public Map<String,String> getAuthOperOptions(String moduleId) {
		// Read directly from the database. If two opers share an operName, the later one
		// overwrites the earlier in the map.
		List<ModuleAuthOper> list = moduleAuthOperDao.findBy("moduleId", moduleId);
		Map<String,String> map = new HashMap<String,String>();
		for (ModuleAuthOper oper : list) {
			map.put(oper.getOperName(), oper.getDisplayName());
		}
		return map;
	}
	public String exportJson(String moduleId) {
		List<IOper> list = this.getOpersByModuleIdFromBuffer(moduleId);
		return JsonUtil.toJson(list);		
	}

	/**
	 * Loads from the database and fills the extMap with display names for the module, the domain
	 * object and the sub-opers, plus eleModuleList. A missing oper or module throws
	 * BaseRuntimeException.
	 */
	public ModuleAuthOper getWithPageElement(String operId) {
		ModuleAuthOper oper = moduleAuthOperDao.get(operId);
		if (oper == null) {
			throw new BaseRuntimeException(null, "该权限项不存在！");
		}
		//模组的displayName
		String moduleId = oper.getModuleId();
		IModule module = EIPService.getModuleService().getModule(moduleId);
		if (module == null) {
			throw new BaseRuntimeException(null, "该权限项对应的应用信息不存在！");
		}
		oper.getExtMap().put("moduleDisplayName", module.getDisplayName());
		//领域对象的displayName
		String domainObjectId = oper.getDomainObjectName();
		if (StringUtils.isBlank(domainObjectId)) {
			// This value is always overwritten below by the outcome of the getDomainObject lookup.
			oper.getExtMap().put("domainObjectDisplayName", "无");
		}
		IDomainObject domainObject = EIPService.getModuleService().getDomainObject(domainObjectId);
		if (domainObject == null) {
			oper.getExtMap().put("domainObjectDisplayName", "无");
		} else {
			oper.getExtMap().put("domainObjectDisplayName", domainObject.getDisplayName());
		}
		//下属权限项
		StringBuffer sb = new StringBuffer();
		String childrenOperNames = oper.getChildrenOperNames();
		if (childrenOperNames != null) {
			// Sub-oper names are resolved within this oper's module, and names that resolve to
			// nothing are skipped.
			for (String subOperName : childrenOperNames.split(",")) {
				IOper subOper = EIPService.getModuleService().getOper(subOperName, module);
				if (subOper != null) {
					sb.append(subOper.getDisplayName()).append(",");
				}
			}
		}
		if (sb.length() > 0) {
			// Drops the trailing comma, so "X,Y," becomes "X,Y"; when nothing resolves, "无" is
			// stored instead.
			oper.getExtMap().put("subOperDisplayNames", sb.substring(0, sb.length() - 1));
		} else {
			oper.getExtMap().put("subOperDisplayNames", "无");
		}
		
		//该权限项关联的页面元素所属的模组
		List<IPageElement> listEles = EIPService.getModuleService().getPageElementsByOperId(operId);;

		// The contains check keeps each module id once, in first-seen order. Ids whose module
		// cannot be found are left out of eleModuleList.
		List<String> moduleIdList = new ArrayList<String>();
		if (CollectionUtils.isNotEmpty(listEles)) {
			for (IPageElement ele : listEles) {
				ModulePageElement pele = (ModulePageElement) ele;
				if (!moduleIdList.contains(pele.getModuleId())) {
					moduleIdList.add(pele.getModuleId());
				}
			}
		}
		for (String id : moduleIdList) {
			IModule m = EIPService.getModuleService().getModule(id);
			if (m != null) {
				oper.getEleModuleList().add(m);
			}
		}

		return oper;	
	}

	public void saveUserGroupMemberManageAuthOper(String moduleId,
			String domainObjectId) {
		// 判断此[记录级用户组成员维护]权限项是否存在
		boolean exsit = moduleAuthOperDao
				.isExsitAuthOper(domainObjectId,domainObjectId + AUTH_OPER_NAME_USER_GROUP_MEMBER_MANAGE);
		if (exsit) { // 存在，不做任何处理
			return;
		}
		// 不存在，保存此权限项（数据库、缓存）
		ModuleAuthOper authOper = new ModuleAuthOper();
		authOper.setDisplayNameZh("记录级用户组成员维护");
		authOper.setDomainObjectName(domainObjectId);
		authOper.setIsDefault(true); // 是否系统初始化生成的权限项
		authOper.setIsDeletable(false);
		authOper.setModuleId(moduleId);
		authOper.setOperName(domainObjectId
				+ AUTH_OPER_NAME_USER_GROUP_MEMBER_MANAGE);
		authOper.setWithLimit(false);
		// Goes through save, which derives operId as moduleId_operName, writes to the database and
		// fills the caches; no user is passed.
		save(null,authOper);
	}

	public List<IOper> getSubOpers(IOper oper) {
		if (oper == null) {
			// A null oper gives a new empty list; otherwise sub-opers are read from the cache
			// manager keyed by the oper's id.
			return new ArrayList<IOper>();
		}
		ModuleAuthOperCacheManager authOperCacheManager = new ModuleAuthOperCacheManager(oper.getId());
		return authOperCacheManager.getSubOpers();
	}
	
	/**
	 * Writes the entry under operId and under (domainObjectName, operName), then appends operId to
	 * the module's list, but only when moduleId is not blank.
	 */
	private void putToBuffer(ModuleAuthOper moduleAuthOper) {
		ModuleAuthOperCacheManager authOperCacheManager = new ModuleAuthOperCacheManager(moduleAuthOper.getOperId());
		authOperCacheManager.put(moduleAuthOper);
		
		ModuleAuthOperCacheManager authOperCacheManager1 = new ModuleAuthOperCacheManager(moduleAuthOper.getDomainObjectName(),moduleAuthOper.getOperName());
		authOperCacheManager1.put(moduleAuthOper);
		
		if (StringUtils.isNotBlank(moduleAuthOper.getModuleId())) {
			ModuleAuthOperByModuleCacheManager authOperByModuleCacheManager = new ModuleAuthOperByModuleCacheManager(moduleAuthOper.getModuleId());
			authOperByModuleCacheManager.addAuthOper(moduleAuthOper.getOperId());
		}
	}
	
	/**
	 * Removes only the two per-oper entries and leaves the module's list untouched; it must be
	 * called with the old keys, before any fields change.
	 */
	private void removeFromBuffer(ModuleAuthOper moduleAuthOper) {
		ModuleAuthOperCacheManager authOperCacheManager = new ModuleAuthOperCacheManager(moduleAuthOper.getOperId());
		authOperCacheManager.remove();
		
		ModuleAuthOperCacheManager authOperCacheManager1 = new ModuleAuthOperCacheManager(moduleAuthOper.getDomainObjectName(),moduleAuthOper.getOperName());
		authOperCacheManager1.remove();
	}
}
