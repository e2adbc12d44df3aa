/*
 * Serves beginner-guide records for the help pages. A single record is loaded and given display
 * text for its module and languages. A blank unsaved record can be built for a module, and a page
 * of records can be listed for the current locale's language. Records are saved or deleted
 * according to their existInDB flag, and they are exported to or imported from spreadsheet rows.
 * Import reuses get, newBeginner and saveOrUpdate for each row, so rows are matched to stored
 * records by recId.
 */
package com.caltetor.prj.eip.help.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.help.dao.HelpBeginnerDao;
import com.caltetor.prj.eip.help.entity.HelpBeginner;
import com.caltetor.prj.eip.help.util.HelpExport;
import com.caltetor.prj.eip.help.util.LanguageUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.UUIDHex;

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
 * 新手指导 service
 */
@Service
public class HelpBeginnerService {

	@Autowired
	private HelpBeginnerDao helpBeginnerDao;

	/** 帮助类别 */
	public static final String HELP_TYPE = "HELP_BEGINNER";
	
	/**
	 * Column order of the exported sheet; each name is also the key looked up in the property maps
	 * that BeanUtils.describe builds in export.
	 */
	public static final String[] COL_NAMES = { "displayOrder", "recId", "topicTitle", "topicLang", "moduleId","iconUrl"};

	/**
	 * <p>
	 * 获取新手指导
	 * </p>
	 * 
	 * @param recId 记录编号
	 * @return 新手指导
	 */
	public HelpBeginner get(String recId) {
		// A missing record is returned as null without any display lookups.
		HelpBeginner helpBeginner = helpBeginnerDao.get(recId);

		if (helpBeginner == null) {
			return helpBeginner;
		}
		// moduleDisplay is set only when the id is non-blank and the module service knows it;
		// otherwise the field keeps whatever it had.
		String moduleId = CommonUtil.trim(helpBeginner.getModuleId());
		if (moduleId.length() > 0) {
			IModule module = EIPService.getModuleService().getModule(moduleId);
			if (module != null) {
				helpBeginner.setModuleDisplay(module.getDisplayName());
			}

		}
		helpBeginner.setTopicLangDisplay(getTopicLangDisplay(helpBeginner.getTopicLang()));

		return helpBeginner;
	}

	/**
	 * <p>
	 * 获取这篇新手指导适用的语种
	 * </p>
	 * 
	 * @param topicLang 新手指导支持的所有使用语言
	 * @return 新手指导适用语言显示信息
	 */
	private String getTopicLangDisplay(String topicLang) {
		// topicLang is a comma-separated list of codes; for " zh, ,en" the blank entry is skipped
		// and the result is getDisplay("zh") + "," + getDisplay("en").
		topicLang = CommonUtil.trim(topicLang);
		if (topicLang.length() == 0) {
			return "";
		}
		ICodeTable ctblLang = EIPService.getSysRegistryService().getLanguageCodetable();
		String[] array = topicLang.split(",");
		String display = "";
		for (int i = 0; i < array.length; i++) {
			String lang = CommonUtil.trim(array[i]);
			if (lang.length() == 0) {
				continue;
			}
			// The comma goes only before the second and later non-blank entries, so the result
			// never starts or ends with one.
			if (display.length() > 0) {
				display += ",";
			}
			display += ctblLang.getDisplay(lang);
		}
		return display;
	}

	/**
	 * <p>
	 * 添加新手指导
	 * </p>
	 * 
	 * @param moduleId 标志此新手指导属于哪个应用
	 * @return 返回一个空白的新手指导
	 */
	public HelpBeginner newBeginner(String moduleId) {
		HelpBeginner helpBeginner = new HelpBeginner();
		// A false existInDB makes saveOrUpdate insert this object rather than update it.
		helpBeginner.setExistInDB(false);
		helpBeginner.setRecId(UUIDHex.getUUIDHex());
		// A new record defaults to the language of the current user's locale.
		String lang = LanguageUtil.getLanguage(EIPService.getContextService().getLocale());
		helpBeginner.setTopicLang(lang);
		moduleId = CommonUtil.trim(moduleId);
		if (moduleId.length() > 0) {
			IModule module = EIPService.getModuleService().getModule(moduleId);
			// An unknown module id leaves moduleId unset instead of storing an id with no module
			// behind it.
			if (module != null) {
				helpBeginner.setModuleId(moduleId);
				helpBeginner.setModuleDisplay(module.getDisplayName());
			}
		}
		return helpBeginner;
	}

