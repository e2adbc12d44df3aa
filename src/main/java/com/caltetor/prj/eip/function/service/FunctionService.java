/*
 * Serves the function library: it turns request parameter maps into HQL filters, pages or lists
 * the stored Function rows, shapes them into flat tree node lists linked by parent id, and saves,
 * updates and deletes functions together with their parameter rows. Requests arrive as maps
 * wrapped in SysParamUtils. getPageHql turns each one into a query string plus a map of named
 * values, which getPage and getListData hand to the DAO. Tree lists combine two fixed roots, P and
 * B, with categories from the PLATFORM_FUNCTION_TYPE code table and nodes from the module service.
 * Writes run in the transactionManager_app transaction, replace a function's parameter rows by
 * deleting and reinserting them, and write a line to the EIP_FMLEDITOR log.
 */
package com.caltetor.prj.eip.function.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.function.dao.FunctionDao;
import com.caltetor.prj.eip.function.dao.FunctionParameterDao;
import com.caltetor.prj.eip.function.entity.Function;
import com.caltetor.prj.eip.function.entity.FunctionParameter;
import com.caltetor.prj.eip.function.entity.FunctionTreeVO;
import com.caltetor.prj.eip.function.entity.Page;
import com.caltetor.prj.eip.function.exception.MsgException;
import com.caltetor.prj.eip.function.util.JsonFileConvertUtils;
import com.caltetor.prj.eip.function.util.SysParamUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.com_codetable.entity.IComCodeTableItem;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.prj.eip_service.module.entity.IModuleTreeNode;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 二次开发 函数库相关服务
 * 
 */
@Service("eipFunctionService")
public class FunctionService implements IFunctionService {

	/**函数编辑日志标识*/
	public final static String LOGTYPE = "EIP_FMLEDITOR";
	/**函数编辑调试日志标识*/
	public final static String LOGTYPE_DEBUG = "EIP_FMLEDITOR_DEBUG";
	/**动作标识 - 函数-注册 */
	public final static String ACTION_ADD = "函数-注册";
	/**动作标识 - 函数-编辑*/
	public final static String ACTION_EDIT = "函数-编辑";
	/**动作标识 - 函数-删除*/
	public final static String ACTION_DELETE = "函数-删除";
	/**动作标识 - 函数-导入 */
	public final static String ACTION_IMP = "函数-导入";
	/**动作标识 - 函数-导出*/
	public final static String ACTION_EXP = "函数-导出";

	/**内容格式:注册  */
	public final static String CONTENT_ADD = "注册函数：“%s”， %s";
	/**内容格式:编辑  */
	public final static String CONTENT_EDIT = "变更函数：“ %s”， %s 级别： %s；类型： %s；实现类： %s；";
	/**内容格式:删除  */
	public final static String CONTENT_DELETE = "删除函数：“%s”，   %s";
	/**内容格式:导入 */
	public final static String CONTENT_IMP = "导入函数：“%s”，   %s、“列表函数”，业务函数";
	/**内容格式:导出 */
	public final static String CONTENT_EXP = "导出全部函数";
	/**内容格式:导入函数 */
	public final static String CONTENT_IMP_FUN = "“%s”，   %s";
	
	/**内容描述:变更后 */
	public final static String CHANGE = "变更后 ";
	/**内容描述:名称 */
	public final static String CHANGE_NAME = "名称：%s；";
	/**内容描述:中文显示名称 */
	public final static String CHANGE_NAME_ZH = "中文显示名称：%s；";
	/**内容描述:英文显示名称 */
	public final static String CHANGE_NAME_EN = "英文显示名称：%s；";
	/**内容描述:语言3显示名称 */
	public final static String CHANGE_NAME_L3 = "语言3显示名称：%s；";
	/**内容描述:语言4显示名称 */
	public final static String CHANGE_NAME_L4 = "语言4显示名称：%s；";
	
	/**内容描述:平台函数 */
	public final static String PLATFORM = "平台函数";
	/**内容描述:业务函数 */
	public final static String BUSINESS = "业务函数 ";
	
	/**
	 * Level codes stored in functionLevel: P marks platform functions and B marks business
	 * functions. They are also the ids of the two tree roots built below.
	 */
	public final static String LEVEL_P = "P";
	public final static String LEVEL_B = "B";
	
