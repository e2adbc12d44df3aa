/*
 * Manages which service pages are linked to a module and builds the searchable page-name list for
 * a grid. addModPages and importData resolve each page id through the module service and store new
 * links through the DAO; getModPages reads links back and re-attaches live page data. getGrid
 * gathers names from module pages and shared pages into one de-duplicated list, caches it, and
 * initPage slices out the requested grid page on every call. Comma-separated id and name strings
 * are split and trimmed throughout, and blank entries are skipped.
 */
package com.caltetor.prj.eip.swf.mod_setting.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.swf.mod_setting.dao.WfModulePageDao;
import com.caltetor.prj.eip.swf.mod_setting.entity.WfModulePage;
import com.caltetor.prj.eip.swf.util.WfExcelExport;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.eip_service.workflow.ISharedPage;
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

/**
 * <p>模块关联服务页面Service</p>
 */

@Service
public class WfModulePageService {
	/**
	 * Registry key read by getExamPosition.
	 */
	private static final String WF_EXAM_POSITION = "WF_EXAM_POSITION";
	
	@Autowired
	private WfModulePageDao modPageDao;
	
	/**
	 * 增加模块关联的服务页面
	 * @param moduleId 模块ID
	 * @param pageIds 服务页ID，多个ID间用逗号间隔
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public void addModPages(String moduleId, String pageIds) {
		// A blank id string returns before any lookup or save.
		pageIds = CommonUtil.trim(pageIds);
		if (pageIds.length() == 0) {
			return;
		}
		
		String[] arrayIds = pageIds.split(",");
		List<WfModulePage> list = new ArrayList<WfModulePage>();
		Map<String, String> addedIds = new HashMap<String, String>();
		for (int i = 0; i < arrayIds.length; i++) {
			String id = CommonUtil.trim(arrayIds[i]);
			if (id.length() == 0) {
				continue;
			}
			
			//校验并保存配置
			IPage page = EIPService.getModuleService().getPage(id);
			if (page == null) {
				continue;
			}
			
			// Ids already stored for the module, or already taken earlier in the same pageIds
			// string, are skipped. Ids with no resolvable page are dropped silently.
			if (addedIds.containsKey(id) || modPageDao.existInDB(moduleId, id)) {
				continue;//页面已包含
			}
			// Only the key is used; the map works as a set of ids taken in this call.
			addedIds.put(id, null);
			
			WfModulePage modPage = newWfModulePage(moduleId, page);
			list.add(modPage);
		}
		
		// All new links are saved in one DAO call. For example, "p1, p1, ,p2" where p2 is already
		// stored saves a single record for p1.
		if (list.size() > 0) {
			modPageDao.save(list);
		}
	}
	
	/**
	 * 生成一个新的模块关联页面对象
	 * @param moduleId
	 * @param page
	 * @return
	 */
	private WfModulePage newWfModulePage(String moduleId, IPage page) {
		WfModulePage modPage = new WfModulePage();
		modPage.setModuleId(moduleId);
		modPage.setPageId(page.getPageId());
		// The resolved page object is attached as well as its id, so callers get display data
		// without a second lookup.
		modPage.setPage(page);
		
		//绑定参数设置页面
		String paramPageId = CommonUtil.trim(page.getParamSetPageId());
		// paramSetPageDis is set only when the page names a parameter-setting page that itself
		// resolves; otherwise it keeps its default.
		if (paramPageId.length() > 0) {
			IPage paramPage = EIPService.getModuleService().getPage(paramPageId);
			if (paramPage != null) {
				modPage.setParamSetPageDis(paramPage.getDisplayName());
			}
		}
		
		return modPage;
	}

