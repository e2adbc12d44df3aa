/*
 * Manages module records: it prepares modules for the edit/view page, builds tree-grid and ztree
 * views, saves and updates modules with their dependencies, deletes modules together with their
 * related records, reorders them, and imports or exports a module's base info. Reads mostly go
 * through two cache managers, one keyed per module and one holding each parent's sub-module list.
 * Writes go to ModuleDao and then refresh the per-module cache. The tree methods recurse over
 * getSubModulesFromBuffer. save uses moduleName as the moduleId, so a module's name is also its
 * permanent id, and importModule relies on this when it deletes the old module by name before
 * saving.
 */
package com.caltetor.prj.eip.module.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.module.assembler.ModuleBaseInfoAssembler;
import com.caltetor.prj.eip.module.cache.ModuleCacheManager;
import com.caltetor.prj.eip.module.cache.SubModuleCacheManager;
import com.caltetor.prj.eip.module.dao.ModuleDao;
import com.caltetor.prj.eip.module.entity.Module;
import com.caltetor.prj.eip.module.entity.ModuleDependency;
import com.caltetor.prj.eip.module.entity.ModuleExtend;
import com.caltetor.prj.eip.module.entity.ModuleInstallCheckItem;
import com.caltetor.prj.eip.module.entity.ZtreeNode;
import com.caltetor.prj.eip.module.util.ExcelExport;
import com.caltetor.prj.eip.module.util.MessageFormat;
import com.caltetor.prj.eip.module.util.ModuleUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.prj.eip_service.com_codetable.entity.IComCodeTableItem;
import com.caltetor.prj.eip_service.exception.BaseRuntimeException;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IModuleTreeNode;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.subsystem.entity.ISubsystem;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.ClassUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Every public method runs in a transaction on transactionManager_app unless it overrides this, as
 * initEditOrViewPage does. Private helpers called from inside the class run in the caller's
 * transaction, because Spring proxies do not intercept self-invocation.
 */
@Service
@Transactional("transactionManager_app")
public class ModuleService {

	@Autowired
	private ModuleDao moduleDao;

	@Autowired
	private ModuleDependencyService moduleDependencyService;

	@Autowired
	private ModuleAuthOperService moduleAuthOperService;

	@Autowired
	private ModulePageService modulePageService;

	@Autowired
	private ModuleDomainObjectService moduleDomainObjectService;

	@Autowired
	private ModuleHandlerService moduleHandlerService;

	@Autowired
	private ModuleComponentService moduleComponentService;

	@Autowired
	private ModuleLogService moduleLogService;

	@Autowired
	private ModuleFormService moduleFormService;

	@Autowired
	private ModuleExtendService moduleExtendService;

	@Autowired
	private ModuleBaseInfoAssembler moduleBaseInfoAssembler;

	@Autowired
	private ModuleInstallCheckItemService moduleInstallCheckItemService;

	/**
	 * Key of the value column in each imported row map.
	 */
	private static final String MODULE_VALUE_COL_NAME = "propertyValue";
	/**
	 * Display order given to a new, unsaved module on the edit page.
	 */
	private static final int DEFAULT_DISPLAY_ORDER = 10;
	/**
	 * Upper limit on moduleName length, checked only by importModule.
	 */
	private static final int MODULE_NAME_MAX_LENGTH = 12;
	/**
	 * Minimum number of import rows. Rows 0 to 26 are read by fixed index, so 27 rows are
	 * required.
	 */
	private static final int MODULE_EXCEL_MAX_ROW_SIZE = 27;

	public Module get(String moduleId) {
		return moduleDao.get(moduleId);
	}

	public Module getModuleByName(String moduleName) {
		return moduleDao.getModuleByName(moduleName);
	}

