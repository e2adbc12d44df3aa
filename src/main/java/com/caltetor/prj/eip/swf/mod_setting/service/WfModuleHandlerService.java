/*
 * Stores links between a module and its module handlers as WfModuleHandler rows and reads them
 * back with the handler and its parameter page display name filled in from the module service. It
 * also builds a paged list of handler display names, synonyms and shared workflow handler names
 * for a grid, saves synonyms, and exports or imports a module's rows. Writes run under the
 * "transactionManager_app" transaction manager. getGrid caches its full unpaged list under a key
 * made from its filter arguments, and initPage cuts the requested page out of that list.
 */
package com.caltetor.prj.eip.swf.mod_setting.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.swf.mod_setting.dao.WfModuleHandlerDao;
import com.caltetor.prj.eip.swf.mod_setting.entity.WfModuleHandler;
import com.caltetor.prj.eip.swf.util.WfExcelExport;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IModuleHandler;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.eip_service.workflow.ISharedHandler;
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
public class WfModuleHandlerService
{
	@Autowired
	private WfModuleHandlerDao modHandlerDao;
	/**
	 * Property names passed with each BeanUtils.describe map to createHorizontalSheet in export;
	 * their order gives the order of the sheet columns.
	 */
	public final static String COL_NAMES[]={"moduleId","handlerId","handlerType"};
	
	/**
	 * @param moduleId
	 * @param handlerIds 多个以逗号隔开
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public void addModHandlers(String moduleId,String handlerIds)
	{
		handlerIds=CommonUtil.trim(handlerIds);
		if(handlerIds.length()==0)
		{
			return ;
		}
		// Blank ids, ids with no registered handler, ids listed earlier in the same call and pairs
		// already stored for this module are skipped. New rows are saved in one call only if at
		// least one remains.
		String arrayIds[]=handlerIds.split(",");
		List<WfModuleHandler> list = new ArrayList<WfModuleHandler>();
		Map<String,String> addedIds = new HashMap<String,String>();
		for(int i=0;i<arrayIds.length;i++)
		{
			String id=CommonUtil.trim(arrayIds[i]);
			if(id.length()==0)
			{
				continue;
			}
			IModuleHandler handler= EIPService.getModuleService().getHandler(id);
			if(handler==null)
			{
				continue;
			}
			// addedIds catches ids repeated within the same string, such as "h1,h1", before the
			// second one reaches the DAO; existInDB still costs one lookup for each new id.
			if(addedIds.containsKey(id)||modHandlerDao.existInDB(moduleId,id))
			{
				continue;//已存在
			}
			addedIds.put(id,null);
			WfModuleHandler modPage=newWfModuleHandler(moduleId,handler);
			list.add(modPage);
		}
		if(list.size()>0)
		{
			modHandlerDao.save(list);
		}
	}
	
	/**
	 * @param moduleId
	 * @param handlerIds 多个以逗号隔开
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public void addBusiHandlers(String moduleId,String handlerIds)
	{
		handlerIds=CommonUtil.trim(handlerIds);
		if(handlerIds.length()==0)
		{
			return ;
		}
		// Same filtering as addModHandlers: blank, unknown, repeated and already stored ids are
		// skipped. Rows come from newWfModuleHandler, so they are also typed MOD_HANDLER.
		String arrayIds[]=handlerIds.split(",");
		List<WfModuleHandler> list = new ArrayList<WfModuleHandler>();
		Map<String,String> addedIds = new HashMap<String,String>();
		for(int i=0;i<arrayIds.length;i++)
		{
			String id=CommonUtil.trim(arrayIds[i]);
			if(id.length()==0)
			{
				continue;
			}
			IModuleHandler handler= EIPService.getModuleService().getHandler(id);
			if(handler==null)
			{
				continue;
			}
			if(addedIds.containsKey(id)||modHandlerDao.existInDB(moduleId,id))
			{
				continue;//已存在
			}
			addedIds.put(id,null);
			WfModuleHandler modHandler=newWfModuleHandler(moduleId,handler);
			list.add(modHandler);
		}
		if(list.size()>0)
		{
			modHandlerDao.save(list);
		}
	}
	
	/**
	 * Builds an unsaved row. The parameter page display name is set only when the handler has a
	 * non-blank page id and that page is found. handlerType is MOD_HANDLER whether or not handler
	 * is null.
	 */
	private WfModuleHandler newWfModuleHandler(String moduleId,IModuleHandler handler)
	{
		WfModuleHandler modHandler = new WfModuleHandler();
		modHandler.setModuleId(moduleId);
		modHandler.setHandler(handler);
		if(handler!=null)
		{
			modHandler.setHandlerId(handler.getId());
			String pageId=CommonUtil.trim(handler.getParamSetPageId());
			if(pageId.length()>0)
			{
				IPage page=EIPService.getModuleService().getPage(pageId);
				if(page!=null)
				{
					modHandler.setParamSetPageDis(page.getDisplayName());
				}
			}
		}
		modHandler.setHandlerType(SourceType.MOD_HANDLER);
		return modHandler;
	}
	
