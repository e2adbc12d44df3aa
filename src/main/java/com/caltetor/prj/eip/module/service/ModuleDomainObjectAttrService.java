/*
 * Manages the attribute definitions that belong to module domain objects: listing them for grids,
 * preparing edit forms, saving, deleting, importing from and exporting to spreadsheets or JSON,
 * and adding synonyms. Writes go to the DAO and are mirrored into lookup caches in a fixed order:
 * cached entries are removed using the old values, the entity is changed and persisted, then it is
 * cached again under its new keys. Cached entries are keyed by attribute id, by domain object plus
 * display name, by domain object plus synonym string, and by table. Reads for external callers
 * come from these caches rather than the database.
 */
package com.caltetor.prj.eip.module.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.module.cache.ModuleAttrByTableCacheManager;
import com.caltetor.prj.eip.module.cache.ModuleAttrCacheManager;
import com.caltetor.prj.eip.module.dao.ModuleDomainObjectAttrDao;
import com.caltetor.prj.eip.module.entity.Module;
import com.caltetor.prj.eip.module.entity.ModuleDomainObject;
import com.caltetor.prj.eip.module.entity.ModuleDomainObjectAttr;
import com.caltetor.prj.eip.module.entity.ModuleDomainObjectTable;
import com.caltetor.prj.eip.module.util.ExcelExport;
import com.caltetor.prj.eip.module.util.I18nPropertyUtil;
import com.caltetor.prj.eip.module.util.ModuleUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.exception.BaseRuntimeException;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectTable;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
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
@Transactional("transactionManager_app")
public class ModuleDomainObjectAttrService {

	@Autowired
	private ModuleDomainObjectAttrDao moduleDomainObjectAttrDao;
	@Autowired
	private ModuleService moduleService;
	@Autowired
	private ModuleDomainObjectService moduleDomainObjectService;
	@Autowired
	private ModuleDomainObjectTableService moduleDomainObjectTableService;
	
	/**
	 * Compared against the showChildrenModule argument of getGrid, where only this exact value
	 * limits the grid to the given module.
	 */
	public static final String NO = "N";//否
	private static final String ADD_ENTITY_READONLY_FIELDS = "moduleDisplayName";
	/**
	 * Read-only field list for attributes whose isEditable flag is true; identity fields such as
	 * the name and the owning object and table stay locked.
	 */
	private static final String ENV_DEVELOPE_EDIT_ENTITY_READONLY_FIELDS = "attrName,moduleDisplayName,domainObjectName,tableId";
	/**
	 * Computed once when the class is initialised, from the entity class plus the module display
	 * name; used for attributes that are not editable.
	 */
	private static final String ENV_PRODUCTION_EDIT_ENTITY_READONLY_FIELDS = ModuleUtils.getReadonlyFieldsWithLangFields(ModuleDomainObjectAttr.class, null, new String[]{"moduleDisplayName"});
	
	public ModuleDomainObjectAttr get(String attrId){
		return moduleDomainObjectAttrDao.get(attrId);
	}
	
	/**
	 * 从缓冲区获取
	 * @param attrId
	 * @return
	 */
	public ModuleDomainObjectAttr getDomainObjectAttrFromBuffer(String attrId){
		ModuleAttrCacheManager cacheManager = new ModuleAttrCacheManager(attrId);
		return cacheManager.get();
	}
	
