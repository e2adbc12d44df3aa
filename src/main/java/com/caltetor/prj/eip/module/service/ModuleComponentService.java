/*
 * Serves module components: grid queries, preparing the add and edit form, saving, deleting, and
 * import and export as Excel rows or JSON. Reads and writes go through ModuleComponentDao, and
 * module lookups go through ModuleService or EIPService. initEditOrViewPage copies componentName
 * into componentId, and saveOrUpdate uses that value to decide between insert and update.
 * importComponent sends each row through saveOrUpdate. deleteByModuleId sends the module's
 * component names through delete as one comma-separated string. All public methods run in
 * transactions on the "transactionManager_app" manager.
 */
package com.caltetor.prj.eip.module.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.module.dao.ModuleComponentDao;
import com.caltetor.prj.eip.module.entity.Module;
import com.caltetor.prj.eip.module.entity.ModuleComponent;
import com.caltetor.prj.eip.module.util.ExcelExport;
import com.caltetor.prj.eip.module.util.ModuleUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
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
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(value = "transactionManager_app")
public class ModuleComponentService {

	@Autowired
	private ModuleComponentDao moduleComponentDao;
	@Autowired
	private ModuleService moduleService;
	//不可编辑字段
	private static final String ADD_ENTITY_READONLY_FIELDS = "moduleDisplayName";
	/**
	 * Read-only set for components whose isEditable is true: their name and the module display
	 * name cannot be changed in the form.
	 */
	private static final String ENV_DEVELOPE_EDIT_ENTITY_READONLY_FIELDS = "componentName,moduleDisplayName";
	/**
	 * Read-only set for non-editable components, built once at class load by ModuleUtils from the
	 * ModuleComponent class, with "moduleDisplayName" passed as an extra name.
	 */
	private static final String ENV_PRODUCTION_EDIT_ENTITY_READONLY_FIELDS = ModuleUtils.getReadonlyFieldsWithLangFields(ModuleComponent.class, null, new String[] { "moduleDisplayName" });
	
	
	public ModuleComponent get(String componentName) {
		return moduleComponentDao.get(componentName);
	}

	public List<ModuleComponent> getGrid(UserProfile user, JqGrid jqGrid){
		return moduleComponentDao.retrievePage(jqGrid);
	}
	/**
	 * 查询组件信息
	 * 
	 * @param jqGrid
	 * @param moduleComponent 用来检索的demo
	 * @param user
	 * @return
	 */
	public List<ModuleComponent> getGrid(UserProfile user, JqGrid jqGrid, ModuleComponent moduleComponent){
		// moduleId may hold several ids joined by commas.
		String moduleIds = moduleComponent.getModuleId();
		Set<String> childrenIds = new HashSet<String>();
		// With querySubObject set, ModuleService supplies the id set. Otherwise the text is split,
		// so "a,b" becomes {a, b}. Blank text leaves the set empty.
		if(moduleComponent.isQuerySubObject()){
			childrenIds = moduleService.getChildrenModuleIds(moduleIds);
		} else if(StringUtils.isNotBlank(moduleIds)){
			childrenIds = new HashSet<String>(Arrays.asList(moduleIds.split(",")));
		} 
		List<ModuleComponent> list = moduleComponentDao.findPage(jqGrid, moduleComponent, childrenIds);
		// Each row costs one module lookup. When the module is found, the row's extMap "moduleId"
		// entry holds its display name for the grid, not the raw id.
		for(ModuleComponent bean: list) {
			IModule m = EIPService.getModuleService().getModule(bean.getModuleId());
			if(m!=null) {
				bean.getExtMap().put("moduleId", m.getDisplayName());
			}
		}
		return list;
	}
	