	/**
	 * Filter value that turns off the level filter. getPageHql and getTypeTreeData test for it
	 * with indexOf, so any parameter that contains it counts.
	 */
	public final static String LEVEL_ALL = "all";
	
	
	/**
	 * DAO for Function rows, used for lookups, paging, HQL lists, counts and writes.
	 */
	@Resource(name = "eipFunctionDao")
	private  FunctionDao eipFunctionDao;
	
	/**
	 * DAO for FunctionParameter rows, which link to a function through functionId.
	 */
	@Resource(name="eipFunctionParameterDao")
	private FunctionParameterDao eipFunctionParameterDao;
	
	@Override
	public Function getFunction(String functionId) {
		// Returns the entity as the DAO loads it. It lacks the level name, the parameter list and
		// the empty-for-null defaults that getById adds.
		return eipFunctionDao.findOne(functionId);
	}

	@Override
	public Page<Function> getPage(Map<String, Object> paramMap) {
		
		Long allRow = 0l;
		int pageNumber =0;
		int rowsAmountLimit = 0;
		
		String hql = "";
		String sortOrder = "";
		String sortedColumnIndex ="";
		
		Map<String,Object> map = new HashMap<String,Object>();
	
		SysParamUtils sysParamUtil = new SysParamUtils(paramMap);
		// The HQL is built first because building it fills map with the named values that the
		// query below needs.
		hql = getPageHql(sysParamUtil,map);
		
		// The page number and page size are read with fallback values of 1 and 10.
		pageNumber = sysParamUtil.getParaToInt("page", 1);
		rowsAmountLimit = sysParamUtil.getParaToInt("rows", 10);
		// sidx and sord only travel back inside the Page. The HQL keeps its fixed order by
		// functionLevel and then functionCategoryName, both descending.
		sortedColumnIndex = sysParamUtil.getPara("sidx");
		sortOrder = sysParamUtil.getPara("sord");
		
		//查询分页数据
		ListPage<Function> listPage =  eipFunctionDao.queryForPage(hql, pageNumber, rowsAmountLimit, map);
		// Total row count across all pages, which Page receives together with the page size.
		allRow = listPage.getRowCount();
		
		Page<Function> page = new Page<Function>(pageNumber, rowsAmountLimit, allRow, sortedColumnIndex, sortOrder);
		page.setRows(listPage.getRows());
		
		return page;
	}
	