	public List<ModuleDomainObjectAttr> getGrid(UserProfile user, JqGrid jqGrid){
		return moduleDomainObjectAttrDao.retrievePage(jqGrid);
	}
	/**
	 * 
	 * @param user
	 * @param jqGrid
	 * @param moduleDomainObjectAttr
	 * @param showChildrenModule 是否显示子模块的属性
	 * @return
	 */
	public List<ModuleDomainObjectAttr> getGrid(UserProfile user, JqGrid jqGrid, ModuleDomainObjectAttr moduleDomainObjectAttr, String showChildrenModule, boolean shownInTree){
		//根据是否显示子模块的属性，获取子模块的id
		String moduleIds = moduleDomainObjectAttr.getModuleId();
		Set<String> childrenIds = new HashSet<>();
		//不显示子模块的属性
		if(StringUtils.equals(showChildrenModule, NO)){
			// A blank module id leaves the set empty, so the DAO receives no module ids.
			if(StringUtils.isNotBlank(moduleIds)){
				childrenIds.add(moduleIds);
			}
		}
		//显示子模块的属性
		else{
			// The module tree is expanded by the module service, using shownInTree, and the set it
			// returns replaces the empty one.
			childrenIds = moduleService.getChildrenModuleIds(moduleIds, shownInTree);
		}
		List<ModuleDomainObjectAttr> list = moduleDomainObjectAttrDao.findPage(jqGrid, moduleDomainObjectAttr, childrenIds);
		//填充extmap
		for (ModuleDomainObjectAttr bean : list) {
			// Each row gets display names added for the grid after paging, so the lookups run only
			// for the rows on the current page.
			fillExtMapToEntity(bean);
		}
		return list;
	}
	private void fillExtMapToEntity(ModuleDomainObjectAttr bean){
		if(bean == null){
			return;
		}
		//填充模块名称
		IModule m = EIPService.getModuleService().getModule(bean.getModuleId());
		if(m != null){
			bean.getExtMap().put("moduleId", m.getDisplayName());
		}
		
		//当前对象
		ModuleDomainObject domainObject = (ModuleDomainObject)EIPService.getModuleService().getDomainObject(bean.getDomainObjectId());
		//填充对象名称
		if(domainObject != null){
			bean.setDomainObjectName(domainObject.getDisplayName());
		}
		
		String tableId = bean.getTableId();
		// Attributes without a table, which is possible for derived types, skip the table name
		// lookup.
		if(StringUtils.isNotBlank(tableId)){
			//填充表名称
			IDomainObjectTable table = EIPService.getModuleService().getDomainObjectTable(tableId);
			if(table != null){
				bean.getExtMap().put("tableId", table.getName());
			}
		}
	}
	
	public ModuleDomainObjectAttr initEditOrViewPage(String attrId,	String moduleIds) {
		// A blank id means a new attribute: a fresh entity is returned with defaults and is not
		// saved here.
		if(StringUtils.isBlank(attrId)){
			ModuleDomainObjectAttr entity = new ModuleDomainObjectAttr();
			entity.setReadonlyFields(ADD_ENTITY_READONLY_FIELDS);
			entity.setDataType(IDomainObjectAttr.DataType.STRING);//给默认属性类型：字符
			//用户选中的模块，只选了一个模块，给属性给值
			if(StringUtils.isNotBlank(moduleIds) && moduleIds.split(",").length == 1){
				Module module = moduleService.get(moduleIds.split(",")[0]);
				if(module != null){
					entity.setModuleId(module.getModuleId());
				}
			}
			return entity;
		}else{
			ModuleDomainObjectAttr entity = moduleDomainObjectAttrDao.get(attrId);
			// The editable flag picks which read-only field set the form applies.
			if(entity.getIsEditable()){//如果可编辑
				entity.setReadonlyFields(ENV_DEVELOPE_EDIT_ENTITY_READONLY_FIELDS);
			}
			else{//不可编辑
				entity.setReadonlyFields(ENV_PRODUCTION_EDIT_ENTITY_READONLY_FIELDS);
			}
			// The loaded entity is enriched with module, object and table names before it reaches
			// the form.
			fillExtMapToEntity(entity);
			return entity;
		}
	}
	
	public ModuleDomainObjectAttr saveOrUpdate(UserProfile user, ModuleDomainObjectAttr moduleDomainObjectAttr, Map<String, Object> valueMap) {
		boolean isAdd = true;//是否新增
		// A non-blank attrId sends the call to update; a blank or null one creates a new record.
		if(StringUtils.isNotBlank(moduleDomainObjectAttr.getAttrId())){
			isAdd = false;
		}
		
		if(isAdd){
			return save(user, moduleDomainObjectAttr);//属性的id自动生成
		}else{
			return update(user, moduleDomainObjectAttr, valueMap);
		}
	}
	
