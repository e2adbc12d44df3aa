/*
 * Maintains the workflow variables bound to each module and builds the list of variable names
 * offered for selection. addModVars creates WfModuleVar records from module domain attributes and
 * skips attributes already linked to the module. getGrid merges matching attribute names or
 * synonyms with the workflow service's shared variables into one de-duplicated list. It caches
 * that full list under a key built from every parameter and pages it in memory through initPage.
 * Synonym helpers read and add synonyms through the module service. Export and import move the
 * module id and attribute id columns through Excel, and import reuses addModVars for each row.
 */
package com.caltetor.prj.eip.swf.mod_setting.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.swf.mod_setting.dao.WfModuleVarDao;
import com.caltetor.prj.eip.swf.mod_setting.entity.WfModuleVar;
import com.caltetor.prj.eip.swf.util.WfExcelExport;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.workflow.ISharedVar;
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
public class WfModuleVarService
{
	@Autowired
	private WfModuleVarDao	modVarDao;

	public static final String[]	COL_NAMES	= new String[] { "moduleId", "attrId" };

	@Transactional(transactionManager = "transactionManager_app")
	public void addModVars(String moduleId, String attrIds)
	{
		attrIds = CommonUtil.trim(attrIds);
		if (attrIds.length() == 0) {
			return;
		}
		// For example, attrIds "a1,a1, a2" with a2 already stored for the module saves one record,
		// for a1. Unknown attribute ids are skipped, and everything is written in one batch save.
		String[] arrayIds = attrIds.split(",");
		List<WfModuleVar> list = new ArrayList<WfModuleVar>();
		Map<String, String> addedIds = new HashMap<String, String>();
		for (int i = 0; i < arrayIds.length; i++) {
			String id = CommonUtil.trim(arrayIds[i]);
			if (id.length() == 0) {
				continue;
			}

			IDomainObjectAttr attr = EIPService.getModuleService().getDomainObjectAttr(id);
			if (attr == null)
				continue;
			// addedIds catches repeats within this call, and existInDB catches attributes already
			// stored for the module.
			if (addedIds.containsKey(id) || this.modVarDao.existInDB(moduleId, id))
				continue;
			addedIds.put(id, null);
			WfModuleVar modVar = newWfModuleVar(moduleId, attr);
			list.add(modVar);
		}
		if (list.size() > 0)
			this.modVarDao.save(list);
	}