	/**
	 * 获取分页查询HQL
	 * @param sysParamUtil  参数对象
	 * @param map   hql变量数据
	 * @return  分页查询HQL
	 */
	private String getPageHql(SysParamUtils sysParamUtil, Map<String, Object> map){
		StringBuffer hql = new StringBuffer(100);

		// The constant 1=1 lets every filter below start with "and", whichever filters apply.
		hql.append(" from ").append(Function.class.getName()).append(" f where 1=1 ");
		
		String functionName = CommonUtil.trim(sysParamUtil.getPara("function_name"));
		String functionLevel = CommonUtil.trim(sysParamUtil.getPara("function_level"));
		String functionType = CommonUtil.trim(sysParamUtil.getPara("function_type"));
		String isSupportParam = CommonUtil.trim(sysParamUtil.getPara("is_support_param"));
		String moduleId = CommonUtil.trim(sysParamUtil.getPara("moduleId"));
		
		List<String>  functionTypeList = new ArrayList<String>();
		
		// One search text matches the function name or the Chinese title as a substring. It is
		// wrapped in % on both sides, so abc becomes %abc%.
		if(functionName.length()>0){
			hql.append(" and (functionName like:functionName or functionTitleZh like:functionTitleZh)");
			map.put("functionName", "%"+functionName+"%");
			map.put("functionTitleZh", "%"+functionName+"%");
		}
		
		//函数级别
		
		boolean isQueryAll =true;
		// The level filter is skipped when the value is empty, contains all, or contains both P
		// and B. For example, P adds functionLevel='P' and P,B adds nothing. Any other non-empty
		// value is compared as a whole string.
		if(functionLevel.indexOf(LEVEL_ALL)<0&& functionLevel.length()!=0
				&&(functionLevel.indexOf(LEVEL_P)<0||functionLevel.indexOf(LEVEL_B)<0)){
			isQueryAll =false;
		}
		else{
			isQueryAll =true;
		}
		

		//函数级别
		if(!isQueryAll&&functionLevel.length()>0){
			hql.append(" and functionLevel=:functionLevel ");
			map.put("functionLevel", functionLevel);
		}
		
	
		//函数类别
		//业务模块分类
		if(functionType.length() >0){
			// A comma list of category ids becomes an IN list, so a,b matches functions in
			// category a or category b.
			String[] arr = functionType.split(",");
			for(String type:arr){
				functionTypeList.add(type);
			}
			hql.append(" and functionCategoryId IN (:functionCategoryId) ");
			map.put("functionCategoryId", functionTypeList);
		}
		
		//是否支持参数
		boolean isSupportAll = true;
		boolean queryValue =true;
		// Same pattern as the level filter: the flag filter is skipped for an empty value, for
		// all, or for a value that holds both y and n.
		if(isSupportParam.indexOf("all")<0&&isSupportParam.length()!=0
				&&(isSupportParam.indexOf("y")<0||isSupportParam.indexOf("n")<0)){
			isSupportAll =false;
		}
		else{
			isSupportAll =true;
		}
		if(isSupportParam.indexOf("y")>=0){
			queryValue =true;
		}
		// n is checked after y, so n wins. The filter only applies when exactly one of the two
		// letters is present, giving true for y and false for n.
		if(isSupportParam.indexOf("n")>=0){
			queryValue =false;
		}
		
		//是否支持参数
		if(!isSupportAll&&isSupportParam.length()>0){
			hql.append(" and isSupportParameters=:isSupportParameters ");
			map.put("isSupportParameters", queryValue);
		}
		
		//模块id
		if(StringUtils.isNotBlank(moduleId)){
			hql.append(" and functionModule=:functionModule ");
			map.put("functionModule", moduleId);
		}
		
		hql.append(" order by functionLevel desc,functionCategoryName desc");
		
		return hql.toString();
	}
		
	
	@Override
	public List<FunctionTreeVO> getTreeData(Map<String, Object> paramMap) {
		List<FunctionTreeVO> treeList = new ArrayList<FunctionTreeVO>();
		
		SysParamUtils sysParamUtil = new SysParamUtils(paramMap);
		
		// getListData runs the same HQL as paging but without limits, so the tree shows the same
		// filters and order as the grid.
		List<Function> list = getListData(sysParamUtil);
		
		treeList = getTreeList(list);
		
		return treeList;
	}

	/**
	 * Returns only function nodes, one per matching row, each with its category id as parent.
	 * Unlike getTreeData, it adds no root or category nodes.
	 */
	public java.util.List<FunctionTreeVO> getTreeDataForWidget(java.util.Map<String,Object> paramMap){
		List<FunctionTreeVO> treeList = new ArrayList<FunctionTreeVO>();
		
		SysParamUtils sysParamUtil = new SysParamUtils(paramMap);
		
		List<Function> list = getListData(sysParamUtil);
		
		if(list!=null){
			for(Function fun:list){		
				// The last two flags, false and true, are the same ones used for function leaf
				// nodes elsewhere in this class.
				FunctionTreeVO pNodeTree = new FunctionTreeVO(
						CommonUtil.trim(CommonUtil.trim(fun.getFunctionId())), 
						CommonUtil.trim(fun.getFunctionCategoryId()), 
						CommonUtil.trim(fun.getFunctionName()),false,true);
				treeList.add(pNodeTree);				
			}	
		}
		
		return treeList;
	}
	
	@Override
	public List<FunctionTreeVO> getTypeTreeData(Map<String, Object> paramMap) {
		List<FunctionTreeVO> treeList = new ArrayList<FunctionTreeVO>();
		
		SysParamUtils sysParamUtil = new SysParamUtils(paramMap);
		
		String level =  CommonUtil.trim(sysParamUtil.getPara("level"));
		
		// An empty level, a value containing all, or a value holding both B and P yields both
		// branches. Otherwise P gives only the platform branch and B only the business branch. For
		// example, level=P yields the P root and its code-table categories. A value with neither
		// letter falls back to both branches.
		if(level.length()==0||level.indexOf(LEVEL_ALL)>=0||(level.indexOf(LEVEL_B)>=0&&level.indexOf(LEVEL_P)>=0)){
			setAllType(treeList);
		}
		else if(level.indexOf(LEVEL_P)>=0){
			setPType(treeList);
		}
		else if(level.indexOf(LEVEL_B)>=0){
			setBType(treeList);
		}
		else {
			setAllType(treeList);
		}
		
		return treeList;
	}
	
