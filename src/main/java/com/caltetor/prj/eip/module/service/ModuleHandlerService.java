/*
 * Stores module handlers through the DAO and mirrors each one into cache entries: one keyed by
 * handler id, one by module id plus display name, one by module id plus synonym, and a per-module
 * list of handler ids. Writes go through saveOrUpdate. An insert builds the id from the module id
 * and the handler name. An update reads the cached copy, evicts its keys, applies a value map,
 * updates the row and caches it again. Lookups by id or by name read only the cache. Grid queries,
 * row import, spreadsheet and JSON export, and synonym appending also run through these paths.
 */
package com.caltetor.prj.eip.module.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.module.cache.ModuleHandlerByModuleCacheManager;
import com.caltetor.prj.eip.module.cache.ModuleHandlerCacheManager;
import com.caltetor.prj.eip.module.dao.ModuleHandlerDao;
import com.caltetor.prj.eip.module.entity.Module;
import com.caltetor.prj.eip.module.entity.ModuleHandler;
import com.caltetor.prj.eip.module.util.ExcelExport;
import com.caltetor.prj.eip.module.util.I18nPropertyUtil;
import com.caltetor.prj.eip.module.util.ModuleUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IModuleHandler;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(value = "transactionManager_app")
public class ModuleHandlerService {
	@Autowired
	private ModuleHandlerDao moduleHandlerDao;

	@Autowired
	private ModuleService moduleService;

	/**
	 * Fields locked when adding a handler; also the base list from which the production edit list
	 * is built.
	 */
	private static final String ADD_ENTITY_READONLY_FIELDS = "moduleDisplayName";
	// 开发环境下编辑实体禁用的字段
	private static final String ENV_DEVELOPE_EDIT_ENTITY_READONLY_FIELDS = "handlerName,moduleDisplayName";

	// 生产环境下编辑实体禁用的字段
	private static final String ENV_PRODUCTION_EDIT_ENTITY_READONLY_FIELDS = ModuleUtils
			.getReadonlyFieldsWithLangFields(ModuleHandler.class, null,
					new String[] { ADD_ENTITY_READONLY_FIELDS });

	public ModuleHandler get(String handlerId) {
		return moduleHandlerDao.get(handlerId);
	}

	public List<ModuleHandler> getGrid(UserProfile user, JqGrid jqGrid) {
		return moduleHandlerDao.retrievePage(jqGrid);
	}

	/**
	 * 在模块列表选中模块后查看该模块的处理细则时的JQ
	 * 
	 * @param user
	 * @param jqGrid
	 * @param moduleHandler
	 * @return
	 */
	public List<ModuleHandler> getGrid(UserProfile user, JqGrid jqGrid,
			ModuleHandler moduleHandler) {
		String moduleIds = moduleHandler.getModuleId();
		// With querySubObject set, moduleService expands the ids to child module ids. Otherwise
		// the comma list becomes a set, and a blank value passes an empty set.
		Set<String> childrenIds = new HashSet<String>();
		if (moduleHandler.isQuerySubObject()) {
			childrenIds = moduleService.getChildrenModuleIds(moduleIds);
		} else if (StringUtils.isNotBlank(moduleIds)) {
			childrenIds = new HashSet<String>(Arrays.asList(moduleIds.split(",")));
		}
		List<ModuleHandler> list = moduleHandlerDao.findPage(jqGrid,
				moduleHandler, childrenIds);
		// The "moduleId" extMap entry is replaced by the module's display name for the grid;
		// modules that are not found get no entry.
		for(ModuleHandler bean:list){
			IModule m = EIPService.getModuleService().getModule(bean.getModuleId());
			if(m!=null){
				bean.getExtMap().put("moduleId", m.getDisplayName());
			}
		}
		return list;
	}