	private WfModuleVar newWfModuleVar(String moduleId, IDomainObjectAttr attr)
	{
		WfModuleVar modVar = new WfModuleVar();
		modVar.setAttrId(attr.getId());
		// same data type mapping as getModVarType
		if (attr.getDataType() == 11) {
			modVar.setAttrType(1);
		}
		else if ((attr.getDataType() == 9) || (attr.getDataType() == 10))
			modVar.setAttrType(2);
		else {
			modVar.setAttrType(3);
		}
		modVar.setDisplayName(attr.getDisplayName());
		modVar.setModuleId(moduleId);
		modVar.setSynonym(attr.getSynonym());
		return modVar;
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void delVar(String recId)
	{
		this.modVarDao.delete(recId);
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void delVarByModule(String moduleId)
	{
		this.modVarDao.deleteByModuleId(moduleId);
	}

	public List<WfModuleVar> getModVars(String moduleId)
	{
		// Display name and synonym are refreshed from the current domain attribute, so renamed
		// attributes show their new values. Variables whose attribute no longer resolves keep
		// their stored values.
		List<WfModuleVar> list = this.modVarDao.getModVars(moduleId);
		if ((list == null) || (list.size() <= 0)) {
			return list;
		}
		for (WfModuleVar var : list) {
			if (var == null)
				continue;
			IDomainObjectAttr attr = EIPService.getModuleService().getDomainObjectAttr(var.getAttrId());
			if (attr == null)
				continue;
			var.setDisplayName(attr.getDisplayName());
			var.setSynonym(attr.getSynonym());
		}
		return list;
	}

	/**
	 * Pages an already complete list in memory. An empty or null list gives page 1, 0 records and
	 * null rows. Otherwise records are set to the full list size.
	 */
	private JqGrid initPage(JqGrid jqGrid, List<Map<String, Object>> vars)
	{
		if ((vars == null) || (vars.size() == 0)) {
			jqGrid.setPage(1);
			jqGrid.setRecords(0L);
			jqGrid.setRows(null);
			return jqGrid;
		}
		int pageNo = jqGrid.getPageNo();
		if (pageNo <= 0) {
			pageNo = 1;
		}
		int pageSize = jqGrid.getPageSize();
		jqGrid.setPage(pageNo);
		jqGrid.setRecords(vars.size());

		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

		// For example, 25 items, page size 10 and first element 11 give startIndex 10 and endIndex
		// 20, so items 10 to 19 are returned. On the last page endIndex is cut to 25, giving items
		// 20 to 24.
		long startIndex = jqGrid.getFirstElementNo() - 1;
		if (startIndex < 0L) {
			startIndex = 0L;
		}
		long endIndex = startIndex + pageSize;
		if (endIndex > vars.size()) {
			endIndex = vars.size();
		}
		for (long i = startIndex; i < endIndex; i += 1L) {
			rows.add(vars.get((int) i));
		}
		jqGrid.setRows(rows);
		return jqGrid;
	}

	public JqGrid getGrid(JqGrid jqGrid, String moduleIds, boolean showModVar, boolean showSynonym, int varType, String searchKeyword)
	{
		ArrayList<Map<String, Object>> listVO = new ArrayList<Map<String, Object>>();
		Map<String, String> mapForCheckDuplicate = new HashMap<String, String>();

		// The key covers every filter, so a different keyword or type is computed and cached
		// separately.
		String key = getKeyForGrid(moduleIds, showModVar, showSynonym, varType, searchKeyword);

		// results are cached for 300 seconds per parameter combination
		if (EIPService.getCacheService().keyExists(key)) {
			listVO = (ArrayList) EIPService.getCacheService().get(key);
			// The cached list holds all matches, unpaged, so only paging is done on a cache hit.
			initPage(jqGrid, listVO);
			return jqGrid;
		}
		boolean hasSearch = false;
		// searchKeyword must not be null, because its length is read here. Matching below uses
		// indexOf, so it is case-sensitive.
		if (searchKeyword.length() > 0) {
			hasSearch = true;
		}
		if (showModVar) {
			StringBuffer filter = new StringBuffer("");
			List paramList = new ArrayList();

			// For example, moduleIds "m1,,m2" with varType 2 gives the filter "(moduleId=? or
			// moduleId=?) and attrType=2" with parameters [m1, m2]. Blank ids are dropped. With no
			// ids and varType 0, every stored variable is read.
			String[] arrayIds = moduleIds.split(",");

			StringBuffer moduleFilter = new StringBuffer("");
			for (int i = 0; i < arrayIds.length; i++) {
				String moduleId = CommonUtil.trim(arrayIds[i]);
				if (moduleId.length() != 0) {
					if (moduleFilter.length() > 0) {
						moduleFilter.append(" or ");
					}
					moduleFilter.append("moduleId=?");
					paramList.add(moduleId);
				}
			}

			if (moduleFilter.length() > 0) {
				filter.append("(" + moduleFilter + ")");
			}

			if (varType > 0) {
				if (filter.length() > 0) {
					filter.append(" and ");
				}
				filter.append("attrType=" + varType);
			}

			List<WfModuleVar> modVars = this.modVarDao.find("from " + WfModuleVar.class.getName() + (filter.length() > 0 ? " where " + filter.toString() : ""),
					paramList.toArray());
			if ((modVars != null) && (modVars.size() > 0))
			{
				for (int i = 0; i < modVars.size(); i++) {
					WfModuleVar modVar = modVars.get(i);
					IDomainObjectAttr attr = EIPService.getModuleService().getDomainObjectAttr(modVar.getAttrId());
					boolean checkResult = checkAttr(attr, showSynonym, hasSearch, searchKeyword);
					if (!checkResult) {
						continue;
					}
					if (showSynonym) {
						if (hasSearch) {
							// When searching, each synonym is tested on its own, so only the
							// synonyms containing the keyword are listed, not the attribute's
							// whole synonym list.
							String[] arraySynonym = CommonUtil.trim(attr.getSynonym()).split(",");
							for (int j = 0; j < arraySynonym.length; j++) {
								if (arraySynonym[j].indexOf(searchKeyword) < 0)
									continue;
								addToList(listVO, mapForCheckDuplicate, arraySynonym[j], SourceType.ATTR);
							}
						}
						else
						{
							addToList(listVO, mapForCheckDuplicate, attr.getSynonym(), SourceType.ATTR);
						}
					}
					else
					{
						addToList(listVO, mapForCheckDuplicate,
								CommonUtil.trim(attr.getDisplayName()).length() > 0 ? attr.getDisplayName() : attr.getSynonym(), SourceType.ATTR);
					}
				}
			}
		}
		else {
			int pageSize = 0;
			int pageNo = 1;
			// Without showModVar, all attributes of the listed modules are searched directly, and
			// varType is applied through getModVarType instead of a stored attrType.
			List<IDomainObjectAttr> attrs = EIPService.getModuleService()
					.findDomainObjectAttrs(moduleIds, searchKeyword, pageSize, pageNo).getRows();
			if ((attrs != null) && (attrs.size() > 0)) {
				for (int i = 0; i < attrs.size(); i++) {
					IDomainObjectAttr attr = attrs.get(i);
					if ((varType > 0) && (getModVarType(attr) != varType)) {
						continue;
					}
					boolean checkResult = checkAttr(attr, showSynonym, hasSearch, searchKeyword);
					if (checkResult) {
						if (showSynonym) {
							addToList(listVO, mapForCheckDuplicate, attr.getSynonym(), SourceType.ATTR);
						}
						else {
							addToList(listVO, mapForCheckDuplicate,
									CommonUtil.trim(attr.getDisplayName()).length() > 0 ? attr.getDisplayName() : attr.getSynonym(), SourceType.ATTR);
						}
					}
				}
			}
		}
		// Shared variables are added after the attributes with source type SHARE. A shared name
		// equal to an attribute name already listed is dropped by the duplicate check.
		List<ISharedVar> sharedVars = EIPService.getWfService().getSharedVars();
		if ((sharedVars != null) && (sharedVars.size() > 0)) {
			for (int i = 0; i < sharedVars.size(); i++) {
				ISharedVar shared = sharedVars.get(i);

				if (hasSearch) {
					if (shared.getDisplayName().indexOf(searchKeyword) >= 0)
						addToList(listVO, mapForCheckDuplicate, shared.getDisplayName(), SourceType.SHARE);
				}
				else
				{
					addToList(listVO, mapForCheckDuplicate, shared.getDisplayName(), SourceType.SHARE);
				}
			}
		}
		// The complete, unpaged list is cached for 300 seconds.
		EIPService.getCacheService().put(key, listVO, 300);

		return initPage(jqGrid, listVO);
	}

	/**
	 * Splits a comma-separated string into trimmed words and adds each new word as a map with
	 * displayName and sourceType. For example, "a, b,a" adds a and b once each.
	 * mapForCheckDuplicate is shared across calls within one getGrid run, so a word is listed only
	 * once overall.
	 */
	private void addToList(List<Map<String, Object>> listVO, Map<String, String> mapForCheckDuplicate, String displayNames,
			int sourceType)
	{
		displayNames = CommonUtil.trim(displayNames);
		if (displayNames.length() == 0) {
			return;
		}
		String[] words = displayNames.split(",");
		for (int i = 0; i < words.length; i++) {
			String word = CommonUtil.trim(words[i]);
			if (word.length() == 0)
				continue;
			if (mapForCheckDuplicate.containsKey(word)) {
				continue;
			}
			mapForCheckDuplicate.put(word, null);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("displayName", word);
			map.put("sourceType", sourceType);
			listVO.add(map);
		}
	}

	private String getKeyForGrid(String moduleIds, boolean showModVar, boolean showSynonym, int varType, String searchKeyword)
	{
		// For example, ("m1", true, false, 2, "x") gives "WF_VAR_m1_true_false_2_x".
		return new StringBuilder("WF_VAR_").append(moduleIds).append("_").append(showModVar).append("_").append(showSynonym).append("_")
				.append(varType).append("_").append(searchKeyword).toString();
	}

	/**
	 * Marks where a grid entry came from: ATTR for a domain attribute, SHARE for a workflow shared
	 * variable.
	 */
	public static final class SourceType
	{
		public static final int	ATTR	= 1;
		public static final int	SHARE	= 2;

		private SourceType()
		{
		}
	}

	/**
	 * Attribute data type 11 maps to 1, types 9 and 10 map to 2, and every other type maps to 3.
	 * These are the values compared with varType in getGrid.
	 */
	private int getModVarType(IDomainObjectAttr attr)
	{
		if (attr.getDataType() == 11)
			return 1;
		if ((attr.getDataType() == 9) || (attr.getDataType() == 10))
			return 2;
		return 3;
	}

	/**
	 * In synonym mode an attribute qualifies only if it has a non-blank synonym string, and, when
	 * searching, that string contains the keyword. Otherwise the display name is used, or the
	 * synonym if the name is blank, under the same search rule.
	 */
	private boolean checkAttr(IDomainObjectAttr attr, boolean showSynonym, boolean hasSearch, String searchKeyword)
	{
		if (attr == null) {
			return false;
		}
		if (showSynonym) {
			String synonym = CommonUtil.trim(attr.getSynonym());
			if (synonym.length() == 0)
				return false;
			if (hasSearch) {
				if (synonym.indexOf(searchKeyword) >= 0)
					return true;
				return false;
			}
			return true;
		}

		String displayName = CommonUtil.trim(attr.getDisplayName());
		if (displayName.length() == 0) {
			displayName = CommonUtil.trim(attr.getSynonym());
		}
		if (displayName.length() == 0) {
			return false;
		}
		if (hasSearch) {
			if (displayName.indexOf(searchKeyword) >= 0)
				return true;
			return false;
		}
		return true;
	}

	public List<Map<String, Object>> getModulesBySynonym(String moduleIds, String synonym)
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		moduleIds = CommonUtil.trim(moduleIds);
		synonym = CommonUtil.trim(synonym);
		if ((moduleIds.length() == 0) || (synonym.length() == 0)) {
			return list;
		}
		String[] arrayIds = moduleIds.split(",");
		int pageSize = 0;
		int pageNo = 1;
		for (int i = 0; i < arrayIds.length; i++) {
			String moduleId = CommonUtil.trim(arrayIds[i]);
			if (moduleId.length() == 0)
				continue;
			IModule module = EIPService.getModuleService().getModule(moduleId);
			if (module == null)
				continue;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("displayName", module.getDisplayName());

			List<IDomainObjectAttr> attrs = EIPService.getModuleService()
					.findDomainObjectAttrs(moduleId, synonym, pageSize, pageNo).getRows();
			// If no attribute of the module matches the synonym, hasSynonym is false and all the
			// module's attributes are attached under "attrs" so one can be chosen. If a match is
			// found, only hasSynonym true is set and no attrs are attached.
			if ((attrs == null) || (attrs.size() == 0)) {
				map.put("hasSynonym", false);
				attrs = EIPService.getModuleService().findDomainObjectAttrs(moduleId, "", pageSize, pageNo)
						.getRows();
				map.put("attrs", attrs);
			}
			else {
				map.put("hasSynonym", true);
			}
			list.add(map);
		}
		return list;
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void saveSynonym(String attrIds, String synonym)
	{
		attrIds = CommonUtil.trim(attrIds);
		if (attrIds.length() == 0) {
			return;
		}

		// The trimmed synonym is passed to addSynonym for every existing attribute in the list,
		// even when it is empty. Unknown ids are skipped.
		synonym = CommonUtil.trim(synonym);
		String[] arrayIds = attrIds.split(",");
		for (int i = 0; i < arrayIds.length; i++) {
			String attrId = CommonUtil.trim(arrayIds[i]);
			if (attrId.length() == 0)
				continue;
			IDomainObjectAttr attr = EIPService.getModuleService().getDomainObjectAttr(attrId);
			if (attr == null)
				continue;
			EIPService.getModuleService().addSynonym(attr, synonym);
		}
	}

	public void export(int sheetNo, int colNo, int beginRow, WfExcelExport excelExport, String moduleId)
			throws IllegalAccessException, InvocationTargetException, NoSuchMethodException
	{
		// Each variable becomes a property map through BeanUtils.describe. Only the moduleId and
		// attrId columns are written to the sheet.
		List<WfModuleVar> list = this.modVarDao.getModVars(moduleId);
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		for (WfModuleVar var : list) {
			if (var == null)
				continue;
			Map<String, Object> map = BeanUtils.describe(var);
			dataList.add(map);
		}
		excelExport.createHorizontalSheet(sheetNo, colNo, beginRow, COL_NAMES, dataList);
	}

	@Transactional(transactionManager = "transactionManager_app")
	public Map<Integer, String> importData(String moduleId, List<Map<String, Object>> dataList)
	{
		Map<Integer, String> errorMap = new HashMap<Integer, String>();
		// Key 0 holds the input row count as text. Other keys map failing row indexes to their
		// error messages.
		errorMap.put(0, new StringBuilder(String.valueOf(dataList.size())).toString());
		for (Map<String, Object> data : dataList) {
			if (data == null) {
				continue;
			}

			int rowIndex = Integer.parseInt(data.get("rowIndex").toString());
			String attrId = CommonUtil.trim((String) data.get("attrId"));
			try {
				// Each row goes through addModVars, so attributes already on the module or unknown
				// ids are skipped rather than reported. The call is made on this object, so it
				// runs in this method's transaction.
				addModVars(moduleId, attrId);
			}
			catch (Exception e) {
				EIPService.getLogService("SWF_DEF_PROC_DEBUG").error(
						new StringBuilder(String.valueOf(rowIndex)).append("行发生错误:").append(e.toString()).toString());
				errorMap.put(rowIndex, e.getMessage());
			}
		}
		return errorMap;
	}
}