	/**
	 * 将服务页面从模块中删除
	 * @param recId 记录ID
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public void delPage(String recId) {
		modPageDao.delete(recId);
	}
	
	/**
	 * 根据模块Id删除相关配置
	 * @param moduleId
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public void delPageByModule(String moduleId) {
		modPageDao.deleteByModuleId(moduleId);
	}
	
	/**
	 * 获取模块对应的流程服务页面列表
	 * @param moduleId 模块ID
	 * @return List<WfModulePage> 页面对象集合
	 */
	public List<WfModulePage> getModPages(String moduleId) {
		List<WfModulePage> list = modPageDao.getModPages(moduleId);
		if (list == null || list.size() <= 0) {
			return list;
		}
		
		for (WfModulePage modPage : list) {
			if (modPage == null) {
				continue;
			}
			
			//获取对应的页面，避免页面不存在
			IPage page = EIPService.getModuleService().getPage(modPage.getPageId());
			if (page == null) {
				continue;
			}
			modPage.setPage(page);
			
			//绑定参数设置页面
			String paramPageId = CommonUtil.trim(page.getParamSetPageId());
			if (paramPageId.length() > 0) {
				IPage paramPage = EIPService.getModuleService().getPage(paramPageId);
				if (paramPage != null) {
					modPage.setParamSetPageDis(paramPage.getDisplayName());
				}
			}
		}
		
		return list;
	}

	/**
	 * 分页处理Grid数据
	 * @param jqGrid
	 * @param pages
	 * @return
	 */
	private JqGrid initPage(JqGrid jqGrid, List<Map<String, Object>> pages) {
		// An empty or null list still gives a consistent grid: page 1, zero records and null rows.
		if (pages == null || pages.size() == 0) {
			jqGrid.setPage(1);
			jqGrid.setRecords(0);
			jqGrid.setRows(null);
			return jqGrid;
		}
		
		// The clamped pageNo only sets the reported page; the slice below starts from the grid's
		// own getFirstElementNo.
		int pageNo = jqGrid.getPageNo();
		if (pageNo <= 0) {
			pageNo = 1;
		}
		int pageSize = jqGrid.getPageSize();
		
		jqGrid.setPage(pageNo);
		jqGrid.setRecords(pages.size());
		
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// Converts the 1-based first element number to a 0-based list index, clamped at 0.
		long startIndex = (jqGrid.getFirstElementNo() - 1);
		if (startIndex < 0) {
			startIndex = 0;
		}
		
		// The end is capped at the list size. For example, 15 names with first element 11 and
		// pageSize 10 give indexes 10 to 14, so five rows; a pageSize of 0 gives no rows.
		long endIndex = startIndex + pageSize;
		if (endIndex > pages.size()) {
			endIndex = pages.size();
		}
		for (long i = startIndex; i < endIndex; i++) {
			rows.add(pages.get((int) i));
		}
		
		jqGrid.setRows(rows);
		return jqGrid;
	}