	@Transactional(transactionManager = "transactionManager_app")
	public void delHandler(String recId)
	{
		modHandlerDao.delete(recId);
	}
	
	@Transactional(transactionManager = "transactionManager_app")
	public void delHandlerByModule(String moduleId)
	{
		modHandlerDao.deleteByModuleId(moduleId);
	}
	
	/**
	 * Fills the transient handler and page name on the DAO's own objects and returns the same
	 * list. Null entries, rows not typed MOD_HANDLER and rows whose handler id no longer resolves
	 * come back unfilled.
	 */
	public List<WfModuleHandler> getModHandlers(String moduleId)
	{
		List<WfModuleHandler> list=modHandlerDao.getModHandlers(moduleId);
		if(list!=null&&list.size()>0)
		{
			for (WfModuleHandler modHandler : list)
			{
				if(modHandler==null)
				{
					continue;
				}
				if(modHandler.getHandlerType()!=SourceType.MOD_HANDLER)
				{
					continue;
				}
				IModuleHandler handler = EIPService.getModuleService().getHandler(modHandler.getHandlerId());
				if(handler==null)
				{
					continue;
				}
				modHandler.setHandler(handler);
				if(handler!=null)
				{
					String pageId=CommonUtil.trim(handler.getParamSetPageId());
					if(pageId.length()>0)
					{
						IPage page=EIPService.getModuleService().getPage(pageId);
						if(page!=null)
						{
							modHandler.setParamSetPageDis(page.getDisplayName());
						}
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * An empty or null list gives page 1, 0 records and null rows. Otherwise the slice runs from
	 * getFirstElementNo()-1 for pageSize entries, clamped to the list. Example: 23 entries,
	 * pageSize 10, first element 21 gives indices 20 to 22, so 3 rows.
	 */
	private JqGrid initPage(JqGrid jqGrid,List<Map<String,Object>> handlers)
	{
    	if(handlers==null||handlers.size()==0)
    	{
    		jqGrid.setPage(1);
        	jqGrid.setRecords(0);
        	jqGrid.setRows(null);
        	return jqGrid;
    	}
    	int pageNo = jqGrid.getPageNo();
        // This clamped page number only feeds setPage; the slice start comes from
        // getFirstElementNo.
        if (pageNo <= 0)
        {
            pageNo = 1;
        }
        int pageSize = jqGrid.getPageSize();
        jqGrid.setPage(pageNo); 
        jqGrid.setRecords(handlers.size());
        List<Map<String,Object>> rows = new ArrayList<Map<String,Object>>();
        long startIndex = jqGrid.getFirstElementNo() - 1;
        if(startIndex < 0)
        {
        	startIndex = 0;
        }
        long endIndex = startIndex + pageSize;
        if(endIndex > handlers.size())
        {
        	endIndex = handlers.size();
        }
        //循环获取限定页码
        for(long i = startIndex; i < endIndex; i++)
        {
        	rows.add(handlers.get((int)i));
        }
        jqGrid.setRows(rows);
        return jqGrid;
	}
	
	/**
	 * Codes stored in WfModuleHandler.handlerType and put in each grid entry's "sourceType".
	 */
	public static final class SourceType
	{
		public final static int MOD_HANDLER=1;
		public final static int SHARE=2;
		private SourceType(){};
	}
	
	@SuppressWarnings("unchecked")
	public JqGrid getGrid(JqGrid jqGrid,String moduleIds,boolean showModHandler,boolean showSynonym,String searchKeyword)
	{
		ArrayList<Map<String,Object>> listVO = new ArrayList<Map<String,Object>>();
		
		Map<String,String> mapForCheckDuplicate = new HashMap<String, String>();
		String key = getKeyForGrid(moduleIds, showModHandler, showSynonym, searchKeyword);
		// On a hit the cached list is paged directly, so paging different pages of one search
		// never rebuilds the list.
		if (EIPService.getCacheService().keyExists(key))
		{
			listVO = (ArrayList<Map<String,Object>>)EIPService.getCacheService().get(key);
			initPage(jqGrid,listVO);
			return jqGrid;
		}
		
		boolean hasSearch=false;
		// searchKeyword must not be null here. An empty keyword means no filtering.
		if(searchKeyword.length()>0)
		{
			hasSearch=true;
		}
		
		// Only handlers already linked to the given modules are listed. Example: "a, ,b" builds
		// "(moduleId=? or moduleId=?)" with parameters [a, b]. If no id is left, the query has no
		// where clause and reads every stored row.
		if(showModHandler)
		{//搜索、获取系统中已有处理器
			StringBuffer filter =new StringBuffer("");
			List paramList = new ArrayList();
			String arrayIds[]=moduleIds.split(",");
			StringBuffer moduleFilter =new StringBuffer("");
			for(int i=0;i<arrayIds.length;i++)
			{
				String moduleId=CommonUtil.trim(arrayIds[i]);
				if(moduleId.length()==0)
				{
					continue;
				}
				if(moduleFilter.length()>0)
				{
					moduleFilter.append(" or ");
				}
				moduleFilter.append("moduleId=?");
				paramList.add(moduleId);
			}
			if(moduleFilter.length()>0)
			{
				filter.append("("+moduleFilter+")");
			}
			List<WfModuleHandler> modHandlers=modHandlerDao.find("from "+WfModuleHandler.class.getName()+(filter.length()>0?" where "+filter.toString():""), paramList.toArray());
			if(modHandlers!=null&&modHandlers.size()>0)
			{
				for(int i=0;i<modHandlers.size();i++)
				{
					WfModuleHandler modHandler=modHandlers.get(i);
					IModuleHandler handler = EIPService.getModuleService().getHandler(modHandler.getHandlerId());
					boolean checkResult = this.checkHandler(handler, showSynonym, hasSearch, searchKeyword);
					if(!checkResult)
					{
						continue;
					}
					// With showSynonym only synonyms become entries. Otherwise the display name is
					// added before the synonyms, so a word present in both is tagged from the
					// display name.
					if(showSynonym)
					{
						addToList(listVO, mapForCheckDuplicate, handler.getSynonym(),SourceType.MOD_HANDLER);
					}
					else
					{
						addToList(listVO, mapForCheckDuplicate, handler.getDisplayName(),SourceType.MOD_HANDLER);
						addToList(listVO, mapForCheckDuplicate, handler.getSynonym(),SourceType.MOD_HANDLER);
					}
				}
			}
		}
		else
		{
			// Here handlers come from the module service's search rather than from stored rows,
			// with the keyword passed into findHandlers as well as checked again by checkHandler.
			int pageSize = 0, pageNo = 1;
			List<IModuleHandler> handlers = EIPService.getModuleService().findHandlers(moduleIds, searchKeyword, pageSize, pageNo).getRows();
			if(handlers!=null&&handlers.size()>0)
			{
				for(int i=0;i<handlers.size();i++)
				{
					IModuleHandler handler = handlers.get(i);
					boolean checkResult = this.checkHandler(handler, showSynonym, hasSearch, searchKeyword);
					if(!checkResult)
					{
						continue;
					}
					if(showSynonym)
					{
						addToList(listVO, mapForCheckDuplicate, handler.getSynonym(),SourceType.MOD_HANDLER);
					}
					else
					{
						addToList(listVO, mapForCheckDuplicate, handler.getDisplayName(),SourceType.MOD_HANDLER);
						addToList(listVO, mapForCheckDuplicate, handler.getSynonym(),SourceType.MOD_HANDLER);
					}
				}
			}
		}
		// Shared handlers come after module handlers and use the same duplicate map, so a shared
		// name equal to a word already listed is dropped.
		List<ISharedHandler> sharedHandlers = EIPService.getWfService().getSharedHandlers();
		if(sharedHandlers!=null&&sharedHandlers.size()>0)
		{
			for(int i=0;i<sharedHandlers.size();i++)
			{
				ISharedHandler shared = sharedHandlers.get(i);
				if(hasSearch)
				{
					if(shared.getDisplayName().indexOf(searchKeyword)>=0)
					{
						addToList(listVO, mapForCheckDuplicate, shared.getDisplayName(),SourceType.SHARE);
					}
				}
				else
				{
					addToList(listVO, mapForCheckDuplicate, shared.getDisplayName(),SourceType.SHARE);
				}
			}
		}
		// The whole unpaged list is cached with 300 as its lifetime argument before the requested
		// page is cut from it.
		EIPService.getCacheService().put(key, listVO, 300);
		return initPage(jqGrid,listVO);
	}
	
	/**
	 * Splits a comma-separated name string into trimmed words and adds one entry per word not seen
	 * before. Example: "Approve, Review,Approve" adds Approve and Review. The first source to add
	 * a word keeps it.
	 */
	private void addToList(List<Map<String, Object>> listVO,Map<String, String> mapForCheckDuplicate,String displayNames,int sourceType)
	{
		displayNames=CommonUtil.trim(displayNames);
		if(displayNames.length()==0)
		{
			return ;
		}
		String words[]=displayNames.split(",");
		for (int j = 0; j < words.length; j++)
		{
			String word=CommonUtil.trim(words[j]);
			if(word.length()==0)
			{
				continue;
			}
			if(mapForCheckDuplicate.containsKey(word))
			{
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
	 * moduleIds is used untrimmed and in the given order, so "a,b" and "b,a" get separate cache
	 * entries. The page number is not part of the key.
	 */
	private String getKeyForGrid(String moduleIds,boolean showModHandler,boolean showSynonym,String searchKeyword)
	{
		return "WF_HANDLER_"+moduleIds+"_"+showModHandler+"_"+showSynonym+"_"+searchKeyword;
	}
	
	/**
	 * Matching is a case-sensitive substring test on the whole trimmed string. A keyword
	 * containing a comma can therefore match across two synonyms. A null handler, or one with
	 * nothing to show in the chosen mode, is rejected.
	 */
	private boolean checkHandler(IModuleHandler handler,boolean showSynonym,boolean hasSearch,String searchKeyword)
	{
		if(handler==null)
		{
			return false;
		}
		if(showSynonym)
		{
			String synonym=CommonUtil.trim(handler.getSynonym());
			if(synonym.length()==0)
			{
				return false;
			}
			if(hasSearch)
			{
				if(synonym.indexOf(searchKeyword)>=0)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				return true;
			}
		}
		else
		{
			String displayName=CommonUtil.trim(handler.getDisplayName());
			String synonym=CommonUtil.trim(handler.getSynonym());
			if(displayName.length()==0&&synonym.length()==0)
			{
				return false;
			}
			if(hasSearch)
			{
				if(displayName.indexOf(searchKeyword)>=0||synonym.indexOf(searchKeyword)>=0)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				return true;
			}
		}
	}
	
	/**
	 * Returns one map per known module with "displayName" and "hasSynonym". When no handler of
	 * that module matches the synonym, "handlers" holds the handlers found with an empty keyword,
	 * so a caller can choose where to add it. Blank or unknown module ids and blank input give no
	 * entries.
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String,Object>> getModulesBySynonym(String moduleIds,String synonym)
	{
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		moduleIds=CommonUtil.trim(moduleIds);
		synonym=CommonUtil.trim(synonym);
		if(moduleIds.length()==0||synonym.length()==0)
		{
			return list;
		}
		String arrayIds[]=moduleIds.split(",");
		int pageSize = 0, pageNo = 1;
		for(int i=0;i<arrayIds.length;i++)
		{
			String moduleId=CommonUtil.trim(arrayIds[i]);
			if(moduleId.length()==0)
			{
				continue;
			}
			IModule module = EIPService.getModuleService().getModule(moduleId);
			if(module==null)
			{
				continue;
			}
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("displayName", module.getDisplayName());
			List<IModuleHandler> handlers = EIPService.getModuleService().findHandlers(moduleId, synonym, pageSize, pageNo).getRows();
			if(handlers==null||handlers.size()==0)
			{
				map.put("hasSynonym", false);
				handlers = EIPService.getModuleService().findHandlers(moduleId, "", pageSize, pageNo).getRows();
				map.put("handlers", handlers);
			}
			else
			{
				map.put("hasSynonym", true);
			}
			list.add(map);
		}
		return list;
	}
	
	/**
	 * Adds the same trimmed synonym to every handler id that resolves. Blank ids and unknown
	 * handlers are skipped, and a blank synonym does nothing.
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public void saveSynonym(String handlerIds,String synonym)
	{
		handlerIds=CommonUtil.trim(handlerIds);
		if(handlerIds.length()==0)
		{
			return ;
		}
		synonym=CommonUtil.trim(synonym);
		if(synonym.length()==0)
		{
			return ;
		}
		String arrayIds[] = handlerIds.split(",");
		for (int i = 0; i < arrayIds.length; i++)
		{
			String handlerId=CommonUtil.trim(arrayIds[i]);
			if(handlerId.length()==0)
			{
				continue;
			}
			IModuleHandler handler = EIPService.getModuleService().getHandler(handlerId);
			if(handler==null)
			{
				continue;
			}
			EIPService.getModuleService().addSynonym(handler, synonym);
		}
	}
	
	/**
	 * Each non-null stored row becomes a string map of its bean properties before being written
	 * from column colNo and row beginRow of sheet sheetNo.
	 */
	public void export(int sheetNo, int colNo, int beginRow,WfExcelExport excelExport,String moduleId) 
			throws IllegalAccessException, InvocationTargetException,NoSuchMethodException
	{
		List<WfModuleHandler> list=modHandlerDao.getModHandlers(moduleId);
		List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
		for (WfModuleHandler handler : list)
		{
			if(handler==null)
			{
				continue ;
			}
			Map<String,Object> map=BeanUtils.describe(handler);
			dataList.add(map);
		}
		excelExport.createHorizontalSheet(sheetNo, colNo, beginRow, COL_NAMES, dataList);
	}
	
	/**
	 * Key 0 of the result holds the total number of input maps, nulls included, as a string. Every
	 * other key is a failing row's index mapped to its exception message.
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public Map<Integer,String> importData(String moduleId,List<Map<String, Object>> dataList) 
	{
		Map<Integer,String> errorMap = new HashMap<Integer,String>();
		errorMap.put(0, dataList.size()+"");
		for (Map<String, Object> data : dataList)
		{
			if(data==null)
			{
				continue ;
			}
			// Parsed outside the try, so a missing or non-numeric "rowIndex" ends the whole import
			// instead of being recorded per row.
			int rowIndex=Integer.parseInt(data.get("rowIndex").toString());
			String handlerId=CommonUtil.trim((String)data.get("handlerId"));
			try
			{
				// Both add methods get the same single id, and each skips it if it is already
				// stored for the module.
				addModHandlers(moduleId, handlerId);
				addBusiHandlers(moduleId, handlerId);
			}
			catch (Exception e)
			{
				EIPService.getLogService("SWF_DEF_PROC_DEBUG").error(rowIndex+"行发生错误:"+e.toString());
				errorMap.put(rowIndex, e.getMessage());
			}
		}
		return errorMap;
	}
}
