/*
 * Turns code-table entries from EIPService.getComCodeTableService() into dropdown lists, checkbox
 * lists, a category tree and a paged currency grid. getDic and getCheckBoxDic route a dictionary
 * key to a private helper. Most dropdown helpers go through getSelectVO, which puts a blank-id
 * prompt row before the table's sub-items. getTypeTreeData reuses the checkbox lists to hang
 * children under two fixed roots, and getPage filters currency items by status and slices out one
 * page. No state is kept between calls, so every call reads the code table again.
 */
package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.eip.dept.entity.CurrencyVO;
import com.caltetor.prj.eip.dept.entity.DeptTypeTreeVO;
import com.caltetor.prj.eip.dept.entity.DicCheckBoxVO;
import com.caltetor.prj.eip.dept.entity.DicVO;
import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.util.ConvertUtils;
import com.caltetor.prj.eip.dept.util.Params;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.com_codetable.entity.IComCodeTableItem;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("eipDicService")
public class DicService implements IDicService {

	/**
	 * Status codes passed to getSubItems as a filter: getPage always asks for STATUS_ACTIVE, and
	 * adds STATUS_STOP only when stopped items are requested.
	 */
	public static final int STATUS_ACTIVE = 0;
	public static final int STATUS_STOP = 2;
	public static final String FUNCTION_ID = "BUSI_FUNCTION_CATEGORY";
	public static final String LEVEL_ID = "BUSI_LEVEL_CATEGORY";
	public static final String FUNCTION_NAME = "业务职能分类";
	public static final String LEVEL_NAME = "等级分类";
	/**
	 * Parent id shared by the two root nodes that getTypeTreeData builds.
	 */
	public static final String ROOTID = "0";
	public static final String SELECT_NAME = "请选择";
	public static final String ALL_NAME = "全部";
	
	/**
	 * A null or unrecognised key matches no branch and returns the empty list made here. The query
	 * keys read the same code tables as FUNCTION_ID and LEVEL_ID and differ only in the prompt
	 * row's text.
	 */
	@Override
	public List<DicVO> getDic(String key) {
		List<DicVO> list = new ArrayList<DicVO>();
		if("COMPANY_CATEGORY".equals(key)){
			list = getComanyCategoryVO(SELECT_NAME);
		}else if("ENTERPRISE_PROPERTY".equals(key)){
			list = getEnterprisePropertyVO(SELECT_NAME);
		}else if("COMPANY_ENTERPRISE_TYPE".equals(key)){
			list = getEnterpriseTypeVO(SELECT_NAME);
		}else if("ENTERPRISE_SCALE".equals(key)){
			list = getEnterpriseScaleVO(SELECT_NAME);
		}else if("INDUSTRY_CODES".equals(key)){
			list = getIndustryCodeVO(SELECT_NAME);
		}else if(FUNCTION_ID.equals(key)){
			list = getFunctionCategorySelectVO(SELECT_NAME);
		}else if(LEVEL_ID.equals(key)){
			list = getLevelCategorySelectVO(SELECT_NAME);
		}else if("BUSI_FUNCTION_CATEGORY_QUERY".equals(key)){ //查询条件用，首项为“全部”
			list = getFunctionCategorySelectVO(ALL_NAME);
		}else if("BUSI_LEVEL_CATEGORY_QUERY".equals(key)){ //查询条件用，首项为“全部”
			list = getLevelCategorySelectVO(ALL_NAME);
		}else if("PLATFORM_FUNCTION_TYPE".equals(key)){ 
			list = getPlatformFunctionSelectVO();
		}
		
		return list;
	}

	/**
	 * Only FUNCTION_ID and LEVEL_ID give results; any other key, including null, returns an empty
	 * list.
	 */
	@Override
	public List<DicCheckBoxVO> getCheckBoxDic(String key) {
		List<DicCheckBoxVO> list = new ArrayList<DicCheckBoxVO>();

	  if(FUNCTION_ID.equals(key)){
			list = getFunctionCategoryVO();
		}else if(LEVEL_ID.equals(key)){
			list = getLevelCategoryVO();
		}
		
		return list;
	}
	
	private List<DicVO> getEnterprisePropertyVO(String name) {
		return getSelectVO("ENTERPRISE_PROPERTY",name);
	}
	
	private List<DicVO> getEnterpriseTypeVO(String name) {
		return getSelectVO("COMPANY_ENTERPRISE_TYPE",name);
	}
	