	/**
	 * 获取全部类别
	 * @param treeList  树型数据
	 */
	private void setAllType(List<FunctionTreeVO> treeList){
		
		// A null list is left alone and nothing is added.
		if(treeList==null) return;
		
		// Root nodes use parent id 0 and the flags true and false. Child nodes attach to them
		// through the ids P and B.
		FunctionTreeVO pTree = new FunctionTreeVO("P", "0","平台函数", true,false);
		FunctionTreeVO bTree = new FunctionTreeVO("B", "0","业务函数", true,false);
			
		treeList.add(pTree);
		treeList.add(bTree);
		
		// The roots go in first, then the children. The list is flat, so each node is linked only
		// by its parent id.
		setPLeveType(treeList);
		setBLevelType(treeList);
	}
	
	private void setPType(List<FunctionTreeVO> treeList){
		if(treeList==null) return;
		
		FunctionTreeVO pTree = new FunctionTreeVO("P", "0","平台函数", true,false);		
			
		treeList.add(pTree);
		
		setPLeveType(treeList);
	}
	
	private void setBType(List<FunctionTreeVO> treeList){
		if(treeList==null) return;
			
		FunctionTreeVO bTree = new FunctionTreeVO("B", "0","业务函数", true,false);
		
		treeList.add(bTree);
		
		setBLevelType(treeList);
	}
	
	private void setPLeveType(List<FunctionTreeVO> treeList){
		List<IComCodeTableItem> itemList = null;
		// Platform categories come from the PLATFORM_FUNCTION_TYPE code table. Each item becomes a
		// child of the P root, keyed by its item id.
		itemList = EIPService.getComCodeTableService()
				.getSubItems("PLATFORM_FUNCTION_TYPE", "");
		
		//平台下级
		if(itemList !=null){
			for(IComCodeTableItem item:itemList){
				FunctionTreeVO pSubTree = new FunctionTreeVO(
						CommonUtil.trim(item.getItemId()), 
						"P", 
						CommonUtil.trim(item.getDisplayName()),false,false);
				treeList.add(pSubTree);
			}
		}
	}
	
	private void setBLevelType(List<FunctionTreeVO> treeList){
		//获取业务函数模块层级
		List<IModuleTreeNode> moduleTreeList = EIPService.getModuleService()
				.getTreeNodes();
		
		if(moduleTreeList==null) return;

		String rootId = "0";

		for (IModuleTreeNode module : moduleTreeList) {
			// Null entries are skipped, as is the module with id 0, which serves here as the
			// module root id.
			if (module == null || rootId.equals(module.getId())) {
				continue;
			}

			FunctionTreeVO bNodeTree = null;

			String id = module.getId();
			String name = CommonUtil.trim(module.getName());

			// Modules whose parent is the root hang under the B root. Deeper modules keep their
			// own parent id, so the module hierarchy is kept below B.
			if (rootId.equals(module.getPid())) {
				bNodeTree = new FunctionTreeVO(id, "B", name,false,false);
			} else {
				 bNodeTree = new FunctionTreeVO(id, module.getPid(), name,false,false);
			}

			treeList.add(bNodeTree);
		}
	}

