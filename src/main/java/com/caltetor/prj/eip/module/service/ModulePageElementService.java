/*
 * Manages page element records: reads them from the DAO or from a per-id cache, adds display
 * labels from the module service, saves, updates, deletes, imports spreadsheet rows and exports to
 * a sheet or to JSON. Writes hit the DAO first and then refresh the caches through putToBuffer,
 * which also adds the element id to index caches keyed by module, page and operation. An update
 * takes the old state from the per-id cache, removes that entry, merges the submitted values into
 * it, persists it and caches it again. Public methods run in transactions on the
 * transactionManager_app manager when called through the Spring proxy.
 */
package com.caltetor.prj.eip.module.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.module.cache.ModulePageElementByModuleCacheManager;
import com.caltetor.prj.eip.module.cache.ModulePageElementByOperCacheManager;
import com.caltetor.prj.eip.module.cache.ModulePageElementByPageCacheManager;
import com.caltetor.prj.eip.module.cache.ModulePageElementCacheManager;
import com.caltetor.prj.eip.module.dao.ModulePageElementDao;
import com.caltetor.prj.eip.module.entity.Module;
import com.caltetor.prj.eip.module.entity.ModulePageElement;
import com.caltetor.prj.eip.module.util.ExcelExport;
import com.caltetor.prj.eip.module.util.MessageFormat;
import com.caltetor.prj.eip.module.util.ModuleUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.eip_service.module.entity.IPageElement;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 页面元素service类
 */
@Service()
@Transactional("transactionManager_app")
public class ModulePageElementService {

	@Autowired
	private ModulePageElementDao modulePageElementDao;

	// 新增页面时只读字段
	private static final String ADD_ENTITY_READONLY_FIELDS = "";
	// 开发环境编辑页面时只读字段
	private static final String ENV_DEVELOPE_EDIT_ENTITY_READONLY_FIELDS = "pageName";
	// 生产环境编辑页面时只读字段
    private static final String ENV_PRODUCTION_EDIT_ENTITY_READONLY_FIELDS;

    static{
    	// Computed once when the class loads, from the entity class; initEditOrViewPage applies it
    	// to existing elements that are not editable.
    	ENV_PRODUCTION_EDIT_ENTITY_READONLY_FIELDS = ModuleUtils.getReadonlyFieldsWithLangFields(ModulePageElement.class, null, null);
    }

    public ModulePageElement get(String pageElementId){
    	return modulePageElementDao.get(pageElementId);
    }

    /**
     * Builds a cache manager keyed by the element id on each call; update depends on this lookup,
     * and a miss there makes update save the incoming entity as new.
     */
    public ModulePageElement getFromBuffer(String pageElementId){
    	ModulePageElementCacheManager cacheManager = new ModulePageElementCacheManager(pageElementId);
    	return cacheManager.get();
    }

    /**
     * Returns the DAO page for the grid with no filter and without the display labels that the
     * three-argument overload adds.
     */
    public List<ModulePageElement> getGrid(UserProfile user, JqGrid jqGrid){
    	return modulePageElementDao.retrievePage(jqGrid);
    }


    /**
     * Uses the given entity as the filter, then fills each row's extension map so grid columns
     * show display names instead of ids.
     */
    public List<ModulePageElement> getGrid(UserProfile user, JqGrid jqGrid, ModulePageElement modulePageElement){
    	List<ModulePageElement> list= modulePageElementDao.findPage(jqGrid, modulePageElement);
    	//填充结果集到扩展属性中
    	for(ModulePageElement bean : list){
    		fillExtMapToEntity(bean);
    	}
    	return list;
    }

    /**
     * Puts display labels into the extension map under the id keys (moduleId, pageId), plus the
     * page's name under pageName; a lookup returning null leaves that key unset.
     */
    private void fillExtMapToEntity(ModulePageElement bean){
    	IModule m = EIPService.getModuleService().getModule(bean.getModuleId());
    	if(m != null){
    		bean.getExtMap().put("moduleId", m.getDisplayName());
    	}
    	IPage page = EIPService.getModuleService().getPage(bean.getPageId());
    	if(page != null){
    		bean.getExtMap().put("pageId", page.getDisplayName());
    		bean.getExtMap().put("pageName", page.getName());
    	}

    	// For operation-controlled elements the operation is looked up by name inside
    	// operOrSectModuleId, and the label combines its display name with the operation name in
    	// parentheses through the {}({}) pattern.
    	if(bean.getControlMode() == IPageElement.ControlMode.BY_OPER){
    		String operName = bean.getOperName();
    		IOper oper = EIPService.getModuleService().getOper(operName, new Module(bean.getOperOrSectModuleId()));
    		if(oper != null){
    			bean.getExtMap().put("operNameOrsectName", MessageFormat.format("{}({})", oper.getDisplayName(), operName));
    		}

    	}
    }