	private List<DicVO> getEnterpriseScaleVO(String name) {
		return getSelectVO("ENTERPRISE_SCALE",name);
	}
	
	private List<DicVO> getIndustryCodeVO(String name) {
		return getSelectVO("INDUSTRY_CODES",name);
	}
	
	private List<DicVO> getComanyCategoryVO(String name) {
		return getSelectVO("COMPANY_CATEGORY",name);
	}
	
	private List<DicVO> getFunctionCategorySelectVO(String name) {
		return getSelectVO(FUNCTION_ID,name);
	}
	
	/**
	 * Builds the same list that getSelectVO(LEVEL_ID, name) would build: a blank-id prompt row,
	 * then one row per non-null item.
	 */
	private List<DicVO> getLevelCategorySelectVO(String name) {
		List<DicVO> list = new ArrayList<DicVO>();
		List<IComCodeTableItem> itemList = null;
		itemList = EIPService.getComCodeTableService().getSubItems(LEVEL_ID, "");
		if(itemList == null) return list;
		
		DicVO first = new DicVO("", name);
		list.add(first);
		
		for(IComCodeTableItem item : itemList){
			if(item==null) continue;
			DicVO vo = new DicVO(item.getItemId(),item.getDisplayName());
			list.add(vo);
		}
		
		return list;
	}
	
	/**
	 * The prompt text is a literal equal to SELECT_NAME, so this list never gets the "全部" variant.
	 */
	private List<DicVO> getPlatformFunctionSelectVO() {
		List<DicVO> list = new ArrayList<DicVO>();
		List<IComCodeTableItem> itemList = null;
		itemList = EIPService.getComCodeTableService().getSubItems("PLATFORM_FUNCTION_TYPE", "");
		if(itemList == null) return list;
		
		DicVO first = new DicVO("", "请选择");
		list.add(first);
		
		for(IComCodeTableItem item : itemList){
			if(item==null) continue;
			DicVO vo = new DicVO(item.getItemId(),item.getDisplayName());
			list.add(vo);
		}
		
		return list;
	}
	
	private List<DicCheckBoxVO> getFunctionCategoryVO() {
		return getCheckBoxVO(FUNCTION_ID);
	}
	
	private List<DicCheckBoxVO> getLevelCategoryVO() {
		return getCheckBoxVO(LEVEL_ID);
	}
	
	/**
	 * Builds one unchecked checkbox per non-null item, using the item id as both id and value. The
	 * shared name groups the boxes, with "busiFunction" kept for any dicNo other than LEVEL_ID.
	 */
	private List<DicCheckBoxVO> getCheckBoxVO(String dicNo){
		List<DicCheckBoxVO> list = new ArrayList<DicCheckBoxVO>();
		List<IComCodeTableItem> itemList = null;
		itemList = EIPService.getComCodeTableService().getSubItems(dicNo, "");
		if(itemList == null) return list;
		
		String name = "busiFunction";
		if(FUNCTION_ID.equals(dicNo)){
			name = "busiFunction";
		}else if(LEVEL_ID.equals(dicNo)){
			name = "busiLevelCategory";
		}
		
		for(IComCodeTableItem item : itemList){
			if(item==null) continue;
			DicCheckBoxVO vo = new DicCheckBoxVO(item.getItemId(),name,item.getItemId(),item.getDisplayName(),false);
			list.add(vo);
		}
		
		return list;
	}
	
	/**
	 * A null item list returns an empty list with no prompt row. Otherwise, for items A and B the
	 * result is [("", name), (A), (B)], three rows, with null items skipped.
	 */
	private List<DicVO> getSelectVO(String dicNo, String name) {
		List<DicVO> list = new ArrayList<DicVO>();
		List<IComCodeTableItem> itemList = null;
		itemList = EIPService.getComCodeTableService().getSubItems(dicNo, "");
		if(itemList == null) return list;
		
		DicVO first = new DicVO("", name);
		list.add(first);
		for(IComCodeTableItem item : itemList){
			if(item==null) continue;
			DicVO vo = new DicVO(item.getItemId(),item.getDisplayName());
			list.add(vo);
		}
		
		return list;
	}
	

