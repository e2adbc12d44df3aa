/*
 * Imports spreadsheet rows as common-operation records for one desktop and reports failures row by
 * row. semiAutomaticImport passes each row to saveDataFromExcel. That method checks name lengths,
 * resolves the page path type through checkModuleNavigation or checkAppointUrl, and parses the
 * display order. It then inserts the record, or copies it onto an existing record with the same
 * name through updateComOperation. Each failing row stops at its first error and leaves a message
 * in the shared error map. Only rows that reach the end of saveDataFromExcel clear the desktop's
 * cache.
 */
package com.caltetor.prj.eip.com_operation.service;

import com.caltetor.prj.eip.com_operation.constant.ComOperationConstant;
import com.caltetor.prj.eip.com_operation.constant.ComOperationImpAttrEnum;
import com.caltetor.prj.eip.com_operation.constant.LowerStyleEnum;
import com.caltetor.prj.eip.com_operation.constant.PagePathTypeEnum;
import com.caltetor.prj.eip.com_operation.dao.IComOperationDao;
import com.caltetor.prj.eip.com_operation.entity.ComOperation;
import com.caltetor.prj.eip.com_operation.util.ComOperationUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.excel.handler.IExcelImportHandler;
import com.caltetor.prj.eip_service.excel.vo.ExcelImportParam;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.subsystem.entity.ISubsystem;
import com.caltetor.prj.eip_service.webapp.entity.IWebapp;
import com.caltetor.prj.log4j.XLogger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The class-level transaction uses the transactionManager_app manager, so each public call,
 * including a whole import, runs in it.
 */
@Service
@Transactional(value = "transactionManager_app")
public class ComOperationImportService implements IExcelImportHandler{
	
	@Autowired
	private IComOperationDao dao;
	
	/**
	 * Maximum length of the trimmed Chinese name, in characters.
	 */
	private static final int NAME_ZH_LENGTH = 12;
	/**
	 * Shared maximum length for the English name and for the third and fourth language names.
	 */
	private static final int OTHER_NAME_LENGTH = 36;
	/**
	 * Added to a parent's level to get a child's level: a row under a level-1 parent gets level 2,
	 * and a top-level row gets level 1.
	 */
	private static final int ONE_LEVEL = 1;
	/**
	 * 常用操作导入（Excel导入）
	 * 
	 * @param userProfile
	 * @param list Excel中的行数据
	 * @param excelImportParam
	 * 
	 * @return 验证不成功时：Map<行号，错误消息>；键0为导入的总行数
	 */
	@Override
	public Map<Integer, String> semiAutomaticImport(UserProfile userProfile, 
			List<Map<String, Object>> list ,ExcelImportParam excelImportParam) {
		// Filled by saveDataFromExcel, with at most one message per row, keyed by the row's
		// rowIndex.
		Map<Integer, String> errorMap = new HashMap<Integer, String>();
		// 将Excel导入进来的每一行数据保存进DB
		for (Map<String, Object> valueMap : list) {
			// Rows are handled one at a time, and a failing row only returns early, so later rows
			// are still imported.
			saveDataFromExcel(valueMap, errorMap, excelImportParam);
		}
		// 记录操作部分的日志
		EIPService.getLogService("EIP_COMMOPER").info(userProfile, "导入", "导入常用操作", null, null);
		
		// Key 0 holds the total row count as text, including blank and failed rows; for example, 5
		// rows with errors on rows 3 and 4 gives {0="5", 3=..., 4=...}.
		errorMap.put(0, new StringBuilder(String.valueOf(list.size())).toString());
		return errorMap;
	}

	@Override
	public Map<Integer, String> customExcelImport(UserProfile userProfile,
			File file, ExcelImportParam excelImportParam) {
		// Importing from a raw file is not supported here and yields null.
		return null;
	}