	private ModuleDomainObjectAttr save(UserProfile user, ModuleDomainObjectAttr moduleDomainObjectAttr){
		// The id is built from the owning object and the name; for example object "order" and name
		// "amount" give "order_amount", so names must be unique per object.
		moduleDomainObjectAttr.setAttrId(moduleDomainObjectAttr.getDomainObjectId() + "_" + moduleDomainObjectAttr.getAttrName());

		moduleDomainObjectAttr.setIsDefault(false);//设置为非默认属性
		// The company, department and person types are bound to fixed referenced object ids here,
		// so callers need not send them; other types keep whatever was supplied.
		switch (moduleDomainObjectAttr.getDataType()) {
		case IDomainObjectAttr.DataType.COMPANY://公司
			moduleDomainObjectAttr.setDataTypeDomainObjectId("company");
			break;
		case IDomainObjectAttr.DataType.ORG_NODE://部门
			moduleDomainObjectAttr.setDataTypeDomainObjectId("dept");
			break;
		case IDomainObjectAttr.DataType.PERSON://人员
			moduleDomainObjectAttr.setDataTypeDomainObjectId("person");
			break;
		}
		// A null attrId means no existing row is excluded from the uniqueness check.
		boolean nameIsValid = checkNameIsValid(moduleDomainObjectAttr.getDomainObjectId(), null, moduleDomainObjectAttr.getAttrName());
		if(!nameIsValid){
			throw new BaseRuntimeException("validator-attr-attrName-remote");
		}
		moduleDomainObjectAttrDao.save(moduleDomainObjectAttr);
		//添加到缓冲中
		putToBuffer(moduleDomainObjectAttr);
		return moduleDomainObjectAttr;
	}
	
	private ModuleDomainObjectAttr update(UserProfile user, ModuleDomainObjectAttr moduleDomainObjectAttr, Map<String, Object> valueMap){
		// The stored row is loaded and acts as the merge target; the incoming bean only supplies
		// values.
		ModuleDomainObjectAttr moduleDomainObjectAttrDb = get(moduleDomainObjectAttr.getAttrId());//和数据库对象
		// When the id does not exist yet the bean is inserted instead, and save replaces its id
		// with domainObjectId_attrName.
		if(moduleDomainObjectAttrDb == null){//数据库中的没有，则保存一个
			return save(user, moduleDomainObjectAttr);
		}
		switch (moduleDomainObjectAttr.getDataType()) {
		case IDomainObjectAttr.DataType.COMPANY://公司
			// The fixed referenced object id is written into valueMap as well, because with a map
			// only the map's values are merged into the stored row.
			if(valueMap != null){
				valueMap.put("dataTypeDomainObjectId", "company");
			}
			moduleDomainObjectAttr.setDataTypeDomainObjectId("company");
			break;
		case IDomainObjectAttr.DataType.ORG_NODE://部门
			if(valueMap != null){
				valueMap.put("dataTypeDomainObjectId", "dept");
			}
			moduleDomainObjectAttr.setDataTypeDomainObjectId("dept");
			break;
		case IDomainObjectAttr.DataType.PERSON://人员
			if(valueMap != null){
				valueMap.put("dataTypeDomainObjectId", "person");
			}
			moduleDomainObjectAttr.setDataTypeDomainObjectId("person");
			break;
		}
		// Cache entries must be removed while the stored row still holds its old display name and
		// synonym; after the merge those keys could no longer be found.
		removeFromBuffer(moduleDomainObjectAttrDb);
		if(valueMap == null){//不使用map
			// Without a map, only the non-null properties of the incoming bean overwrite the
			// stored row.
			ModuleUtils.copyPropertiesExcludeNullProperty(moduleDomainObjectAttr, moduleDomainObjectAttrDb);//这里默认不考虑多语言的情况
		}else{//使用map
			ModuleUtils.map2Bean(moduleDomainObjectAttrDb, valueMap);//从map获取属性值
		}
		
		// Validation runs on the merged row and passes its own attrId, so keeping the current name
		// does not count as a clash with itself.
		boolean nameIsValid = checkNameIsValid(moduleDomainObjectAttrDb.getDomainObjectId(), moduleDomainObjectAttrDb.getAttrId(), moduleDomainObjectAttrDb.getAttrName());
		if(!nameIsValid){
			throw new BaseRuntimeException("validator-attr-attrName-remote");
		}
		
		moduleDomainObjectAttrDao.update(moduleDomainObjectAttrDb);
		
		//在添加到缓冲
		putToBuffer(moduleDomainObjectAttrDb);
		return moduleDomainObjectAttrDb;
	}
	
