/*
 * Keeps dependency records between modules: grid queries in both directions, form setup, saving,
 * deleting, a duplicate check, and import and export. Records come from ModuleDependencyDao, and
 * module names from ModuleService or EIPService. A cache keyed by "KEY_FOR_MODULE_DEPEND_" +
 * dependedModuleId + "_" + moduleId sits in front of pair lookups, and delete evicts each removed
 * record's entry. saveOrUpdate routes to save or update by recId, and update falls back to save
 * when no stored record exists. Public methods run in transactions on "transactionManager_app".
 */
package com.caltetor.prj.eip.module.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.module.dao.ModuleDependencyDao;
import com.caltetor.prj.eip.module.entity.Module;
import com.caltetor.prj.eip.module.entity.ModuleDependency;
import com.caltetor.prj.eip.module.util.ExcelExport;
import com.caltetor.prj.eip.module.util.ModuleUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.binding.JsonUtil;
import com.caltetor.util.CommonUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Service
@Transactional(value = "transactionManager_app")
public class ModuleDependencyService {
	@Autowired
	private ModuleDependencyDao moduleDependencyDao;
	@Autowired
	private ModuleService moduleService;
	
	private static final String KEY_FOR_MODULE_DEPEND_ = "KEY_FOR_MODULE_DEPEND_";
	/**
	 * Read-only set for non-editable dependencies, built once at class load by ModuleUtils from
	 * the ModuleDependency class, with "dependedModuleName" passed as an extra name.
	 */
	private static final String EDIT_ENTITY_READONLY_FIELDS = ModuleUtils.getReadonlyFieldsWithLangFields(
																	ModuleDependency.class, null, new String[] { "dependedModuleName" });
	
	public ModuleDependency get(String recId) {
		return moduleDependencyDao.get(recId);
	}
	
	public List<ModuleDependency> getGrid(UserProfile user, JqGrid jqGrid, boolean isDependMe, String moduleId) {
		//依赖我的模块的查询方式不同
		if (isDependMe) {
			//获取到当前模块的name来作为查询条件
			Module module = moduleService.get(moduleId);
			// Other records' dependedModuleId is matched against this module's name, not its id.
			// The module must exist, because its name is read without a null check.
			jqGrid.addEq("dependedModuleId", module.getModuleName());
		} else {
			jqGrid.addEq("moduleId", moduleId);
		}
		return moduleDependencyDao.retrievePage(jqGrid);
	}
	
	public List<ModuleDependency> getDependMeModules(String moduleId) {
		JqGrid jqGrid = new JqGrid();
		jqGrid.setPageSize(0);//返回所有条目
		// getGrid does not use the user argument, so null is passed.
		return getGrid(null, jqGrid, true, moduleId);
	}
	
	public ModuleDependency initEditOrViewPage(String recId, String moduleId) {
		if (StringUtils.isBlank(recId)) {
			ModuleDependency entity = new ModuleDependency();
			if(StringUtils.isNotBlank(moduleId)){
				//当手动新增模块依赖关系的时候，默认把模块的ID加进去
				Module module = moduleService.get(moduleId);
				if(module!=null)
					entity.setModuleId(module.getModuleId());
			}
			return entity;
		}
		ModuleDependency entity = moduleDependencyDao.get(recId);
		String dependedModuleId = entity.getDependedModuleId();
		// The depended module's display name is looked up only to fill the form.
		IModule module = EIPService.getModuleService().getModule(dependedModuleId);
		if(module!=null)
			entity.setDependedModuleName(module.getDisplayName());
		if(!entity.getIsEditable()){
			entity.setReadonlyFields(EDIT_ENTITY_READONLY_FIELDS);
		}
		return entity;
	}
	
	//先从缓存中获取依赖关系，缓存中没有则查库并放入缓存
	private ModuleDependency getModuleDependencyFromBuffer(String moduleId, String dependedModuleId) {
		Assert.notNull(moduleId);
		Assert.notNull(dependedModuleId);
		// Both ids are trimmed with CommonUtil.trim, so " m1" and "m1" share one entry.
		String key = KEY_FOR_MODULE_DEPEND_ + CommonUtil.trim(dependedModuleId) + "_" + CommonUtil.trim(moduleId);
		if (EIPService.getCacheService().keyExists(key)) {
			return (ModuleDependency) EIPService.getCacheService().get(key);
		}
		ModuleDependency depend = moduleDependencyDao.get(moduleId, dependedModuleId);
		// Only found records are cached; a pair with no record queries the database on every call.
		if (depend != null) {
			EIPService.getCacheService().put(key, depend, 172800);
		}
		return depend;
	}
	
	public ModuleDependency saveOrUpdate(UserProfile user, ModuleDependency moduleDependency) {
		// A blank recId always inserts. Any other recId goes to update, which still inserts when
		// no record has that id.
		if (StringUtils.isBlank(moduleDependency.getRecId())) {
			return save(user, moduleDependency);
		} else {
			return update(user, moduleDependency);
		}
	}
	
	private ModuleDependency save(UserProfile user, ModuleDependency moduleDependency) {
		moduleDependencyDao.save(moduleDependency);
		//新创建的必定是可以删除和编辑的
		moduleDependency.setIsDeletable(true);
		moduleDependency.setIsEditable(true);
		return moduleDependency;
	}
	