	/**
	 * 按当前语言获取新手指导列表
	 */
	public List<HelpBeginner> getGrid(JqGrid jqGrid) {
		String lang = LanguageUtil.getLanguage(EIPService.getContextService().getLocale());
		// The filter is added to the caller's JqGrid object, and only records whose topicLang
		// equals the current language exactly are returned.
		jqGrid.addEq("topicLang", lang);
		return helpBeginnerDao.retrievePage(jqGrid);
	}

	/**
	 * <p>
	 * 保存新手指导
	 * </p>
	 * 
	 * @param helpBeginner 新手指导
	 */
	@Transactional(value = "transactionManager_app")
	public HelpBeginner saveOrUpdate(HelpBeginner helpBeginner) {
		if (helpBeginner == null) {
			return null;
		}
		// A blank id gets a fresh UUID so that objects built outside newBeginner can still be
		// stored.
		if (StringUtils.isBlank(helpBeginner.getRecId())) {
			helpBeginner.setRecId(UUIDHex.getUUIDHex());
		}
		// After an insert the flag is set, so calling this again on the same object updates it
		// instead of inserting a second time.
		if (!helpBeginner.getExistInDB()) {
			helpBeginnerDao.save(helpBeginner);
			helpBeginner.setExistInDB(true);
		} else {
			helpBeginnerDao.update(helpBeginner);
		}
		return helpBeginner;
	}

	/**
	 * <p>
	 * 删除新手指导
	 * </p>
	 * 
	 * @param helpBeginner 新手指导
	 */
	@Transactional(value = "transactionManager_app")
	public void deleteBeginner(HelpBeginner helpBeginner) {
		if (helpBeginner == null) {
			return;
		}
		// Objects that were never saved skip the DAO call entirely.
		if (helpBeginner.getExistInDB()) {
			helpBeginnerDao.delete(helpBeginner.getRecId());
		}
	}

	/**
	 * @param sheetNo
	 * @param colNo
	 * @param beginRow
	 * @param excelExport
	 * @param moduleId
	 */
	public void export(int sheetNo, int colNo, int beginRow, HelpExport excelExport, String moduleId) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// Each non-null record is flattened to a map of its properties, and HelpExport writes the
		// COL_NAMES columns starting from the given sheet, column and row.
		List<HelpBeginner> list = helpBeginnerDao.getByModule(moduleId);
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		for (HelpBeginner helpBeginner : list) {
			if (helpBeginner == null) {
				continue;
			}
			Map<String, Object> map = (Map<String, Object>) BeanUtils.describe(helpBeginner);
			dataList.add(map);
		}
		excelExport.createHorizontalSheet(sheetNo, colNo, beginRow, COL_NAMES, dataList);
	}

	/**
	 * 导入数据
	 */
	@Transactional(value = "transactionManager_app")
	public Map<Integer, String> importData(List<Map<String, Object>> dataList) {
		Map<Integer, String> errorMap = new HashMap<Integer, String>();
		// Key 0 holds the total row count as text; every other key is the rowIndex of a failed
		// row, mapped to its exception message.
		errorMap.put(0, dataList.size() + "");
		HelpBeginner helpBeginner;
		for (Map<String, Object> data : dataList) {
			if (data == null) {
				continue;
			}
			// Each row must carry a rowIndex that parses as an int, or the exception leaves the
			// loop and the whole import fails.
			int rowIndex = Integer.parseInt(data.get("rowIndex").toString());
			helpBeginner = null;
			String id = CommonUtil.trim((String) data.get("recId"));
			if (id.length() > 0) {
				// A row whose recId is blank or unknown gets a new record for its moduleId;
				// populate then copies the row's values over it, including a recId if the row has
				// one.
				helpBeginner = get(id);
			}
			if (helpBeginner == null) {
				String moduleId = CommonUtil.trim((String) data.get("moduleId"));
				helpBeginner = newBeginner(moduleId);
			}
			// A failing row is logged and recorded, and the loop goes on. saveOrUpdate is called
			// on this instance, so it runs inside importData's transaction rather than its own.
			try {
				BeanUtils.populate(helpBeginner, data);
				this.saveOrUpdate(helpBeginner);
			} catch (Exception e) {
				EIPService.getLogService().error(rowIndex + "行发生错误:" + e.toString());
				errorMap.put(rowIndex, e.getMessage());
			}
		}
		return errorMap;
	}

	/**
	 * 卸载时调用
	 */
	@Transactional(value = "transactionManager_app")
	public void unInstall(String moduleId) {
		// Removes every beginner record of the module in one DAO call.
		helpBeginnerDao.deleteByModule(moduleId);
	}
}
