/*
 * Maps each system-defined business-entity property from BusiEntityUtil.getBusiEntityProps to an
 * attribute of a domain object in a module, and keeps those mappings through
 * WfBusiEntityPropMappingDao. getGrid merges the stored rows with the full property list so every
 * property gets a row, saveOrUpdate writes the edited rows back, and getMappingAttrs turns stored
 * attribute ids into attribute objects keyed by property name. export and importData move a
 * module's mappings to and from one spreadsheet sheet, with COL_NAMES as the column order, and
 * delPropMappingByModuleId removes them. Module, domain object and attribute lookups all go
 * through EIPService's module service.
 */
package com.caltetor.prj.eip.swf.mod_setting.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.swf.mod_setting.dao.WfBusiEntityPropMappingDao;
import com.caltetor.prj.eip.swf.mod_setting.entity.WfBusiEntityPropMapping;
import com.caltetor.prj.eip.swf.mod_setting.entity.vo.WfBusiEntityMappingVo;
import com.caltetor.prj.eip.swf.util.BusiEntityUtil;
import com.caltetor.prj.eip.swf.util.WfExcelExport;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.UUIDHex;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WfBusiEntityPropMappingService {
	@Autowired
	private WfBusiEntityPropMappingDao propMappingDao;

	/**
	 * 根据模块ID获取<业务对象ID，业务对象显示名称>
	 * 
	 * @param moduleId
	 * @return
	 */
	public Map<String, String> getDomainObjCtbl(String moduleId) {
		IModule module = EIPService.getModuleService().getModule(moduleId);
		// Returns null, not an empty map, both for an unknown module and for a module without
		// domain objects, so callers must check for null.
		if (module == null) {
			return null;
		}
		// 获取业务对象
		List<IDomainObject> list = EIPService.getModuleService().getDomainObjects(module);
		if (list == null || list.size() == 0) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < list.size(); i++) {
			IDomainObject obj = list.get(i);
			// Keyed by id, so a repeated id keeps the display name of the last object in the list.
			map.put(obj.getId(), obj.getDisplayName());
		}

		return map;
	}

	/**
	 * Builds an unsaved mapping with a new recId; getGrid uses it for unconfigured properties and
	 * importData for new rows.
	 */
	private WfBusiEntityPropMapping newWfBusiEntityPropMapping(String moduleId, String domainObjectId) {
		WfBusiEntityPropMapping propMapping = new WfBusiEntityPropMapping();
		propMapping.setRecId(UUIDHex.newId());
		propMapping.setModuleId(moduleId);
		propMapping.setDomainObjectId(domainObjectId);
		return propMapping;
	}

	/**
	 * 根据模块ID和业务对象ID，获取列表
	 * 
	 * @param jqGrid
	 * @param moduleId
	 * @param domainObjectId
	 * @return
	 */
	public JqGrid getGrid(JqGrid jqGrid, String moduleId, String domainObjectId) {
		// The DAO fills jqGrid's rows with the stored mappings of this module and object; those
		// rows are read here and then replaced at the end.
		propMappingDao.getGrid(jqGrid, moduleId, domainObjectId);
		List mappings = jqGrid.getRows();

		// 取系统定义的业务对象实例字段
		Map<String, String> props = BusiEntityUtil.getBusiEntityProps();
		IDomainObject domainObj = EIPService.getModuleService().getDomainObject(domainObjectId);
		List<WfBusiEntityPropMapping> list = new ArrayList<WfBusiEntityPropMapping>();
		// 遍历业务实例属性
		for (Map.Entry<String, String> entity : props.entrySet()) {
			String entityProp = entity.getKey();// 业务属性定义名称
			WfBusiEntityPropMapping propMapping = null;
			//查询是否已有配置的数据
			if (mappings != null && mappings.size() > 0) {
				for (int i = 0; i < mappings.size(); i++) {
					WfBusiEntityPropMapping tempObj = (WfBusiEntityPropMapping) mappings.get(i);
					// The stored property name is trimmed before the compare, so padded values in
					// the table still match.
					if (entityProp.equals(CommonUtil.trim(tempObj.getEntityProp()))) {
						propMapping = tempObj;
						break;
					}
				}
			}
			// 已配置的则取配置的，
			if (propMapping == null) {// 未配置，则新建
				// This placeholder's recId exists in no table row, so saveOrUpdate inserts it only
				// if the user fills in an attribute and otherwise skips it.
				propMapping = this.newWfBusiEntityPropMapping(moduleId, domainObjectId);
				propMapping.setEntityProp(entityProp);
				propMapping.setEntityPropDisplay(entity.getValue());
			}
			if (domainObj != null) {
				// The display names set here are only for showing in the grid; saveOrUpdate does
				// not copy them to the stored row.
				propMapping.setDomainObjectDisp(domainObj.getDisplayName());
			}
			// 关联对象属性
			String attrId = CommonUtil.trim(propMapping.getAttrId());
			if (attrId.length() > 0) {
				IDomainObjectAttr attr = EIPService.getModuleService().getDomainObjectAttr(attrId);
				if (attr != null) {
					propMapping.setAttrDisplay(attr.getDisplayName());
				}
			}
			list.add(propMapping);
		}

		jqGrid.setRows(list);

		return jqGrid;
	}

	/**
	 * 新增修改
	 * 
	 * @param busiEntityMappingVo
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public void saveOrUpdate(WfBusiEntityMappingVo busiEntityMappingVo) {
		String moduleId = busiEntityMappingVo.getModuleId();
		String domainObjectId = busiEntityMappingVo.getDomainObjectId();

		// 取数据库中已存在的内容
		List<WfBusiEntityPropMapping> listInDB = this.propMappingDao.getPropMappings(moduleId, domainObjectId);
		List<WfBusiEntityPropMapping> propMappings = busiEntityMappingVo.getPropMappings();
		// Each submitted row is matched to a stored row by trimmed recId, with four outcomes: new
		// with attrId is saved, new without attrId is ignored, stored with attrId is updated,
		// stored without attrId is deleted. Stored rows that are not submitted stay unchanged.
		for (int i = 0; i < propMappings.size(); i++) {
			WfBusiEntityPropMapping propMapping = propMappings.get(i);
			String recId = CommonUtil.trim(propMapping.getRecId());
			String attrId = CommonUtil.trim(propMapping.getAttrId());
			boolean existsInDB = false;
			WfBusiEntityPropMapping objInDB = null;
			// objInDB is only used when existsInDB is true, and at that point it holds the row
			// that matched.
			for (int j = 0; j < listInDB.size(); j++) {
				objInDB = listInDB.get(j);
				if (recId.equals(CommonUtil.trim(objInDB.getRecId()))) {
					existsInDB = true;
					break;
				}
			}
			if (!existsInDB) {// 不在数据库中，新增
				// 表字段不为空时保存
				if (attrId.length() > 0) {
					propMappingDao.save(propMapping);
				}
			} else {
				// 表字段不为空时保存
				if (attrId.length() > 0) {
					// Only these three fields are copied; the stored row keeps its own module and
					// domain object ids.
					objInDB.setAttrId(propMapping.getAttrId());
					objInDB.setEntityProp(propMapping.getEntityProp());
					objInDB.setEntityPropDisplay(propMapping.getEntityPropDisplay());
					propMappingDao.update(objInDB);
				} else {
					propMappingDao.delete(objInDB);
				}
			}
		}
	}

	/**
	 * 获取配置的对象属性，按业务实例属性名
	 * 
	 * @param domainObjectId
	 * @return
	 */
	public Map<String, IDomainObjectAttr> getMappingAttrs(String domainObjectId) {
		List<WfBusiEntityPropMapping> list = propMappingDao.getPropMappingsByDomainObjId(domainObjectId);
		// Returns null, not an empty map, when the domain object has no mappings.
		if (list == null || list.size() == 0) {
			return null;
		}
		Map<String, IDomainObjectAttr> map = new HashMap<String, IDomainObjectAttr>();
		for (int i = 0; i < list.size(); i++) {
			WfBusiEntityPropMapping propMapping = list.get(i);
			// Mappings whose attribute no longer resolves are dropped, and two mappings for the
			// same property leave the later one in the map.
			IDomainObjectAttr attr = EIPService.getModuleService().getDomainObjectAttr(propMapping.getAttrId());
			if (attr != null) {
				map.put(propMapping.getEntityProp(), attr);
			}
		}

		return map;
	}

	/**
	 * Column order shared by export and by the import read in WfModuleAssembler; each name is also
	 * a bean property of the mapping, read by BeanUtils.describe and written by
	 * BeanUtils.populate.
	 */
	public static final String[] COL_NAMES = { "moduleId", "domainObjectId", "entityProp", "entityPropDisplay", "attrId" };

	/**
	 * 导出
	 * 
	 * @param sheetNo
	 * @param colNo
	 * @param beginRow
	 * @param excelExport
	 * @param moduleId
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 */
	public void export(int sheetNo, int colNo, int beginRow, WfExcelExport excelExport, String moduleId) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		List<WfBusiEntityPropMapping> list = this.propMappingDao.getPropMappingsByModuleId(moduleId);
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		for (WfBusiEntityPropMapping propMapping : list) {
			if (propMapping == null) {
				continue;
			}
			// BeanUtils.describe gives every readable property as a string entry, and
			// createHorizontalSheet writes only the keys listed in COL_NAMES.
			Map<String, Object> map = BeanUtils.describe(propMapping);
			dataList.add(map);
		}
		excelExport.createHorizontalSheet(sheetNo, colNo, beginRow, COL_NAMES, dataList);
	}

	@Transactional(transactionManager = "transactionManager_app")
	public Map<Integer, String> importData(String moduleId, List<Map<String, Object>> dataList) {
		// Key 0 holds the total number of rows as text; every other key is a sheet row index
		// mapped to the message of the exception that row raised.
		Map<Integer, String> errorMap = new HashMap<Integer, String>();
		errorMap.put(0, "" + dataList.size());
		// 取系统定义的业务对象实例字段
		Map<String, String> props = BusiEntityUtil.getBusiEntityProps();
		for (Map<String, Object> data : dataList) {
			if (data == null) {
				continue;
			}
			// Each row must carry rowIndex; this parse is outside the try below, so a failure here
			// leaves the method instead of being recorded.
			int rowIndex = Integer.parseInt(data.get("rowIndex").toString());
			String domainObjectId = CommonUtil.trim((String) data.get("domainObjectId"));
			String entityProp = CommonUtil.trim((String) data.get("entityProp"));
			String attrId = CommonUtil.trim((String) data.get("attrId"));

			// Rows missing any of the four values are skipped without an entry in errorMap, and an
			// empty moduleId skips every row.
			if (moduleId.length() == 0 || domainObjectId.length() == 0 || entityProp.length() == 0 || attrId.length() == 0) {
				continue;
			}
			
			// 数据库异常直接记录到错误信息中
			try {
				// 判断是否已存在
				boolean existsInDB = propMappingDao.existInDB(domainObjectId, entityProp, attrId);
				// Import only adds: a row whose domain object, property and attribute are already
				// stored is left as it is, never updated.
				if (!existsInDB) {// 不在数据库中，新增
					WfBusiEntityPropMapping propMapping = newWfBusiEntityPropMapping(moduleId, domainObjectId);
					// Runs after the fresh recId and ids are set, so any key in data that names a
					// property overwrites them; recId is not a column, so the new id stays, and the
					// target module id is set again.
					BeanUtils.populate(propMapping, data);
					propMapping.setModuleId(moduleId);
					// 是系统级定义的流程属性，也取系统级的Display,
					String entityPropDisplay = "";
					// Display text comes from the system definition first, then from the sheet,
					// then falls back to the property name. Example: a non-system property "x"
					// with a blank display cell is saved with display "x".
					if (props.containsKey(entityProp)) {
						entityPropDisplay = props.get(entityProp);
					} else {
						entityPropDisplay = CommonUtil.trim((String) data.get("entityPropDisplay"));
					}

					if (entityPropDisplay.length() == 0) {
						entityPropDisplay = entityProp;
					}
					propMapping.setEntityPropDisplay(entityPropDisplay);

					propMappingDao.save(propMapping);
				}
			} catch (Exception e) {
				EIPService.getLogService("SWF_DEF_PROC_DEBUG").error(rowIndex + "行发生错误:" + e.toString());
				errorMap.put(rowIndex, e.getMessage());
			}

		}

		return errorMap;
	}
	
	/**
	 * DELETE the Property Mapping by module id
	 * @param moduleId
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public void delPropMappingByModuleId(String moduleId) {
		// Removes every mapping of the module, whatever its domain object.
		propMappingDao.delByModule(moduleId);
	}
}