	/**
	 * NOT_SUPPORTED runs this outside any transaction and suspends a caller's transaction. A blank
	 * moduleId returns a new, unsaved module with defaults. readFromFile returns the assembler's
	 * result without extend or readonly handling. Otherwise the module comes from the DAO with its
	 * extend attached, or null if it is not found.
	 */
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public Module initEditOrViewPage(String moduleId, String parentModuleId, boolean readFromFile) throws IOException {
		if (StringUtils.isBlank(moduleId)) {
			Module module = new Module();
			module.setShownInTree(true);

			module.setIsEditable(true);
			module.setDisplayInAppstore(true);
			module.setDisplayOrder(DEFAULT_DISPLAY_ORDER);
			module.setAuthManageType(IModule.AuthManageType.NORMAL);
			String subsystem = null;
			if (StringUtils.isNotBlank(parentModuleId)) {
				Module parentModule = get(parentModuleId);
				if (parentModule != null) {
					module.setParentModuleId(parentModule.getModuleId());
					subsystem = parentModule.getSubsystem();
				}
			}

			// If the parent is missing or has a null subsystem, the first value of the subsystem
			// code table is used. If the table is empty, subsystem stays null.
			if (subsystem == null) {
				ICodeTable codetable = EIPService.getSubsystemService().getCodetable();
				String[] values = codetable.getDataValues();
				if (values != null && values.length > 0) {
					subsystem = values[0];
				}
			}
			module.setSubsystem(subsystem);

			ModuleExtend extend = new ModuleExtend();
			module.setExtend(extend);
			return module;
		}

		if (readFromFile) {
			return moduleBaseInfoAssembler.getFromFile(moduleId);
		}
		Module module = moduleDao.get(moduleId);
		if (module == null) {
			return null;
		}
		ModuleExtend extend = moduleExtendService.get(moduleId);
		// A missing extend is replaced by an empty one keyed by the module id, so the page always
		// gets an extend object.
		if (extend == null) {
			extend = new ModuleExtend(moduleId);
		}
		module.setExtend(extend);

		ISubsystem sys = EIPService.getSubsystemService().getSubsystem(module.getSubsystem());
		if (sys != null) {
			module.setSubsystemDisplayName(sys.getDisplayName());
		}

		// readonlyFields is a comma-separated list of field names. Editable modules lock only
		// moduleName, because save also uses the name as the module id.
		if (module.getIsEditable()) {// 编辑模式下，部分字段是不可编辑的
			module.setReadonlyFields("moduleName");
		} else {
			module.setReadonlyFields("moduleName,parentModuleDisplayName,moduleVersion,displayOrder,moduleIcon,shownInTree,authManageType,subsystem");
		}
		return module;
	}

	/**
	 * user is not used; paging and filtering are left to the DAO.
	 */
	public List<Module> getGrid(UserProfile user, JqGrid jqGrid, Module module) {
		return moduleDao.findPage(jqGrid, module);
	}

	/**
	 * 获取TreeGrid的所有上级节点
	 */
	public List<String> findTreeGrid(UserProfile user, JqGrid jqGrid, Module module) {
		List<String> retList = new ArrayList<String>();
		// This overwrites the caller's page size, so at most 500 matches each get an ancestor
		// chain. Each string is the module id followed by its ancestors, each ending in a comma.
		jqGrid.setPageSize(500);
		List<Module> list = moduleDao.findPage(jqGrid, module);

		for (Module m : list) {
			StringBuffer ids = new StringBuffer();
			getParentIds(ids, m);
			retList.add(ids.toString());
		}
		return retList;
	}

	/**
	 * Appends the module id plus a comma, then follows parent ids through the module cache.
	 * Example: c with parent b and grandparent a gives "c,b,a,". It stops at a blank parent id or
	 * when the cache returns null for the parent.
	 */
	public void getParentIds(StringBuffer ids, IModule im) {
		Assert.notNull(ids);
		if (im == null) {
			return;
		}
		if (ids == null) {
			ids = new StringBuffer();
		}
		ids.append(im.getModuleId()).append(",");
		String parentId = im.getParentModuleId();
		if (StringUtils.isNotBlank(parentId)) {
			IModule parent = getModuleFromBuffer(parentId);
			getParentIds(ids, parent);
		}
	}

	/**
	 * Only modules with a blank parent id are taken from the page as roots. Their descendants come
	 * from the sub-module cache, not from the page, and are added depth-first. The list is in
	 * pre-order (a root, its whole subtree, then the next root) and is also stored as the jqGrid
	 * rows.
	 */
	public List<Module> getTreeGrid(UserProfile user, JqGrid jqGrid, boolean shownInTree) {
		List<Module> list = moduleDao.findPage(jqGrid, null);
		List<Module> newList = new ArrayList<Module>();
		for (Module m : list) {
			// 找一级的
			if (StringUtils.isBlank(m.getParentModuleId())) {
				m.setLevel(0);
				List<IModule> subs = getSubModulesFromBuffer(m.getModuleId(), shownInTree);
				rebuildTreeGrid(newList, subs, m, shownInTree);
			}
		}

		jqGrid.setRows(newList);
		return newList;
	}