	/**
	 * 获取表格数据
	 * @param jqGrid 表格对象
	 * @param moduleIds 模块ID列表，多个模块用逗号间隔
	 * @param showModPage 是否仅仅查询模块可用的服务页面
	 * @param showSynonym 是否显示页面的别名
	 * @param searchKeyword 搜索的关键字
	 * @return JqGrid 表格对象
	 */
	public JqGrid getGrid(JqGrid jqGrid, String moduleIds, boolean showModPage, boolean showSynonym, String searchKeyword) {
		ArrayList<Map<String, Object>> listVO = new ArrayList<Map<String, Object>>();
		Map<String, String> mapForCheckDuplicate = new HashMap<String, String>();
		
		//从缓存中读取
		String key = getKeyForGrid(moduleIds, showModPage, showSynonym, searchKeyword);
		if (EIPService.getCacheService().keyExists(key)) {
			// On a cache hit only paging is redone, so page changes reuse the stored full list.
			listVO = (ArrayList<Map<String, Object>>) EIPService.getCacheService().get(key);
			initPage(jqGrid, listVO);
			return jqGrid;
		}
		
		//是否有搜索关键字
		boolean hasSearch = false;
		// searchKeyword must not be null because its length is read directly; an empty string
		// turns filtering off.
		if (searchKeyword.length() > 0) {
			hasSearch = true;
		}

		//当仅仅需要查询模块可用的页面时
		if (showModPage) {
			StringBuffer filter = new StringBuffer("");
			List paramList = new ArrayList();
			
			//查询模块下的服务页面
			String[] arrayIds = moduleIds.split(",");
			StringBuffer moduleFilter = new StringBuffer("");
			for (int i = 0; i < arrayIds.length; i++) {
				String moduleId = CommonUtil.trim(arrayIds[i]);
				if (moduleId.length() == 0) {
					continue;
				}
				
				if (moduleFilter.length() > 0) {
					moduleFilter.append(" or ");
				}
				moduleFilter.append("moduleId=?");
				paramList.add(moduleId);
			}
			if (moduleFilter.length() > 0) {
				filter.append("(" + moduleFilter + ")");
			}
			
			List<WfModulePage> modPages = modPageDao.find("from " + WfModulePage.class.getName() + (filter.length() > 0 ? " where " + filter.toString() : ""),
					paramList.toArray());
			if (modPages != null && modPages.size() > 0) {
				for (int i = 0; i < modPages.size(); i++) {
					WfModulePage modPage = modPages.get(i);
					IPage page = EIPService.getModuleService().getPage(modPage.getPageId());
					
					// checkPage rejects a null page, so links to missing pages add nothing.
					boolean checkResult = checkPage(page, showSynonym, hasSearch, searchKeyword);
					if (checkResult) {
						if (showSynonym) {
							//仅仅显示别名
							addToList(listVO, mapForCheckDuplicate, page.getSynonym(), SourceType.MOD_PAGE);
						} else {
							//显示页面名及别名
							addToList(listVO, mapForCheckDuplicate, page.getDisplayName(), SourceType.MOD_PAGE);
							// Both the display name and the synonyms are added once the page
							// passes, even if only one of them contains the keyword.
							addToList(listVO, mapForCheckDuplicate, page.getSynonym(), SourceType.MOD_PAGE);
						}
					}
				}
			}
		} else {
			//模块可用的所有页面
			int pageSize = 0, pageNo = 1;
			// Here the pages come from the module service rather than from stored links, and
			// searchKeyword is also passed to it.
			List<IPage> pages = EIPService.getModuleService().findPages(moduleIds, searchKeyword, pageSize, pageNo).getRows();
			if (pages != null && pages.size() > 0) {
				for (int i = 0; i < pages.size(); i++) {
					IPage page = pages.get(i);
					
					boolean checkResult = checkPage(page, showSynonym, hasSearch, searchKeyword);
					if (checkResult) {
						if (showSynonym) {
							//仅仅显示别名
							addToList(listVO, mapForCheckDuplicate, page.getSynonym(), SourceType.MOD_PAGE);
						} else {
							//显示页面名及别名
							addToList(listVO, mapForCheckDuplicate, page.getDisplayName(), SourceType.MOD_PAGE);
							addToList(listVO, mapForCheckDuplicate, page.getSynonym(), SourceType.MOD_PAGE);
						}
					}
				}
			}
		}
		
		//显示公共共享的服务页面
		List<ISharedPage> sharedPages = EIPService.getWfService().getSharedPages();
		// Shared pages are appended after module pages and use the same duplicate map, so a name
		// already listed from a module keeps sourceType MOD_PAGE.
		if (sharedPages != null && sharedPages.size() > 0) {
			for (int i = 0; i < sharedPages.size(); i++) {
				ISharedPage shared = sharedPages.get(i);
				
				if (hasSearch) {
					// Matching is a case-sensitive substring test on the display name.
					if (shared.getDisplayName().indexOf(searchKeyword) >= 0) {
						addToList(listVO, mapForCheckDuplicate, shared.getDisplayName(), SourceType.SHARE);
					}
				} else {
					addToList(listVO, mapForCheckDuplicate, shared.getDisplayName(), SourceType.SHARE);
				}
			}
		}
		
		// The full unpaged list is cached with an expiry argument of 5 * 60, and paging is applied
		// afterwards.
		EIPService.getCacheService().put(key, listVO, 5 * 60);
		return initPage(jqGrid, listVO);
	}
	
