/*
 * Manages per-module workflow title records on top of WfModuleTitleDao: single reads, deletes, a
 * bulk add of one title to many modules, and Excel export and import. Inserts and updates go
 * through saveOrUpdate, which also keeps the default flag unique per module and title type by
 * clearing it on that module's other titles of the same type. Writes run under the
 * "transactionManager_app" transaction manager. addTitleToMods, setDefault and importData call
 * saveOrUpdate on this same object, so their writes share the outer method's transaction. Module
 * display names come from the EIPService module service.
 */
package com.caltetor.prj.eip.swf.mod_setting.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.swf.mod_setting.dao.WfModuleTitleDao;
import com.caltetor.prj.eip.swf.mod_setting.entity.WfModuleTitle;
import com.caltetor.prj.eip.swf.util.LanguageUtil;
import com.caltetor.prj.eip.swf.util.WfExcelExport;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.util.CommonUtil;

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
public class WfModuleTitleService
{
	@Autowired
	private WfModuleTitleDao	modTitleDao;

	/**
	 * 导入导出列名
	 */
	public static final String[] COL_NAMES = new String[] { "displayOrder", "moduleId", "titleZh", "titleEn", "title3", "title4",
			"titleType", "isDefault" };

	/**
	 * 获取模板标题
	 * 
	 * @param recId
	 * @return
	 */
	public WfModuleTitle get(String recId)
	{
		return this.modTitleDao.get(recId);
	}

	/**
	 * 新建标题
	 * @param moduleId
	 * @return
	 */
	public WfModuleTitle newWfModuleTitle(String moduleId)
	{
		// Builds an unsaved title with no recId, so a later saveOrUpdate inserts it. Its defaults
		// are order 0, not default and title type 1; callers override the type or titles as
		// needed.
		WfModuleTitle modTitle = new WfModuleTitle();
		modTitle.setDisplayOrder(0);
		modTitle.setIsDefault(false);
		modTitle.setModuleId(moduleId);
		modTitle.setTitleType(1);
		return modTitle;
	}