	/**
	 * Adds the parent first, then each child's subtree in order, setting isLeaf by whether the
	 * child list is empty. Level grows by one per step: root 0, child 1, grandchild 2. The cast
	 * expects the cache to return Module instances.
	 */
	public void rebuildTreeGrid(List<Module> newList, List<IModule> subList, Module parentModule, boolean shownInTree) {
		newList.add(parentModule);
		if (subList == null || subList.size() == 0) {
			parentModule.setIsLeaf(true);
		} else {
			parentModule.setIsLeaf(false);

			for (IModule m : subList) {
				Module module = (Module) m;
				module.setLevel(parentModule.getLevel() + 1);
				List<IModule> subs = getSubModulesFromBuffer(module.getModuleId(), shownInTree);
				rebuildTreeGrid(newList, subs, module, shownInTree);
			}
		}
	}

	public List<IModule> findAll() {
		// The typed null variable picks the find(Module) overload with no filter.
		Module m = null;
		return moduleDao.find(m);
	}

	/**
	 * A blank id means save. Otherwise update, which itself falls back to save when the module is
	 * not cached. Dependencies are always processed against the id of the returned module.
	 */
	public Module saveOrUpdate(UserProfile user, Module module, Map<String, Object> valueMap) {
		Module ret = null;

		if (StringUtils.isBlank(module.getModuleId())) {
			ret = save(user, module);
		} else {
			ret = update(user, module, valueMap);
		}

		saveOrUpdateDependcy(user, module, ret);
		return ret;
	}

	/**
	 * The id is set from the name before anything is stored, so the extend record, the DB row and
	 * the default install check item all share that key. The module is then cached, and its id is
	 * added to the parent's sub-module list.
	 */
	private Module save(UserProfile user, Module module) {
		module.setIsDefault(false);
		module.setModuleId(module.getModuleName());
		moduleExtendService.saveExtend(user, module.getModuleName(), module.getExtend());
		moduleDao.save(module);

		ModuleInstallCheckItem item = moduleInstallCheckItemService.getDefaultEntity(module.getModuleName());
		moduleInstallCheckItemService.saveOrUpdate(user, item);

		ModuleCacheManager cacheManager = new ModuleCacheManager(module.getModuleId());
		cacheManager.put(module);

		SubModuleCacheManager subModuleCacheManager = new SubModuleCacheManager(module.getParentModuleId());
		subModuleCacheManager.addSubModule(module.getModuleId());
		return module;
	}

	/**
	 * The stored copy comes from the cache, not the DB. Only entries in valueMap are copied onto
	 * it by map2Bean, so other fields keep their cached values. The module argument supplies only
	 * the id and the extend.
	 */
	private Module update(UserProfile user, Module module, Map<String, Object> valueMap) {
		Module moduleDb = getModuleFromBuffer(module.getModuleId());
		if (moduleDb == null) {
			return save(user, module);
		}
		ModuleUtils.map2Bean(moduleDb, valueMap);

		moduleExtendService.updateExtend(user, module.getModuleId(), module.getExtend());
		moduleDao.update(moduleDb);

		ModuleCacheManager cacheManager = new ModuleCacheManager(moduleDb.getModuleId());
		cacheManager.put(moduleDb);
		return moduleDb;
	}

	/**
	 * Each submitted dependency is stamped with the saved module's id before it is saved. The ids
	 * listed in dependcyDelIds are then deleted, even when the list is null.
	 */
	private void saveOrUpdateDependcy(UserProfile user, Module entityVo, Module entityDb) {
		List<ModuleDependency> list = entityVo.getDependcyList();
		if (list != null) {
			for (ModuleDependency entity : list) {
				entity.setModuleId(entityDb.getModuleId());
				moduleDependencyService.saveOrUpdate(user, entity);
			}
		}
		moduleDependencyService.delete(user, entityVo.getDependcyDelIds());
	}

	public boolean checkNameIsValid(String moduleId, String moduleName) {
		return moduleDao.checkNameIsValid(moduleId, moduleName);
	}

	/**
	 * moduleIds is a comma-separated list. Each id is looked up in the DB, and ids with no row are
	 * skipped.
	 */
	public void delete(UserProfile user, String moduleIds) {
		if (StringUtils.isNotBlank(moduleIds)) {
			for (String moduleId : moduleIds.split(",")) {
				Module moduleDb = get(moduleId);
				if (moduleDb != null) {
					recursiveDelete(user, moduleDb);
				}
			}
		}

	}

