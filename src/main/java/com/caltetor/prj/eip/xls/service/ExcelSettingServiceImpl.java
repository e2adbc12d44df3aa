/*
 * Spring service that stores Excel import settings and runs uploaded spreadsheets through a
 * configured import handler. Query methods build HQL with named parameters, and getById and
 * getByModuleId attach derived lists: per-sheet column rows and user parameters, each padded with
 * three blank rows for the edit form, parameters with dropdown values, and advanced per-sheet
 * settings. Update methods replace child rows by deleting every row for the setting and inserting
 * the submitted ones. progressExcelData drives an import: it validates the stored setting, saves
 * an ExcelImport record, builds one ExcelImportParam per sheet, and dispatches to
 * customExcelImport or semiAutomaticImport. It then counts results and may write a red-marked
 * error workbook. Result maps are keyed by sheet index, and each sheet's map holds the total row
 * count under key 0 and error text under 1-based row numbers.
 */
package com.caltetor.prj.eip.xls.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.xls.constant.XlsConstants;
import com.caltetor.prj.eip.xls.dao.ExcelImportDao;
import com.caltetor.prj.eip.xls.dao.ExcelImportRowDao;
import com.caltetor.prj.eip.xls.dao.ExcelSettingAdvancedDao;
import com.caltetor.prj.eip.xls.dao.ExcelSettingDao;
import com.caltetor.prj.eip.xls.dao.ExcelSettingNoticeDao;
import com.caltetor.prj.eip.xls.dao.ExcelSettingXlsColDao;
import com.caltetor.prj.eip.xls.dao.ExcelUserParametersDao;
import com.caltetor.prj.eip.xls.entity.DicVO;
import com.caltetor.prj.eip.xls.entity.ExcelImport;
import com.caltetor.prj.eip.xls.entity.ExcelImportRow;
import com.caltetor.prj.eip.xls.entity.ExcelSetting;
import com.caltetor.prj.eip.xls.entity.ExcelSettingAdvanced;
import com.caltetor.prj.eip.xls.entity.ExcelSettingNotice;
import com.caltetor.prj.eip.xls.entity.ExcelSettingXlsCol;
import com.caltetor.prj.eip.xls.entity.ExcelUserParameters;
import com.caltetor.prj.eip.xls.entity.ExcelVO;
import com.caltetor.prj.eip.xls.entity.Page;
import com.caltetor.prj.eip.xls.util.ConvertUtils;
import com.caltetor.prj.eip.xls.util.Params;
import com.caltetor.prj.eip.xls.util.UUIDUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.com_codetable.entity.IComCodeTableItem;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.excel.handler.IExcelImportHandler;
import com.caltetor.prj.eip_service.excel.handler.IExcelImportHandlerForMoreSheet;
import com.caltetor.prj.eip_service.excel.service.IExcelExtColsProvider;
import com.caltetor.prj.eip_service.excel.vo.ExcelExtCol;
import com.caltetor.prj.eip_service.excel.vo.ExcelImportParam;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.util.CommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 
 * 功能描述：excel导入设置管理Service<br> 
 * 
 */
@Service(value="eipExcelSettingService")
public class ExcelSettingServiceImpl implements IExcelSettingService {
	
	/**
	 * Operation types for isExistByInnerName and isExistBySettingName: "save" checks all rows for
	 * a clash, "update" checks every row except the one being edited; any other value counts as no
	 * clash.
	 */
	private static final String OPERTYPE_SAVE = "save";
	
	private static final String OPERTYPE_UPDATE = "update";
	
	/**
	 * excel 文件错误报告扩展名
	 */
	private static final String FILE_ERROR_NAME_EXT = "_error.xls";
	
	/** excel 文件名请展名 */
	private static final String FILE_NAME_EXT = ".xls";
	
	/**文件保存的模块号*/
	private static final String EIPXSLIMPORT = "EIPXSLIMPORT";
	
	/** 文件保存类型 */
	private static final String EIPXSLIMPORTDATA = "EIPXSLIMPORTDATA";
	
	/** 扩展参数分隔符 */
	private static final String PARAM_SPLIT = "|"; 
	
	/** 信息提示消息标识 */
	public static final class Msg{
		
		/**注册项编号dao数据中存在*/
		public static final String KEY_000 = "excel_000";
		
		/**配置项显示名称dao数据中存在*/
		public static final String KEY_001 = "excel_001";
		
		/**请上传excel文件*/
		public static final String KEY_002 = "excel_002";
		
		/**注册项ID参数为空*/
		public static final String KEY_003 = "excel_003";
		
		/**处理Excel数据时发生异常*/
		public static final String KEY_004 = "excel_004";
		
		/**未配置注册项信息*/
		public static final String KEY_005 = "excel_005";
		
		/**未配置sheet页格式*/
		public static final String KEY_006 = "excel_006";
		
		/**未配置导入实现类定义*/
		public static final String KEY_007 = "excel_007";
		
		/**导入实现类返回数据有误*/
		public static final String KEY_008 = "excel_008";
		
		/**注册项编号已存在*/
		public static final String MSG_000 = "注册项编号已存在！";
		
		/**配置项显示名称已存在*/
		public static final String MSG_001 = "中文显示名称已存在！";
		
		/**请上传excel文件*/
		public static final String MSG_002 = "请上传excel文件！";
		
		/**注册项ID参数为空*/
		public static final String MSG_003 = "注册项ID参数为空！";	
		
		/**处理Excel数据时,出现异常*/
		public static final String MSG_004 = "处理Excel数据时，出现异常！";
		/** 未配置注册项信息 */
		public static final String MSG_005 = "未配置注册项信息！";
		/**未配置sheet页格式*/
		public static final String MSG_006 = "未配置sheet页格式！";
		/**未配置导入实现类定义*/
		public static final String MSG_007 = "未配置导入实现类定义！";		
		/**导入失败：导入返回数据为空,具体原因请查看log日志文件*/
		public static final String MSG_008 = "导入失败：导入返回数据为空,具体原因请查看log日志文件！";		
	}
	
	@Autowired
	private ExcelImportDao excelImportDao;
	
	@Autowired
	private ExcelImportRowDao excelImportRowDao;
	
	@Autowired
	private ExcelSettingAdvancedDao excelSettingAdvancedDao;
	
	@Autowired
	private ExcelSettingDao excelSettingDao;
	
	@Autowired
	private ExcelSettingNoticeDao excelSettingNoticeDao;
	
	@Autowired
	private ExcelSettingXlsColDao excelSettingXlsColDao;
	
	@Autowired
	private ExcelUserParametersDao excelUserParametersDao;
	
	/**
	 * The three services below build the per-sheet lists that setObj attaches to a loaded setting.
	 */
	@Autowired
	private IExcelSettingXlsColService excelSettingXlsColService;
	
	@Autowired
	private IExcelUserParametersService excelUserParametersService;
	
	@Autowired
	private IExcelSettingAdvancedService excelSettingAdvancedService;
	
	@Override
	public Page<ExcelSetting> getPage(Map<String, Object> paramMap) {
		// Reads paging and sorting values from the request map: page defaults to 1, rows to 10,
		// and sidx and sord are passed through to the Page result. getPageHql fills the
		// named-parameter map as a side effect, so that map must go to queryForPage together with
		// the HQL.
		Long allRow = 0L;
		int pageNumber = 0;
		int rowsAmountLimit = 0;
		String hql = "";
		String sortOrder = "";
		String sortedColumnIndex = "";
		Map<String,Object> map = new HashMap<String,Object>(8);
		Params sysParamUtil = new Params(paramMap);
		
		hql = getPageHql(sysParamUtil,map);	
		pageNumber = sysParamUtil.getParaToInt("page", 1);
		rowsAmountLimit = sysParamUtil.getParaToInt("rows",10);
		
		sortedColumnIndex = sysParamUtil.getPara("sidx");
		sortOrder = sysParamUtil.getPara("sord");
		ListPage<ExcelSetting> listPage = excelSettingDao.queryForPage(hql, pageNumber, 
				rowsAmountLimit, map);		
		allRow = listPage.getRowCount();
		Page<ExcelSetting> page = new Page<ExcelSetting>(pageNumber, rowsAmountLimit, allRow, sortedColumnIndex, sortOrder);
		List<ExcelSetting> list = listPage.getRows();
		
		// Module names are filled in on the page rows only, after the query; setObj is not called
		// here, so the rows carry no column, parameter or advanced lists.
		ConvertUtils.setModuleName(list);
		page.setRows(list);		
		return page;
	}
	
	/**
	 * Builds the list query and puts its bound values into map. The sort column is picked from
	 * four fixed clauses by comparing sidx, so request text never enters the HQL, and sord is
	 * reduced to "desc" or "asc". Example: sidx=innerName, sord=desc gives " order by innerName
	 * desc, displayOrder asc "; an unknown sidx keeps " order by displayOrder asc ".
	 */
	private String getPageHql(Params sysParamUtil,Map<String,Object> map){
		StringBuffer hql = new StringBuffer(100);
		String nameOrNo = CommonUtil.trim(sysParamUtil.getPara("nameOrNo"));
		String enabledState = CommonUtil.trim(sysParamUtil.getPara("enabledState"));
		String moduleId = CommonUtil.trim(sysParamUtil.getPara("moduleId"));
		String sidx = CommonUtil.trim(sysParamUtil.getPara("sidx"));
		String sord = CommonUtil.trim(sysParamUtil.getPara("sord"));
		// Any sort direction other than "desc" defaults to "asc". Every sort ends with displayOrder
		// asc, so ties keep the configured order.
		if(!"desc".equalsIgnoreCase(sord)){
			sord = "asc";
		}
		
		// 排序
		String defaultOrder = " order by displayOrder asc ";
		String settingNameOrder = new StringBuilder(" order by settingNameZh ").append(sord).append(", displayOrder asc ").toString();
		String innerNameOrder = new StringBuilder(" order by innerName ").append(sord).append(", displayOrder asc ").toString();
		String moduleNameOrder = new StringBuilder(" order by moduleId ").append(sord).append(", displayOrder asc ").toString();
		String enabledStateOrder = new StringBuilder(" order by enabledState ").append(sord).append(", displayOrder asc ").toString();
		String sortOrder = defaultOrder;
		
		String strSettingName = "settingName";
		String strInnerName = "innerName";
		String strModuleName = "moduleName";
		String strEnabledState = "enabledState";		
		// The four checks are independent, but the compared strings differ, so at most one of them
		// replaces the default order.
		if(strSettingName.equals(sidx)){
			sortOrder = settingNameOrder;
		}
		if(strInnerName.equals(sidx)){
			sortOrder = innerNameOrder;
		}
		if(strModuleName.equals(sidx)){
			sortOrder = moduleNameOrder;
		}
		if(strEnabledState.equals(sidx)){
			sortOrder = enabledStateOrder;
		}
		
		// 条件
		hql.append(" from ").append(ExcelSetting.class.getName()).append(" c where 1=1 ");
		// The search text is matched as a substring against both the code and the Chinese name;
		// the same %text% value is bound under two parameter names, one for each placeholder.
		if(nameOrNo.length() > 0){
			hql.append(" and (c.innerName like:innerName or c.settingNameZh like:settingNameZh) ");
			map.put("innerName", new StringBuilder("%").append(nameOrNo).append("%").toString());
			map.put("settingNameZh", new StringBuilder("%").append(nameOrNo).append("%").toString());
		}		
		// The module filter matches the chosen module plus every module returned by getSubModules,
		// bound as a list for the "in" clause.
		if(moduleId.length() > 0){
			List<String> moduleIdList = new ArrayList<String>();
			moduleIdList.add(moduleId);
			List<IModule> subList = EIPService.getModuleService().getSubModules(moduleId);
			if(subList != null){
				for (IModule module : subList) {
					moduleIdList.add(module.getModuleId());
				}
			}
			hql.append(" and c.moduleId in :moduleIds ");
			map.put("moduleIds", moduleIdList);
		}
		if(enabledState.length() > 0){
			hql.append(" and c.enabledState =:enabledState ");
			// Boolean.parseBoolean returns true only for "true" in any case, so any other
			// non-empty value filters for disabled settings.
			map.put("enabledState", Boolean.parseBoolean(enabledState));
		}
		hql.append(sortOrder);
		return hql.toString();
	}