	public ModuleComponent initEditOrViewPage(String componentName, String moduleIds) {
		if(StringUtils.isBlank(componentName)) {
			ModuleComponent entity = new ModuleComponent();
			entity.setReadonlyFields(ADD_ENTITY_READONLY_FIELDS);
			entity.setComponentType(ModuleComponent.ComponentType.inner_outer.getKey());
			// The module id is prefilled only when exactly one id is given and that module exists;
			// "m1,m2" leaves it unset.
			if(StringUtils.isNotBlank(moduleIds)){
				//当手动新增组件的时候，默认把模块的ID加进去
				String[] moduleIdArray = moduleIds.split(",");
				if(moduleIdArray.length == 1){
					Module module = moduleService.get(moduleIdArray[0]);
					if(module!=null)
						entity.setModuleId(module.getModuleId());
				}
			}
			return entity;
		}
		ModuleComponent entity = moduleComponentDao.get(componentName);
		// The form carries the name as componentId, so saveOrUpdate finds this record again on
		// submit.
		entity.setComponentId(entity.getComponentName());
		
		if(entity.getIsEditable()){
			entity.setReadonlyFields(ENV_DEVELOPE_EDIT_ENTITY_READONLY_FIELDS);
		} else{
			entity.setReadonlyFields(ENV_PRODUCTION_EDIT_ENTITY_READONLY_FIELDS);
		}
		return entity;
		
	}
	/**
	 * @param user
	 * @param moduleComponent
	 * @param valueMap
	 */
	public ModuleComponent saveOrUpdate(UserProfile user, ModuleComponent moduleComponent, Map<String, Object> valueMap){
		// The record is looked up by componentId, or by componentName when componentId is null (a
		// blank string is not replaced).
		String componentId = moduleComponent.getComponentId();
		//组件ID为空时以组件名查找
		if(componentId==null){
			componentId = moduleComponent.getComponentName(); 
		}
		ModuleComponent moduleComponentDb = get(componentId);
		// A new component is saved exactly as passed, with isDefault forced to false.
		if(moduleComponentDb == null){//新增组件
			
			moduleComponent.setIsDefault(false);
			moduleComponentDao.save(moduleComponent);
			return moduleComponent;
		} else {
			// An existing record takes only the entries in valueMap, applied onto the stored copy;
			// other values on the moduleComponent argument are not used.
			ModuleUtils.map2Bean(moduleComponentDb, valueMap);
			moduleComponentDao.update(moduleComponentDb);
			return moduleComponentDb;
		}
	}
	
	
	/**
	 * 在删除模块的时候，删除该模块下的组件信息
	 * 
	 * @param moduleId
	 */
	public void deleteByModuleId(UserProfile user,String moduleId) {
		deleteByModuleId(user, moduleId, false);
	}
	/**
	 * isUninstall is passed on to delete, so an uninstall also removes components marked not
	 * deletable.
	 */
	public void deleteByModuleId(UserProfile user,String moduleId, boolean isUninstall) {
		List<ModuleComponent> list = listByModuleId(moduleId);
		StringBuffer sb = new StringBuffer();
		for(ModuleComponent m : list){
			sb.append(m.getComponentName()).append(",");
		}
		String ids = sb.toString();
		// An empty list leaves ids empty, and delete is not called. Otherwise the trailing comma
		// is cut, so "a,b," becomes "a,b".
		if(ids.length()>0){
			ids = ids.substring(0, ids.length()-1);
			delete(user,ids, isUninstall);
		}
	}
	
	public List<ModuleComponent> listByModuleId(String moduleId) {
		return moduleComponentDao.findBy("moduleId", moduleId);
	}
	