    /**
     * A blank id builds a new entity with default types and levels; pageIds is a comma list that
     * prefills page and module only when it splits into exactly one id, e.g. "p1" or "p1," (Java
     * drops trailing empty parts) prefill, while "p1,p2" does not.
     */
    public ModulePageElement initEditOrViewPage(String pageElementId, String pageIds){
    	if(StringUtils.isBlank(pageElementId)){
    		//新增
    		ModulePageElement entity = new ModulePageElement();
    		entity.setReadonlyFields(ADD_ENTITY_READONLY_FIELDS);
    		entity.setPageElementType(IPageElement.ElementType.PAGE_OPER);
    		entity.setSupportedEnv(IPageElement.SupportedEnv.ALL);
    		entity.setControlMode(IPageElement.ControlMode.NONE);
    		entity.setVisibilityCheckType(IPageElement.CheckLevel.NONE);
    		entity.setExecutableCheckType(IPageElement.CheckLevel.NONE);

    		if(StringUtils.isNotBlank(pageIds) && pageIds.split(",").length==1){
        		IPage page = EIPService.getModuleService().getPage(pageIds.split(",")[0]);
        		if(page != null){
        			entity.setPageId(page.getPageId());
	        		entity.getExtMap().put("pageId", page.getDisplayName());
	        		entity.setModuleId(page.getModuleId());
	        		entity.setOperOrSectModuleId(page.getModuleId());
        		}
        	}
    		return entity;
    	}else{
    		// Existing elements are read from the DAO, not the cache; editable ones get only
    		// pageName read-only, the rest get the production field list.
    		ModulePageElement entity = modulePageElementDao.get(pageElementId);
    		if(entity.getIsEditable()){
    			entity.setReadonlyFields(ENV_DEVELOPE_EDIT_ENTITY_READONLY_FIELDS);
    		}else{
    			entity.setReadonlyFields(ENV_PRODUCTION_EDIT_ENTITY_READONLY_FIELDS);
    		}
    		fillExtMapToEntity(entity);
    		return entity;
    	}
    }

    /**
     * Defaults operOrSectModuleId to moduleId, then a blank pageElementId chooses save and any
     * other value chooses update with valueMap.
     */
    public ModulePageElement saveOrUpdate(UserProfile user, ModulePageElement modulePageElement, Map<String, Object> valueMap){
    	if(StringUtils.isBlank(modulePageElement.getOperOrSectModuleId())){
    		modulePageElement.setOperOrSectModuleId(modulePageElement.getModuleId());
    	}
    	if(StringUtils.isBlank(modulePageElement.getPageElementId())){
    		return save(user, modulePageElement);
    	}else{
    		return update(user, modulePageElement, valueMap);
    	}
    }

    private ModulePageElement save(UserProfile user, ModulePageElement modulePageElement){
		// New records are never marked default.
		modulePageElement.setIsDefault(false);
		//	页面和操作绑定操作
		if(StringUtils.isBlank(modulePageElement.getOperOrSectModuleId())){
			modulePageElement.setOperOrSectModuleId(modulePageElement.getModuleId());
		}
		//	元素类型为页面时：页面元素编号和页面元素名称置默认值：page，本页面
		if(modulePageElement.getElementType() == IPageElement.ElementType.PAGE){
			modulePageElement.setPageElementNo("page");
			modulePageElement.setPageElementName("本页面");
		}
    	// The cache is written only after the DAO call returns, so a failing save leaves the
    	// caches untouched.
    	modulePageElementDao.save(modulePageElement);
    	putToBuffer(modulePageElement);
    	return modulePageElement;
    }