	public void deleteByDomainObjectId(UserProfile user, String domainObjectId){
		deleteByDomainObjectId(user, domainObjectId, false);
	}
	public void deleteByDomainObjectId(UserProfile user, String domainObjectId, boolean isUninstall){
		List<ModuleDomainObjectAttr> list = moduleDomainObjectAttrDao.findBy("domainObjectId", domainObjectId);
		// Ids are joined with commas to match delete's input; two attributes "a" and "b" give
		// "a,b," and the trailing comma is cut below.
		StringBuffer sb = new StringBuffer();
		for (ModuleDomainObjectAttr m : list) {
			sb.append(m.getAttrId()).append(",");
		}
		String ids = sb.toString();
		// An object with no attributes produces an empty string, and delete is then not called.
		if(ids.length() > 0){
			ids = ids.substring(0, ids.length() - 1);
			delete(user, ids, isUninstall);
		}
	}
	
	public void delete(UserProfile user, String attrIds, boolean isUninstall){
		if(StringUtils.isNotBlank(attrIds)){
			// Each id is handled on its own; ids with no stored row are skipped.
			for (String attrId : attrIds.split(",")) {
				ModuleDomainObjectAttr moduleDomainObjectAttrDb = moduleDomainObjectAttrDao.get(attrId);
				if(moduleDomainObjectAttrDb != null){
					// Rows that are not deletable are kept unless the call comes from an
					// uninstall, which removes them regardless.
					if(moduleDomainObjectAttrDb.getIsDeletable() || isUninstall){//能删除状态的，才能删除
						moduleDomainObjectAttrDao.delete(attrId);
						//从缓冲移除
						removeFromBuffer(moduleDomainObjectAttrDb);
					}
				}
			}
		}
	}
	
	private void copyProperties(ModuleDomainObjectAttr dest, ModuleDomainObjectAttr orig, String... properties){
		if(ArrayUtils.isEmpty(properties)){
			dest.setDisplayNameZh(orig.getDisplayNameZh());
			dest.setDisplayNameEn(orig.getDisplayNameEn());
			dest.setDisplayName3(orig.getDisplayName3());
			dest.setDisplayName4(orig.getDisplayName4());
			dest.setDomainObjectId(orig.getDomainObjectId());
			dest.setModuleId(orig.getModuleId());
			dest.setTableId(orig.getTableId());
			dest.setFieldName(orig.getFieldName());
			dest.setHqlName(orig.getHqlName());
			dest.setDataType(orig.getDataType());
			dest.setDataTypeDomainObjectId(orig.getDataTypeDomainObjectId());
			dest.setDerivationExpr(orig.getDerivationExpr());
			dest.setDerivationHandler(orig.getDerivationHandler());
			dest.setIsRequired(orig.getIsRequired());
			dest.setMaxLength(orig.getMaxLength());
			dest.setValidateRules(orig.getValidateRules());
			dest.setCodeTableInnerName(orig.getCodeTableInnerName());
			dest.setCodeTableItemId(orig.getCodeTableItemId());
			dest.setListValues(orig.getListValues());
			dest.setRemark(orig.getRemark());
		}
		else{
			for (String property : properties) {
				Object value;
				try {
					value = PropertyUtils.getProperty(orig, property);
					PropertyUtils.setProperty(dest, property, value);
				} catch (Exception e) {
					throw new RuntimeException("copy property error", e);
				}
			}
		}
	}