	/**
	 * 查询结果
	 * @param sysParamUtil  参数对象
	 * @return  查询结果
	 */
	private List<Function> getListData(SysParamUtils sysParamUtil){
		List<Function> list = new ArrayList<Function>();
		
		Map<String,Object> map = new HashMap<String,Object>();
	
		String hql = getPageHql(sysParamUtil,map);

		// Loads every match with no paging. The map carries the named values that getPageHql set.
		list = eipFunctionDao.retrieve(hql, map);
		
		return list;
	}
	
	
	/**
	 * 获取全部类别
	 * @param list  树数据
	 * @return  树型数据 
	 */
	private List<FunctionTreeVO> getTreeList(List<Function> list){
		List<FunctionTreeVO> treeList = new ArrayList<FunctionTreeVO>();
		
		// The same two roots as setAllType. Categories and functions are then appended under them.
		FunctionTreeVO pTree = new FunctionTreeVO("P", "0","平台函数", true,false);
		FunctionTreeVO bTree = new FunctionTreeVO("B", "0","业务函数", true,false);
			
		treeList.add(pTree);
		treeList.add(bTree);
		
		// The platform branch is built before the business branch. A null module node list leaves
		// the business branch without modules or functions.
		buildDicTree(list,treeList);
		buildModulTree(list,treeList);
	
		return treeList;
	}
	
	/**
	 * 创建字典树
	 * @param list  数据
	 * @param treeList  树型数据
	 */
	private void buildDicTree(List<Function> list,List<FunctionTreeVO> treeList){
		List<IComCodeTableItem> itemList = null;
		itemList = EIPService.getComCodeTableService()
				.getSubItems("PLATFORM_FUNCTION_TYPE", "");
		
		// Maps each platform category id already in the tree to its name, so each category node is
		// added only once.
		Map<String,String> pMap = new HashMap<String,String>();
		
		//平台下级
		if(itemList !=null){
			for(IComCodeTableItem item:itemList){
				
				String itemId =CommonUtil.trim(item.getItemId());
				String itemName =CommonUtil.trim(item.getDisplayName());
				
				FunctionTreeVO pSubTree = new FunctionTreeVO(
						itemId, 
						"P", 
						itemName,false,false);
				treeList.add(pSubTree);
				pMap.put(itemId, itemName);
			}
		}
		
		// With no functions, the tree still holds the code-table categories.
		if(list == null) return;
		
		for(Function fun:list){
			String cId = CommonUtil.trim(fun.getFunctionCategoryId());
			String cName = CommonUtil.trim(fun.getFunctionCategoryName());
			
			// Only platform-level functions are handled here. Business functions are added by
			// buildModulTree.
			if(LEVEL_P.equals(fun.getFunctionLevel())){
				// A category missing from the code table gets its own node under P the first time
				// a function uses it, named after that function's category name. For example, two
				// functions in such a category X give one X node and two leaves.
				if(!pMap.containsKey(cId)){
					FunctionTreeVO pSubTree = new FunctionTreeVO(
							cId, "P", 
							cName,false,false);
					pMap.put(cId, cName);
					treeList.add(pSubTree);
				}
			    		
				// Each function becomes a leaf with the flags false and true. Its parent is its
				// trimmed category id.
				FunctionTreeVO pNodeTree = new FunctionTreeVO(
						CommonUtil.trim(fun.getFunctionId()), 
						cId, 
						CommonUtil.trim(fun.getFunctionName()),false,true);
				treeList.add(pNodeTree);
			}
			
		}
	
	}
	
	private void buildModulTree(List<Function> list,List<FunctionTreeVO> treeList){
		//获取业务函数模块层级
		List<IModuleTreeNode> moduleTreeList = EIPService.getModuleService()
				.getTreeNodes();
		
		// Any null input ends the method before any module or function node is added.
		if(moduleTreeList==null) return;
		if(list == null) return;
		if(treeList == null) return ;

		String rootId = "0";
		Map<String,String> moduleIdMap= new HashMap<String,String>();
		
		for (IModuleTreeNode module : moduleTreeList) {
			if (module == null || rootId.equals(module.getId())) {
				continue;
			}

			FunctionTreeVO bNodeTree = null;

			String id = module.getId();
			String name = CommonUtil.trim(module.getName());

			// Same parent rule as setBLevelType: top-level modules attach to B and the others
			// attach to their parent module.
			if (rootId.equals(module.getPid())) {
				bNodeTree = new FunctionTreeVO(id, "B", name,false,false);
				moduleIdMap.put(id, "B");
			} else {
				 bNodeTree = new FunctionTreeVO(id, module.getPid(), name,false,false);
			}

			treeList.add(bNodeTree);
		}
		
		for(Function fun:list){	
			// Business functions use their trimmed category id as parent id, so each one sits
			// under whichever node carries that id.
			if(LEVEL_B.equals(fun.getFunctionLevel())){
				FunctionTreeVO bNodeTree = null;
				
				bNodeTree = new FunctionTreeVO(
						CommonUtil.trim(fun.getFunctionId()), 
						CommonUtil.trim(fun.getFunctionCategoryId()), 
						CommonUtil.trim(fun.getFunctionName()),false,true);
				
				treeList.add(bNodeTree);
			}
						
		}
	}
	