	/**
	 * 删除组件，只删除可删除的组件，卸载时全部删除
	 * @param componentNames 删除的多个组件名，用逗号分隔
	 */
	public void delete(UserProfile user, String componentNames, boolean isUninstall) {
		if(StringUtils.isNotBlank(componentNames)){
			// Names with no stored record are skipped. A stored component is deleted only if it is
			// deletable, or if isUninstall is true.
			for(String componentName : componentNames.split(",")) {
				ModuleComponent moduleComponentDb = moduleComponentDao.get(componentName);
				if(moduleComponentDb!=null && (moduleComponentDb.getIsDeletable() || isUninstall)){
					moduleComponentDao.delete(componentName);
				}
			}
		}
	}
	/**
	 * 拷贝属性
	 * 
	 * @param dest 目标
	 * @param orig 来源
	 * @param properties 需要拷贝的属性列表，若是为空则只拷贝在该方法中列出的属性
	 */
	private void copyProperties(ModuleComponent dest, ModuleComponent orig, String... properties){
		// Empty varargs copy the fixed set of seven fields below. Otherwise each named property is
		// copied by reflection. The first failure is rethrown unchecked, and properties already
		// copied stay on dest.
		if (ArrayUtils.isEmpty(properties)) {
			dest.setComponentType(orig.getComponentType());
			dest.setModuleId(orig.getModuleId());
			dest.setJarName(orig.getJarName());
			dest.setFrontFileDir(orig.getFrontFileDir());
			dest.setConfFileDir(orig.getConfFileDir());
			dest.setComponentVersion(orig.getComponentVersion());
			dest.setApiPachakge(orig.getApiPachakge());
		} else {
			for (String property : properties) {
				try {
					Object value = PropertyUtils.getProperty(orig, property);
					PropertyUtils.setProperty(dest, property, value);
				} catch (Exception e) {
					throw new RuntimeException("copy property error", e);
				}
			}
		}
	}
	/**
	 * 判断组件名字是否已经存在
	 * 
	 * @param componentId
	 * @param componentName
	 * @return
	 */
	public boolean checkNameIsValid(String componentId, String componentName) {
		return moduleComponentDao.checkNameIsValid(componentId, componentName);
	}
	public Map<Integer, String> importComponent(UserProfile user, String moduleId, List<Map<String,Object>> data) {
		// Key 0 holds the total row count as text. Any other key is a row index, mapped to the
		// message of the exception that row raised.
		Map<Integer, String> errorMap = new HashMap<Integer, String>();
		errorMap.put(0, data.size() + "");
		for (Map<String, Object> map : data) {
			// rowIndex is parsed outside the try block, so an exception raised here is not
			// recorded in errorMap and propagates from the method.
			int rowIndex = Integer.parseInt(map.get("rowIndex").toString());
			ModuleComponent bean = new ModuleComponent();
			bean.setModuleId(moduleId);
			try {
				BeanUtils.populate(bean, map);
				Object componentTypeName = map.get("componentTypeName");
				if(componentTypeName!=null)
				{
					// The readable type text becomes the numeric key. It is also written back into
					// the map so that, on an update, map2Bean applies the converted type.
					int componentType = ModuleComponent.ComponentType.getKeyByValue(componentTypeName.toString());
					bean.setComponentType(componentType);
					map.put("componentType", componentType);
				}
				saveOrUpdate(user, bean, map);
			} catch (Exception e) {
				EIPService.getLogService().error(rowIndex+"行发生错误:"+e.toString(),e);
				errorMap.put(rowIndex, e.getMessage());
			}
		}
		return errorMap;
	}
	public void export(int sheetNo, int colNo, int beginRow,ExcelExport excelExport, String moduleId)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		List<ModuleComponent> list = moduleComponentDao.findBy("moduleId",
				moduleId);
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		for (ModuleComponent bean : list) {
			Map<String, Object> map = BeanUtils.describe(bean);
			map.put("componentTypeName", ModuleComponent.ComponentType
					.getValueByKey(bean.getComponentType()));
			// A null number or name becomes "", so number "007" with no name exports as "007 ".
			String developerNo = bean.getDeveloperNo() == null ? "" : bean
					.getDeveloperNo();
			String developerName = bean.getDeveloperName() == null ? "" : bean
					.getDeveloperName();
			map.put("developer", developerNo + " " + developerName);
			dataList.add(map);
		}
		// The column order of the sheet follows this array; componentTypeName and developer are
		// the values derived above.
		excelExport.createHorizontalSheet(sheetNo, colNo, beginRow, new String[] {
				"componentName", "componentTypeName", "jarName",
				"frontFileDir", "confFileDir", "componentVersion",
				"apiPachakge", "developer" }, dataList);
	}
	public String exportJson(String moduleId) {
		List<ModuleComponent> list = moduleComponentDao.findBy("moduleId",
				moduleId);
		return JsonUtil.toJson(list);
	}
	
}