	/**
	 * 判断同一个对象下，属性名是否有效
	 * @param domainObjectId
	 * @param attrId
	 * @param attrName
	 * @return
	 */
	public boolean checkNameIsValid(String domainObjectId, String attrId, String attrName) {
		// The DAO receives the attrId so that an existing attribute can keep its own name while
		// other attributes of the same object cannot reuse it.
		return moduleDomainObjectAttrDao.checkNameIsValid(domainObjectId, attrId, attrName);
	}
	/**
	 * 
	 * @param user
	 * @param moduleId
	 * @param data
	 * @return
	 */
	public Map<Integer, String> importAttr(UserProfile user, String moduleId, List<Map<String, Object>> data) {
		// Key 0 holds the total number of rows as a string; every other key is a row index from
		// the sheet mapped to that row's error text.
		Map<Integer, String> errorMap = new HashMap<Integer, String>();
		errorMap.put(0, data.size()+"");
		for (Map<String, Object> map : data) {
			// Each row map must carry a "rowIndex" entry; a missing one throws here, before the
			// try block, and ends the whole import.
			int rowIndex = Integer.parseInt(map.get("rowIndex").toString());
			ModuleDomainObjectAttr bean = new ModuleDomainObjectAttr();
			bean.setModuleId(moduleId);
			try {
				// Copies matching map keys onto the bean; at this point tableId holds the table
				// name from the sheet, not an id.
				BeanUtils.populate(bean, map);
				bean.setIsEditable(ModuleUtils.convertPropertyToBooleanFromMap(map, "isEditableName"));
				String tableName = bean.getTableId();
				bean.getDomainObjectId();
				String dataTypeName = bean.getDataTypeName();
				int dataType = ModuleDomainObjectAttr.DataType.getDataTypeByName(dataTypeName);
				//属性类型为8时按对象类型处理
				if(dataType == IDomainObjectAttr.DataType.DOMAIN_OBJECT){
					bean.setDataType(ModuleDomainObjectAttr.DataType.domainObject.getDataType());
					bean.setDataTypeDomainObjectId(dataTypeName);
				}
				//属性类型是其它
				else{
					bean.setDataType(dataType);
				}
				//填充表名称
				if(StringUtils.isNotBlank(tableName)){
					// The table name is swapped for the real table id; an unknown name fails only
					// this row.
					ModuleDomainObjectTable table = moduleDomainObjectTableService.getTable(tableName);
					if(table == null){
						throw new RuntimeException("表名["+tableName+"]在数据库中找不到记录.");
					}else{
						bean.setTableId(table.getTableId());
					}
				}
				// With no value map, rows whose attrId matches a stored row are merged by non-null
				// properties, and the rest are inserted.
				saveOrUpdate(user, bean, null);
			} catch (Exception e) {
				// Errors are logged and recorded, and the loop moves on, so one bad row does not
				// stop the remaining rows.
				EIPService.getLogService().error(rowIndex+"行发生错误:",e);
				errorMap.put(rowIndex, e.toString());
			}
		}
		return errorMap;
	}
	
	/**
	 *  填充到excel  
	 * @throws InvocationTargetException 
	 * @throws IllegalAccessException 
	 * @throws NoSuchMethodException 
	 */
	public void export(int sheetNo, int colNo, int beginRow, ExcelExport excelExport, String moduleId) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException{
		List<ModuleDomainObjectAttr> list = moduleDomainObjectAttrDao.findBy("moduleId", moduleId);
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		for (ModuleDomainObjectAttr bean : list) {
			// Converts the bean's readable properties into a map, which then gets extra columns
			// that are not bean properties.
			Map<String, Object> map = BeanUtils.describe(bean);
			int dataType = bean.getDataType();
			// Derived attributes skip the table lookup, so their tableName column is left out.
			if(dataType != ModuleDomainObjectAttr.DataType.derived.getDataType()){
				String tableId = bean.getTableId();
				IDomainObjectTable table = EIPService.getModuleService().getDomainObjectTable(tableId);
				if(table!=null){
					map.put("tableName", table.getName());
				}
			}
			String dataTypeName = null;
			// Ordinary types are exported as their name from the type map; domain object types are
			// exported as the referenced object id, which import reads back as the type name.
			if(dataType != ModuleDomainObjectAttr.DataType.domainObject.getDataType()){
				dataTypeName = IDomainObjectAttr.DataType.getMap().get(dataType);
			}else{
				dataTypeName = bean.getDataTypeDomainObjectId();
			}			
			map.put("dataTypeName", dataTypeName);	
			map.put("isRequiredName", ModuleUtils.boolean2String(bean.getIsRequired()));
			dataList.add(map);
		}
		// The array sets both which map keys are written and the order of the columns in the
		// sheet, starting at the given sheet, column and row.
		excelExport.createHorizontalSheet(sheetNo, colNo, beginRow,
				new String[]{"domainObjectId", "tableName", "attrName", "fieldName", "remark", "hqlName",
				"dataTypeName", "codeTableInnerName", "codeTableItemId", "listValues", "sequenceHandler",
				"derivationExpr", "derivationHandler", "isRequiredName",
				"maxLength", "validateRules",
				"displayNameZh", "displayNameEn", "displayName3", "displayName4"}, dataList);
	}
	/**
	 * 导出为JSON格式
	 */
	public String exportJson(String moduleId) {
		// All attributes of the module are serialised as stored, without the extMap enrichment
		// used by the grid.
		List<ModuleDomainObjectAttr> list = moduleDomainObjectAttrDao.findBy("moduleId", moduleId);
		return JsonUtil.toJson(list);
	}
	//////////////////////////////////////////////////////////////////////////////////////
	//提供给外部的接口
	