	@Override
	@Transactional(value="transactionManager_app")
	public void save(ExcelSetting entity,UserProfile userProfile) {
		// A blank id is cleared to null so that saveOrUpdate treats the entity as new and lets
		// Hibernate generate the id, instead of updating a row keyed by an empty string.
		if(CommonUtil.trim(entity.getId()).length()==0){
			entity.setId(null);
		}
		excelSettingDao.saveOrUpdate(entity);
	}

	@Override
	@Transactional(value="transactionManager_app")
	public void update(ExcelSetting entity,UserProfile userProfile) {
		excelSettingDao.update(entity);
	}
	
	@Override
	@Transactional(value="transactionManager_app")
	public void updateBase(ExcelSetting entity,UserProfile userProfile) {
		// Copies only the basic fields onto the stored setting, so template, implementation and
		// column settings stay as saved. A blank id or a missing row makes the method return
		// silently with nothing written.
		String settingId = entity.getId();
		if(CommonUtil.trim(settingId).length() == 0){
			return;
		}
		
		// getById also builds the derived lists through setObj; only the scalar fields copied
		// below are changed before the update.
		ExcelSetting setting = this.getById(settingId);
		if(setting == null){
			return;
		}
		
		setting.setInnerName(entity.getInnerName());
		setting.setSettingNameZh(entity.getSettingNameZh());
		setting.setSettingNameEn(entity.getSettingNameEn());
		setting.setSettingName3(entity.getSettingName3());
		setting.setSettingName4(entity.getSettingName4());
		setting.setModuleId(entity.getModuleId());
		setting.setSheetCount(entity.getSheetCount());
		setting.setDisplayOrder(entity.getDisplayOrder());
		setting.setEnabledState(entity.isEnabledState());
		
		excelSettingDao.update(setting);
	}
	
	@Override
	@Transactional(value="transactionManager_app")
	public void updateImpSet(ExcelSetting entity,UserProfile userProfile) {
		// begin 模板文件导入方式
		String settingId = entity.getId();
		if(CommonUtil.trim(settingId).length() == 0){
			return;
		}
		
		ExcelSetting setting = this.getById(settingId);
		if(setting == null){
			return;
		}
		
		setting.setTemplateFile(entity.getTemplateFile());
		setting.setTemplateFileMode(entity.getTemplateFileMode());
		setting.setTemplateFileUrl(entity.getTemplateFileUrl());
		setting.setXmlTemplateFile(entity.getXmlTemplateFile());
		setting.setImpMode(entity.getImpMode());
		setting.setTemplateFileName(entity.getTemplateFileName());
		setting.setImplClass(entity.getImplClass());
		setting.setHasConfirmResult(entity.isHasConfirmResult());
		setting.setConfirmResultUrl(entity.getConfirmResultUrl());
		setting.setHasExtendCol(entity.isHasExtendCol());
		setting.setExtendColImplClass(entity.getExtendColImplClass());
		setting.setSheetCount(entity.getSheetCount());
		excelSettingDao.update(setting);
		
		// Every stored column row for the setting is deleted before the submitted rows are
		// inserted; without the delete, each save would add duplicates. If the submitted list is
		// null, the setting is left with no column rows.
		String xlsColHql = new StringBuilder(" delete from ").append(ExcelSettingXlsCol.class.getName())
		.append(" where settingId=:settingId ").toString();		
		Map<String,String> map = new HashMap<String,String>(8);
		map.put("settingId", settingId);
		excelSettingXlsColDao.execUpdate(xlsColHql, map);
		
		List<List<ExcelSettingXlsCol>> excelSettingXlsColList = entity.getExcelSettingXlsColList();
		if(excelSettingXlsColList == null){
			return;
		}
		for (List<ExcelSettingXlsCol> sheetColList : excelSettingXlsColList) {
			if(sheetColList == null){
				continue;
			}
			// displayOrder restarts at 0 for each sheet and counts saved rows only; submitted rows
			// [A, blank, B] are stored with orders 0 and 1.
			int i = 0;
			for (ExcelSettingXlsCol col : sheetColList) {
				String colName = CommonUtil.trim(col.getColName());
				String innerName = CommonUtil.trim(col.getInnerName());
				String colChar = CommonUtil.trim(col.getColChar());
				// Rows whose name, inner name and column letter are all blank are skipped, which
				// drops the three padding rows that setDefaultXlsColList adds when they were left
				// empty.
				if(colName.length() == 0 && innerName.length() == 0 && colChar.length() == 0){
					continue;
				}
				// The id is cleared so each row is inserted as new; the UUID that
				// setDefaultXlsColList gave the padding rows is discarded here.
				col.setColId(null);
				col.setDisplayOrder(i++);
				excelSettingXlsColDao.save(col);
			}
		}
		// end 模板文件导入方式
	}

	
	@Override
	@Transactional(value="transactionManager_app")
	public void updateAdvanced(ExcelSetting entity,UserProfile userProfile) {
		// Replaces the advanced settings and user parameters of a setting in one transaction. Both
		// child tables are cleared first, then the submitted rows are inserted with fresh ids. A
		// blank id returns before anything is deleted.
		String settingId = entity.getId();
		if(CommonUtil.trim(settingId).length() == 0){
			return;
		}
		//begin 高级设置
		Map<String,String> map = new HashMap<String,String>(8);
		String advancedHql = new StringBuilder(" delete from ").append(ExcelSettingAdvanced.class.getName())
		.append(" where settingId=:settingId ").toString();
		String parametersHql = new StringBuilder(" delete from ").append(ExcelUserParameters.class.getName())
		.append(" where settingId=:settingId ").toString();		
		
		map.put("settingId", settingId);
		excelSettingAdvancedDao.execUpdate(advancedHql, map);
		excelUserParametersDao.execUpdate(parametersHql, map);
		
		List<List<ExcelUserParameters>> excelUserParametersList = entity.getExcelUserParametersList();
		//高级设置
		List<ExcelSettingAdvanced> excelSettingAdvancedList = entity.getExcelSettingAdvancedList();
		if(excelSettingAdvancedList != null){
			// Advanced entries are saved in list order, skipping only null entries; their id is
			// cleared so each is inserted.
			for (ExcelSettingAdvanced advanced : excelSettingAdvancedList) {
				if(advanced == null){
					continue;
				}
				advanced.setId(null);
				excelSettingAdvancedDao.save(advanced);
			}
		}	
		if(excelUserParametersList == null){
			return;
		}
		for (List<ExcelUserParameters> parametersList : excelUserParametersList) {
			if(parametersList == null){
				continue;
			}
			// Parameter order restarts at 0 per sheet group and counts saved rows only; a row with
			// both name and value blank, such as an unused padding row, is skipped and does not
			// use up a number.
			int i = 0;
			for (ExcelUserParameters parameter : parametersList) {
				if(parameter == null){
					continue;
				}
				String name = CommonUtil.trim(parameter.getParameterName());
				String value = CommonUtil.trim(parameter.getParameterValue());
				if(name.length() == 0 && value.length() == 0){
					continue;
				}
				parameter.setId(null);
				parameter.setDisplayOrder(i++);
				excelUserParametersDao.save(parameter);
			}
		}
		// end 高级设置
	}
	
	@Override
	@Transactional(value="transactionManager_app")
	public void delete(String ids,UserProfile userProfile) {
		// ids is a comma-separated list; a null value deletes nothing. For each id the child rows
		// are removed before the setting itself.
		if(ids != null){
			String[] arr = ids.split(",");
			// Import rows are matched through a subselect on the import table, so they must be
			// deleted before the imports they belong to.
			String importRowHql = new StringBuilder(" delete from ").append(ExcelImportRow.class.getName())
					.append(" where impId in (select impId from ").append(ExcelImport.class.getName())
					.append(" i where i.settingId =:settingId ) ").toString();
			String importHql = new StringBuilder(" delete from ").append(ExcelImport.class.getName())
					.append(" where settingId=:settingId ").toString();
			String advancedHql = new StringBuilder(" delete from ").append(ExcelSettingAdvanced.class.getName())
					.append(" where settingId=:settingId ").toString();
			String noticeHql = new StringBuilder(" delete from ").append(ExcelSettingNotice.class.getName())
					.append(" where settingId=:settingId ").toString();
			String xlsColHql = new StringBuilder(" delete from ").append(ExcelSettingXlsCol.class.getName())
					.append(" where settingId=:settingId ").toString();
			String parametersHql = new StringBuilder(" delete from ").append(ExcelUserParameters.class.getName())
					.append(" where settingId=:settingId ").toString();		
			// One map is reused and its settingId entry is overwritten on each pass, so every
			// statement in a pass binds the current id.
			Map<String,String> map = new HashMap<String,String>(8);
			for (String id : arr) {
				map.put("settingId", id);
				excelImportRowDao.execUpdate(importRowHql, map);
				excelImportDao.execUpdate(importHql, map);
				excelSettingAdvancedDao.execUpdate(advancedHql, map);
				excelSettingNoticeDao.execUpdate(noticeHql, map);
				excelSettingXlsColDao.execUpdate(xlsColHql, map);
				excelUserParametersDao.execUpdate(parametersHql, map);
				
				excelSettingDao.delete(id);
			}
		}
	}

	@Override
	public ExcelSetting getById(String id) {
		// findOne may return null; setObj ignores null, so a missing id comes back as null with no
		// derived lists.
		ExcelSetting obj = excelSettingDao.findOne(id);
		setObj(obj ,id);
		return obj;
	}

	@Override
	public ExcelSetting getByInnerName(String innerName) {
		// Takes the first setting whose innerName matches and fills its derived lists. When
		// nothing matches it returns a new empty ExcelSetting rather than null, so callers must
		// test a field such as the id instead of testing for null.
		ExcelSetting obj  = null;
		Map<String,Object> map = new HashMap<String,Object>(8);
		List<ExcelSetting> list = null;
		String hql = new StringBuilder("from ").append(ExcelSetting.class.getName())
			.append(" where innerName=:innerName").toString();
		map.put("innerName", innerName);
		list = excelSettingDao.find(hql, map);
		if(list != null && list.size() > 0){
			obj = list.get(0);
		}
		
		if(obj == null){
			obj = new ExcelSetting();
			return obj;
		}
		String id = obj.getId();
		setObj(obj,id);
		
		return obj;
	}
	