	/**
	 * Splits a comma-separated name string into grid rows of displayName and sourceType. For
	 * example, "a, b,a" adds "a" and "b" once each. The duplicate map is shared across calls, so a
	 * word seen earlier in the same grid build is skipped.
	 */
	private void addToList(List<Map<String, Object>> listVO, Map<String, String> mapForCheckDuplicate, String displayNames, int sourceType) {
		displayNames = CommonUtil.trim(displayNames);
		if (displayNames.length() == 0) {
			return;
		}
		
		String[] words = displayNames.split(",");
		for (int i = 0; i < words.length; i++) {
			String word = CommonUtil.trim(words[i]);
			if (word.length() == 0) {
				continue;
			}
			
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
	
	/**
	 * Values stored under "sourceType" in grid rows.
	 */
	public static final class SourceType {
		//服务页面来源-模块
		public static final int MOD_PAGE = 1;
		
		//服务页面来源-共享
		public static final int SHARE = 2;
		
		private SourceType() {}
	}

	/**
	 * 通过各种参数，获取缓存表格对象的Key值
	 * @param moduleIds
	 * @param showModPage
	 * @param showSynonym
	 * @param searchKeyword
	 * @return
	 */
	private String getKeyForGrid(String moduleIds, boolean showModPage, boolean showSynonym, String searchKeyword) {
		// Arguments are joined as they are, so moduleIds "m1,m2" with true, false and "abc" gives
		// "WF_PAGE_m1,m2_true_false_abc". A different order of the same ids produces a different
		// key.
		StringBuffer buff = new StringBuffer("WF_PAGE_");
		buff.append(moduleIds);
		buff.append("_").append(showModPage);
		buff.append("_").append(showSynonym);
		buff.append("_").append(searchKeyword);
		
		return buff.toString();
	}

	/**
	 * 校验页面对象的有效性
	 * @param page
	 * @param showSynonym
	 * @param hasSearch
	 * @param searchKeyword
	 * @return
	 */
	private boolean checkPage(IPage page, boolean showSynonym, boolean hasSearch, String searchKeyword) {
		// In synonym mode only a non-blank synonym counts, and the keyword must appear in it.
		// Otherwise the page needs a display name or a synonym, and the keyword must appear in
		// either one. All matching is case-sensitive substring matching after trimming.
		if (page == null) {
			return false;
		}
		
		//仅仅显示别名
		if (showSynonym) {
			String synonym = CommonUtil.trim(page.getSynonym());
			if (synonym.length() == 0) {
				return false;//页面未设置别名
			}
			
			//检查有效性
			if (hasSearch) {
				if (synonym.indexOf(searchKeyword) >= 0) {
					return true;
				} else {
					return false;
				}
			}
			
			return true;
		} else {
			//显示页面名及别名
			String displayName = CommonUtil.trim(page.getDisplayName());
			String synonym = CommonUtil.trim(page.getSynonym());
			if (displayName.length() == 0 && synonym.length() == 0) {
				return false;
			}
			
			if (hasSearch) {
				if (displayName.indexOf(searchKeyword) < 0 &&
					synonym.indexOf(searchKeyword) < 0) {
					return false;
				} else {
					return true;
				}
			}
			
			return true;
		}
	}

	/**
	 * 通过别名，取模块列表
	 * @param moduleIds 模块ID列表，多个用逗号间隔
	 * @param synonym 要查找的别名
	 * @return List<Map<String, Object>> 查询的结果
	 * <br>格式：
	 * <pre>
	 *  displayName - 模块显示名
	 *  hasSynonym - 有无对应别名
	 *  pages - 页面列表
	 * </pre>
	 */
	public List<Map<String, Object>> getModulesBySynonym(String moduleIds, String synonym) {
		// Returns one map per resolvable module id, in input order. Blank input returns an empty
		// list.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		moduleIds = CommonUtil.trim(moduleIds);
		synonym = CommonUtil.trim(synonym);
		if (moduleIds.length() == 0 || synonym.length() == 0) {
			return list;
		}
		
		String[] arrayIds = moduleIds.split(",");
		int pageSize = 0, pageNo = 1;//查询所有记录
		for (int i = 0; i < arrayIds.length; i++) {
			String moduleId = CommonUtil.trim(arrayIds[i]);
			if (moduleId.length() == 0) {
				continue;
			}
			
			IModule module = EIPService.getModuleService().getModule(moduleId);
			if (module == null) {
				continue;
			}
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("displayName", module.getDisplayName());
			
			//查询模块的页面列表
			List<IPage> pages = EIPService.getModuleService().findPages(moduleId, synonym, pageSize, pageNo).getRows();
			// When pages match the synonym, hasSynonym is true and no "pages" entry is added.
			if (pages != null && pages.size() != 0) {
				map.put("hasSynonym", true);//含有别名
			} else {
				map.put("hasSynonym", false);//没有有别名，显示模块下所有页面
				// If nothing matches, the module is queried again with an empty keyword, and that
				// result is stored under "pages".
				pages = EIPService.getModuleService().findPages(moduleId, "", pageSize, pageNo).getRows();
				map.put("pages", pages);
			}
			
			list.add(map);
		}
		
		return list;
	}

	/**
	 * 设置页面的别名
	 * @param pageIds 页面ID，多个页面用逗号间隔
	 * @param synonym 别名
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public void saveSynonym(String pageIds, String synonym) {
		// Blank page ids or a blank synonym return without calling the module service.
		pageIds = CommonUtil.trim(pageIds);
		if (pageIds.length() == 0) {
			return;
		}
		synonym = CommonUtil.trim(synonym);
		if (synonym.length() == 0) {
			return;
		}
		
		String[] arrayIds = pageIds.split(",");
		for (int i = 0; i < arrayIds.length; i++) {
			String pageId = CommonUtil.trim(arrayIds[i]);
			if (pageId.length() == 0) {
				continue;
			}
			
			IPage page = EIPService.getModuleService().getPage(pageId);
			if (page != null) {
				// Each resolvable page is passed separately to the module service; unknown ids are
				// skipped.
				EIPService.getModuleService().addSynonym(page, synonym);
			}
		}
	}
	
	/**
	 * Bean properties written as columns by export, in this order.
	 */
	public static final String[] COL_NAMES = {
		"moduleId",
		"pageId"
	};

	/**
	 * 导出满足条件的流程配置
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
		// Uses the stored links directly, so no page data is re-attached as in getModPages.
		List<WfModulePage> list = modPageDao.getModPages(moduleId);

		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		for (WfModulePage page : list) {
			if (page == null) {
				continue;
			}

			// BeanUtils.describe turns the entity's readable properties into a name-to-string map,
			// and COL_NAMES selects moduleId and pageId from it.
			Map<String, Object> map = (Map<String, Object>) BeanUtils.describe(page);
			dataList.add(map);
		}
		
		excelExport.createHorizontalSheet(sheetNo, colNo, beginRow, COL_NAMES, dataList);
	}

	/**
	 * 导入对应流程配置的数据
	 * @param moduleId
	 * @param dataList
	 * @return Map<Integer, String> 导入结果：键-行号，值-导入错误信息
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public Map<Integer, String> importData(String moduleId, List<Map<String, Object>> dataList) {
		Map<Integer, String> errorMap = new HashMap<Integer, String>();
		
		// Key 0 holds the number of input rows as a string. Other keys are row indexes whose
		// import threw an exception.
		errorMap.put(0, dataList.size() + "");
		for (Map<String, Object> data : dataList) {
			if (data == null) {
				continue;
			}

			int rowIndex = Integer.parseInt(data.get("rowIndex").toString());
			String pageId = CommonUtil.trim((String) data.get("pageId"));
			
			// Each row goes through addModPages, so ids already linked or unresolvable are skipped
			// without an error. An exception is logged and recorded for that row, and the
			// remaining rows still run.
			try {
				//处理页面数据
				addModPages(moduleId, pageId);
			} catch (Exception e) {
				EIPService.getLogService("SWF_DEF_PROC_DEBUG").error(rowIndex + "行发生错误:" + e.toString());
				errorMap.put(rowIndex, e.getMessage());
			}
		}
		return errorMap;
	}

	/**
	 * 获取流程服务页的位置
	 * @param moduleId
	 * @return 位置（小写），未配置时为"bottom"
	 */
	public String getExamPosition(String moduleId) {
		// The value comes from a global registry entry. A null or empty value becomes "bottom",
		// and the result is lowercased, so "TOP" is returned as "top".
		String position = EIPService.getRegistryService().get(WF_EXAM_POSITION);
		if (CommonUtil.isNullOrEmpty(position)) {
			position = "bottom";
		}
		
		return position.toLowerCase();
	}
}