	@Transactional("transactionManager_app")
	@Override
	public void save(Function function,UserProfile userProfile) throws MsgException {
		// The duplicate-name check excludes no row, because the record is always saved as new below.
		boolean isExist = isExistFunName(null, function.getFunctionName());
		if(isExist){
			// The code and message travel in the MsgException, and the method stops before any
			// write.
			throw new MsgException("function-js-049","已存在此函数名");
		}
		
		// A trimmed length is never negative, so any incoming id is cleared before the DAO save.
		if(CommonUtil.trim(function.getFunctionId()).length()>=0){
			function.setFunctionId(null);
		}
		
		eipFunctionDao.save(function);
		
		// The id is read after save so that the parameter rows link to the id now set on the
		// entity.
		String functionId = function.getFunctionId();
		//删除参数
		deleteParam(functionId, userProfile);
		
		String params = function.getParameter();

		if(params!=null &&params.length()>0){
			List<FunctionParameter> parameterList = 
					JsonFileConvertUtils.jsonToList(params, FunctionParameter.class);
			function.setParameterList(parameterList);
			if(parameterList!=null&&parameterList.size()>0){
				int idx=0;
				for(FunctionParameter para:parameterList){
					para.setFunctionId(functionId);
					para.setParameterId(null);
					// Indexes follow the JSON order from 0, so three parameters get 0, 1 and 2.
					// The ids are cleared so each row is saved as new.
					para.setParameterIndex(idx++);
					eipFunctionParameterDao.saveOrUpdate(para);
				}
			}
		}

		String name = "";
		// Any level other than P, including an empty one, is logged as a business function.
		String level = CommonUtil.trim(function.getFunctionLevel());
		if(level.equals(LEVEL_P)){
			name = PLATFORM;
		}
		else{
			name = BUSINESS;
		}
		
    	// The log line holds the function title and the level label.
    	EIPService.getLogService(LOGTYPE)
    			.info(userProfile,ACTION_ADD
    					, String.format(CONTENT_ADD
    							,function.getFunctionTitle(),name)
    							,null,null);
		
	}
	