    private ModulePageElement update(UserProfile user, ModulePageElement modulePageElement, Map<String, Object> valueMap){
		// The previous state comes from the cache, not the DAO; a cache miss treats the request as
		// a new record.
		ModulePageElement modulePageElementDb = getFromBuffer(modulePageElement.getPageElementId());
		if(modulePageElementDb == null){
    		return save(user, modulePageElement);
    	}
		// Only the per-id entry is dropped here; putToBuffer puts it back after the update and
		// adds the id to the index caches again.
		removeFromBuffer(modulePageElementDb);
    	// Only values present in valueMap are copied onto the cached instance; apart from its id,
    	// the entity argument is not used on this path.
    	ModuleUtils.map2Bean(modulePageElementDb, valueMap);
    	//	元素类型为页面时：页面元素编号和页面元素名称置默认值：page，本页面
    	if(modulePageElementDb.getElementType() == IPageElement.ElementType.PAGE){
    		modulePageElementDb.setPageElementNo("page");
    		modulePageElementDb.setPageElementName("本页面");
    	}
    	// The merged cached instance is what gets persisted and returned.
    	modulePageElementDao.update(modulePageElementDb);
    	putToBuffer(modulePageElementDb);
    	return modulePageElementDb;
    }

    /**
     * Joins the page's element ids with commas and strips the trailing comma, e.g. e1,e2, becomes
     * e1,e2; a page with no elements calls nothing.
     */
    public void deleteByPageId(UserProfile user, String pageId, boolean isUninstall){
    	List<ModulePageElement> list = modulePageElementDao.findBy("pageId", pageId);
    	StringBuffer sb = new StringBuffer();
    	for(ModulePageElement m : list){
    		sb.append(m.getPageElementId()).append(",");
    	}
    	String ids = sb.toString();
    	if(ids.length() > 0){
    		ids = ids.substring(0, ids.length()-1);
    		delete(user, ids, isUninstall);
    	}
    }

    /**
     * Each id is read from the DAO; it is deleted when the record exists and is deletable, or in
     * every case when isUninstall is true, even if no record was found.
     */
    public void delete(UserProfile user, String pageElementIds, boolean isUninstall){
    	if(!StringUtils.isBlank(pageElementIds)){
    		for(String pageElementId: pageElementIds.split(",")){
    			ModulePageElement modulePageElementDb = modulePageElementDao.get(pageElementId);
	    		if((modulePageElementDb!=null && modulePageElementDb.getIsDeletable()) || isUninstall){
	    			modulePageElementDao.delete(pageElementId);
	    			// Cache removal needs the loaded record, so ids without a record are only
	    			// passed to the DAO delete; index caches are not changed.
	    			if(modulePageElementDb != null){
	    				removeFromBuffer(modulePageElementDb);
	    			}
	    		}
    		}
    	}
    }

    /**
     * Delegates the uniqueness check of the element number within a page to the DAO.
     */
    public boolean pageElementNoIsValid(String pageId, String pageElementId, String pageElemenNo){
    	return modulePageElementDao.pageElementNoIsValid(pageId, pageElementId, pageElemenNo);
    }

    public Map<String,String> getNames(UserProfile user, JqGrid jqGrid){
    	Map<String,String> map = new HashMap<String,String>();
    	// Sets the caller's JqGrid page size to 0 before querying, so the caller's object is
    	// changed.
    	jqGrid.setPageSize(0);
    	// An empty entity is the filter; the result maps each element id to its name.
    	ModulePageElement modulePageElement = new ModulePageElement();
    	List<ModulePageElement> list = getGrid(user, jqGrid, modulePageElement);
    	for(ModulePageElement m: list){
    		map.put(m.getPageElementId(), m.getPageElementName());
    	}
    	return map;
    }