	/**
	 * 初始化模块处理编辑页面
	 * 
	 * @param handlerId
	 * @param moduleIds
	 * @return
	 */
	public ModuleHandler initEditOrViewPage(String handlerId, String moduleIds) {
		if (StringUtils.isBlank(handlerId)) {
			// A new entity gets the add-time locked fields and the registry's production flag.
			ModuleHandler entity = new ModuleHandler();
			entity.setReadonlyFields(ADD_ENTITY_READONLY_FIELDS);
			boolean isProductionEnv = EIPService.getSysRegistryService()
					.isProductionEnv();
			entity.getExtMap().put("isProductionEnv", isProductionEnv);
			// 只选中一个模块时，新增的处理归属该模块
			if (StringUtils.isNotBlank(moduleIds)
					&& moduleIds.split(",").length == 1) {
				Module module = moduleService.get(moduleIds.split(",")[0]);
				if (module != null) {
					entity.setModuleId(module.getModuleId());
				}
			}
			return entity;
		} else {
			ModuleHandler entity = moduleHandlerDao.get(handlerId);
			String paramSetPageId = entity.getParamSetPageId();
			// The page's display name is placed in extMap under "paramSetPageId" for the view; the
			// entity field itself keeps the id.
			if (StringUtils.isNotBlank(paramSetPageId)) {
				IPage page = EIPService.getModuleService()
						.getPage(paramSetPageId);
				if (page != null) {
					entity.getExtMap().put("paramSetPageId",
							page.getDisplayName());
				} 
			}
			// The edit branch stores true here without consulting the registry.
			boolean isProductionEnv = true;
			entity.getExtMap().put("isProductionEnv", isProductionEnv);
			// 可编辑的处理只禁用处理名和模块名，否则使用生产环境的禁用字段
			if (entity.getIsEditable()) {
				entity.setReadonlyFields(ENV_DEVELOPE_EDIT_ENTITY_READONLY_FIELDS);
			} else {
				entity.setReadonlyFields(ENV_PRODUCTION_EDIT_ENTITY_READONLY_FIELDS);
			}
			return entity;
		}
	}

	/**
	 * 从缓存中取handler
	 * 
	 * @param handlerId
	 * @return
	 */
	public ModuleHandler getHandlerFromBuffer(String handlerId) {
		// Blank ids return null without touching the cache.
		if (StringUtils.isBlank(handlerId)) {
			return null;
		}
		ModuleHandlerCacheManager cacheManager = new ModuleHandlerCacheManager(
				handlerId);
		return cacheManager.get();
	}

	/**
	 * 保存或者修改模块处理
	 * 
	 * @param user
	 * @param moduleHandler
	 * @param valueMap
	 * @return
	 */
	public ModuleHandler saveOrUpdate(UserProfile user,
			ModuleHandler moduleHandler, Map<String, Object> valueMap) {
		// A blank full name falls back to the default full name before the insert or update
		// decision.
		if (StringUtils.isNotBlank(moduleHandler.getHandlerDefaultFullName())
				&& StringUtils.isBlank(moduleHandler.getHandlerFullName())) {
			moduleHandler.setHandlerFullName(moduleHandler
					.getHandlerDefaultFullName());
		}
		if (StringUtils.isBlank(moduleHandler.getHandlerId())) {
			return save(user, moduleHandler);
		} else {
			return update(user, moduleHandler, valueMap);
		}
	}

	private ModuleHandler save(UserProfile user, ModuleHandler moduleHandler) {
		// New handlers are never default, and the id is built from module and name, so module "m1"
		// with name "approve" becomes "m1_approve".
		moduleHandler.setIsDefault(false);
		moduleHandler.setHandlerId(moduleHandler.getModuleId() + "_"
				+ moduleHandler.getHandlerName());
		moduleHandlerDao.save(moduleHandler);
		putToBuffer(moduleHandler);
		return moduleHandler;
	}

	private ModuleHandler update(UserProfile user,
			ModuleHandler moduleHandler, Map<String, Object> valueMap) {
		// Existence is checked in the cache, not the DAO. On a miss, save rebuilds the id from the
		// module id and the handler name.
		ModuleHandler moduleHandlerDb = getHandlerFromBuffer(moduleHandler.getHandlerId());
		if (moduleHandlerDb == null) {
			return save(user, moduleHandler);
		} else {
			// Eviction must come before map2Bean because two cache keys use the display name and
			// the synonym. Evicting after the values change would leave the old name keys in
			// place.
			this.removeFromBuffer(moduleHandlerDb);
			ModuleUtils.map2Bean(moduleHandlerDb, valueMap);
			
			moduleHandlerDao.update(moduleHandlerDb);
			putToBuffer(moduleHandlerDb);
			return moduleHandlerDb;
		}
	}

	/**
	 * 返回模块（主要指功能模块）对应的所有处理细则
	 * @param module 模块
	 * @return
	 */
	public List<IModuleHandler> getHandlersFromBuffer(IModule module) {
		// A null module gives an empty list.
		if (module == null) {
			return new ArrayList<IModuleHandler>();
		}
		ModuleHandlerByModuleCacheManager cacheManager = new ModuleHandlerByModuleCacheManager(
				module.getModuleId());
		return cacheManager.getHandlers();
	}

	/**
	 * 删除模块处理
	 * @param user
	 * @param moduleId
	 * @param isUninstall 是否卸载模块
	 */
	public void deleteByModuleId(UserProfile user, String moduleId,
			boolean isUninstall) {
		List<ModuleHandler> list = this.listByModuleId(moduleId);
		// Ids are joined and the trailing comma is cut; isUninstall is passed through unchanged.
		StringBuffer sb = new StringBuffer();
		for (ModuleHandler m : list) {
			sb.append(m.getHandlerId()).append(",");
		}
		String ids = sb.toString();
		if (ids.length() > 0) {
			ids = ids.substring(0, ids.length() - 1);
			delete(user, ids, isUninstall);
		}
	}