	private void saveDataFromExcel(Map<String, Object> valueMap , Map<Integer, String> errorMap,ExcelImportParam excelImportParam) {
		String message = "";
		// Every row map must carry a rowIndex value and every column key read below; a missing key
		// makes toString throw instead of recording a message.
		int rowIndex = Integer.parseInt(valueMap.get("rowIndex").toString());
		//取参数中“|”之前的桌面ID
		String desktopId = StringUtils.substringBefore(excelImportParam.getParam(), "|");
		//中文名称
		String nameZh = StringUtils.trim(valueMap.get(ComOperationImpAttrEnum.NAME_ZH.getAttrInnerName()).toString());
		//英文名称
		String nameEn = StringUtils.trim(valueMap.get(ComOperationImpAttrEnum.NAME_EN.getAttrInnerName()).toString());
		//其他语言显示名称3
		String name3 = StringUtils.trim(valueMap.get(ComOperationImpAttrEnum.NAME3.getAttrInnerName()).toString());
		//其他语言显示名称4
		String name4 = StringUtils.trim(valueMap.get(ComOperationImpAttrEnum.NAME4.getAttrInnerName()).toString());
		// 上级常用操作名称
		String supperName = StringUtils.trim(valueMap.get(ComOperationImpAttrEnum.SUPER_COM_OPERATION_NAME.getAttrInnerName()).toString());
		String menuCategory = StringUtils.trim(valueMap.get(ComOperationImpAttrEnum.MENU_CATEGORY.getAttrInnerName()).toString());
		// A row whose Chinese name and menu category are both empty counts as blank and is skipped
		// with no error message.
		if (StringUtils.isEmpty(nameZh) && StringUtils.isEmpty(menuCategory)) {
			return ;
		}
		// 需要校验的长度
		message = checkName(nameZh,nameEn,name3,name4);
		
		// Imported records always start active, non-system and with operation type "1"; the
		// name-length result is checked only after this.
		ComOperation comOperation = new ComOperation(nameZh,nameEn,name3,name4);
		comOperation.setDesktopId(desktopId);
		comOperation.setIsActive(true);
		comOperation.setIsSystem(false);
		comOperation.setOperationType("1");
		
		
		// A length error ends the row before any lookups or database access.
		if (StringUtils.isNotEmpty(message)) {
			errorMap.put(rowIndex, message);
			return ;
		}
		String pagePathTypeDisName = StringUtils.trim(valueMap.get(ComOperationImpAttrEnum.PAGE_PATH_TYPE.getAttrInnerName()).toString());
		// The cell text is compared with each type's display name, and any text that matches none,
		// including an empty cell, falls through to group title.
		if (PagePathTypeEnum.FROM_MODULE.getAttrDisplayName().equals(pagePathTypeDisName)) {
			comOperation.setPagePathType(PagePathTypeEnum.FROM_MODULE.getAttrInnerName());
			// Besides checking, a valid module navigation fills the webapp name, icon, page path
			// and navigation id on the entity.
			message = checkModuleNavigation(valueMap, comOperation);
		} else if (PagePathTypeEnum.NAVIGATION_PAGE.getAttrDisplayName().equals(pagePathTypeDisName)) {
			comOperation.setPagePathType(PagePathTypeEnum.NAVIGATION_PAGE.getAttrInnerName());
		} else if (PagePathTypeEnum.URL.getAttrDisplayName().equals(pagePathTypeDisName)) {
			comOperation.setPagePathType(PagePathTypeEnum.URL.getAttrInnerName());
			message = checkAppointUrl(valueMap, comOperation);
		} else {
			comOperation.setPagePathType(PagePathTypeEnum.GROUP_TITLE.getAttrInnerName());
		}
		if (StringUtils.isNotEmpty(message)) {
			errorMap.put(rowIndex, message);
			return ;
		}
		//图标路径不为空写入图标路径 ，为空默认加载此路径
		if (StringUtils.isEmpty(StringUtils.trim(valueMap.get(ComOperationImpAttrEnum.ICON_PATH.getAttrInnerName()).toString()))) {
			// With an empty icon cell, an icon already set from module navigation is kept;
			// otherwise the default menu icon is used.
			if (StringUtils.isEmpty(comOperation.getIconPath())) {
				comOperation.setIconPath("/eip/com_operation/img/menu_icon.png");
			}
		}else {
			// A non-empty icon cell overrides any icon taken from the navigation page.
			comOperation.setIconPath(StringUtils.trim(valueMap.get(ComOperationImpAttrEnum.ICON_PATH.getAttrInnerName()).toString()));	
		}
		// 显示顺序
		try {
			// The display order must be an integer; a blank cell or a value such as "1.5" throws
			// NumberFormatException and records the error below.
			comOperation.setDisplayOrder(Integer.valueOf(StringUtils.trim(valueMap.get(ComOperationImpAttrEnum.DISPLAY_ORDER.getAttrInnerName()).toString())));
		} catch (NumberFormatException e) {
			errorMap.put(rowIndex, "“显示顺序”填写错误");
			return ;
		}
		// One parameter map is reused for every lookup, and desktopId keeps each query within the
		// importing desktop.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("desktopId", comOperation.getDesktopId());
		//如果上级 不为空 那么本级常用操作是子级常用操作；反之，为一级常用操作
		if(StringUtils.isNotEmpty(supperName)){
			//通过上级常用操作名称，查找上级常用操作,如果没找到，就给出提示信息;
			params.put("nameZh", supperName);
			// Parents are matched by Chinese name only, so several parents with that name can be
			// found.
			List<ComOperation> comOperationList = dao.queryByParam(params, null);
			if (comOperationList.isEmpty()) {
				errorMap.put(rowIndex, "未找到上级常用操作");
				return ;
			}
			// 导航页类型时，按行中填写的样式设置下级样式
			if (comOperation.getPagePathType() == PagePathTypeEnum.NAVIGATION_PAGE.getAttrInnerName()) {
				for (LowerStyleEnum lowerStyleEnum : LowerStyleEnum.values()) {
					// Any cell in the row equal to a style's display name sets the lower style; if
					// several match, the last enum value wins.
					if (valueMap.containsValue(lowerStyleEnum.getAttrDisplayName())) {
						comOperation.setLowerStyle(lowerStyleEnum.getAttrInnerName());
					}
				}
			}
			// The row is placed under each matching parent, so one row can produce one record per
			// parent of that name; parentId and nameZh narrow the query to same-named siblings.
			for (ComOperation comOperation2 : comOperationList) {
				params.put("parentId", comOperation2.getComOperationId());
				params.put("nameZh", comOperation.getNameZh());
				List<ComOperation> sameNameComOperationList = dao.queryByParam(params, null);
				comOperation.setParentId(comOperation2.getComOperationId());
				comOperation.setComOperationLevel(comOperation2.getComOperationLevel()+ONE_LEVEL);
				// A same-named sibling is updated only for the main-item category; for other
				// categories the existing record is left as it is, with no message.
				if (sameNameComOperationList.size() > 0) {
					//重复时仅主常用操作项更新已有数据
					if("主常用操作项".equals(menuCategory)){
						updateComOperation(sameNameComOperationList.get(0), comOperation);
					}
				}else{
					dao.clearData();
					// The id is reset because updateComOperation, or an earlier pass of this loop,
					// may have set it, and each parent needs a new insert.
					comOperation.setComOperationId(null);
					dao.save(comOperation);
				}
			}
		}else{//一级常用操作
			// Only an exact group-title cell gets the TILE lower style; unmatched text also
			// becomes a group title but keeps no lower style.
			if (PagePathTypeEnum.GROUP_TITLE.getAttrDisplayName().equals(pagePathTypeDisName)) {
				// 设置样式
				comOperation.setLowerStyle(ComOperationConstant.TILE);
			}
			comOperation.setComOperationLevel(ONE_LEVEL);
			params.put("nameZh", comOperation.getNameZh());
			// A null parentId limits the duplicate search to top-level items of the same desktop.
			params.put("parentId", null);
			params.put("desktopId", comOperation.getDesktopId());
			List<ComOperation> sameNameComOperationList = dao.queryByParam(params, null);
			if (sameNameComOperationList.size() > 0) {
				//重复时仅主常用操作项更新已有数据
				if("主常用操作项".equals(menuCategory)){
					updateComOperation(sameNameComOperationList.get(0), comOperation);
				}
			} else {
				
				dao.save(comOperation);
			}
		}
		//删除desktopId对应的缓存内容
		ComOperationUtil.removeCache(desktopId);
	}
	/**
	 * 校验长度
	 * 
	 * @param nameZh 中文名称
	 * @param nameEn 英文名称
	 * @param name3 
	 * @param name4
	 * 
	 * @return 校验不通过的原因；校验通过，返回空
	 */
	private String checkName(String nameZh,String nameEn,String name3,String name4){
		// Only one message is returned, and the other-language check runs last: a 13-character
		// Chinese name together with a 40-character English name reports the other-language limit.
		String message = "";
		// 判断关键字长度
		if (nameZh.length() >  NAME_ZH_LENGTH) {
			message = "中文名称最大长度" + NAME_ZH_LENGTH;
		}
		// 判断关键字长度
		if (nameEn.length() > OTHER_NAME_LENGTH || name3.length() > OTHER_NAME_LENGTH || name4.length() > OTHER_NAME_LENGTH) {
			message = "“其他语言显示名称最大长度"+ OTHER_NAME_LENGTH;
		}
		return message;
	}
	/**
	 * 校验模块导航.
	 * 
	 * @param valueMap
	 * @param comOperation {@link ComOperation}
	 * 
	 * @return 验证不通过 返回验证不通过的原因 ； 验证通过，返回空
	 */
	private String checkModuleNavigation(Map<String, Object> valueMap, ComOperation comOperation){
		// 判断模块名称 是否在eip中是一个真实存在的模块
		// 首先验证模块
		IModule module = EIPService.getModuleService().getModule(valueMap.get(ComOperationImpAttrEnum.MODULE_NAME.getAttrInnerName()).toString());
		// The module is looked up by the untrimmed cell text.
		if (module == null) {
			return "“所属功能模块名称”填写错误";
		}
		// 判断是否存在页面/导航项
		IPage page = EIPService.getModuleService().getPage(valueMap.get(ComOperationImpAttrEnum.NAVIGATION_NAME.getAttrInnerName()).toString(), module);
		if (page == null) {
			return "“导航项名称”填写错误";
		}
		
		// The chain goes module, then subsystem, then webapp, and a missing link at any step
		// returns that step's message.
		if (StringUtils.isEmpty(module.getSubsystem())) {
			return "导航项所属子系统为空！";
		}
		ISubsystem subsystem = EIPService.getSubsystemService().getSubsystem(module.getSubsystem());
		if (subsystem == null) {
			return "导航项所属子系统为空！";
		}
		if (StringUtils.isEmpty(subsystem.getWebappNo())) {
			return "导航项所属子系统的所属应用服务器为空！";
		}
		IWebapp webapp = EIPService.getWebappService().getWebapp(subsystem.getWebappNo());
		if (webapp == null) {
			return "导航项所属子系统的所属应用服务器为空！";
		}
		// These values are set only once the whole chain resolves.
		comOperation.setWebappName(webapp.getName());
		comOperation.setIconPath(page.getNavIcon());
		comOperation.setPagePath(page.getPcUrl());
		comOperation.setNavigationId(page.getPageId());
		return "";
	}
	