	private ModuleDependency update(UserProfile user, ModuleDependency moduleDependency) {
		ModuleDependency moduleDependencyDb = get(moduleDependency.getRecId());
		if (moduleDependencyDb == null) {
			return save(user, moduleDependency);
		} else {
			// A stored record that is not editable is returned unchanged, and the incoming values
			// are dropped.
			if(moduleDependencyDb.getIsEditable()){
				copyProperties(moduleDependencyDb, moduleDependency);
				moduleDependencyDao.update(moduleDependencyDb);
			}
			return moduleDependencyDb;
		}
	}
	public void deleteByModuleId(UserProfile user, String moduleId) {
		List<ModuleDependency> list = listByModuleId(moduleId);
		StringBuffer sb = new StringBuffer();
		for (ModuleDependency m : list) {
			sb.append(m.getRecId()).append(",");
		}
		String ids = sb.toString();
		// The trailing comma is cut before delete, and delete is skipped when the module has no
		// dependencies.
		if(ids.length()>0){
			ids = ids.substring(0, ids.length()-1);
			delete(user, ids);
		}
	}
	public List<ModuleDependency> listByModuleId(String moduleId) {
		return moduleDependencyDao.findBy("moduleId", moduleId);
	}
	public void delete(UserProfile user, String recIds) {
		if(StringUtils.isNotBlank(recIds)){
		for (String recId : recIds.split(",")) {
			ModuleDependency moduleDependencyDb = moduleDependencyDao.get(recId);
			if (moduleDependencyDb != null){
				moduleDependencyDao.delete(recId);
				// Evicting the cache entry keeps getModuleDependencyFromBuffer from returning a
				// relation that was deleted.
				removeFromBuffer(moduleDependencyDb);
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
	private void copyProperties(ModuleDependency dest, ModuleDependency orig, String... properties) {
		// Empty varargs copy the four fields below, which is the form update uses. Named
		// properties are copied by reflection instead, and the first failure is rethrown
		// unchecked.
		if (ArrayUtils.isEmpty(properties)) {
			dest.setModuleId(orig.getModuleId());
			dest.setDependedModuleId(orig.getDependedModuleId());
			dest.setDependedModuleVersion(orig.getDependedModuleVersion());
			dest.setStronglyDependent(orig.getStronglyDependent());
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

	public Map<Integer, String> importDependency(UserProfile user, String moduleId, List<Map<String, Object>> data) {
		// Key 0 holds the row count as text. Any other key is a failed row's index, mapped to the
		// exception message.
		Map<Integer, String> errorMap = new HashMap<Integer, String>();
		errorMap.put(0, data.size()+"");
		for (Map<String, Object> map : data) {
			int rowIndex = Integer.parseInt(map.get("rowIndex").toString());
			ModuleDependency bean = new ModuleDependency();
			bean.setModuleId(moduleId);
			try {
				BeanUtils.populate(bean, map);
				// The text columns "stronglyDependentName" and "isEditableName" are turned into
				// the boolean fields by ModuleUtils. Whether a populated recId is present then
				// decides between insert and update.
				bean.setStronglyDependent(ModuleUtils.convertPropertyToBooleanFromMap(map, "stronglyDependentName"));
				bean.setIsEditable(ModuleUtils.convertPropertyToBooleanFromMap(map, "isEditableName"));
				saveOrUpdate(user, bean);
			} catch (Exception e) {
				EIPService.getLogService().error(rowIndex+"行发生错误:"+e.toString());
				errorMap.put(rowIndex, e.getMessage());
			}
		}
		return errorMap;
	}
	
	//从缓存中移除该依赖关系
	private void removeFromBuffer(ModuleDependency depend) {
		EIPService.getCacheService().remove(KEY_FOR_MODULE_DEPEND_ + depend.getDependedModuleId() + "_" + depend.getModuleId());
	}
	
	public void export(int sheetNo, int colNo, int beginRow,ExcelExport excelExport, String moduleId) throws IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		List<ModuleDependency> list = moduleDependencyDao.findBy("moduleId", moduleId);
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		for (ModuleDependency bean : list) {
			Map<String, Object> map = BeanUtils.describe(bean);
			boolean stronglyDependent = bean.getStronglyDependent();
			// The boolean is exported as text under stronglyDependentName, the column name
			// importDependency reads back.
			map.put("stronglyDependentName", ModuleUtils.boolean2String(stronglyDependent));
			dataList.add(map);
		}
		excelExport.createHorizontalSheet(sheetNo, colNo, beginRow,
				new String[] { "dependedModuleId", "dependedModuleVersion", "stronglyDependentName"}, dataList);
	}
	
	public String exportJson(String moduleId) {
		List<ModuleDependency> list = moduleDependencyDao.findBy("moduleId", moduleId);
		return JsonUtil.toJson(list);
	}
	public boolean checkDependedModuleNameIsValid(String recId, String moduleId, String dependedModuleId) {
		// Valid when no record exists for the pair, or when the existing record is the one being
		// edited. If the pair's record has recId "r1", recId "r1" returns true and any other value
		// returns false.
		ModuleDependency dependency = moduleDependencyDao.get(moduleId, dependedModuleId);
		if(dependency == null){
			return true;
		}else if(StringUtils.equals(recId, dependency.getRecId())){
			return true;
		}else {
			return false;
		}
	}
}