	private void setObj(ExcelSetting obj,String id){
		// Attaches derived data to a loaded setting: the module name; the column rows per sheet
		// plus three blank rows each; the user parameters with their dropdown lists plus three
		// blank rows each; and the advanced settings. sheetCount and id are handed to the three
		// services that build the lists.
		if(obj == null){
			return;
		}
		ConvertUtils.setModuleName(obj);
		//获取模板中的字段信息
		List<List<ExcelSettingXlsCol>> excelSettingXlsColList= 
				this.excelSettingXlsColService.getExcelSettingXlsColList(obj.getSheetCount(),id);
		setDefaultXlsColList(excelSettingXlsColList);
		obj.setExcelSettingXlsColList(excelSettingXlsColList);					
		//高级设置\下拉配置
		List<List<ExcelUserParameters>> excelUserParametersList =
				this.excelUserParametersService.getExcelUserParametersList(obj.getSheetCount(), id);
		List<ExcelSettingAdvanced> excelSettingAdvancedList =
				this.excelSettingAdvancedService.getListBySettingId(obj.getSheetCount(), id);	
		
		// Dropdown lists are computed before the padding rows are appended, so the blank padding
		// parameters get no value list.
		setParametersValueList(excelUserParametersList);		
		setDefaultParametersList(excelUserParametersList);
		obj.setExcelUserParametersList(excelUserParametersList);
		obj.setExcelSettingAdvancedList(excelSettingAdvancedList);
	}
	
	/**
	 * Gives every non-null parameter a value list chosen by its source mode. SEQUENCE splits the
	 * trimmed value on commas and uses each piece as both id and label, so "A,B" gives (A,A) and
	 * (B,B). CODETABLE reads code-table items. Any other mode gets an empty list.
	 */
	private void setParametersValueList(List<List<ExcelUserParameters>> excelUserParametersList){
		if(excelUserParametersList == null){
			return;
		}
		
		for (List<ExcelUserParameters> list : excelUserParametersList) {
			if(list == null){
				continue;
			}
			for (ExcelUserParameters param : list) {
				if(param == null){
					continue;
				}
				List<DicVO> dicList = new ArrayList<DicVO>();				
				if(XlsConstants.SourceMode.SEQUENCE.equals(param.getSourceMode())){
					String value = CommonUtil.trim(param.getParameterValue());
					if(value.length() > 0){
						// Pieces are not trimmed one by one: "A, B" yields "A" and " B".
						String[] arr = value.split(",");
						for (String dicId : arr) {
							DicVO dic = new DicVO(dicId, dicId);
							dicList.add(dic);
						}						
					}
				}
				if(XlsConstants.SourceMode.CODETABLE.equals(param.getSourceMode())){
					dicList = this.getSelectVO(param.getParameterValue());
				}
				param.setParameterValueList(dicList);
			}
			
		}
	}
	
	private List<DicVO> getSelectVO(String dicNo){
		// Builds dropdown options from the code table's sub-items. A leading option with an empty
		// id is added only when the service returns a list; a null result gives an empty list with
		// no leading option. Null items are skipped.
		List<DicVO> list = new ArrayList<DicVO>();
		List<IComCodeTableItem> itemList = null;
		itemList = EIPService.getComCodeTableService().getSubItems(dicNo, "");			
		if(itemList == null){
			return list;
		}
		DicVO first = new DicVO("", "请选择");
		list.add(first);
		for (IComCodeTableItem item : itemList) {
			if(item == null){
				continue;
			}
			DicVO vo = new DicVO(item.getItemId(), item.getDisplayName());
			list.add(vo);
		}
		return list;
	}
	
	private void setDefaultXlsColList(List<List<ExcelSettingXlsCol>> excelSettingXlsColList){
		// Appends three blank column rows, each with a new UUID, to every non-null sheet list so
		// the edit form shows empty rows to fill in; updateImpSet drops any of them still blank on
		// save.
		if(excelSettingXlsColList == null){
			return;
		}
		for (List<ExcelSettingXlsCol> list : excelSettingXlsColList) {
			if(list == null){
				continue;
			}
			int len = 3;
			ExcelSettingXlsCol col = null;
			for (int i = 0; i < len; i++) {
				col = new ExcelSettingXlsCol();
				col.setColId(UUIDUtils.getUUID());
				list.add(col);
			}
		}
	}
	
	private void setDefaultParametersList(List<List<ExcelUserParameters>> excelUserParametersList){
		// Appends three blank parameter rows with new UUIDs to every non-null sheet list, for the
		// same form purpose as the column padding.
		if(excelUserParametersList == null){
			return;
		}
		for (List<ExcelUserParameters> list : excelUserParametersList) {
			if(list == null){
				continue;
			}
			int len = 3;
			ExcelUserParameters param = null;
			for (int i = 0; i < len; i++) {
				param = new ExcelUserParameters();
				param.setId(UUIDUtils.getUUID());
				list.add(param);
			}
		}
	}

	@Override
	public List<ExcelSetting> getAll() {
		// Returns every setting without calling setObj, so no module names or derived lists are
		// filled.
		String hql = new StringBuilder("from ").append(ExcelSetting.class.getName()).toString();
		return excelSettingDao.find(hql);
	}
	
	/**
	 * 判断ID是否已存在
	 * @param operType 操作方式
	 * @param id 注册项ID
	 * @param innerName 注册项编号
	 * @return 
	 */
	private boolean isExistByInnerName(String operType,String id,String innerName){
		// Returns true when another setting already uses innerName. For "save" every row is
		// checked; for "update" the row with the given id is excluded so an unchanged code does
		// not clash with itself. Any other operType runs no query and yields false. The initial
		// true is always replaced.
		boolean flag =true;
		Map<String,Object> map = new HashMap<String, Object>(8);
		List<ExcelSetting> list = null;
		if(OPERTYPE_SAVE.equals(operType)){
			String hql = new StringBuilder("from ").append(ExcelSetting.class.getName())
					.append(" where innerName=:innerName").toString();
			map.put("innerName", innerName);
			list = excelSettingDao.find(hql, map);
		}else if(OPERTYPE_UPDATE.equals(operType)){
			String hql = new StringBuilder("from ").append(ExcelSetting.class.getName())
					.append(" where id <>:id and innerName=:innerName").toString();
			map.put("innerName", innerName);
			map.put("id", id);
			list = excelSettingDao.find(hql, map);
		}
		if(list != null && list.size() > 0){
			flag = true;
		}else{
			flag = false;
		}
		return flag;
	}
	
	private boolean isExistBySettingName(String operType,String id,String settingNameZh){
		// Same rule as isExistByInnerName, applied to the Chinese display name.
		boolean flag =true;
		Map<String,Object> map = new HashMap<String, Object>(8);
		List<ExcelSetting> list = null;
		if(OPERTYPE_SAVE.equals(operType)){
			String hql = new StringBuilder("from ").append(ExcelSetting.class.getName())
					.append(" where settingNameZh=:settingNameZh").toString();
			map.put("settingNameZh", settingNameZh);
			list = excelSettingDao.find(hql, map);
		}else if(OPERTYPE_UPDATE.equals(operType)){
			String hql = new StringBuilder("from ").append(ExcelSetting.class.getName())
					.append(" where id <>:id and settingNameZh=:settingNameZh").toString();
			map.put("settingNameZh", settingNameZh);
			map.put("id", id);
			list = excelSettingDao.find(hql, map);
		}
		if(list != null && list.size() > 0){
			flag = true;
		}else{
			flag = false;
		}
		return flag;
	}

	@Override
	public OperResult checkData(String operType,String id, String innerName,
			String settingName) {
		// Code uniqueness is checked before the name, and only the first clash is reported, as
		// KEY_000 or KEY_001 with its message. On success no message or code is set.
		OperResult result = new OperResult();
		boolean flag = isExistByInnerName(operType,id,innerName);
		if(flag){
			result.setSuccessful(false);
			result.setMsgCode(Msg.KEY_000);
			result.setMessage(Msg.MSG_000);
			return result;
		}
		
		flag = isExistBySettingName(operType,id,settingName);
		
		if(flag){
			result.setSuccessful(false);
			result.setMsgCode(Msg.KEY_001);
			result.setMessage(Msg.MSG_001);
			return result;			
		}
		
		result.setSuccessful(true);
		return result;
	}

	@Override
	public int getMaxIndex() {
		// Delegates to the DAO.
		return this.excelSettingDao.getMaxIndex();
	}

	@Override
	public List<DicVO> getSheetNo(String settingId) {
		// Builds one option per sheet with id "1".."n" and label "sheet1".."sheetn"; a sheetCount
		// of 3 gives (1,sheet1), (2,sheet2), (3,sheet3). A blank id, a missing setting, or a count
		// of zero or less gives an empty list.
		List<DicVO> list = new ArrayList<DicVO>();
		if(CommonUtil.trim(settingId).length()==0){
			return list;
		}
		ExcelSetting setting = this.getById(settingId);
		if(setting == null){
			return list;
		}
		
		int sheetCount = setting.getSheetCount();
		DicVO vo = null;
		for (int i = 1; i <= sheetCount; i++) {
			vo = new DicVO(i+"","sheet"+i);
			list.add(vo);
		}
		
		
		return list;
	}

	@Override
	public String getMaxImpBatch(String settingId) {
		// Computes the next batch code for today's imports of a setting. Imports dated between
		// today 00:00:00 and 23:59:59 are ordered by impBatch descending, compared as strings, and
		// the first is taken. With none, the result is today's date text plus
		// ConvertUtils.getImpBatch(1).
		String impBatch = "";
		Map<String,Object> map = new HashMap<String, Object>(8);
		List<ExcelImport> list = null;
		String hql = new StringBuilder("from ").append(ExcelImport.class.getName())
				.append(" where settingId =:settingId and impDate between :impDateBegin and :impDateEnd")
				.append(" order by impBatch desc").toString();
		map.put("settingId", settingId);
		map.put("impDateBegin", 
				ConvertUtils.toDate(ConvertUtils.dateString() + " 00:00:00"));
		map.put("impDateEnd", 
				ConvertUtils.toDate(ConvertUtils.dateString() + " 23:59:59"));
		list = excelSettingDao.find(hql, map);
		
		String currentDate = ConvertUtils.toDateStringYYYMMDD(new Date()); 
		
		impBatch = currentDate + ConvertUtils.getImpBatch(1);
		if(list != null && list.size()> 0){
			ExcelImport excelImport = list.get(0);
			if(excelImport != null && excelImport.getImpBatch() != null){
				String tmpBatch = excelImport.getImpBatch();
				impBatch = tmpBatch;
				
				// The counter is read as the text after the first eight characters: a stored batch
				// of eight date characters followed by "003" gives count 4 and today's date plus
				// getImpBatch(4). A stored batch shorter than eight characters is returned
				// unchanged, and a non-numeric suffix makes parseInt throw.
				int len = 8;
				if(tmpBatch.length() >= len){
					int count = Integer.parseInt(tmpBatch.substring(8)) + 1;
					impBatch = currentDate + ConvertUtils.getImpBatch(count);
				}
			}
		}
		return impBatch;
	}

	@Override
	public String getImpBatch(String settingId,UserProfile userProfile){
		// Builds a label from the trimmed person name, a space, and the current date and time from
		// ConvertUtils. userProfile and its person must be non-null.
		String impBatch = "";
		Person person = userProfile.getPerson();
		String accName = CommonUtil.trim(person.getName());
		impBatch = accName + " " + ConvertUtils.toDateStringYYYMMDDHHMM();
		return impBatch;
	}