	/**
	 * 获取属性列表
	 * @param moduleIds 模块id，多个用逗号分隔
	 * @param likeAttrName 属性名称
	 * @param pageSize 每页多少条记录
	 * @param pageNo 第几页
	 */
	public ListPage<IDomainObjectAttr> findDomainObjectAttrs(String moduleIds, String likeAttrName, int pageSize, int pageNo){
		JqGrid jqGrid = new JqGrid();
		jqGrid.setPageSize(pageSize);
		jqGrid.setPageNo(pageNo);
		ModuleDomainObjectAttr moduleDomainObjectAttr = new ModuleDomainObjectAttr();
		// The name is set as a filter on an empty entity, which the DAO uses as the criteria for
		// the search.
		moduleDomainObjectAttr.setAttrName(likeAttrName);
		Set<String> ids = new HashSet<>();
		// A blank moduleIds leaves the id set empty, as in getGrid.
		if(StringUtils.isNotBlank(moduleIds)){
			for (String id : moduleIds.split(",")) {
				ids.add(id);
			}
		}
		List<ModuleDomainObjectAttr> list = moduleDomainObjectAttrDao.findPage(jqGrid, moduleDomainObjectAttr, ids);
		jqGrid.setRows(list);
		// The same JqGrid object, now carrying the page rows, is returned as the page result.
		return (ListPage) jqGrid;
	}
	
	/**
	 * 添加同义词
	 * @param attr
	 * @param synonym
	 * @return
	 */
	public OperResult<?> addSynonym(IDomainObjectAttr attr, String synonym){
		OperResult<?> result = null;
		if(attr == null){
			result = OperResult.fail("ERROR_CODE_PARAMS_INVALID", "attr不能为null");
			return result;
		}
		if(StringUtils.isBlank(synonym)){
			result = OperResult.fail("ERROR_CODE_PARAMS_INVALID", "synonym不能为空");
			return result;
		}
		//参数如果不是数据库中的，则需要从数据库重新加载,也就是需要缓冲和ID区域配合使用
		String attrId = attr.getId();
		// Reloading by id means the cached instance is the one changed and stored, not the
		// caller's object.
		attr = getDomainObjectAttrFromBuffer(attrId);
		//在加载一次就没有了
		if(attr == null){
			result = OperResult.fail("ERROR_CODE_PARAMS_INVALID", "attr不能为null");
			return result;
		}
		//同义词，即属性名称，只需要判断是否存在，不存在在修改
		//如果已有值，加在后面
		String synonymDb = attr.getSynonym();
		// The cached value is cast to the concrete entity because the DAO and cache helpers take
		// that type.
		ModuleDomainObjectAttr domainObjectAttr = (ModuleDomainObjectAttr)attr;
		//数据库中没有设置同义词
		if(StringUtils.isBlank(synonymDb)){
			// Removal happens before the synonym changes, so the entry stored under the old
			// synonym key is the one cleared.
			removeFromBuffer(domainObjectAttr);
			I18nPropertyUtil.setPropValue(domainObjectAttr, "synonym", synonym);
			this.moduleDomainObjectAttrDao.update(domainObjectAttr);
			putToBuffer(domainObjectAttr);
		}
		//判断是否存在在同义词中
		else if(!ArrayUtils.contains(synonymDb.split(","), synonym)){
			removeFromBuffer(domainObjectAttr);
			synonymDb += ","+synonym;
			I18nPropertyUtil.setPropValue(domainObjectAttr, "synonym", synonymDb);
			this.moduleDomainObjectAttrDao.update(domainObjectAttr);
			putToBuffer(domainObjectAttr);
		}
		// Success is returned whether or not the synonym was already present.
		return OperResult.succeed(null);
	}

	
	