	/**
	 * page defaults to 1 and rows to 10; sidx and sord are only passed through to the Page. A null
	 * item list makes this return null rather than an empty Page, so callers must handle both.
	 */
	@Override
	public Page<CurrencyVO> getPage(Map<String, Object> paramMap) {
		Params sysParamUtil = new Params(paramMap);
		List<CurrencyVO> rowList = new ArrayList<CurrencyVO>();
		Long allRow = 0L;
		int pageNumber = 0;
		int rowsAmountLimit = 0;
		String sortOrder = "";
		String sortedColumnIndex = "";
		String showDisabled = "";
		pageNumber = sysParamUtil.getParaToInt("page", 1);
		rowsAmountLimit = sysParamUtil.getParaToInt("rows", 10);
		sortedColumnIndex = sysParamUtil.getPara("sidx");
		sortOrder = sysParamUtil.getPara("sord");	
		Page<CurrencyVO> page = null;
		showDisabled = CommonUtil.trim(sysParamUtil.getPara("showdisabled"));
		List itemList = null;
		String strFalse = "0";		//不显示停用项
		String strTrue = "1";		//显示停用项
		// Only "1" adds stopped items; "0", an empty value and any other value all fetch active
		// items only.
		if(showDisabled.equals(strFalse)){
			itemList = EIPService.getComCodeTableService().getSubItems("CURRENCY_CATEGORY", "", new int[]{STATUS_ACTIVE});
		}else if(showDisabled.equals(strTrue)){
			itemList = EIPService.getComCodeTableService().getSubItems("CURRENCY_CATEGORY", "", new int[]{STATUS_ACTIVE,STATUS_STOP});
		}else{
			itemList = EIPService.getComCodeTableService().getSubItems("CURRENCY_CATEGORY", "", new int[]{STATUS_ACTIVE});
		}
		
		if(itemList == null) return page;
		
		// allRow counts every matching item before slicing, so 25 active currencies give allRow 25
		// whatever page is asked for.
		allRow = new Long(itemList.size());
		page = new Page<CurrencyVO>(pageNumber, rowsAmountLimit, allRow,sortedColumnIndex, sortOrder);
		
		// splitList is given the page size and page number to pick this page's items; a null
		// result leaves the page with no rows.
		List pageList = ConvertUtils.splitList(itemList, rowsAmountLimit, pageNumber);
		if(pageList != null){
			for(int i=0; i<pageList.size(); i++){
				// The raw list is cast element by element, so every entry must be an
				// IComCodeTableItem.
				IComCodeTableItem item = (IComCodeTableItem)pageList.get(i);
				CurrencyVO vo = new CurrencyVO();
				// The currency id comes from the code-table id rather than the item id. Extension
				// field 2 holds the rate and extension field 1 the symbol.
				vo.setCurrencyId(item.getCodetableId());
				vo.setCurrencyName(item.getDisplayName());
				vo.setRate(item.getExtField2());
				vo.setSymbol(item.getExtField1());
				rowList.add(vo);
			}
		}
		page.setRows(rowList);
		
		return page;
	}
	
	/**
	 * Returns a flat list in which each child names its parent id. The two roots come first, with
	 * parent ROOTID and flag true, followed by function children and then level children, each
	 * with flag false.
	 */
	public List<DeptTypeTreeVO> getTypeTreeData(Map<String, Object> paramMap){
		List<DeptTypeTreeVO> list = new ArrayList<DeptTypeTreeVO>();
		DeptTypeTreeVO pTree = new DeptTypeTreeVO(FUNCTION_ID,ROOTID,FUNCTION_NAME,true);
		DeptTypeTreeVO bTree = new DeptTypeTreeVO(LEVEL_ID,ROOTID,LEVEL_NAME,true);
		list.add(pTree);
		list.add(bTree);

		//业务职能分类	
		List<DicCheckBoxVO> functionList = new ArrayList<DicCheckBoxVO>();
		//等级分类
		List<DicCheckBoxVO> levelList = new ArrayList<DicCheckBoxVO>();
		
		functionList = getFunctionCategoryVO();
		levelList = getLevelCategoryVO();
		
		for(DicCheckBoxVO item:functionList){
			// A child's parent is FUNCTION_ID, the id of the function root, and its id and label
			// come from the checkbox entry, trimmed.
			DeptTypeTreeVO pSubTree = new DeptTypeTreeVO(CommonUtil.trim(item.getId()),FUNCTION_ID,CommonUtil.trim(item.getDescribe()),false);
			list.add(pSubTree);
		}
		
		for(DicCheckBoxVO item:levelList){
			DeptTypeTreeVO pSubTree = new DeptTypeTreeVO(CommonUtil.trim(item.getId()),LEVEL_ID,CommonUtil.trim(item.getDescribe()),false);
			list.add(pSubTree);
		}
		
		return list;
	}
	
	
}