	/**
	 * Removes the module row, then its extend, auth operations, pages, domain objects, handlers,
	 * dependencies, components, forms and install check item. Last, it clears the per-module cache
	 * entry. The parent's sub-module cache list is not changed here.
	 */
	private void recursiveDelete(UserProfile user, Module module) {
		String moduleId = module.getModuleId();
		moduleDao.delete(moduleId);
		moduleExtendService.delete(user, moduleId);

		moduleAuthOperService.deleteByModuleId(user, moduleId, true);
		modulePageService.deleteByModuleId(user, moduleId, true);
		moduleDomainObjectService.deleteByModuleId(user, moduleId, true);
		moduleHandlerService.deleteByModuleId(user, moduleId, true);
		moduleDependencyService.deleteByModuleId(user, moduleId);
		moduleComponentService.deleteByModuleId(user, moduleId, true);
		moduleFormService.deleteByModuleId(user, moduleId, true);

		moduleInstallCheckItemService.delete(user, moduleId);

		ModuleCacheManager cacheManager = new ModuleCacheManager(moduleId);
		cacheManager.remove();
	}

	/**
	 * 递归获取局部视图下的整个应用树
	 */
	public void getChildrenModules(IModule parentModule, Set<IModule> childrenModules, boolean shownInTree) {
		if (parentModule == null) {
			return;
		}
		if (childrenModules == null) {
			childrenModules = new HashSet<IModule>();
		}

		// The set holds the start module as well as every descendant. Because it is a set, a
		// module reached twice is kept once.
		childrenModules.add(parentModule);

		List<IModule> modules = getSubModulesFromBuffer(parentModule.getModuleId(), shownInTree);

		for (IModule m : modules) {
			getChildrenModules(m, childrenModules, shownInTree);
		}
	}

	/**
	 * Defaults to shownInTree false, so hidden modules and their subtrees are included.
	 */
	public Set<String> getChildrenModuleIds(String parentModuleIds) {
		return getChildrenModuleIds(parentModuleIds, false);
	}

	/**
	 * The result includes the listed parents themselves. Example: "a,b" where a has a child c
	 * gives {a, c, b}. When shownInTree is set, a listed parent hidden from the tree is skipped
	 * along with its subtree. An id missing from the cache adds nothing.
	 */
	public Set<String> getChildrenModuleIds(String parentModuleIds, boolean shownInTree) {
		Set<String> moduleIds = new HashSet<String>();
		if (StringUtils.isBlank(parentModuleIds)) {
			return moduleIds;
		}

		for (String parentModuleId : parentModuleIds.split(",")) {
			IModule parentModule = getModuleFromBuffer(parentModuleId);
			if (shownInTree && parentModule != null && !parentModule.getShownInTree()) {
				continue;
			}
			Set<IModule> childrenModules = new HashSet<IModule>();
			getChildrenModules(parentModule, childrenModules, shownInTree);
			for (IModule m : childrenModules) {
				moduleIds.add(m.getModuleId());
			}
		}

		return moduleIds;
	}

	/**
	 * Each entry must have the form "moduleId=order", for example "m1=20" sets m1 to 20. An order
	 * that is not a number becomes 0 through NumberUtils.toInt.
	 */
	public void changeDisplayOrder(UserProfile user, String[] modules) {
		if (modules == null) {
			return;
		}
		for (String str : modules) {
			String[] array = str.split("=", -1);
			String moduleId = array[0];
			int displayOrder = NumberUtils.toInt(array[1]);
			moduleDao.changeDisplayOrderById(moduleId, displayOrder);
			// The cached instance is updated in place and put back, so cache reads match the DB
			// without a reload.
			Module cached = getModuleFromBuffer(moduleId);
			if (cached != null) {
				cached.setDisplayOrder(displayOrder);
				new ModuleCacheManager(moduleId).put(cached);
			}
		}
	}