	@Transactional("transactionManager_app")
	@Override
	public void update(Function eipFunction,UserProfile userProfile) {
		Function oldValue= null;
		if(eipFunction!=null){
			String functionId = eipFunction.getFunctionId();
			
			// The stored row is loaded before anything is written, so the log below compares the
			// request against the saved values.
			oldValue = getById(functionId);

			// Parameters are replaced wholesale: the old rows are deleted, then every row in the
			// JSON is inserted again.
			deleteParam(functionId, userProfile);
			
			String params = eipFunction.getParameter();

			if(params!=null &&params.length()>0){
				List<FunctionParameter> parameterList = 
						JsonFileConvertUtils.jsonToList(params, FunctionParameter.class);
				eipFunction.setParameterList(parameterList);
				if(parameterList!=null&&parameterList.size()>0){
					for(FunctionParameter para:parameterList){
						para.setFunctionId(functionId);
						// A null parameter id lets saveOrUpdate insert each row as new.
						// parameterIndex keeps whatever value the JSON carried.
						para.setParameterId(null);
						eipFunctionParameterDao.saveOrUpdate(para);
					}
				}
			}
		}
		if(oldValue!=null){
			StringBuffer sb = new StringBuffer(100);
			
			// Only the name and the four display titles are compared, each side trimmed first.
			String oldName = CommonUtil.trim(oldValue.getFunctionName());
			String oldZh = CommonUtil.trim(oldValue.getFunctionTitleZh());
			String oldEn = CommonUtil.trim(oldValue.getFunctionTitleEn());
			String old3 = CommonUtil.trim(oldValue.getFunctionTitle3());
			String old4 = CommonUtil.trim(oldValue.getFunctionTitle4());
			
			String newName  = CommonUtil.trim(eipFunction.getFunctionName());
			String newZh = CommonUtil.trim(eipFunction.getFunctionTitleZh());
			String newEn = CommonUtil.trim(eipFunction.getFunctionTitleEn());
			String new3 = CommonUtil.trim(eipFunction.getFunctionTitle3());
			String new4 = CommonUtil.trim(eipFunction.getFunctionTitle4());
			
			// Each changed field appends its new value. For example, changing only the English
			// title to Total gives 英文显示名称：Total；.
			if(!oldName.equals(newName)){
				sb.append(String.format(CHANGE_NAME, newName));
			}
			if(!oldZh.equals(newZh)){
				sb.append(String.format(CHANGE_NAME_ZH, newZh));
			}
			if(!oldEn.equals(newEn)){
				sb.append(String.format(CHANGE_NAME_EN, newEn));
			}
			if(!old3.equals(new3)){
				sb.append(String.format(CHANGE_NAME_L3, new3));
			}
			if(!old4.equals(new4)){
				sb.append(String.format(CHANGE_NAME_L4, new4));
			}
			
			String name = "";
			String level = CommonUtil.trim(eipFunction.getFunctionLevel());
			if(level.equals(LEVEL_P)){
				name = PLATFORM;
			}
			else{
				name = BUSINESS;
			}

	    	// The log carries the old title, the list of changes, the new level label, the
	    	// category name and the implementation class. It is written before the merge, inside
	    	// the same transaction.
	    	EIPService.getLogService(LOGTYPE)
	    			.info(userProfile,ACTION_EDIT
	    					, String.format(CONTENT_EDIT
	    							,oldValue.getFunctionTitle()
	    							,"变更后 "+sb.toString()
	    							,name
	    							,eipFunction.getFunctionCategoryName()
	    							,eipFunction.getImplementClass())
	    							,null,null);
			
			
		}
				
		
		
		// The function row is written last, after its parameters and the log line.
		eipFunctionDao.merge(eipFunction);
	}
	
	
	@Transactional("transactionManager_app")
	@Override
	public void deleteParam(String ids,UserProfile userProfile) {
		if(ids !=null && CommonUtil.trim(ids).length()>0){
			// ids is a comma list. Each id runs one bulk HQL delete of that function's parameter
			// rows, reusing the same map with its value replaced.
			String[] arr = ids.split(",");
			
			StringBuffer hql = new StringBuffer(" delete from "
						+FunctionParameter.class.getName()+" where functionId=:functionId ");
			
			Map<String,String> map =new HashMap<String,String>();
			for(String id:arr){
				map.put("functionId", id);
				
				eipFunctionParameterDao.execUpdate(hql.toString(), map);
			}
			
		}
		
	}
	
	@Transactional("transactionManager_app")
	public void delete(String ids,UserProfile userProfile) {
		if(ids !=null && CommonUtil.trim(ids).length()>0){
			// Same comma-list handling as deleteParam, except that each id is first loaded as a
			// whole function.
			String[] arr = ids.split(",");
			
			StringBuffer hql = new StringBuffer(" delete from "
						+FunctionParameter.class.getName()+" where functionId=:functionId ");
			
			Map<String,String> map =new HashMap<String,String>();
			for(String id:arr){
				// getById also fills the level name used in the log line below. Ids with no stored
				// row are skipped without error.
				Function function = getById(id);
				if(function == null){
					continue;
				}
				
				map.put("functionId", id);
				
				// Parameter rows are deleted before the function row they reference.
				eipFunctionParameterDao.execUpdate(hql.toString(), map);
				
				eipFunctionDao.delete(function);
				
				// One log line is written for each deleted function.
				EIPService.getLogService(LOGTYPE)
				.info(userProfile,ACTION_DELETE
						, String.format(CONTENT_DELETE
				,function.getFunctionName(),function.getFunctionLevelName())
						,null,null);
				
				
			}
			
		}
		
	}
	
