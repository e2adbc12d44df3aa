/*
 * Reads and writes one workflow setting record per module, holding the position of the
 * approval-opinion sheet (1 bottom, 2 top). Missing records fall back to position 2, both in
 * getExamSheetPosition and in new entities from newWfModuleSetting. setExamSheetPosition and
 * saveOrUpdate choose between save and update by checking whether the module's record already
 * exists. export and importData move the moduleId and examSheetPosition columns to and from a
 * spreadsheet, and on import the label "底部" is turned back into 1.
 */
package com.caltetor.prj.eip.swf.mod_setting.service;

import com.caltetor.prj.eip.swf.mod_setting.dao.WfModuleSettingDao;
import com.caltetor.prj.eip.swf.mod_setting.entity.WfModuleSetting;
import com.caltetor.prj.eip.swf.util.WfExcelExport;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>模块级别有关流程配置Service</p>
 */
@Service
public class WfModuleSettingService {
	@Autowired
	private WfModuleSettingDao modSettingDao;

	/**
	 * 获取模块级别的流程相关配置
	 * @param moduleId 模块ID
	 * @return WfModuleSetting 配置实体对象
	 */
	public WfModuleSetting getWfModuleSetting(String moduleId) {
		return modSettingDao.get(moduleId);
	}
	
	/**
	 * 生成一个新的WfModuleSetting对象
	 * @return WfModuleSetting 
	 */
	public WfModuleSetting newWfModuleSetting(String moduleId) {
		// The entity is only built here; nothing is persisted until saveOrUpdate is called.
		WfModuleSetting setting = new WfModuleSetting();
		setting.setModuleId(moduleId);
		//默认审批文本框的位置为顶部
		setting.setExamSheetPosition(2);
		
		return setting;
	}
	
	/**
	 * 保存模块相关的流程配置
	 * @param setting 配置对象
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public void saveOrUpdate(WfModuleSetting setting) {
		// A null setting or one without a moduleId is ignored silently.
		if (setting == null || CommonUtil.isNullOrEmpty(setting.getModuleId())) {
			return;
		}
		
		if (modSettingDao.existsInDB(setting.getModuleId())) {
			modSettingDao.update(setting);
		} else {
			modSettingDao.save(setting);
		}
	}
	
	/**
	 * 设置模块流程配置中的审批意见位置
	 * @param moduleId 模块ID
	 * @param examSheetPosition 审批意见位置
	 * <br> 1： 底部
	 * <br> 2： 顶部（默认）
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public void setExamSheetPosition(String moduleId, int examSheetPosition) {
		moduleId = CommonUtil.trim(moduleId);
		WfModuleSetting setting = modSettingDao.get(moduleId);
		if (setting == null) {
			setting = newWfModuleSetting(moduleId);
			//因为是新实体，所以不需要判断原值是否相同
			setting.setExamSheetPosition(examSheetPosition);
		} else {
			// An unchanged position returns early, so no update is issued.
			if (setting.getExamSheetPosition() == examSheetPosition) {
				return;
			}
			
			setting.setExamSheetPosition(examSheetPosition);
		}
		
		saveOrUpdate(setting);
	}
	
	/**
	 * 删除配置
	 * @param moduleId
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public void delSetting(String moduleId) {
		modSettingDao.deleteByProperty("moduleId", moduleId);
	}
	
	public static final String[] COL_NAMES = {
		"moduleId",
		"examSheetPosition"
	};

	/**
	 * 导出对应流程应用的有关配置
	 * @param sheetNo
	 * @param colNo
	 * @param beginRow
	 * @param excelExport
	 * @param moduleId
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 */
	public void export(int sheetNo, int colNo, int beginRow,
			WfExcelExport excelExport, String moduleId) throws IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		WfModuleSetting setting = modSettingDao.get(moduleId);

		// BeanUtils.describe maps properties to string values, and COL_NAMES picks the two
		// exported fields.
		Map<String, Object> map = (Map<String, Object>) BeanUtils.describe(setting);
		excelExport.createVerticalSheet(sheetNo, colNo, beginRow, COL_NAMES, map);
	}

	/**
	 * 导入对应流程应用的配置信息
	 * @param dataMap
	 * @return
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public Map<Integer, String> importData(Map<String, Object> dataMap) {
		Map<Integer, String> errorMap = new HashMap<Integer, String>();
		
		int index = 0;
		// The key is read from dataMap, which on a new entity also supplies moduleId through
		// populate.
		String moduleId = CommonUtil.trim((String) dataMap.get("moduleId"));
		if (moduleId.length() == 0) {
			EIPService.getLogService("SWF_DEF_PROC").error("流程配置导入错误：应用编号不能为空！");
			errorMap.put(index++, "应用编号不能为空！");
			return errorMap;
		}
		//将字符串的审批意见文本框位置转换为整数
		int position = 2;
		String positionStr = CommonUtil.trim((String) dataMap.get("examSheetPosition"));
		// Only the exact trimmed label "底部" maps to 1. Any other value, including a blank one,
		// becomes 2.
		if(positionStr.equals("底部")){
			position = 1;
		}else{
			position = 2;
		}
		// dataMap is changed in place, so the caller's map holds the integer afterwards.
		dataMap.put("examSheetPosition", position);
		
		try {
			//构造流程应用配置对象
			WfModuleSetting setting = modSettingDao.get(moduleId);
			if (setting == null) {
				setting = new WfModuleSetting();
				// populate copies every matching key in dataMap onto the entity, not just the two
				// exported columns.
				BeanUtils.populate(setting, dataMap);
				modSettingDao.save(setting);
			} else {
				BeanUtils.populate(setting, dataMap);
				modSettingDao.update(setting);
			}
		} catch (Exception e) {
			// Errors are keyed from 0 upward here, not by spreadsheet row.
			EIPService.getLogService("SWF_DEF_PROC").error("行发生错流程配置导入错误：" + e.toString());
			errorMap.put(index++, "发生错流程配置导入错误：" + e.toString());
		}
		
		return errorMap;
	}

	/**
	 * 获取模块对应的审批意见文本框的位置
	 * @param moduleId 模块ID
	 * @return 审批意见位置
	 * <br> 1： 底部
	 * <br> 2： 顶部（默认）
	 */
	public int getExamSheetPosition(String moduleId) {
		// Returns 2 when the module has no stored setting.
		WfModuleSetting setting = getWfModuleSetting(moduleId);
		if (setting == null) {
			//默认审批文本框的位置为顶部
			return 2;
		}
		
		return setting.getExamSheetPosition();
	}
}