	// 获取Tree树，与getTreeGrid为两种不同的展现方式
	public List<IModuleTreeNode> getModuleTree(UserProfile user, boolean shownInTree, String moduleIdScope) {
		List<IModuleTreeNode> ret = new ArrayList<IModuleTreeNode>();
		// Results are sorted by displayOrder ascending. Setting shownInTree also filters the DB
		// query, not only the sub-module lookups.
		JqGrid jqGrid = new JqGrid();
		jqGrid.setPageSize(0);
		jqGrid.addSortPropertyAsc("displayOrder");

		if (shownInTree) {
			jqGrid.addEq("shownInTree", true);
		}

		List<Module> list = getTreeGrid(user, jqGrid, shownInTree);

		// Synthetic root with id "0". Top-level modules take "0" as their parent id so that they
		// attach under it.
		ZtreeNode node = new ZtreeNode("0", "root", "-1", "应用树", false, true, true, true, 0);
		ret.add(node);

		// With a scope list, any module not named in it is marked disabled. A blank scope leaves
		// every node enabled.
		String[] moduleIds = null;
		if (StringUtils.isNotBlank(moduleIdScope)) {
			moduleIds = moduleIdScope.split(",");
		}
		for (Module m : list) {
			String pId = StringUtils.isBlank(m.getParentModuleId()) ? "0" : m.getParentModuleId();

			boolean disabled = false;
			if (moduleIds != null && !ArrayUtils.contains(moduleIds, m.getModuleId())) {
				disabled = true;
			}

			node = new ZtreeNode(m.getModuleId(), m.getModuleName(), pId, m.getDisplayName(), false, true, false,
					disabled, m.getAuthManageType());
			ret.add(node);
		}
		return ret;
	}

	public List<IModuleTreeNode> getTreeNodes() {
		// Full tree of modules shown in the tree, with no user and no scope restriction.
		return getModuleTree(null, true, null);
	}

	/**
	 * Builds a map from id to display name through the EIPService module service. Ids it cannot
	 * find are left out, and a blank input gives an empty map.
	 */
	public Map<String, String> getDisplayName(String moduleId) {
		Map<String, String> map = new HashMap<String, String>();
		if (StringUtils.isBlank(moduleId)) {
			return map;
		}
		String[] moduleIds = moduleId.split(",");
		for (String id : moduleIds) {
			IModule m = EIPService.getModuleService().getModule(id);
			if (m != null) {
				map.put(id, m.getDisplayName());
			}
		}
		return map;
	}

	/**
	 * The cache is keyed by id or name. A blank key returns null without creating a cache manager.
	 */
	public Module getModuleFromBuffer(String moduleIdOrName) {
		if (StringUtils.isBlank(moduleIdOrName)) {
			return null;
		}
		ModuleCacheManager cacheManager = new ModuleCacheManager(moduleIdOrName);
		return cacheManager.get();
	}

	public Module getModuleByIdOrName(String moduleIdOrName) {
		return moduleDao.getModuleByIdOrName(moduleIdOrName);
	}

	public List<IModule> getSubModulesFromBuffer(String moduleIdOrName, boolean shownInTree) {
		SubModuleCacheManager cacheManager = new SubModuleCacheManager(moduleIdOrName);
		return cacheManager.getSubModules(shownInTree);
	}