    public Map<Integer, String> importPageElement(UserProfile user, String moduleId, List<Map<String, Object>> data){
    	// Key 0 holds the total row count as text and other keys map row indexes to error
    	// messages, so a row whose rowIndex is 0 would overwrite the count.
    	Map<Integer, String> errorMap = new HashMap<Integer, String>();
    	errorMap.put(0, data.size() + "");
    	for(Map<String, Object> map : data){
    		// Parsed outside the try block, so a missing or non-numeric rowIndex ends the whole
    		// import with an exception instead of a row error.
    		int rowIndex = Integer.parseInt(map.get("rowIndex").toString());
    		ModulePageElement bean = new ModulePageElement();
    		bean.setModuleId(moduleId);

    		try {
				// Copies map entries onto matching bean properties; the pageId column carries a
				// page name that is resolved further down.
				BeanUtils.populate(bean, map);
				String pageElementTypeName = bean.getPageElementTypeName();
				// Turns the spreadsheet's type, mode and level names into codes, the reverse of
				// what export writes.
				bean.setPageElementType(ModulePageElement.PageElementType.getPageElementTypeByName(pageElementTypeName));
				bean.setControlMode(ModulePageElement.ControlMode.getKeyByValue(getString(map, "controlModeName")));
				bean.setVisibilityCheckType(ModulePageElement.CheckLevel.getKeyByValue(getString(map, "visibilityCheckTypeName")));
				bean.setExecutableCheckType(ModulePageElement.CheckLevel.getKeyByValue(getString(map, "executableCheckTypeName")));
				Object  o1 = map.get("operNameOrSectNo");
		    	if(o1!=null){
		    		String operNameOrSectNo = o1.toString();
	    			// The operation column is applied only for operation-controlled rows.
	    			if(bean.getControlMode() == IPageElement.ControlMode.BY_OPER){
	    				bean.setOperName(operNameOrSectNo);
	    			}
		    	}
				String pageName = bean.getPageId();
				IModule module = EIPService.getModuleService().getModule(moduleId);
				// The page is looked up by name inside the target module; an unknown name throws
				// and becomes that row's error.
				IPage page = EIPService.getModuleService().getPage(pageName, module);
				if(page == null){
					throw new RuntimeException("页面[" + pageName + "]不存在");
				}
				bean.setPageId(page.getPageId());
				// A freshly built bean normally has no id, so this takes the save path and the
				// null valueMap is not used.
				saveOrUpdate(user, bean, null);
			} catch (Exception e) {
				EIPService.getLogService().error(e.toString());
				errorMap.put(rowIndex, e.getMessage());
			}
    	}
    	return errorMap;
    }

    public List<IPageElement> getPageElementsFromBuffer(IPage page){
    	// A null page logs an error and returns null, while the module overload returns an empty
    	// list instead.
    	if(page == null){
    		EIPService.getLogService().error("page is null");
    		return null;
    	}
    	ModulePageElementByPageCacheManager byPageCacheManager = new ModulePageElementByPageCacheManager(page.getPageId());
    	return byPageCacheManager.getElements();
    }

    public void export(int sheetNo, int colNo, int beginRow, ExcelExport excelExport, String moduleId)
    	throws IllegalAccessException, InvocationTargetException, NoSuchMethodException{
    	// Each element is turned into a map of its bean properties through BeanUtils.describe, so
    	// pageElementNo and operOrSectModuleId come straight from the bean.
    	List<ModulePageElement> list = modulePageElementDao.findBy("moduleId", moduleId);
    	List<Map<String, Object>> dataList = new ArrayList<Map<String,Object>>();

    	for(ModulePageElement bean : list){
    		Map<String, Object> map = BeanUtils.describe(bean);

    		String pageId = bean.getPageId();
			IPage page = EIPService.getModuleService().getPage(pageId);
			if(page != null){
				map.put("pageName", page.getName());
				map.put("pageDisplayNameZh", page.getDisplayName());
			}

			// Codes are turned back into the names that importPageElement parses.
			map.put("pageElementTypeName", ModulePageElement.PageElementType.getNameByPageElementType(bean.getPageElementType()));
			map.put("controlModeName", ModulePageElement.ControlMode.getValueByKey(bean.getControlMode()));
			map.put("visibilityCheckTypeName", ModulePageElement.CheckLevel.getValueByKey(bean.getVisibilityCheckType()));
			map.put("executableCheckTypeName", ModulePageElement.CheckLevel.getValueByKey(bean.getExecutableCheckType()));

			int controlMode = bean.getControlMode();
			// Operation columns are filled only for operation-controlled elements; the display
			// column stays null when the operation is not found.
			if(controlMode == IPageElement.ControlMode.BY_OPER){
				map.put("operNameOrSectNo", bean.getOperName());
				IOper oper = EIPService.getModuleService().getOper(bean.getOperName(), new Module(bean.getOperOrSectModuleId()));
				String operDisplayNameOrSectReamark = null;
				if(oper != null){
					operDisplayNameOrSectReamark = oper.getDisplayName();
				}
				map.put("operDisplayNameOrSectReamark", operDisplayNameOrSectReamark);
    		}
			map.put("supportedEnvName", ModulePageElement.SupportedEnv.getValueByKey(bean.getSupportedEnv()));


    		dataList.add(map);
    	}
    	// The key array fixes the column order of the sheet.
    	excelExport.createHorizontalSheet(sheetNo, colNo, beginRow, new String[]{
    			"pageName", "pageDisplayNameZh", "pageElementTypeName", "pageElementNo",
    			"pageElementName", "controlModeName", "visibilityCheckTypeName", "executableCheckTypeName",
    			 "operOrSectModuleId", "operNameOrSectNo", "operDisplayNameOrSectReamark", "supportedEnvName"
    	}, dataList);
    }

