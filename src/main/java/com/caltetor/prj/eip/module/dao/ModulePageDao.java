/*
 * Reads ModulePage records for the module management screens through HQL built as strings with
 * positional ? parameters. findPage joins each page to its Module and adds filter groups for page
 * ids, a keyword, permitted module ids, the default flag, the navigation flag and the page type.
 * It then orders and pages the result through the grid object and rewrites the grid's rows as
 * pages carrying the module's display name. getPageByIdOrUrl narrows a broad id-or-URL query in
 * memory, preferring an exact URL, then the stored URL whose parameters best fit the input, then
 * the bare relative path. Other methods answer name-uniqueness, keyword, display-name and id-list
 * lookups.
 */
package com.caltetor.prj.eip.module.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.HqlProperty;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.module.entity.Module;
import com.caltetor.prj.eip.module.entity.ModulePage;
import com.caltetor.prj.eip.module.util.MessageFormat;
import com.caltetor.prj.eip.module.util.UrlUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class ModulePageDao extends MainDaoSupport<ModulePage, String> {
	/**
	 * 
	 * 根据授权信息显示页面
	 * 
	 * @param jqGrid
	 * @param modulePage
	 * @param moduleIds 当前登录用户拥有权限的moduleId集合
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<ModulePage> findPage(JqGrid jqGrid, ModulePage modulePage, Set<String> moduleIds) {
		List<ModulePage> retList = new ArrayList<ModulePage>();		//保存返回的对象列表
		String pageName = modulePage.getPageName();
		String pageIds = modulePage.getPageId();
		StringBuffer sb = new StringBuffer();
		List<Object> params = new ArrayList<Object>();
		// The two-entity from clause makes each result row an Object[] of page and module, and the
		// loop after retrievePage relies on that shape.
		sb.append("from ").append(ModulePage.class.getName()).append(" t1,");
		sb.append(Module.class.getName()).append(" t2 where t1.moduleId=t2.moduleId ");
		
		//当前用户拥有的功能列表
		if(StringUtils.isNotBlank(pageIds)){
			// A comma list such as "a,b,c" becomes "(t1.pageId = ? or t1.pageId = ? or t1.pageId =
			// ?)"; the counter leaves the last term without a trailing or, and the split values
			// are added to params in the same order.
			sb.append(" and (");
			int i = 1;
			for(String pageId : pageIds.split(",")){
				if(i < pageIds.split(",").length){
					sb.append("t1.pageId = ? or ");
				}else{
					sb.append("t1.pageId = ?");
				}
				i++;
			}
			sb.append(" ) ");
			CollectionUtils.addAll(params, pageIds.split(","));
		}
		
		//查询名
		if(StringUtils.isNotBlank(pageName)){
			// The one keyword is wrapped as %keyword% and bound nine times, once per name or
			// synonym column, so params stays in step with the placeholders.
			sb.append(" and (t1.pageName like ? or t1.displayNameZh like ? or t1.displayNameEn like ? or t1.displayName3 like ? or t1.displayName4 like ? ");
			sb.append(" or t1.synonymZh like ? or t1.synonymEn like ? or t1.synonym3 like ? or t1.synonym4 like ? )");
			CollectionUtils.addAll(params, new String[]{"%"+pageName+"%", "%"+pageName+"%", "%"+pageName+"%", "%"+pageName+"%", "%"+pageName+"%", 
					"%"+pageName+"%", "%"+pageName+"%", "%"+pageName+"%", "%"+pageName+"%"});
		}
		
		//模块集合
		if (CollectionUtils.isNotEmpty(moduleIds)) {
			sb.append(" and (");
			int i = 1;
			// This uses the same OR pattern as the page ids; the placeholders and the toArray
			// values both come from the same set, so they line up.
			for (String moduleId : moduleIds) {
				if (i < moduleIds.size()) {
					sb.append("t1.moduleId = ? or ");
				} else {
					sb.append("t1.moduleId = ?");
				}
				i++;
			}
			sb.append(" ) ");
			CollectionUtils.addAll(params, moduleIds.toArray());
		}
		
		/*------------------------过滤和排序条件---------------------------*/
		//过滤条件  - 是否默认选中
		@SuppressWarnings("unused")
		boolean isDefault = false;
		Map<String,Object> filterMap = null;
		filterMap = jqGrid.getFilterParamMap();
		// This filter applies only when the grid's filter map has an eq_isDefault entry; its text
		// goes through Boolean.parseBoolean, so any value other than "true" (ignoring case)
		// filters on false.
		if( filterMap != null && filterMap.get("eq_isDefault") != null){
			isDefault = Boolean.parseBoolean(filterMap.get("eq_isDefault").toString());
			sb.append(" and t1.isDefault = ? ");
			params.add(isDefault);
		}
		
		
		// Only a true forNav narrows the query; false adds no condition rather than selecting
		// non-navigation pages.
		if(modulePage.getForNav()) {
			sb.append(" and t1.forNav = ? ");
			params.add(true);
		}

		
		// A page type of zero or less adds no type filter.
		if(modulePage.getPageType() > 0){
			sb.append(" and t1.pageType = ? ");
			params.add(modulePage.getPageType());
		}
		//排序条件
		List<String> orderItems = new ArrayList<String>();
		if(jqGrid.getSortProperties() != null){
			for(Object o : jqGrid.getSortProperties()){
				HqlProperty p = (HqlProperty) o;
				String propertyName = p.getPropertyName();
				// Sort names are concatenated into the HQL, so only names that pass
				// isSortablePropertyName are kept; others are dropped without notice.
				if(!isSortablePropertyName(propertyName)){
					continue;
				}
				// Any sort type other than desc, ignoring case and surrounding spaces, gives
				// ascending order.
				String sortType = p.getSortType() == null ? "" : String.valueOf(p.getSortType()).trim();
				orderItems.add("t1." + propertyName + ("desc".equalsIgnoreCase(sortType) ? " desc" : " asc"));
			}
		}
		// With no usable sort property, the result is ordered by module id and then page name.
		if(orderItems.size() == 0){
			sb.append(" order by t1.moduleId,t1.pageName");
		}else{
			sb.append(" order by ");
			sb.append(StringUtils.join(orderItems, ","));
		}
		
		retrievePage(jqGrid, sb.toString(), params.toArray());
		// After retrievePage the grid holds the joined Object[] rows for the current page; they
		// are swapped for the page entities, so readers of the grid see ModulePage objects.
		List<Object[]> list = (List<Object[]>) jqGrid.getRows();
		for(Object[] obj : list){
			ModulePage page = (ModulePage)obj[0];
			Module module = (Module)obj[1];
			page.setModuleName(module.getDisplayName());
			retList.add(page);
		}
		jqGrid.setRows(retList);
		return retList;
	}
	
	/**
	 * 
	 * 判断页面名称是否存在
	 * 
	 * @param pageId
	 * @param pageName
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public boolean checkNameIsValid(String moduleId,String pageId,String pageName) {
		String hql = null;
		List retList = null;
		// A blank pageId means a new page, so any same-named page in the module counts as a clash;
		// otherwise the page itself is excluded. True means the name is free.
		if(StringUtils.isBlank(pageId)){//新增保存
			hql = "from "+ModulePage.class.getName() + " where  pageName = ? and moduleId = ?";
			retList = this.retrieve(hql, new Object[]{pageName,moduleId});
		}else{//修改保存
			hql = "from "+ModulePage.class.getName() + " where pageId != ? and pageName = ? and moduleId = ?";
			
			retList = this.retrieve(hql, new Object[]{pageId,pageName,moduleId});
		}
		if(CollectionUtils.isEmpty(retList)){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 通过关键字查找
	 * @param keyword 关键字
	 * @return
	 */
	public List<ModulePage> findByKeyword(String keyword) {
		//1.组装查询语句
		String hql = "from " + ModulePage.class.getName() + " where pageName like ?";
		//2.查询
		return this.find(hql, new Object[]{"%" + CommonUtil.trim(keyword) + "%"});
	}

	/**
	 * 根据传入的 id 或 url 获取页面实体
	 * @param pageIdOrUrl 功能id 或 功能的url
	 * @return 返回符合条件的页面实体对象，如果没找到则返回 null
	 */
	public ModulePage getPageByIdOrUrl(String pageIdOrUrl) {
		// The same trimmed input serves both as an exact id and, reduced to its relative path, as
		// a prefix for pageUrl like.
		String pageId = CommonUtil.trim(pageIdOrUrl);
		String url = CommonUtil.trim(pageIdOrUrl);
		// 去除url地址中的服务器名或域名 开头的http，https,和ip地址（如192.168.1.3,http://192.168.1.178:8084/各种，只留取后面的url相对路径）
		String relativePath = UrlUtil.getRelativePath(url);
		// 1. 组装查询语句，只要 id 完全相等 或 url like即可，这主要是为了减少数据库查询的量（查询的结果集越小越快）
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(ModulePage.class.getName()).append(" where pageId = ?");
		hql.append(" or pageUrl like ?");
		@SuppressWarnings("unchecked")
		List<ModulePage> pages = this.find(hql.toString(), new Object[]{pageId, relativePath + "%"});
		if (pages == null || pages.size() == 0) {
			return null;
		} else if (pages.size() == 1) {	// 只有一条数据，直接返回
			return pages.get(0);
		} 	
		else {
			// 1. url完全相等，则直接返回
			for (ModulePage page : pages) {
				// First choice is a page whose stored URL equals the full trimmed input.
				if (StringUtils.equals(url, page.getPageUrl())) {
					return page;
				}
			}
			// 如果输入的url带参数（即?号），且上面精确查询没有找到，则对数据库的url进行参数分析，取完全匹配且子集最多的查询结果返回
			if (url.indexOf("?") > -1) {
				// 输入的url带参数，进行参数解析
				List<String> paramNames = UrlUtil.getParamNames(url);
				// A page gets an entry only when the input has every parameter of its stored URL,
				// keyed by that URL's parameter count; the TreeMap keeps keys ascending, and a
				// later page with the same count replaces an earlier one. For input /a?x=1&y=2
				// with stored /a?x=1 and /a?x=1&y=2, keys 1 and 2 are filled.
				Map<Integer, ModulePage> compareMap = new TreeMap<Integer, ModulePage>();
				for (ModulePage page : pages) {
					String pageUrl = page.getPageUrl();
					List<String> pageUrlParamNames = UrlUtil.getParamNames(pageUrl);
					if (paramNames.containsAll(pageUrlParamNames)) {
						// 输入的url包含该pageUrl的所有参数
						compareMap.put(pageUrlParamNames.size(), page);
					}
				}
				// 如果有匹配的，则选参数个数最多的pageUrl作为返回
				if (compareMap.size() > 0) {
					ModulePage page = null;
					// Walking to the last entry picks the largest key, so in that example the page
					// whose URL has both parameters is returned.
					Iterator<Map.Entry<Integer, ModulePage>> it = compareMap.entrySet().iterator();
					while (it.hasNext()) {
						page = it.next().getValue();
					}
					return page;
				}
			}
			// 第二步：如果上面更精确的找不到（即数据库中存的url包含参数，但查询的url不包括参数），则把参数全部去除后再查询服务器地址之后的相对地址
			// 此时的查询应该是 根据pageId精确查询，说明pageUrl不带参数，上面1，2匹配都找不到，查一下相对路径
			for (ModulePage page : pages) {
				// Next choice is a stored URL equal to the relative path.
				if (StringUtils.equals(relativePath, page.getPageUrl())) {
					return page;
				}
			}
			
			// 如果上面的url都找不到，同身服务器和域名下的url都找不到，只有返回pageId符合的记录
			return pages.get(0);
		}
		
	}
	/**
	 * The given text is compared with all eight display-name and synonym columns within one
	 * module. With several matches, the count goes to the EIP_APPMANAGE_DEBUG log and the first
	 * row is still returned; with none, the result is null.
	 */
	public ModulePage getPageByModuleIdAndDisplayName(String moduleId, String pageDisplayOrSynonymName) {
		//1.组装查询语句
		String hql = "from " + ModulePage.class.getName() + " where moduleId = ? and " 
				+ "(displayNameZh = ? or displayNameEn = ?"
				+ " or displayName3 = ? or displayName4 = ? or synonymZh = ? or synonymEn = ? or synonym3 = ? or synonym4 = ?)";
		
		//2.查询
		List<ModulePage> list = this.find(hql, new Object[]{moduleId, pageDisplayOrSynonymName, pageDisplayOrSynonymName, 
				pageDisplayOrSynonymName, pageDisplayOrSynonymName, pageDisplayOrSynonymName, pageDisplayOrSynonymName, pageDisplayOrSynonymName, pageDisplayOrSynonymName});
		
		if(CollectionUtils.isEmpty(list)){
			return null;
		}else{
			if(list.size() > 1){//错误日志
				EIPService.getLogService("EIP_APPMANAGE_DEBUG").error(MessageFormat.format("找到moduleId={},pageDisplayOrSynonymName={}的记录数为[{}]条！", moduleId, pageDisplayOrSynonymName, list.size()));
			}
			return list.get(0);
		}
	}
	/**
	 * Only a non-empty name made entirely of Java identifier characters, with a legal first
	 * character, passes; for example moduleId passes, while a name holding a dot, space or
	 * parenthesis is rejected.
	 */
	private static boolean isSortablePropertyName(String name) {
		if (StringUtils.isEmpty(name) || !Character.isJavaIdentifierStart(name.charAt(0))) {
			return false;
		}
		for (int i = 1; i < name.length(); i++) {
			if (!Character.isJavaIdentifierPart(name.charAt(i))) {
				return false;
			}
		}
		return true;
	}
	@SuppressWarnings({"unchecked" })
	public List<String> getPageIdsByModuleId(String moduleId) {
		// Only the pageId column is selected, giving the ids of every page in the module.
		String hql = "select pageId from " + ModulePage.class.getName() + " where moduleId = ?";
		return this.find(hql, new Object[]{moduleId});
	}
}