	/**
	 * Rows are positional: row i's propertyValue holds field i, and every row up to 26 must have a
	 * non-null value. Too few rows throws before anything is changed. The existing module with the
	 * same name is deleted, then the new one is saved.
	 */
	public Map<Integer, String> importModule(List<Map<String, Object>> moduleData, Module moduleVo) {
		long start = System.currentTimeMillis();
		EIPService.getLogService("EIP_APPMANAGE_DEBUG").debug("开始导入module");
		Map<Integer, String> moduleErrorMap = new HashMap<Integer, String>();
		if (moduleData.size() < MODULE_EXCEL_MAX_ROW_SIZE) {
			throw new BaseRuntimeException(null, "应用信息字段数应为" + MODULE_EXCEL_MAX_ROW_SIZE + "");
		}
		String moduleName = moduleData.get(0).get(MODULE_VALUE_COL_NAME).toString();// 应用编号
		String displayNameZh = moduleData.get(1).get(MODULE_VALUE_COL_NAME).toString();// 应用名称中文
		String displayNameEn = moduleData.get(2).get(MODULE_VALUE_COL_NAME).toString();// 应用名称英文
		String displayName3 = moduleData.get(3).get(MODULE_VALUE_COL_NAME).toString();
		String displayName4 = moduleData.get(4).get(MODULE_VALUE_COL_NAME).toString();
		String shortDisplayNameZh = moduleData.get(5).get(MODULE_VALUE_COL_NAME).toString();// 缩写
		String shortDisplayNameEn = moduleData.get(6).get(MODULE_VALUE_COL_NAME).toString();// 缩写
		String shortDisplayName3 = moduleData.get(7).get(MODULE_VALUE_COL_NAME).toString();
		String shortDisplayName4 = moduleData.get(8).get(MODULE_VALUE_COL_NAME).toString();
		String parentModuleName = moduleData.get(9).get(MODULE_VALUE_COL_NAME).toString();// 上级应用
		String subsystem = moduleData.get(10).get(MODULE_VALUE_COL_NAME).toString();// 所属系统
		String moduleVersion = moduleData.get(11).get(MODULE_VALUE_COL_NAME).toString();// 版本号
		String displayOrder = moduleData.get(12).get(MODULE_VALUE_COL_NAME).toString();// 显示顺序
		String moduleIcon = moduleData.get(13).get(MODULE_VALUE_COL_NAME).toString();// 图标
		String shownInTree = moduleData.get(14).get(MODULE_VALUE_COL_NAME).toString();// 在导航树中显示
		String displayInAppstore = moduleData.get(15).get(MODULE_VALUE_COL_NAME).toString();// 在应用门户中显示
		String authManageType = moduleData.get(16).get(MODULE_VALUE_COL_NAME).toString();// 权限配置模式
		String developer = moduleData.get(17).get(MODULE_VALUE_COL_NAME).toString();// 开发者联系方式
		String diagram1 = moduleData.get(18).get(MODULE_VALUE_COL_NAME).toString();// 界面截图1
		String diagram2 = moduleData.get(19).get(MODULE_VALUE_COL_NAME).toString();// 界面截图2
		String diagram3 = moduleData.get(20).get(MODULE_VALUE_COL_NAME).toString();// 界面截图3
		String diagram4 = moduleData.get(21).get(MODULE_VALUE_COL_NAME).toString();// 界面截图4
		String diagram5 = moduleData.get(22).get(MODULE_VALUE_COL_NAME).toString();// 界面截图5
		String introductionZh = moduleData.get(23).get(MODULE_VALUE_COL_NAME).toString();// 应用介绍中文
		String introductionEn = moduleData.get(24).get(MODULE_VALUE_COL_NAME).toString();// 应用介绍英文
		String introduction3 = moduleData.get(25).get(MODULE_VALUE_COL_NAME).toString();
		String introduction4 = moduleData.get(26).get(MODULE_VALUE_COL_NAME).toString();
		String parentModuleId = null;
		// An unknown or blank parent name leaves parentModuleId null, so the module is imported as
		// a top-level module.
		if (StringUtils.isNotBlank(parentModuleName)) {
			Module module = getModuleByName(parentModuleName);
			if (module != null) {
				parentModuleId = module.getModuleId();
			}
		}
		// The length check comes before the deletion, so an over-long name leaves existing data
		// untouched.
		if (moduleName.length() > MODULE_NAME_MAX_LENGTH) {
			throw new RuntimeException("应用编号长度不能超过" + MODULE_NAME_MAX_LENGTH + "位");
		}
		EIPService.getLogService("EIP_APPMANAGE_DEBUG").debug(
				MessageFormat.format("开始删除原始module数据前耗时[{}]ms", System.currentTimeMillis() - start));
		start = System.currentTimeMillis();
		// Deleting by the name works as deleting by id, because save stores the name as the id.
		delete(null, moduleName);
		EIPService.getLogService("EIP_APPMANAGE_DEBUG").debug(
				MessageFormat.format("删除原始module数据耗时[{}]ms", System.currentTimeMillis() - start));

		moduleVo.setModuleName(moduleName);
		moduleVo.setDisplayNameZh(displayNameZh);
		moduleVo.setDisplayNameEn(displayNameEn);
		moduleVo.setDisplayName3(displayName3);
		moduleVo.setDisplayName4(displayName4);
		moduleVo.setShortDisplayNameZh(shortDisplayNameZh);
		moduleVo.setShortDisplayNameEn(shortDisplayNameEn);
		moduleVo.setShortDisplayName3(shortDisplayName3);
		moduleVo.setShortDisplayName4(shortDisplayName4);
		moduleVo.setParentModuleId(parentModuleId);
		moduleVo.setSubsystem(subsystem);
		moduleVo.setModuleVersion(moduleVersion);
		moduleVo.setDisplayOrder(NumberUtils.toInt(displayOrder, 0));
		moduleVo.setModuleIcon(moduleIcon);
		// Only the exact value "否" gives false. Any other value, including blank, gives true.
		moduleVo.setShownInTree(!StringUtils.equals(shownInTree, "否"));
		moduleVo.setDisplayInAppstore(!StringUtils.equals(displayInAppstore, "否"));
		moduleVo.setAuthManageType(Module.AuthManageType.getKeyByValue(authManageType));
		ModuleExtend extend = new ModuleExtend(moduleName);
		extend.setDeveloper(developer);
		extend.setDiagram1(diagram1);
		extend.setDiagram2(diagram2);
		extend.setDiagram3(diagram3);
		extend.setDiagram4(diagram4);
		extend.setDiagram5(diagram5);
		extend.setIntroductionZh(introductionZh);
		extend.setIntroductionEn(introductionEn);
		extend.setIntroduction3(introduction3);
		extend.setIntroduction4(introduction4);
		moduleVo.setExtend(extend);
		// The old row and its cache entry were just removed. Whether or not moduleVo carries an
		// id, this therefore ends in save, either directly or through update's cache miss.
		moduleVo = saveOrUpdate(null, moduleVo, null);

		// The returned map is always {0: "1"} when the import succeeds; failures are thrown as
		// exceptions instead.
		moduleErrorMap.put(0, "1");

		return moduleErrorMap;
	}