	private boolean hasConfiguredCol(List<ExcelSettingXlsCol> list){
		// True when at least one non-null row has a non-blank name, inner name or column letter;
		// an empty list gives false. checkExcelConfig needs this because the lists from getById
		// always carry three padding rows, so a size check could never show a sheet as
		// unconfigured.
		for (ExcelSettingXlsCol col : list) {
			if(col != null && (CommonUtil.trim(col.getColName()).length() > 0
					|| CommonUtil.trim(col.getInnerName()).length() > 0
					|| CommonUtil.trim(col.getColChar()).length() > 0)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判断数据，页面传过来的ExcelSetting对象 
	 * @param entity 注册项对象
	 * @param dbEntity 数据库中注册项对象
	 * @param operResult 操作结果类
	 * @return true 数据验证通过，false 数据验证失败
	 */
	private boolean checkExcelConfig(ExcelSetting entity,ExcelSetting dbEntity,OperResult operResult){	
		// Checks run in a fixed order and the first failure fills operResult and returns false:
		// page id, uploaded file id, stored setting, column lists, at least one configured column
		// on every sheet, implementation class. An empty outer column list passes the per-sheet
		// loop.
		boolean flag = true;
		String id = CommonUtil.trim(entity.getId());
		String impFileId = CommonUtil.trim(entity.getImpFileId());
		/** 注册项ID参数为空！ */
		if(id.length() == 0){
			operResult.setMessage(Msg.MSG_003);
			operResult.setMsgCode(Msg.KEY_003);
			operResult.setSuccessful(false);
			flag = false;
			return flag;
		}
		
		/** 请上传excel文件！ */
		if(impFileId.length() == 0){
			operResult.setMessage(Msg.MSG_002);
			operResult.setMsgCode(Msg.KEY_002);
			operResult.setSuccessful(false);
			flag = false;
			return flag;
		}
		/** 未配置注册项信息！ */
		if(dbEntity == null){
			operResult.setMessage(Msg.MSG_005);
			operResult.setMsgCode(Msg.KEY_005);
			operResult.setSuccessful(false);
			flag = false;
			return flag;
		}
		/** 未配置sheet页格式！ */
		if(dbEntity.getExcelSettingXlsColList() == null){
			operResult.setMessage(Msg.MSG_006);
			operResult.setMsgCode(Msg.KEY_006);
			operResult.setSuccessful(false);
			flag = false;
			return flag;
		}
		
		// 每个sheet都必须配置字段
		List<List<ExcelSettingXlsCol>> colList = dbEntity.getExcelSettingXlsColList();
		for (List<ExcelSettingXlsCol> list : colList) {
			if(list == null || !hasConfiguredCol(list)){
				operResult.setMessage(Msg.MSG_006);
				operResult.setMsgCode(Msg.KEY_006);
				operResult.setSuccessful(false);
				flag = false;
				return flag;
			}
		}
		
		/** 未配置导入实现类定义！ */
		if(CommonUtil.trim(dbEntity.getImplClass()).length() == 0){
			operResult.setMessage(Msg.MSG_007);
			operResult.setMsgCode(Msg.KEY_007);
			operResult.setSuccessful(false);
			flag = false;
			return flag;
		}

		return flag;
	}
	
	/**
	 * 获得导入参数集合
	 * @param entity 注册项对象
	 * @param dbEntity 数据库中注册项对象
	 * @param impId 导入ID
	 * @param userProfile 用户对象
	 * @return Map<String,Object> key:sheet序号;value:ExcelImportParam 对象 
	 */
	public Map<Integer,ExcelImportParam> getParamMap(ExcelSetting entity,ExcelSetting dbEntity,String impId,UserProfile userProfile){
		// Builds the per-sheet import parameters from the advanced rows submitted with the page,
		// not the stored ones. Sheet indexes are assigned in order to non-null rows only, so [a,
		// null, b] gives keys 0 and 1. Setting id, code and implementation class come from the
		// stored setting; impMode, impBatch and the advanced values come from the page. Null
		// inputs or a null advanced list give an empty map.
		Map<Integer,ExcelImportParam> paramMap = new HashMap<Integer,ExcelImportParam>(8);
		
		if(entity == null || dbEntity == null){
			return paramMap;
		}
		if(entity.getExcelSettingAdvancedList()== null){
			return paramMap;
		}
		int sheetNo = 0;
		// The budget year is computed once and shared by all sheets.
		int dbYear = getBudgetYear(userProfile);
		for (ExcelSettingAdvanced adv : entity.getExcelSettingAdvancedList()) {
			if(adv == null){
				continue;
			}
			ExcelImportParam param = new ExcelImportParam();
			param.setImpId(impId);
			param.setSettingId(dbEntity.getId());
			param.setBusiType(dbEntity.getInnerName());
			param.setStartRow(adv.getStartRow());
			param.setEndRow(adv.getEndRow());
			param.setExcludeRow(adv.getExcludeRow());
			param.setSheetNo(sheetNo);
			param.setImpRepeatSetting(adv.getImpRepeatSetting());
			param.setAssignFields(adv.getAssignFields());
			param.setCanCleanCurData(adv.isCanCleanCurData());
			param.setImplClass(dbEntity.getImplClass());
			param.setImpMode(entity.getImpMode());
			param.setImpBatch(entity.getImpBatch());
			param.setFileSaveSubPath("");
			param.setParam(adv.getParam());
			param.setBudgetYear(dbYear);
			paramMap.put(param.getSheetNo(), param);
			sheetNo++;
		}
		
		// Header rows are read only when the stored setting enables extension columns.
		if(dbEntity.isHasExtendCol()){
			setParamMap(paramMap,entity,dbEntity,impId,userProfile);
		}
		
		return paramMap;
	}

	/**
	 * 读取导入Excel的标题头信息
	 * @param paramMap sheet相关导入设置信息
	 * @param entity 页面传过来的ExcelSetting对象 
	 * @param dbEntity 数据库中ExcelSetting对象 
	 * @param impId 本次导入的ID
	 */
	private void setParamMap(Map<Integer,ExcelImportParam> paramMap,ExcelSetting entity,ExcelSetting dbEntity,String impId,UserProfile userProfile){
		// Opens the uploaded workbook and, for each sheet, reads the header rows above the data
		// into a title map keyed by sheet index, each row a map from column index text to trimmed
		// cell text. Errors are logged and not thrown.
		if(paramMap == null || entity == null || dbEntity == null){
			return;
		}
		try{
			//解析excel
			FileInputStream stream = null;
			File srcFile = EIPService.getFileUploadService().getFile(entity.getImpFileId());
			Cell cell = null;	
			Workbook workbook = null;
			try {
				stream = new FileInputStream(srcFile);
				// HSSFWorkbook parses only the binary .xls format; for an .xlsx upload it throws,
				// and the catch reopens the file as XSSFWorkbook on a new stream.
				workbook = new HSSFWorkbook(new POIFSFileSystem(stream));
				stream.close();
			} catch (Exception e) {
				try {
					stream = new FileInputStream(srcFile);
					workbook = new XSSFWorkbook(stream);
					stream.close();
				}catch (Exception e1){
					XLogger.getLogger().error("读取原始文件异常：" ,e); 
				}
			} finally {
				try {
					stream.close();
				} catch (IOException e) {
					XLogger.getLogger().error("读取原始文件异常：" ,e); 
				}
			}
			if(workbook == null){
				XLogger.getLogger().error("无法读取workbook对象，请检查上传文件");
				return;
			}
			int sheetNum = workbook.getNumberOfSheets();
			
			if(sheetNum <= 0){
				XLogger.getLogger().error("要导入文件的sheet不存在！");
				return;
			}
			
			LinkedHashMap<Integer,List<LinkedHashMap<String,Object>>> titleMap = new LinkedHashMap<Integer,List<LinkedHashMap<String,Object>>>(1);
			List<LinkedHashMap<String,Object>> sheetTitleLinkedHashMap = null;
			LinkedHashMap<String,Object> rowLinkedHashMap = null;
			Sheet workSheet = null;
			Row row = null;
			String content = null;
			for(int i=0; i < sheetNum; i++){
				sheetTitleLinkedHashMap = new ArrayList<LinkedHashMap<String,Object>>(8);
				workSheet = workbook.getSheetAt(i);
				ExcelImportParam excelImportParam = paramMap.get(i);
				// 可能存在多行标题头(默认3行)
				int dataStartRow = 3;
				if(excelImportParam != null){
					dataStartRow = excelImportParam.getStartRow() -1;
				}
				for(int r=0 ; r < dataStartRow;r++){
					row = workSheet.getRow(r);
					// 判断是否全是空行
					boolean rowNullFlag = true;
					if(row != null){
						for(int c = 0; c < row.getLastCellNum(); c++) {
							String valueStr= getCellValue(row.getCell(c));
					    	// "".endsWith(valueStr) is true only for an empty valueStr, so the row
					    	// counts as non-blank at its first non-empty cell; missing and blank
					    	// rows are skipped.
					    	if("".endsWith(valueStr)==false) {
					    		rowNullFlag = false;
					    		break;
					    	}
						}
					}
					
					if(rowNullFlag){
						continue;
					}
					rowLinkedHashMap = new LinkedHashMap<String,Object>(16);
					for(int c=0; c < row.getLastCellNum(); c++) {
						cell = workSheet.getRow(r).getCell(c);
						content = CommonUtil.trim(getCellValue(cell));
						rowLinkedHashMap.put(String.valueOf(c), content);
					}
					sheetTitleLinkedHashMap.add(rowLinkedHashMap);
				}
				titleMap.put(i, sheetTitleLinkedHashMap);
			}		
		}catch(Exception e){
			XLogger.getLogger().error("设置标题头信息异常：" ,e); 
		}
	}
	
	public int getBudgetYear(UserProfile userProfile){
		// Uses the year from the profile; a null profile or a year of 0 falls back to the current
		// calendar year in the default time zone.
		int budgetYear = 0;
		if(userProfile != null){
			budgetYear = userProfile.getDBYear();
		}
		
		if(budgetYear == 0){			
			Calendar calendar = Calendar.getInstance();
			budgetYear = calendar.get(java.util.Calendar.YEAR);
		}		
		return budgetYear;
	}
	
	/**
	 * 保存导入信息
	 * @param entity 页面传过来的ExcelSetting对象 
	 * @param dbEntity 数据库中ExcelSetting对象 
	 * @param excelImport 导入业务类
	 * @param userProfile 用户Profile对象
	 */
	private void saveExcelImport(ExcelSetting entity,ExcelSetting dbEntity,ExcelImport excelImport,UserProfile userProfile){
		// Inserts a new import record; the id is cleared so save assigns one, and
		// progressExcelData reads it back as impId, so this must run before getParamMap. The
		// import date is parsed from the page value when given, otherwise the current time; the
		// read date is always now.
		excelImport.setImpId(null);
		excelImport.setImpBatch(entity.getImpBatch());
		Date impDate = new Date();
		if(CommonUtil.trim(entity.getImpDate()).length() > 0){
			impDate = ConvertUtils.dateStrToDate(entity.getImpDate());
		}
		excelImport.setImpDate(impDate);
		excelImport.setReadDate(new Date());
		excelImport.setSettingId(entity.getId());
		excelImport.setSettingName(dbEntity.getSettingName());
		excelImport.setEmpId(userProfile.getPersonId());
		excelImport.setEmpName(userProfile.getName());
		excelImport.setDeptId(userProfile.getDeptId());
		excelImportDao.save(excelImport);
	}
	
	
	private String getFilePath(){
		// Derives the upload directory from where this class was loaded: the URL-decoded path is
		// cut just before "WEB-INF" and "file_upload" plus a separator is appended, so
		// ".../app/WEB-INF/classes/" becomes ".../app/file_upload/". If the path contains no
		// "WEB-INF", indexOf returns -1 and substring throws.
		String classPath = ExcelSettingServiceImpl.class.getProtectionDomain().getCodeSource().getLocation().getPath();
		try {
			classPath = URLDecoder.decode( classPath,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String filePath = classPath.substring(0, classPath.indexOf("WEB-INF"))+"file_upload"+File.separator;
		
		return filePath;
	}
	
	/**
	 * 生成错误报告
	 * @param resultMap 导入结果集合  key 0:总记录数 1;错误内容
	 */
	public boolean generateErrorFile(ExcelSetting entity,Map<Integer,Map<Integer,String>> resultMap,ExcelImport excelImport
			,Map<Integer,ExcelImportParam> paramMap,UserProfile userProfile){
		// Reopens the uploaded workbook, writes each error message in red into the first free
		// column after the header rows, writes the file into the upload directory and registers it
		// with the file upload service. The returned id is stored in entity.errFileId for the
		// result message. Any exception is logged and the method returns false.
		boolean flag = true;
		String dirPath = getFilePath();
		// The Java literal "\\\\" is two backslashes, so doubled backslashes in the path become
		// the platform separator.
		dirPath = dirPath.replace("\\\\", File.separator);
		File dirFile = new File(dirPath);
		
		if(!dirFile.exists()){
			// mkdir creates only the last directory level, not missing parents.
			dirFile.mkdir();
		}
		
		String impFileName = CommonUtil.trim(entity.getImpFileName());
		//校正导入文件
		impFileName = ConvertUtils.getFileName(impFileName);
		
		// The error file name is the uploaded name with "_error.xls" added, passed through
		// ConvertUtils.getFileNameBySplit, then given ".xls" again.
		String exportPath = dirPath + File.separator + impFileName + FILE_ERROR_NAME_EXT;
		String splitFileName = ConvertUtils.getFileNameBySplit(exportPath);
		exportPath = dirPath + File.separator + splitFileName + FILE_NAME_EXT;

		File sourceFile = EIPService.getFileUploadService().getFile(entity.getImpFileId());
		File targetFile  = new File(exportPath);
		Workbook wb = null;
		try {
			try {
				// Opened as HSSF first with an XSSF fallback, matching how the upload was read for
				// import.
				wb = new HSSFWorkbook(new POIFSFileSystem(new FileInputStream(sourceFile)));
			} catch (Exception e) {
				wb = new XSSFWorkbook(new FileInputStream(sourceFile));
			}		
			ExcelImportParam excelImportParam = null;
			Sheet sheet = null;
			// 字体设置
			Font font = wb.createFont();
			font.setColor(HSSFColor.RED.index);
			CellStyle cellStyle = wb.createCellStyle();
			cellStyle.setFont(font);
			
			// Sheets are visited by parameter key, and both the error map and the workbook sheet
			// are taken by that same index.
			for (Integer sheetNo:paramMap.keySet()) {
				excelImportParam = paramMap.get(sheetNo);
				Map<Integer,String> errorMap = resultMap.get(sheetNo);
				sheet = wb.getSheetAt(sheetNo);
				if(sheet == null){
					continue;
				}
				
				Row hssfRow = null;
				// Error rows are sorted so they are written in row order.
				Object[] keyArr = errorMap.keySet().toArray();
				Arrays.sort(keyArr);
				// columnNum becomes the widest header row's getLastCellNum, which is one past its
				// last cell index; headers spanning A to E give 5, so errors go into column F.
				int columnNum = 0;// 标题行总列数
				for (int i = 0; i < excelImportParam.getStartRow(); i++) {					
					 hssfRow = sheet.getRow(i);
					 if(hssfRow != null){
						 int colNum = hssfRow.getLastCellNum();
						 if(colNum > columnNum){
							 columnNum = colNum;
						 }
					 }
				}
				
				for (Object keyObj : keyArr) {
					int key = (Integer)keyObj;
					// Key 0 carries the sheet total, not an error.
					if(key == 0){//第0条记录为总记录数
						continue;
					}
					// Result keys are 1-based row numbers, so row key-1 in POI's 0-based numbering
					// is the row that failed; rows missing from the sheet are skipped.
					hssfRow = sheet.getRow(key-1);
					
					if(hssfRow == null){
						continue;
					}
					// 错误内容
					Row sourceRow = null;
					Cell newCell = null;						
									
					// 处理内容（第一行除外）sheet.getLastRowNum()从0开始计算
					sourceRow = sheet.getRow(key - 1);
					newCell = sourceRow.createCell(columnNum);
					
					newCell.setCellStyle(cellStyle);
					newCell.setCellType(HSSFCell.CELL_TYPE_STRING);
					newCell.setCellValue(errorMap.get(key));				
				}					
			}
			
			// The stream is closed only when write succeeds; an exception skips close and goes to
			// the catches below.
			FileOutputStream out = new FileOutputStream(targetFile);
			wb.write(out);
			out.close();

			String errFileId =
					EIPService.getFileUploadService().
					saveFile(targetFile,EIPXSLIMPORT , EIPXSLIMPORTDATA, userProfile, "");
			entity.setErrFileId(errFileId);
			// The local file is only marked for deletion at JVM exit, after saveFile has
			// registered it.
			targetFile.deleteOnExit();
		} catch (FileNotFoundException e) {
			XLogger.getLogger().error("生成错误报告时异常：" ,e); 
			flag = false;
		} catch (IOException e) {
			XLogger.getLogger().error("生成错误报告时异常：" ,e); 
			flag = false;
		}catch(Exception e){
			XLogger.getLogger().error("生成错误报告时异常：" ,e); 
			flag = false;
		}
		
		return flag;
	}
	
	
	/**
	 * 处理excel导入操作
	 * @param entity 页面传过来的ExcelSetting对象 
	 * @param userProfile 用户相关对象
	 * @return OperResult 操作结果对象
	 */
	@Override
	public OperResult progressExcelData(ExcelSetting entity,UserProfile userProfile){

		// Runs a full import for a page request. The stored setting is validated, the import
		// record saved, per-sheet parameters built and the handler run; then totals and errors are
		// counted and an error report is written when any sheet has errors. The message is
		// "total_success_errors_errFileId": 10 rows with 2 errors gives "10_8_2_" plus the report
		// id. Success is reported only when no sheet has errors.
		OperResult operResult = new OperResult();
		String msg = "";
		String id = CommonUtil.trim(entity.getId());		
		String impId = "";
		Map<Integer,Integer> errorCountMap = new HashMap<Integer,Integer>(8);
		Map<Integer,Integer> totalCountMap = new HashMap<Integer,Integer>(8);	
		Map<Integer,Map<Integer,String>> resultMap = new HashMap<Integer,Map<Integer,String>>(8);
		ExcelImport excelImport = new ExcelImport();
		Map<String,String> msgMap = new HashMap<String,String>(8);
		try {
			ExcelSetting dBExcelSetting = this.getById(id);
			
			//数据判断
			if(!checkExcelConfig(entity,dBExcelSetting,operResult)){
				return operResult;
			}	
			
			//保存导入信息
			this.saveExcelImport(entity, dBExcelSetting, excelImport,userProfile);
			
			//配置集合，key sheet序列号，从0开始
			impId = excelImport.getImpId();
			Map<Integer,ExcelImportParam> paramMap = getParamMap(entity,dBExcelSetting,impId,userProfile);
			
			//	导入处理
			int impMode = dBExcelSetting.getImpMode();
			// The custom path is chosen when either the template file mode or the import mode
			// equals 1; otherwise the semi-automatic path runs only for
			// XlsConstants.ImpMode.SEMI_AUTO. Any other mode leaves resultMap as the empty map,
			// which counts zero rows and reports success.
			int module = 1;
			if(dBExcelSetting.getTemplateFileMode()==module || module==impMode){
				//模板文件导入方式
				resultMap = 
						customExcelImport(excelImport, entity, dBExcelSetting,paramMap,userProfile);
			}else if(impMode==XlsConstants.ImpMode.SEMI_AUTO){
				resultMap = 
					semiAutomaticImport(excelImport, entity, dBExcelSetting,paramMap,userProfile,msgMap);
			}

			//	数据返回有误
			if(resultMap == null){
				String errMsg = msgMap.get("key");
				msg = new StringBuilder(" 导入失败：导入返回数据为空,").append(errMsg).toString();
				operResult.setMessage(msg);
				operResult.setMsgCode(Msg.KEY_008);
				operResult.setSuccessful(false);
				EIPService.getLogService("EIP_XSLIMPORT").error(userProfile, "导入", 
						CommonUtil.trim(entity.getImpFileName()) + msg, null,null);
				return operResult;
			}
			
			//处理导入结果逻辑
			if(resultMap.size() > 0){
				Map<Integer,String> resultMapOne = null;
				int count = 0;
				for (Integer sheetNo : resultMap.keySet()) {
					resultMapOne = resultMap.get(sheetNo);					
					// Key 0 holds the sheet total as decimal text; a non-numeric value makes
					// parseInt throw into the outer catch.
					if(resultMapOne.get(0) != null){
						count = Integer.parseInt(resultMapOne.get(0));
						totalCountMap.put(sheetNo, count);
					}
					
					// Every entry other than key 0 is one error row, so {0:"10", 5:"...", 7:"..."}
					// counts a total of 10 and 2 errors; a map with only the total records no
					// error count for that sheet.
					if(resultMapOne.size() > 1){
						count = resultMapOne.size() - 1;
						if(count < 0){
							count = 0;
						}
						errorCountMap.put(sheetNo, count);
					}
				}
			}			

			boolean flag = true;
			
			// The import record's status is updated before the report is built, so a failed report
			// does not change the stored status.
			if(errorCountMap.size() == 0){
				excelImport.setImpStatus(true);
				this.excelImportDao.update(excelImport);				
			}else{
				//整表没有错误则不需要生错误报告
				excelImport.setImpStatus(false);
				this.excelImportDao.update(excelImport);	
				flag = generateErrorFile(entity,resultMap,excelImport,paramMap,userProfile);				
			}
			//总数，成功数，错误数
			int totalCount = 0;		
			int successCount = 0;		
			int errorCount = 0;
			
			//获得总行数
			for (Integer key : totalCountMap.keySet()) {
				totalCount = totalCount + totalCountMap.get(key);
			}

			for (Integer key : errorCountMap.keySet()) {
				errorCount = errorCount + errorCountMap.get(key);
			}
			
			// A report failure is reflected in msg, but the returned message is built separately
			// below in the underscore format.
			if(!flag){
				msg = new StringBuilder("导入完成 生成错误报告异常,").append(totalCount).append(",").append(errorCount).toString(); 
			}else{	
				msg = new StringBuilder("导入完成,").append(totalCount).append(",").append(errorCount).toString();
			}
			
			// Clamped at zero in case the handler reports more errors than rows.
			successCount = totalCount - errorCount;
			if(successCount < 0){
				successCount = 0;
			}

			String errFileId = CommonUtil.trim(entity.getErrFileId());
			if(errorCountMap.size() == 0){
				operResult.setMessage(new StringBuilder(String.valueOf(totalCount)).append("_")
						.append(successCount).append("_").append(errorCount).append("_").append(errFileId).toString());	
				operResult.setSuccessful(true);	
				
				//日志
				String logInfo = new StringBuilder("导入成功,总数").append(totalCount).append("条,成功")
						.append(successCount).append("条,失败").append(errorCount).append("条").toString();

				EIPService.getLogService("EIP_XSLIMPORT").info(userProfile, "导入", 
						CommonUtil.trim(entity.getImpFileName()) + logInfo, null,null);
			}else{
				operResult.setMessage(new StringBuilder(String.valueOf(totalCount)).append("_")
						.append(successCount).append("_").append(errorCount).append("_").append(errFileId).toString());	
				operResult.setSuccessful(false);	

				//日志
				String logInfo = new StringBuilder("导入失败,总数").append(totalCount).append("条,成功")
						.append(successCount).append("条,失败").append(errorCount).append("条").toString();

				EIPService.getLogService("EIP_XSLIMPORT").error(userProfile, "导入", 
						CommonUtil.trim(entity.getImpFileName()) + logInfo, null,null);
			}
		
		} catch (Exception e) {			
			// Any exception gives KEY_004. The import record saved earlier is left as written.
			e.printStackTrace();
			operResult.setMessage(Msg.MSG_004);
			operResult.setMsgCode(Msg.KEY_004);
			operResult.setSuccessful(false);

			//日志
			EIPService.getLogService("EIP_XSLIMPORT").error(userProfile, "导入", 
					CommonUtil.trim(entity.getImpFileName()) + Msg.MSG_004, null,null);
		}
		return operResult;		
	}
	
	private void setKeyList(List<ExcelSettingXlsCol> sheetCols,int maxCol,List<String> keyList){
		// Builds the column key list that extension-column handlers read: positions "0" to
		// "max-1", with each configured column's position replaced by its inner name. max is the
		// larger of the highest configured column number and maxCol, the widest row. Example:
		// maxCol 4 and "C" mapped to amount gives ["0","1","amount","3"]. Letters that
		// convertToIndex rejects give -1 and are skipped. Errors are logged, and the list may be
		// left partly filled.
		int max = 0;
		int maxSetting = 0;
		if(sheetCols == null){
			return;
		}
		try {
			// 获取最大排序数据
			for(ExcelSettingXlsCol col : sheetCols){
				String colCharNo = CommonUtil.trim(col.getColChar());
				if(colCharNo.length() == 0){
					continue;
				}
				int colIndex =  convertToIndex(colCharNo);
				if(colIndex >= maxSetting){
					maxSetting = colIndex;
				}
			}
			if(maxSetting >= maxCol){
				max = maxSetting;
			}else{
				max = maxCol;
			}
			
			for(int i = 0;i < max; i++){
				keyList.add(String.valueOf(i));
			}
			
			for(ExcelSettingXlsCol col : sheetCols){
				String colCharNo = CommonUtil.trim(col.getColChar());
				String innerName = CommonUtil.trim(col.getInnerName());
				if(colCharNo.length() == 0){
					continue;
				}
				int colIndex =  convertToIndex(colCharNo);
				// convertToIndex is 1-based, so column number n goes to list position n-1.
				if(colIndex > 0 && keyList.size() >= colIndex){
					keyList.set(colIndex - 1,innerName);
				}
			}
			
		}catch(Exception e){
			XLogger.getLogger().error("设置keyList异常：" ,e); 
		}
		
	}
	
	
	//起始行为0时取第一列中与配置列字段名称相同的单元格所在行的下一行作为起始行
	private int getStartRow(ExcelImportParam excelImportParam,Workbook workBook,List<ExcelSettingXlsCol> sheetCols,int dbStartRow){
		// Resolves a 1-based data start row. A positive configured value is returned unchanged.
		// For zero, column A of the sheet is scanned for a cell whose text equals any configured
		// column name, and the row after it is returned: a match at index 3, sheet row 4, gives 5.
		// With no match, no workbook or no columns, zero becomes 1; a negative value that finds no
		// match is returned as is.
		int startRow = dbStartRow;
		
		int zeroRow  = 0;
		
		int oneRow   = 1;
		
		int interval = 2;
		
		if(dbStartRow > 0){
			return startRow;
		}
		if(workBook == null || sheetCols == null || sheetCols.size()==zeroRow){
			if(startRow == zeroRow){
				startRow = oneRow;
			}
			return startRow;
		}
		try{
			// The map serves as a set of configured column names.
			Map<String,String> colNameMap = new HashMap<String,String>(16);
			for (ExcelSettingXlsCol col : sheetCols) {
				if(col == null){
					continue;
				}
				String colName = CommonUtil.trim(col.getColName());
				colNameMap.put(colName, colName);
			}
		
			Sheet workSheet = workBook.getSheetAt(excelImportParam.getSheetNo());
		
			if(workSheet == null){
				if(startRow == zeroRow){
					startRow = oneRow;
				}
				return startRow; 
			}
			
			Cell cell = null;	
			Row row = null;
			String content = "";
			int sheetRows = workSheet.getLastRowNum();
			for(int i=0; i < sheetRows; i++){
				row = workSheet.getRow(i);
				if(row == null){
					continue;
				}
				

				cell = row.getCell(0);				
				
				if(cell == null){
					continue;
				}
				
				content = getCellValue(cell);
				
				if(colNameMap.containsKey(content)){
					// i is 0-based, so i+1 is the header's row number and i+2 is the row after it.
					startRow = i + interval;
					return startRow;
				}				
			}
		}catch(Exception e){
			XLogger.getLogger().error("设置keyList异常：" ,e); 
		}
		
		if(startRow == zeroRow){
			startRow = oneRow;
		}
		return startRow;
	}
	
	/**
	 * Excel 导入(半自动化)
	 * @param excelImport 导入业务类
	 * @param entity 页面传过来的ExcelSetting对象 
	 * @param excelSetting 数据库中ExcelSetting对象 
	 * @param paramMap 导入参数集合
	 * @param userProfile 用户Profile对象
	 * @param msgMap 错误信息
	 */
	public Map<Integer,Map<Integer,String>> semiAutomaticImport(ExcelImport excelImport
			,ExcelSetting entity,ExcelSetting excelSetting,Map<Integer,ExcelImportParam> paramMap,
			UserProfile userProfile,Map<String,String> msgMap) {
		// Reads each configured sheet into row records and hands them to the import handler bean
		// named by implClass. Rows from the start row to the end row, both 1-based, are read,
		// skipping excluded and blank rows. Configured columns are keyed by inner name and other
		// cells by column index text. The handler's per-row errors are merged with this method's
		// own result map. Failures return null with a reason put under "key" in msgMap.
		Map<Integer,Map<Integer,String>> resultMapAll = new HashMap<Integer,Map<Integer,String>>(8);	
		Map<Integer,String> resultMapOne = null;
		Map<Integer,List<Map<String,Object>>> successListAll = new HashMap<Integer,List<Map<String,Object>>>(8);
		List<Map<String,Object>> successListOne = null;
		Map<Integer,Integer> errorCountMap = new HashMap<Integer,Integer>(8);
		Map<Integer,Integer> totalCountMap = new HashMap<Integer,Integer>(8);

		//遍历excel
		FileInputStream stream = null;
		File srcFile = EIPService.getFileUploadService().getFile(entity.getImpFileId());
		Workbook workbook = null;
		try {
			stream = new FileInputStream(srcFile);
			// Same HSSF-then-XSSF fallback as setParamMap; here the finally block checks the
			// stream for null before closing it.
			workbook = new HSSFWorkbook(new POIFSFileSystem(stream));
			stream.close();
		} catch (Exception e) {
			try {
				stream = new FileInputStream(srcFile);
				workbook = new XSSFWorkbook(stream);
				stream.close();
			}catch (Exception e1){
				XLogger.getLogger().error("读取原始文件异常：" ,e); 
			}
		} finally {
			try {
				if(stream != null){
					stream.close();
				}
			} catch (IOException e) {
				XLogger.getLogger().error("读取原始文件异常：" ,e); 
			}
		}
		if(workbook == null){
			XLogger.getLogger().error("无法读取workbook对象，请检查上传文件");
			msgMap.put("key","无法读取workbook对象，请检查上传文件");
			return null;
		}
		int sheetNum = workbook.getNumberOfSheets();
				
		if(sheetNum <= 0){
			XLogger.getLogger().error("要导入文件的sheet不存在！");
			msgMap.put("key","要导入文件的sheet不存在！");
			return null;
		}
		
		ExcelImportParam excelImportParam = new ExcelImportParam();
		int totalCount = 0;//导入文件总行数
		int eipErrorCount = 0;//错误总行数
		Map<String,Object> record = null;
		Row row = null;
		Cell cell = null;
		Boolean formatFlag = true;
		Boolean nullFlag = true;
		String content = "";
		int colIndex = 0;
		String errorMsg = "";
		Class cls = null;
		boolean rowNullFlag = true;//判断行是否为空
		
		for (Integer sheetNo : paramMap.keySet()) {
			List<String> keyList = new ArrayList<String>(10);
			
			int maxCol = 0; //获取最大列号
			totalCount = 0;
			eipErrorCount = 0;
			resultMapOne = new HashMap<Integer,String>(8);
			successListOne = new ArrayList<Map<String,Object>>();
			excelImportParam = paramMap.get(sheetNo);
			
			//默认处理第一个sheet
			if(excelImportParam.getSheetNo()< 0){
				excelImportParam.setSheetNo(0);
				excelImport.setSheetNo(0);			
			}

			// The sheet index is 0-based, so a two-sheet file accepts indexes 0 and 1; any larger
			// index aborts the whole import with null.
			if(sheetNum < excelImportParam.getSheetNo() + 1){
				XLogger.getLogger().error("要导入文件的sheet数小于sheet序号");
				msgMap.put("key","要导入文件的sheet数小于sheet序号");
				return null;
			}			

			//每个sheet对应的字段设置列表
			Sheet workSheet = workbook.getSheetAt(excelImportParam.getSheetNo());

			//获取导入最大行数
			int sheetRows = workSheet.getLastRowNum();
			
			if(excelImportParam.getEndRow() == 0 || excelImportParam.getEndRow() > sheetRows){
				excelImportParam.setEndRow(sheetRows + 1);
			}
			
			//设置Sheet对应的字段
			List<ExcelSettingXlsCol> sheetCols = 
					this.excelSettingXlsColDao.getExcelSettingSheetColsBySettingIdAndSheetNo(excelImportParam.getSettingId(), excelImportParam.getSheetNo());
			
			//判断起始行
			int startRow = getStartRow(excelImportParam,workbook,sheetCols,excelImportParam.getStartRow());
			excelImportParam.setStartRow(startRow);
			
			// Configured columns keyed by 0-based cell index: "A" maps to 0 and "AB" to 27;
			// letters that convertToIndex rejects are left out.
			Map<Integer,ExcelSettingXlsCol> sheetColsMap = new HashMap<Integer,ExcelSettingXlsCol>(16);
			for (int i = 0;sheetCols != null && i < sheetCols.size();i++) {
				ExcelSettingXlsCol colObj = sheetCols.get(i);
				if(colObj == null){
					continue;
				}
				String colChar = CommonUtil.trim(colObj.getColChar());
				if(colChar.length() == 0){
					continue;
				}
				colIndex = convertToIndex(colChar);
				if(colIndex > 0){
					sheetColsMap.put(new Integer(colIndex- 1), colObj);
				}				
			}		
			
			// i is the 1-based row number used in result keys; the sheet row read is i-1.
			for(int i = excelImportParam.getStartRow(); i <= excelImportParam.getEndRow(); i++){
				//判断该行号是否需要排除
				if(ConvertUtils.isExcludeRow(CommonUtil.trim(excelImportParam.getExcludeRow()), i)){
					continue;
				}
				
				record = new HashMap<String, Object>(8);				
				formatFlag = true;
				nullFlag = true;
				errorMsg = "";
				
				rowNullFlag = true;
				// 判断该行是否为空（行号从0开始）
				row = workSheet.getRow(i - 1);
				if(row != null){
					// maxCol is taken before the blank-row check, so the widest row counts even if
					// it turns out empty.
					if(row.getLastCellNum() > maxCol){
						maxCol = row.getLastCellNum();
					}
					for(int c=0; c < row.getLastCellNum(); c++) {
						String valueStr= getCellValue(row.getCell(c));
						if("".endsWith(valueStr)==false) {
							rowNullFlag = false;
							break;	
						}
					}				
				}	
				
				if(rowNullFlag){
					continue;
				}
				
				record = new HashMap<String, Object>(8);				
				formatFlag = true;
				nullFlag = true;
				errorMsg = "";
				
				//行号，错误日志或格式起作用
				record.put("rowIndex", i);
				
				// With extension columns, every cell is first stored under its index text; the
				// loop below then adds configured columns under their inner names as well, so both
				// keys exist for them.
				if(excelSetting.isHasExtendCol()){
					for(int c = 0; c < row.getLastCellNum(); c++) {
						cell = row.getCell(c);
						content = CommonUtil.trim(getCellValue(cell));
						record.put(String.valueOf(c), content);
					}
				}
				
				
				for(int c=0; c < row.getLastCellNum(); c++) {
					cell = row.getCell(c);
					content = CommonUtil.trim(getCellValue(cell));
					if(sheetColsMap.containsKey(c)){						
						ExcelSettingXlsCol colObj = sheetColsMap.get(c);
						if(colObj == null){
							record.put(String.valueOf(c), content);
						}else{
							record.put(CommonUtil.trim(colObj.getInnerName()), content);
						}
					}else{
						record.put(String.valueOf(c), content);
					}
				}
				
				if(formatFlag && nullFlag){
					successListOne.add(record);
				}else{
					resultMapOne.put(i, errorMsg);
					eipErrorCount++;
				}				
				// Only rows that are neither excluded nor blank are counted in the total.
				totalCount++;
			}			
			

			//保存结果
			resultMapOne.put(0, String.valueOf(totalCount));
			resultMapAll.put(excelImportParam.getSheetNo(), resultMapOne);
			
			//保存需要处理的数据集合
			successListAll.put(excelImportParam.getSheetNo(), successListOne);	
			//保存错误行信息
			errorCountMap.put(excelImportParam.getSheetNo(), eipErrorCount);
			totalCountMap.put(excelImportParam.getSheetNo(), totalCount);
			
			//设置字段key
			if(excelSetting.isHasExtendCol()){
				setKeyList(sheetCols,maxCol,keyList);
				excelImportParam.setKeyList(keyList);
			}

			
			// The updated parameter, with its resolved start and end rows and key list, is put
			// back under the same key for the handler call.
			paramMap.put(sheetNo, excelImportParam);
		}

		try {
			//实现类实例化			
			excelImportParam = paramMap.get(0);
			// Every sheet uses the implementation class and param taken from the sheet 0 entry.
			// paramMap must contain key 0, or the lookup fails and the catch below returns
			// null.
			String implClass = CommonUtil.trim(excelImportParam.getImplClass());
			// The handler is looked up in the Spring context by the loaded class, so it must be a
			// registered bean.
			cls = Class.forName(implClass);
			Map<Integer,String> busiResultOne = null;
			Map<Integer,Map<Integer,String>> busiResultAll = new HashMap<Integer,Map<Integer,String>>(8);
			String param = excelImportParam.getParam();
			boolean paramFlag = false;
			
			// The page parameter is joined only when the stored parameter is empty, giving the
			// page value followed by "|": "x" with a null or empty stored value gives "x|". A
			// non-empty stored parameter is kept and the page value is not used.
			if(param == null || param.length() == 0){
				paramFlag = true;
			}

			if(entity.getParam() != null && entity.getParam().length() > 0){
				if(paramFlag){
					param = new StringBuilder(entity.getParam()).append(PARAM_SPLIT)
							.append(param == null ? "" : param).toString();
				}
			}

			excelImportParam.setParam(param);
			
			// 单sheet
			if(paramMap.size() == 1){
				successListOne = successListAll.get(excelImportParam.getSheetNo());
				IExcelImportHandler obj = (IExcelImportHandler) SpringContextHolder.getBean(cls);
				busiResultOne = (HashMap<Integer,String>) obj.semiAutomaticImport(userProfile,successListOne,excelImportParam);
				busiResultAll.put(excelImportParam.getSheetNo(), busiResultOne);
			}else {
				//多sheet
				IExcelImportHandlerForMoreSheet obj = (IExcelImportHandlerForMoreSheet) SpringContextHolder.getBean(cls);
				busiResultAll = obj.semiAutomaticImport(userProfile,successListAll,paramMap);
			}
			
			for (Integer sheetNo : busiResultAll.keySet()) {
				excelImportParam = paramMap.get(sheetNo);
				resultMapOne =  resultMapAll.get(sheetNo);
				busiResultOne = busiResultAll.get(sheetNo);
				
				// Own result maps always hold key 0, so the merge runs whenever the handler
				// returned entries for that sheet; an empty handler map keeps this method's own
				// map.
				if(!(resultMapOne.isEmpty())){
					//返回结果有问题或为空则取默认的resultMap
					if(busiResultOne.isEmpty()){
						continue;
					}
					
					Map<Integer,String> allResult = new HashMap<Integer,String>(8);
					//合并错误
					String info = "";
					// Messages are combined only for rows from the start row to the end row, as
					// "own;handler" when both exist; handler entries outside that range are
					// dropped.
					for(int i = excelImportParam.getStartRow(); i <= excelImportParam.getEndRow(); i++){
						info = "";
						if(resultMapOne.containsKey(i)){
							info = resultMapOne.get(i);
						}
						if(busiResultOne.containsKey(i)){
							if(!("".equals(info))){
								info = new StringBuilder(info).append(";").toString();
							}
							info = new StringBuilder(info).append(busiResultOne.get(i)).toString();
						}
						if(!("".equals(info))){
							allResult.put(i, info);
						}
					}
					
					// Key 0 of the merged map is sheet 0's own error count plus the handler's
					// key-0 value; the handler must supply key 0 as numeric text, or parseInt
					// throws into the catch below.
					int size = errorCountMap.get(0) + Integer.parseInt(busiResultOne.get(0));
					allResult.put(0, String.valueOf(size));
					
					resultMapAll.put(excelImportParam.getSheetNo(), allResult);
				}else{
					resultMapAll.put(excelImportParam.getSheetNo(), busiResultOne);
				}
				
			}
			return resultMapAll;	
		} catch (Exception e) {
			XLogger.getLogger().error("导入类实例化异常：" ,e); 
			e.printStackTrace();
			msgMap.put("key","导入类实例化异常");
			resultMapAll = null;
		}
		return resultMapAll;
	}	
	
	
	private String getCellValue(Cell cell) {
		// Converts a cell to display text. Strings are returned as stored; booleans as "true" or
		// "false"; blank, formula and error cells give "". Dates in the built-in "m/d/yy" format
		// give dd/MM/yyyy and other date formats give dd/MM/yyyy HH:mm:ss. A null cell gives "".
		if(cell == null) {
			return "";
		}
		String strCell = "";		
		
		//解决1234.0  BUG
		double doubleVal = 0;
		long longVal = 0;
		String ext = ".0";
		switch (cell.getCellType()) {
			case HSSFCell.CELL_TYPE_STRING:
				strCell = cell.getStringCellValue();
				break;
			case HSSFCell.CELL_TYPE_NUMERIC:
				if (DateUtil.isCellDateFormatted(cell)) {  
					String dataFormatString= cell.getCellStyle().getDataFormatString();
					SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
					String ptn = "m/d/yy";
					
					if(ptn.equals(dataFormatString)){
						 format = new SimpleDateFormat("dd/MM/yyyy");				
					}else{
						 format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");				
					}
					
					return format.format(cell.getDateCellValue()); 
				}  
				// Whole numbers lose the trailing ".0": 1234.0 rounds to 1234, and "1234.0" parses
				// back equal, so "1234" is returned. 12.5 rounds to 13, which is not equal, so
				// "12.5" is kept.
				doubleVal = cell.getNumericCellValue();
				longVal = Math.round(cell.getNumericCellValue());
				if(Double.parseDouble(longVal + ext) == doubleVal) {
					strCell = String.valueOf(longVal);
				}else {
					strCell = String.valueOf(doubleVal);
				}
				break;
			case HSSFCell.CELL_TYPE_BOOLEAN:
				strCell = String.valueOf(cell.getBooleanCellValue());
				break;
			case HSSFCell.CELL_TYPE_BLANK:
				strCell = "";
				break;
			default:
				strCell = "";
				break;
		}
		if(strCell.equals("") || strCell == null) {
			return "";
		}
		return strCell;
	}
	
	/**
	 * Excel 导入(自定义)
	 * @param excelImport 导入业务类
	 * @param entity 页面传过来的ExcelSetting对象 
	 * @param excelSetting 数据库中ExcelSetting对象 
	 * @param paramMap 导入参数集合
	 * @param userProfile 用户Profile对象
	 */
	public Map<Integer,Map<Integer,String>> customExcelImport(ExcelImport excelImport
			,ExcelSetting entity,ExcelSetting excelSetting,Map<Integer,ExcelImportParam> paramMap,
			UserProfile userProfile){
		
		// Passes the raw uploaded file and parameters to the handler bean named by implClass,
		// which reads the workbook itself and returns the result maps. The page parameter is
		// joined with "|" and the stored parameter only when the stored one is empty. Single and
		// multi-sheet dispatch follows the same interface rule as semiAutomaticImport. Any
		// exception is logged and null is returned, which progressExcelData reports as KEY_008.
		Map<Integer,String> resultMapOne = new HashMap<Integer,String>(8);		
		Map<Integer,Map<Integer,String>> resultMapAll = new HashMap<Integer,Map<Integer,String>>(8);
		
		String impFileId = entity.getImpFileId();
		
		File srcFile = EIPService.getFileUploadService().getFile(impFileId);
		
		try {			
			// The implementation class and parameter come from the sheet 0 entry; a map without
			// key 0 throws here and ends in the catch.
			ExcelImportParam excelImportParam = paramMap.get(0);
			String implClass = CommonUtil.trim(excelImportParam.getImplClass());
			Class cls = Class.forName(implClass);
			String param = excelImportParam.getParam();
			boolean paramFlag = false;
			
			if(param == null || param.length() == 0){
				paramFlag = true;
			}

			if(entity.getParam() != null && entity.getParam().length() > 0){
				if(paramFlag){
					param = new StringBuilder(entity.getParam()).append(PARAM_SPLIT)
							.append(excelImportParam.getParam()).toString();
				}
			}
			excelImportParam.setParam(param);
			
			// 单sheet
			if(paramMap.size() == 1){
				IExcelImportHandler obj = (IExcelImportHandler) SpringContextHolder.getBean(cls);
				resultMapOne = (HashMap<Integer,String>) obj.customExcelImport(userProfile,srcFile,excelImportParam);
				resultMapAll.put(excelImportParam.getSheetNo(), resultMapOne);
			}else {
				//多sheet
				IExcelImportHandlerForMoreSheet obj = (IExcelImportHandlerForMoreSheet) SpringContextHolder.getBean(cls);
				resultMapAll = obj.customExcelImport(userProfile,srcFile,paramMap);
			}
			return resultMapAll;			
		} catch (Exception e) {
			XLogger.getLogger().error("读取原始文件异常：" ,e); 
		}
		return null;
	}

	@Override
	public List<ExcelSetting> getByModuleId(String moduleId) {
		// Returns settings in the module and its sub-modules, or all settings when moduleId is
		// null or empty, each with its derived lists filled by setObj. No sort order is given in
		// the HQL.
		List<ExcelSetting> list = null;
		StringBuffer hql = new StringBuffer(100);		
		Map<String,Object> map = new HashMap<String,Object>(8);
		
		//条件
		hql.append(" from ").append(ExcelSetting.class.getName()).append(" c where 1=1 ");	
	
		if(moduleId != null && moduleId.length() > 0){
			List<String> moduleIdList = new ArrayList<String>();
			moduleIdList.add(moduleId);
			List<IModule> subList = EIPService.getModuleService().getSubModules(moduleId);
			if(subList != null){
				for (IModule module : subList) {
					moduleIdList.add(module.getModuleId());
				}
			}
			hql.append(" and c.moduleId in :moduleIds ");
			map.put("moduleIds", moduleIdList);
		}
		
		list = excelSettingDao.find(hql.toString(), map);
		
		if(list == null){
			return list;
		}
		
		for (ExcelSetting setting : list) {
			this.setObj(setting, setting.getId());
		}
		return list;			
	}


	@Override
	public Workbook getExtendWorkbook(ExcelSetting setting,String fileId,String param,UserProfile userProfile){
		// Adds extension-column titles to a template workbook. The provider bean named by
		// extendColImplClass supplies the columns per sheet index; each title goes into its row
		// and column letter, and cells to the right of the last added column are removed. A null
		// setting, blank fileId or missing file returns null. An exception is logged and the
		// workbook as built so far is returned, which may be null.
		Workbook workbook = null;
		if(setting == null || fileId == null || fileId.length() == 0){
			return workbook;
		}
		File sourceFile = null;
		int key = 0;
		Map<Integer,List<ExcelExtCol>> colMap = new HashMap<Integer,List<ExcelExtCol>>(16);
		POIFSFileSystem fs = null;
		try {
			sourceFile = EIPService.getFileUploadService().getFile(fileId);
			
			if(sourceFile == null){
				return workbook;
			}
			
			String extendClass = CommonUtil.trim(setting.getExtendColImplClass());
			Class cls = Class.forName(extendClass);
			IExcelExtColsProvider excelExtColsProvider = (IExcelExtColsProvider) SpringContextHolder.getBean(cls);
			
			if(excelExtColsProvider == null){
				return workbook;
			}	
			
			// The setting must already carry its advanced list, as getById provides, because the
			// loop over it fails on null.
			Map<Integer,ExcelImportParam> paramMap = getParamMap(setting,param, userProfile);
			
			colMap = excelExtColsProvider.getExcelExCols(paramMap,userProfile);
			
			HSSFWorkbook wb03 = null;
			XSSFWorkbook wb07 = null;
			Sheet sheet = null;
			boolean version03 = true;
			try {
				// A zero-length file becomes a new empty workbook, since parsing an empty stream
				// throws.
				if(sourceFile.length() != 0){
					fs = new POIFSFileSystem(new FileInputStream(sourceFile));
					wb03 = new HSSFWorkbook(fs);
				}else{
					//如果原始模板为空，则新建一个，防止为空时抛出异常
					wb03 = new HSSFWorkbook();
				}
				workbook = wb03;
			} catch (Exception ex) {
				if(sourceFile.length() != 0){
					wb07 = new XSSFWorkbook(new FileInputStream(sourceFile));
				}else{
					//如果原始模板为空，则新建一个，防止为空时抛出异常
					wb07 = new XSSFWorkbook();
				}
				version03 = false;	
				workbook = wb07;			
			}

			Object[] keyArr = colMap.keySet().toArray();
			Arrays.sort(keyArr);
			// Sheet indexes are processed in ascending order; an index past the last sheet creates
			// a sheet named by the index, so a one-sheet file with key 2 gets a new sheet "2" at
			// position 1.
			for (Object keyObj : keyArr) {
				key = (Integer)keyObj;
				List<ExcelExtCol> cols = colMap.get(key);
				
				if(version03){
					// sheet
					if(wb03.getNumberOfSheets() > key){
						sheet = wb03.getSheetAt(key);
					}else{
						sheet = wb03.createSheet(String.valueOf(key));
					}
					
					if(sheet == null){
						sheet = wb03.createSheet(String.valueOf(key));
					}
				}else{			
					if(wb07.getNumberOfSheets() > key){
						sheet = wb07.getSheetAt(key);
					}else{
						sheet = wb07.createSheet(String.valueOf(key));
					}
					
					if(sheet == null){
						sheet = wb07.createSheet(String.valueOf(key));
					}					
				}

				int columnIndex = 1;
				int maxColumn = 0; //此sheet原有excel最大列数				

				Row sourceRow = null;
				Row fristRow = null;
				Cell fristCell = null;
				CellStyle fristCellStyle = null;
				Cell newCell = null;
				Cell normalCell = null;
				Cell delCell= null;
				CellStyle cellStyle = null;
				for (ExcelExtCol col : cols) {
					// 扩展标题行
					sourceRow = sheet.getRow(col.getTitleRowNo() - 1);
					//字段行
					fristRow = sheet.getRow(col.getTitleRowNo());		
					
					if(sourceRow != null){
						maxColumn = sourceRow.getLastCellNum();
					}else{
						sourceRow = sheet.createRow(col.getTitleRowNo() - 1);
					}
					
					if(fristRow==null){
						fristRow = sheet.createRow(col.getTitleRowNo());
					}
					// 标题样式(取前一列的标题样式)
					columnIndex = convertToIndex(col.getColCharNo());					
					
					if(columnIndex - 2 >= 0){
						normalCell = sourceRow.getCell(columnIndex - 2);
					}					
					
					if(columnIndex - 1 >= 0){
						newCell = sourceRow.createCell(columnIndex - 1);	
						fristCell = fristRow.createCell(columnIndex - 1);	
					}					

					if(normalCell != null){
						newCell.setCellStyle(normalCell.getCellStyle());
					}else{
						// 背景色
						cellStyle = null;
						if(version03){
							cellStyle = wb03.createCellStyle();
						}else{
							cellStyle = wb07.createCellStyle();
						}						
						cellStyle.setFillBackgroundColor(HSSFColor.BLACK.index);
						newCell.setCellStyle(cellStyle);
					}
					
					cellStyle = null;
					if(version03){
						cellStyle = wb03.createCellStyle();
					}else{
						cellStyle = wb07.createCellStyle();
					}
					cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
					cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
					cellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
					cellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
					fristCell.setCellStyle(cellStyle);
					fristCell.setCellValue("");
					
					//内容
					newCell.setCellType(HSSFCell.CELL_TYPE_STRING);
					newCell.setCellValue(col.getColName());
				}
				
				// Cells are removed from columnIndex, the 0-based index just after the last added
				// column, up to the original width; for a last column "C" and an original title
				// row of 6 cells, cells D to F are removed.
				if(maxColumn > columnIndex){
					for(int i = columnIndex; i< maxColumn; i++){
						//删除原有列
						delCell= sourceRow.getCell(i);   								
						if(delCell != null){
							sourceRow.removeCell(delCell);  
						}
					}
				}
			}
		} catch (Exception e) {
			XLogger.getLogger().error("模板中追加扩展列时异常：" ,e); 
		}		
		return workbook;
	}
	
	//字母转化为整形索引
	private int convertToIndex(String colChar){
		// Converts column letters to a 1-based number in base 26 with no zero digit: A=1, Z=26,
		// AA=27, and AB = 1*26 + 2 = 28. Lowercase letters are accepted; null, blank or any
		// non-letter text logs an error and returns -1.
		int index = 0;
		try{
			if(colChar == null ||
			CommonUtil.trim(colChar).length() == 0){
				XLogger.getLogger().error("将Excel表格中列号字母转成列索引异常，传入列号非法");
				return -1;
			}
			String ptn = "^[A-Z]+$";
			if(!colChar.toUpperCase().matches(ptn)){
				XLogger.getLogger().error("将Excel表格中列号字母转成列索引异常，传入列号非法");				
				return -1;
			}
			
			char[] chars = colChar.toUpperCase().toCharArray();
			for(int i = 0; i < chars.length; i++){
				index += ((int)chars[i] - (int)('A') + 1) * (int)Math.pow(26,(chars.length - i - 1));
			}
			return index;
		}catch(Exception e){
			index = -1;
		}		
		return index;
	}

	private Map<Integer,ExcelImportParam> getParamMap(ExcelSetting dbEntity,String paramStr,UserProfile userProfile){
		// Builds per-sheet parameters from the stored setting's advanced list for
		// getExtendWorkbook, with the same sequential sheet numbering as the public overload. No
		// import id is set, and paramStr is given to every sheet. A null setting gives an empty
		// map.
		Map<Integer,ExcelImportParam> paramMap = new HashMap<Integer,ExcelImportParam>(8);
		if(dbEntity == null){
			return paramMap;
		}

		int sheetNo = 0;
		int dbYear = getBudgetYear(userProfile);
		for (ExcelSettingAdvanced adv : dbEntity.getExcelSettingAdvancedList()) {
			if(adv == null){
				continue;
			}
			ExcelImportParam param = new ExcelImportParam();
			param.setSettingId(dbEntity.getId());
			param.setBusiType(dbEntity.getInnerName());
			param.setStartRow(adv.getStartRow());
			param.setEndRow(adv.getEndRow());
			param.setExcludeRow(adv.getExcludeRow());
			param.setSheetNo(sheetNo);
			param.setImpRepeatSetting(adv.getImpRepeatSetting());
			param.setAssignFields(adv.getAssignFields());
			param.setCanCleanCurData(adv.isCanCleanCurData());
			param.setImplClass(dbEntity.getImplClass());
			param.setImpMode(dbEntity.getImpMode());
			param.setImpBatch(dbEntity.getImpBatch());
			param.setFileSaveSubPath("");
			param.setParam(paramStr);
			param.setBudgetYear(dbYear);
			paramMap.put(param.getSheetNo(), param);
			sheetNo++;
		}
		
		return paramMap;
	}


	@Override
	public ExcelVO getExcel(String fileId) {
		// Reports the sheet count and sheet names of an uploaded workbook. A blank id, a missing
		// file or any error gives an empty ExcelVO; a zero-length file is read as a new workbook
		// with no sheets.
		ExcelVO vo = new ExcelVO();
		if(CommonUtil.trim(fileId).length() == 0){
			return vo;
		}
		
		try {
				File sourceFile = EIPService.getFileUploadService().getFile(fileId);
				if(sourceFile == null){
					return vo;
				}
				Workbook wb = null;
				HSSFWorkbook wb03 = null;
				XSSFWorkbook wb07 = null;
				POIFSFileSystem fs = null;
				Workbook workbook = null;
				try {
					if(sourceFile.length() != 0){
						fs = new POIFSFileSystem(new FileInputStream(sourceFile));
						wb03 = new HSSFWorkbook(fs);
					}else{
						//如果原始模板为空，则新建一个，防止为空时抛出异常
						wb03 = new HSSFWorkbook();
					}					
					workbook = wb03;
				} catch (Exception ex) {
					if(sourceFile.length() != 0){
						wb07 = new XSSFWorkbook(new FileInputStream(sourceFile));
					}else{
						//如果原始模板为空，则新建一个，防止为空时抛出异常
						wb07 = new XSSFWorkbook();
					}										
					workbook = wb07;
				}

				if(workbook != null){
					int sheetNum = workbook.getNumberOfSheets();
					
					String sheetName = null;
					List<String> sheetNameList = new ArrayList<String>(1);
					Sheet sheet = null;
					
					for(int i = 0; i < sheetNum; i++){
						sheet = workbook.getSheetAt(i);
						if(sheet != null){
							sheetName = sheet.getSheetName();
							sheetNameList.add(sheetName);
						}						
					}
					// The count comes from getNumberOfSheets, so it can exceed the name list if
					// getSheetAt returned null for a sheet.
					vo.setSheetCount(sheetNum);
					vo.setSheetNameList(sheetNameList);
					return vo;
				}
			
		} catch (Exception e) {
			XLogger.getLogger().error("读取模板文件时异常：" ,e); 
		}

		return vo;
	}
}