    /**
     * Returns null for a null map, a null key or a missing value, otherwise the value's toString.
     */
    private String getString(Map<String, Object> map, String key){
    	if(map == null){
    		return null;
    	}
    	if(key == null){
    		return null;
    	}
    	Object o = map.get(key);
    	if(o == null){
    		return null;
    	}
    	return o.toString();
    }

    /**
     * Delegates the element-number check for a module to the DAO.
     */
    public boolean pageElementNoAuthSectIsValid(String pageElementId, String pageElementNo, String moduleId){
    	return modulePageElementDao.pageElementNoAuthSectIsValid(pageElementId, pageElementNo, moduleId);
    }

    /**
     * Serialises every element of the module as read from the DAO, not the cache.
     */
    public String exportJson(String moduleId){
    	List<ModulePageElement> list = modulePageElementDao.findBy("moduleId", moduleId);
    	return JsonUtil.toJson(list);
    }

    public List<IPageElement> getPageElementsByOperFromBuffer(String operId){
    	List<IPageElement> list = new ArrayList<IPageElement>();
    	// An unknown operation gives an empty list; otherwise the index cache is keyed by the
    	// operId passed in, while putToBuffer keys it as operOrSectModuleId_operName.
    	IOper oper = EIPService.getModuleService().getOper(operId);

    	if(oper == null){
    		return list;
    	}
    	ModulePageElementByOperCacheManager byOperCacheManager = new ModulePageElementByOperCacheManager(operId);
    	return byOperCacheManager.getElements();
    }


    public 	List<IPageElement> getPageElementsFromBuffer(IModule module){
    	// A null module gives an empty list rather than null.
    	if(module == null){
    		return new ArrayList<IPageElement>();
    	}
    	ModulePageElementByModuleCacheManager byModuleCacheManager = new ModulePageElementByModuleCacheManager(module.getModuleId());
    	return byModuleCacheManager.getElements();
    }

    /**
     * 页面元素更新到缓存中
     */
    private void putToBuffer(ModulePageElement ele){
    	// Replaces the per-id entry, then adds the id to the module and page index caches.
    	ModulePageElementCacheManager cacheManager = new ModulePageElementCacheManager(ele.getPageElementId());
    	cacheManager.put(ele);

    	ModulePageElementByModuleCacheManager byModuleCacheManager = new ModulePageElementByModuleCacheManager(ele.getModuleId());
    	byModuleCacheManager.addElement(ele.getPageElementId());

    	// The operation index is updated only when both parts are non-blank; module m1 and
    	// operation save give the key m1_save.
    	if(StringUtils.isNotBlank(ele.getOperOrSectModuleId()) && StringUtils.isNotBlank(ele.getOperName())){
    		ModulePageElementByOperCacheManager byOperCacheManager = new ModulePageElementByOperCacheManager(ele.getOperOrSectModuleId() + "_" + ele.getOperName());
    		byOperCacheManager.addElement(ele.getPageElementId());
    	}

    	ModulePageElementByPageCacheManager byPageCacheManager = new ModulePageElementByPageCacheManager(ele.getPageId());
    	byPageCacheManager.addElement(ele.getPageElementId());
    }

    private void removeFromBuffer(ModulePageElement ele){
    	// Clears only the per-id entry; the module, operation and page index caches still hold the
    	// id.
    	ModulePageElementCacheManager cacheManager = new ModulePageElementCacheManager(ele.getPageElementId());
    	cacheManager.remove();
    }
}