	/**
	 * BeanUtils.describe turns the module's properties into string values. Two readable columns
	 * are added, and the twelve listed keys are written vertically, starting at the given sheet,
	 * column and row.
	 */
	public void export(int sheetNo, int colNo, int beginRow, ExcelExport excelExport, Module module)
			throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		Map<String, Object> map = BeanUtils.describe(module);
		map.put("shownInTreeName", ModuleUtils.boolean2String(module.getShownInTree()));
		map.put("authManageTypeName", Module.AuthManageType.getValueByKey(module.getAuthManageType()));
		excelExport.createVerticalSheet(
				sheetNo,
				colNo,
				beginRow,
				new String[] { "moduleName", "displayNameZh", "displayNameEn", "displayName3", "displayName4",
						"parentModuleId", "subsystem", "moduleVersion", "displayOrder", "moduleIcon",
						"shownInTreeName", "authManageTypeName" }, map);
	}

	public String exportJson(Module module) {
		return JsonUtil.toJson(module);
	}

	public List<Map<String, Object>> getAssembleHandler(String moduleId) {
		// 获取基础配置操作
		List<Map<String, Object>> assembleHandlerList = new ArrayList<Map<String, Object>>();
		// Operations from the three code tables are merged, and items with a blank extField4 are
		// skipped. extField4 gives the assembler bean name and extField3 the image.
		List<IComCodeTableItem> itemList = EIPService.getComCodeTableService().getCodeTableItems("APP_BASE_OPER");
		List<IComCodeTableItem> mobileItemList = EIPService.getComCodeTableService().getCodeTableItems("APP_MOBILE_OPER");
		List<IComCodeTableItem> moreItemList = EIPService.getComCodeTableService().getCodeTableItems("APP_MORE_OPER");
		itemList.addAll(mobileItemList);
		itemList.addAll(moreItemList);
		for (IComCodeTableItem item : itemList) {
			String assemblerBean = item.getExtField4();
			if (StringUtils.isNotBlank(assemblerBean)) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("displayName", item.getDisplayName());
				map.put("operImg", item.getExtField3());
				map.put("assemblerBean", item.getExtField4());
				assembleHandlerList.add(map);

			}
		}
		// 获取应用转换处理类
		ModuleInstallCheckItem item = moduleInstallCheckItemService.getFromFile(moduleId);
		// The handler class name becomes a bean name by lowercasing its first letter, for example
		// "FooAssembler" becomes "fooAssembler". The class must be loadable.
		if (item != null && item.getAssembleHandler() != null) {
			try {
				Class<?> cls = ClassUtils.getClass(item.getAssembleHandler());
				String beanName = cls.getSimpleName().substring(0, 1).toLowerCase() + cls.getSimpleName().substring(1);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("displayName", "业务数据");
				map.put("operImg", "");
				map.put("assemblerBean", beanName);
				assembleHandlerList.add(map);
			} catch (ClassNotFoundException e) {
				// If the handler class cannot be found, the trace is printed and no business-data
				// entry is added. The code-table entries are still returned.
				e.printStackTrace();
			}
		}

		return assembleHandlerList;
	}

}