	@Override
	public Function getById(String id) {
		Function function = eipFunctionDao.findOne(id);
		if(function ==null){
			return function;
		}
		// Level P or B gets its label. Any other level keeps its current name, which setValue
		// turns to empty if it is null.
		if(LEVEL_P.equals(function.getFunctionLevel())){
			function.setFunctionLevelName(PLATFORM);
		}
		else if(LEVEL_B.equals(function.getFunctionLevel())){
			function.setFunctionLevelName(BUSINESS);
		}
		
		// Parameters are loaded separately by function id and attached to the entity.
		List<FunctionParameter> parameterList = eipFunctionParameterDao.findByFunctionId(id);
		function.setParameterList(parameterList);
		
		setValue(function);
		
		return function;
	}
	
	/**
	 * Replaces null text fields with empty strings, so callers of getById, including update's
	 * comparisons, get empty strings instead of null for these fields.
	 */
	private void setValue(Function function){
		if(function==null) return ;
		
		if(function.getFunctionName() ==null){
			function.setFunctionName("");
		}
		if(function.getFunctionTitleZh() ==null){
			function.setFunctionTitleZh("");
		}
		if(function.getFunctionTitleEn() ==null){
			function.setFunctionTitleEn("");
		}
		if(function.getFunctionTitle3() ==null){
			function.setFunctionTitle3("");
		}
		if(function.getFunctionTitle4() ==null){
			function.setFunctionTitle4("");
		}
		
		if(function.getFunctionLevel() ==null){
			function.setFunctionLevel("");
		}
		
		if(function.getFunctionCategoryId() ==null){
			function.setFunctionCategoryId("");
		}
		
		if(function.getFunctionCategoryName() ==null){
			function.setFunctionCategoryName("");
		}
		
		if(function.getFunctionFormula() ==null){
			function.setFunctionFormula("");
		}
		if(function.getFunctionLevelName() ==null){
			function.setFunctionLevelName("");
		}
	}

	@Override
	public boolean isExistFunName(String functionId, String functionName) {
        boolean isExist = false;
		
		// Starts at zero, so a missing or null count reads as no match.
		Long index = new Long(0);
		
		StringBuffer hql = new StringBuffer(
				"select count(1) as cnt  from "
		+Function.class.getName()+" where 1=1  ");

		Map<String,String> map = new HashMap<String,String>();
		
		// A given id is excluded, so an existing function is not counted against its own name.
		if(CommonUtil.trim(functionId).length()>0){
			hql.append(" and functionId<>:functionId ");
			map.put("functionId",functionId);
		}
		// With a blank name, no name condition is added, and the count covers every row not
		// excluded by the id.
		if(CommonUtil.trim(functionName).length()>0){
			hql.append(" and functionName=:functionName ");
			map.put("functionName",functionName);
		}
		
		List<Long> list = eipFunctionDao.find(hql.toString(), map);
		
		if(list !=null&&list.size() >0){
			Long i = list.get(0);
			
			if(i != null){
				index = i;
			}
		}
		
		
		// Any count above zero means the name is already taken.
		if(index>0){
			isExist = true;
		}
		
		return isExist;
	}
	
	
	@Override
	public LinkedHashMap<String, String> getDataType() {
		LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
		// The keys are copied out and sorted, so the result lists data types in ascending code
		// order. The LinkedHashMap keeps that order with the keys as strings, so 3, 1, 2 become 1,
		// 2, 3.
		Map<Integer, String> map = IDomainObjectAttr.DataType.getMap();
		List<Integer> keyList = new ArrayList<>();
		for(Map.Entry<Integer, String> entry: map.entrySet()) {
			keyList.add(entry.getKey());
		}
		Collections.sort(keyList, new Comparator<Integer>() {

			@Override
			public int compare(Integer o1, Integer o2) {
				if(o1.intValue()>o2.intValue()){
					return 1;
				}else if(o1.intValue()==o2.intValue()){
					return 0;
				}else{
					return -1;
				}
			}
		});
		for(Integer key:keyList){
			result.put(String.valueOf(key), map.get(key));
		}
		return result;
	}

	@Override
	public List<Function> listByModuleId(String moduleId) {
		// Passes the module id to the DAO unchanged.
		return eipFunctionDao.listByModuleId(moduleId);
	}
	
}