	/**
	 * 保存 标题
	 * 
	 * @param modTitle
	 * @return
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public WfModuleTitle saveOrUpdate(WfModuleTitle modTitle)
	{
		if (modTitle == null) {
			return null;
		}
		// A blank recId marks a new record to insert; any other value is treated as an existing
		// row to update.
		if (CommonUtil.trim(modTitle.getRecId()).length() == 0) {
			this.modTitleDao.save(modTitle);
		}
		else {
			this.modTitleDao.update(modTitle);
		}
		// Only a title saved as default triggers the clean-up. For example, if title B (type 1) is
		// saved as default while title A of the same module and type 1 is already default, A is
		// set to false and updated. A default title of type 2 keeps its flag.
		if (modTitle.getIsDefault()) {
			// The saved record's own recId is passed so the query returns the module's other
			// titles, not this one.
			List<WfModuleTitle> list = this.modTitleDao.getOtherModTitles(modTitle.getModuleId(), modTitle.getRecId());
			int recCount = list.size();

			for (int i = 0; i < recCount; i++) {
				WfModuleTitle rec = list.get(i);
				if ((!rec.getIsDefault()) || (rec.getTitleType() != modTitle.getTitleType()))
					continue;
				rec.setIsDefault(false);
				this.modTitleDao.update(rec);
			}
			return modTitle;
		}
		return modTitle;
	}

	/**
	 * 删除标题
	 * 
	 * @param recId
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public void delTitle(String recId)
	{
		this.modTitleDao.delete(recId);
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void delTitleByModule(String moduleId)
	{
		this.modTitleDao.deleteByModuleId(moduleId);
	}

	public List<WfModuleTitle> getModTitles(String moduleId)
	{
		return this.modTitleDao.getModTitles(moduleId);
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void setDefault(WfModuleTitle modTitle)
	{

		// A title that is already default needs no write, so it returns at once; otherwise
		// saveOrUpdate clears the previous default of the same type.
		if ((modTitle == null) || (modTitle.getIsDefault()))
			return;
		modTitle.setIsDefault(true);
		saveOrUpdate(modTitle);
	}

	public List<IDomainObjectAttr> getAttrs(String moduleId, String searchKeyword)
	{
		int pageSize = 0;
		int pageNo = 1;
		return EIPService.getModuleService().findDomainObjectAttrs(moduleId, searchKeyword, pageSize, pageNo)
				.getRows();
	}

	public JqGrid getGrid(JqGrid jqGrid, String moduleIds, String searchKeyword)
	{
		return this.modTitleDao.getGrid(jqGrid, moduleIds, searchKeyword);
	}

	public List<Map<String, Object>> getModulesByTitle(String moduleIds, String title)
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		moduleIds = CommonUtil.trim(moduleIds);
		title = CommonUtil.trim(title);
		// Both a module list and a title are required; blank input yields an empty list rather
		// than an error.
		if ((moduleIds.length() == 0) || (title.length() == 0)) {
			return list;
		}
		boolean modTitlesExist = false;
		// One query covers all the requested modules; each module is then matched against this
		// result in memory.
		List<WfModuleTitle> titles = this.modTitleDao.getModTitles(moduleIds, title);
		if ((titles != null) && (titles.size() > 0)) {
			modTitlesExist = true;
		}
		// For example, "m1, m2" with a title present only in m1 gives [{moduleId m1, hasTitle
		// true}, {moduleId m2, hasTitle false}]. Ids the module service does not know are left
		// out.
		String[] arrayIds = moduleIds.split(",");
		for (int i = 0; i < arrayIds.length; i++) {
			String moduleId = CommonUtil.trim(arrayIds[i]);
			if (moduleId.length() == 0)
				continue;
			IModule module = EIPService.getModuleService().getModule(moduleId);
			if (module == null)
				continue;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("moduleId", moduleId);
			map.put("displayName", module.getDisplayName());
			map.put("hasTitle", false);
			if (modTitlesExist) {
				for (int j = 0; j < titles.size(); j++) {
					WfModuleTitle modTitle = titles.get(j);
					// Stored module ids are trimmed before comparing, so stray spaces in the data
					// still match.
					if (!CommonUtil.trim(modTitle.getModuleId()).equals(moduleId))
						continue;
					map.put("hasTitle", true);
					break;
				}
			}
			list.add(map);
		}
		return list;
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void addTitleToMods(String moduleIds, String title)
	{
		moduleIds = CommonUtil.trim(moduleIds);
		if (moduleIds.length() == 0) {
			return;
		}
		title = CommonUtil.trim(title);
		if (title.length() == 0) {
			return;
		}
		int titleType = 0;
		// Reuses the type of the first title found with this text, passing an empty module id. If
		// nothing is found, or the type found is 0, the new titles get type 1.
		List<WfModuleTitle> titles = this.modTitleDao.getModTitles("", title);
		if ((titles != null) && (titles.size() > 0)) {
			titleType = titles.get(0).getTitleType();
		}
		if (titleType == 0) {
			titleType = 1;
		}
		String[] arrayIds = moduleIds.split(",");

		for (int i = 0; i < arrayIds.length; i++) {
			String moduleId = CommonUtil.trim(arrayIds[i]);
			if (moduleId.length() == 0)
				continue;
			// All four language columns get the same text, and each module gets a new record
			// through saveOrUpdate.
			WfModuleTitle modTitle = newWfModuleTitle(moduleId);
			modTitle.setTitleType(titleType);
			modTitle.setTitleZh(title);
			modTitle.setTitleEn(title);
			modTitle.setTitle3(title);
			modTitle.setTitle4(title);
			saveOrUpdate(modTitle);
		}
	}

	public void export(int sheetNo, int colNo, int beginRow, WfExcelExport excelExport, String moduleId)
			throws IllegalAccessException, InvocationTargetException, NoSuchMethodException
	{

		List<WfModuleTitle> list = this.modTitleDao.getModTitles(moduleId);
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		for (WfModuleTitle title : list) {
			if (title == null)
				continue;
			// BeanUtils.describe turns the title into a property-name to string-value map.
			// createHorizontalSheet then takes the columns named in COL_NAMES, in that order.
			Map<String, Object> map = BeanUtils.describe(title);
			dataList.add(map);
		}

		excelExport.createHorizontalSheet(sheetNo, colNo, beginRow, COL_NAMES, dataList);
	}

	@Transactional(transactionManager = "transactionManager_app")
	public Map<Integer, String> importData(String moduleId, List<Map<String, Object>> dataList)
	{
		Map<Integer, String> errorMap = new HashMap<Integer, String>();

		// Key 0 holds the number of input rows as text. Other keys are spreadsheet row indexes
		// that failed, mapped to the exception message.
		errorMap.put(0, new StringBuilder(String.valueOf(dataList.size())).toString());

		for (Map<String, Object> data : dataList) {
			if (data == null) {
				continue;
			}

			// rowIndex is parsed outside the try, so a missing or non-numeric rowIndex ends the
			// whole call instead of being recorded in errorMap.
			int rowIndex = Integer.parseInt(data.get("rowIndex").toString());
			// The title column read from the row depends on the current language setting.
			String titlePropName = LanguageUtil.getLocalPropName("title");
			String title = CommonUtil.trim((String) data.get(titlePropName));
			try {
				boolean modTitlesExist = false;
				List<WfModuleTitle> titles = this.modTitleDao.getModTitles(moduleId, title);
				if ((titles != null) && (titles.size() > 0)) {
					modTitlesExist = true;
				}
				// Rows whose title already exists for the module are skipped silently, so
				// re-importing the same sheet adds nothing.
				if (!modTitlesExist) {
					WfModuleTitle modTitle = newWfModuleTitle(moduleId);
					// populate copies every map entry onto the new title, overriding the defaults
					// set by newWfModuleTitle; the target module id is then set again.
					BeanUtils.populate(modTitle, data);
					modTitle.setModuleId(moduleId);
					saveOrUpdate(modTitle);
				}
			}
			catch (Exception e) {
				// The failure is logged with its row number and kept in errorMap, and the loop
				// goes on with the next row.
				EIPService.getLogService("SWF_DEF_PROC_DEBUG").error(
						new StringBuilder(String.valueOf(rowIndex)).append("行发生错误:").append(e.toString()).toString());
				errorMap.put(rowIndex, e.getMessage());
			}

		}

		return errorMap;
	}

	/**
	 * 判断标题模板是否已存在
	 * @param moduleId
	 * @param title
	 * @return true存在
	 */
	public boolean existsTitle(String moduleId, String title)
	{
		List<WfModuleTitle> titles = this.modTitleDao.getModTitles(moduleId, title);
		if ((titles != null) && (titles.size() > 0)) {
			return true;
		}
		return false;
	}

	public WfModuleTitle getDefaultTitleByType(String moduleId, int titleType)
	{
		return this.modTitleDao.getDefaultTitleByType(moduleId, titleType);
	}
}