	public List<ModuleHandler> listByModuleId(String moduleId) {
		return moduleHandlerDao.findBy("moduleId", moduleId);
	}

	public void delete(UserProfile user, String handlerIds,
			boolean isUninstall) {
		if (StringUtils.isNotBlank(handlerIds)) {
			for (String handlerId : handlerIds.split(",")) {
				ModuleHandler moduleHandlerDb = moduleHandlerDao
						.get(handlerId);
				// A stored handler is removed only if it is deletable. When uninstalling, the
				// delete runs even for ids not found in the store.
				if ((moduleHandlerDb != null && moduleHandlerDb.getIsDeletable()) || isUninstall) {
					moduleHandlerDao.delete(handlerId);
					// The id key is cleared directly because removeFromBuffer returns at once for
					// a null entity; for a found handler the name and synonym keys are cleared
					// too.
					ModuleHandlerCacheManager cacheManager = new ModuleHandlerCacheManager(
							handlerId);
					cacheManager.remove();
					removeFromBuffer(moduleHandlerDb);
				}
			}
		}
	}

	public boolean checkNameIsValid(String moduleId, String handlerId,
			String handlerName) {
		return moduleHandlerDao.checkNameIsValid(moduleId, handlerId,
				handlerName);
	}

	public Map<Integer, String> importHandler(UserProfile user,
			String moduleId, List<Map<String, Object>> data) {
		// Key 0 holds the total row count; other keys are failing row indexes mapped to their
		// exception messages.
		Map<Integer, String> errorMap = new HashMap<Integer, String>();
		errorMap.put(0, data.size() + "");
		for (Map<String, Object> map : data) {
			// rowIndex is parsed outside the try, so a missing or non-numeric value ends the
			// import instead of being recorded.
			int rowIndex = Integer.parseInt(map.get("rowIndex").toString());
			ModuleHandler bean = new ModuleHandler();
			bean.setModuleId(moduleId);
			try {
				// Matching map keys are copied onto bean properties, and isEditable is read from
				// the "isEditableName" entry.
				BeanUtils.populate(bean, map);
				bean.setIsEditable(ModuleUtils.convertPropertyToBooleanFromMap(
						map, "isEditableName"));
				if (StringUtils.isBlank(bean.getHandlerFullName())) {
					bean.setHandlerFullName(bean.getHandlerDefaultFullName());
				}
				// A null value map is passed. A row with no handler id is inserted; a row with an
				// id is updated only if it is cached and is inserted otherwise.
				saveOrUpdate(user, bean, null);
			} catch (Exception e) {
				EIPService.getLogService().error(rowIndex+"行发生错误:"+e.toString());
				errorMap.put(rowIndex, e.getMessage());
			}
		}
		return errorMap;
	}

	public void export(int sheetNo, int colNo, int beginRow,
			ExcelExport excelExport, String moduleId)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		List<ModuleHandler> list = moduleHandlerDao.findBy(
				"moduleId", moduleId);
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		
		for (ModuleHandler bean : list) {
			// Each handler becomes a map of its readable properties. The nine names listed below
			// set which of them are written, in that column order.
			Map<String, Object> map = BeanUtils.describe(bean);
			dataList.add(map);
		}
		