	/**
	 * 校验指定URL .
	 * 
	 * @param valueMap
	 * @param comOperation {@link ComOperation}
	 * 
	 * @return 验证不通过 返回验证不通过的原因 ； 验证通过，返回空
	 */
	private String checkAppointUrl(Map<String, Object> valueMap,ComOperation comOperation){
		String webappName = StringUtils.trim(valueMap.get(ComOperationImpAttrEnum.WEBAPP_NAME.getAttrInnerName()).toString());
		String pagePath = StringUtils.trim(valueMap.get(ComOperationImpAttrEnum.PAGE_PATH.getAttrInnerName()).toString());
		// The webapp is looked up first, but the empty-field message takes priority over the
		// unknown-webapp message.
		IWebapp webapp = EIPService.getWebappService().getWebapp(webappName);
		if (StringUtils.isEmpty(webappName) || StringUtils.isEmpty(pagePath)) {
			return "页面路径方式为指定URL时应用服务器和URL地址为必填！";
		}
		if (webapp == null) {
			return "填写的应用服务器错误！";
		}
		// The trimmed cell values are stored, not values read from the webapp.
		comOperation.setWebappName(webappName);
		comOperation.setPagePath(pagePath);
		return "";
	}
	
	/**
	 * 重复数据更新.
	 * 
	 * @param oldComOperation 重复元数据.
	 * @param newComOperation 导入的新数据，其属性复制到重复元数据上
	 */
	private void updateComOperation(ComOperation oldComOperation, ComOperation newComOperation){
		// Giving the new entity the old id and isSystem flag keeps both unchanged when its
		// properties are copied onto the old entity.
		newComOperation.setComOperationId(oldComOperation.getComOperationId());
		newComOperation.setIsSystem(oldComOperation.getIsSystem());
		// Values flow from the imported entity into the stored one.
		copyPropertie(oldComOperation, newComOperation);
		// The stored entity, now carrying the imported values, is what gets persisted.
		dao.saveOrUpdate(oldComOperation);
	}
	
	 private void copyPropertie(ComOperation oldComOperation, ComOperation newComOperation){
	        try {
	        	PropertyUtils.copyProperties(oldComOperation, newComOperation);
	        } catch (Exception e) {
	           // A failed copy is only logged, and saveOrUpdate then still runs with whatever was
	           // copied.
	           XLogger.getLogger().error("常用操作属性复制失败", e);
	        }
	    }

}