	//记录缓冲
	///////////////////////////缓冲区操作/////////////////////////////
	/**
	 * 从缓冲区获取
	 * @param domainObject 当前对象
	 * @param displayNameOrSynonymName 属性名称或同义词
	 */
	public IDomainObjectAttr getDomainObjectAttrFromBuffer(IDomainObject domainObject, String displayNameOrSynonymName){
		if(domainObject == null){
			return null;
		}
		// The lookup key is the object id plus a name; putToBuffer stores each attribute under
		// both its display name and its full synonym string with this same key form.
		ModuleAttrCacheManager cacheManager = new ModuleAttrCacheManager(domainObject.getId(), displayNameOrSynonymName);
		return cacheManager.get();
	}
	/**
	 * 根据表从缓冲区获取属性列表
	 * @param table
	 * @return
	 */
	public List<IDomainObjectAttr> getDomainObjectAttrsFromBuffer(IDomainObjectTable table){
		// A null table gives an empty list rather than null, so callers can iterate directly.
		if(table == null){
			return new ArrayList<>();
		}
		ModuleAttrByTableCacheManager byTableCacheManager = new ModuleAttrByTableCacheManager(table.getId());
		// Returns the attributes listed under this table id, which putToBuffer adds to one id at a
		// time.
		return byTableCacheManager.getDomainObjects();
	}
	
	/**
	 * 保存attr到缓冲区(保存单个attr)
	 * @param attr
	 */
	private void putToBuffer(ModuleDomainObjectAttr attr){
		if(attr == null){
			return;
		}
		//1.根据属性id设置缓冲区
		ModuleAttrCacheManager byAttrId = new ModuleAttrCacheManager(attr.getAttrId());
		byAttrId.put(attr);
		//2.根据属性名称设置缓冲区
		ModuleAttrCacheManager byDisplayName = new ModuleAttrCacheManager(attr.getDomainObjectId(), attr.getDisplayName());
		byDisplayName.put(attr);
		//3.根据属性名称的同义词设置缓冲区
		ModuleAttrCacheManager bySynonym = new ModuleAttrCacheManager(attr.getDomainObjectId(), attr.getSynonym());
		bySynonym.put(attr);
		//4.根据表设置缓冲区
		if(StringUtils.isNotBlank(attr.getTableId())){
			ModuleAttrByTableCacheManager byTableCacheManager = new ModuleAttrByTableCacheManager(attr.getTableId());
			byTableCacheManager.addDomainObjectAttr(attr.getAttrId());
		}
	}
	
	/**
	 * 从缓冲中移除attr(移除单个attr)
	 * @param attr
	 */
	private void removeFromBuffer(ModuleDomainObjectAttr attr){
		if(attr == null){
			return;
		}
		//1.根据属性id移除缓冲区
		ModuleAttrCacheManager byAttrId = new ModuleAttrCacheManager(attr.getAttrId());
		byAttrId.remove();
		//2.根据属性名称移除缓冲区
		ModuleAttrCacheManager byDisplayName = new ModuleAttrCacheManager(attr.getDomainObjectId(), attr.getDisplayName());
		byDisplayName.remove();
		//3.根据属性名称的同义词移除缓冲区
		ModuleAttrCacheManager bySynonym = new ModuleAttrCacheManager(attr.getDomainObjectId(), attr.getSynonym());
		bySynonym.remove();
	}

}