		excelExport.createHorizontalSheet(sheetNo, colNo, beginRow,
				new String[] { "apiModuleName",
						"handlerName",
						"displayNameZh",
						"displayNameEn",
						"displayName3",
						"displayName4",
						"handlerDefaultFullName",
						"handlerFullName",
						"handlerVersionDesc" }, dataList);
	}

	public String exportJson(String moduleId) {
		List<ModuleHandler> list = moduleHandlerDao.findBy("moduleId", moduleId);
		// Returns every stored handler of the module as a JSON array.
		return JsonUtil.toJson(list);
	}

	public ListPage<IModuleHandler> findPages(String moduleIds, String likeHandlerName, int pageSize, int pageNo) {
		JqGrid jqGrid = new JqGrid();
		jqGrid.setPageSize(pageSize);
		jqGrid.setPageNo(pageNo);
		ModuleHandler handler = new ModuleHandler();
		// The handler name on this probe bean and the id set are the filters passed to findPage.
		handler.setHandlerName(likeHandlerName);
		Set<String> ids = new HashSet<String>();
		if (StringUtils.isNotBlank(moduleIds)) {
			for (String id : moduleIds.split(",")) {
				ids.add(id);
			}
		}
		List<ModuleHandler> list = moduleHandlerDao.findPage(jqGrid, handler, ids);
		// The same grid object, holding the rows and page settings, is returned as the page.
		jqGrid.setRows(list);
		return (ListPage) jqGrid;
	}

	/**
	 * 给handler设置一个synonym，设置之前先检验合法性
	 * @param handler --必填
	 * @param synonym
	 * @return
	 */
	public OperResult<?> addSynonym(IModuleHandler handler, String synonym) {
		OperResult<?> result =null;
		if (handler == null) {
			result=OperResult.fail("ERROR_CODE_PARAMS_INVALID", "handler不能为null");
			return result;
		}
		if (StringUtils.isBlank(synonym)) {
			result=OperResult.fail("ERROR_CODE_PARAMS_INVALID", "synonym不能为空");
			return result;
		}
		// 从缓存中取出来，做增量设置
		String handlerId = handler.getId();
		// The handler is reloaded from the cache, so the synonym is appended to the cached entity;
		// a handler that is not cached fails with the same error as null.
		handler = this.getHandlerFromBuffer(handlerId);
		if (handler == null) {
			result=OperResult.fail("ERROR_CODE_PARAMS_INVALID", "handler不能为null");
			return result;
		}
		String synonymDb = handler.getSynonym();
		ModuleHandler moduleHandler = (ModuleHandler)handler;
		if (StringUtils.isBlank(synonymDb)) { // 数据库中无任何值
			I18nPropertyUtil.setPropValue(moduleHandler, "synonym", synonym);
			saveOrUpdate(null, moduleHandler,null);
		} else {
			// A synonym is appended only if it is missing: "a,b" plus "c" gives "a,b,c", while "b"
			// changes nothing and still succeeds.
			if (!ArrayUtils.contains(synonymDb.split(","), synonym)) {
				// The key under the old synonym string is cleared here. update's eviction reads
				// the synonym from the changed entity, so it would miss the old key.
				new ModuleHandlerCacheManager(moduleHandler.getModuleId(), synonymDb).remove();
				synonymDb = synonymDb + "," + synonym;
				I18nPropertyUtil.setPropValue(moduleHandler, "synonym",synonymDb);
				saveOrUpdate(null, moduleHandler,null);
			}
		}
		return OperResult.succeed(null);
	}

	/**
	 * 根据模块编号和显示名或同义词从缓存中获得一个模块处理
	 * 
	 * @param moduleId
	 * @param displayOrSynonymName
	 * @return
	 */
	public IModuleHandler getHandlerFromBuffer(String moduleId,
			String displayOrSynonymName) {
		// The name matches either a display name key or a synonym key. Synonyms are keyed as the
		// whole stored string, so "a,b" matches but "a" alone does not.
		ModuleHandlerCacheManager cacheManager = new ModuleHandlerCacheManager(
				moduleId, displayOrSynonymName);
		return cacheManager.get();
	}

	private void putToBuffer(ModuleHandler handler) {
		if (handler == null) {
			return;
		}
		ModuleHandlerCacheManager cacheManager = new ModuleHandlerCacheManager(
				handler.getHandlerId());
		cacheManager.put(handler);
		ModuleHandlerCacheManager cacheManager1 = new ModuleHandlerCacheManager(
				handler.getModuleId(), handler.getDisplayName());
		cacheManager1.put(handler);
		ModuleHandlerCacheManager cacheManager2 = new ModuleHandlerCacheManager(
				handler.getModuleId(), handler.getSynonym());
		cacheManager2.put(handler);
		
		// Without a module id the handler is still cached by id and name, but it is not added to
		// any module list.
		if (StringUtils.isNotBlank(handler.getModuleId())) {
			ModuleHandlerByModuleCacheManager byModuleCacheManager = new ModuleHandlerByModuleCacheManager(
					handler.getModuleId());
			byModuleCacheManager.addHandler(handler.getHandlerId());
		}
	}
	/**
	 * Clears the id, display name and synonym keys using the entity's current values, and leaves
	 * the per-module id list as it is.
	 */
	private void removeFromBuffer(ModuleHandler handler) {
		if (handler == null) {
			return;
		}
		ModuleHandlerCacheManager cacheManager = new ModuleHandlerCacheManager(
				handler.getHandlerId());
		cacheManager.remove();
		ModuleHandlerCacheManager cacheManager1 = new ModuleHandlerCacheManager(
				handler.getModuleId(), handler.getDisplayName());
		cacheManager1.remove();
		ModuleHandlerCacheManager cacheManager2 = new ModuleHandlerCacheManager(
				handler.getModuleId(), handler.getSynonym());
		cacheManager2.remove();
	}
}
