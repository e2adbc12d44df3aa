/*
 * Builds HQL queries over module handlers: a paged grid search, a per-module check that a handler
 * name is free, a module's handler ids, and one handler found by any display name or synonym.
 * Every value is bound as a positional parameter. findPage adds its filters and default sort to
 * the caller's JqGrid before calling retrievePage.
 */
package com.caltetor.prj.eip.module.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.module.entity.ModuleHandler;

import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * 功能处理器dao层接口实现
 */
@Repository
public class ModuleHandlerDao extends MainDaoSupport<ModuleHandler, String> {

	/**
	 * 分页查询: the handler name matches name, display names and synonyms; moduleIds (when not
	 * empty) are the modules searched.
	 */
	public List<ModuleHandler> findPage(JqGrid jqGrid, ModuleHandler handler, Set<String> moduleIds) {
		// handler must not be null; a blank name adds no text filter.
		String handlerName = handler.getHandlerName();
		if (StringUtils.isNotBlank(handlerName)) {
			// 'pay' becomes '%pay%', and that one pattern is bound once for each of the nine
			// columns below.
			String like = "%" + handlerName + "%";
			jqGrid.addHqlFilter(
					"handlerName like ? or displayNameZh like ? or displayNameEn like ? or displayName3 like ? or displayName4 like ?"
							+ " or synonymZh like ? or synonymEn like ? or synonym3 like ? or synonym4 like ?",
					new Object[] { like, like, like, like, like, like, like, like, like });
		}
		if (CollectionUtils.isNotEmpty(moduleIds)) {
			StringBuffer sb = new StringBuffer();
			// i keeps the last id free of a trailing 'or', so three ids give 'moduleId = ? or
			// moduleId = ? or moduleId = ?'. Every placeholder tests the same column, so the order
			// toArray returns the values in does not matter.
			int i = 1;
			for (String moduleId : moduleIds) {
				if (i < moduleIds.size()) {
					sb.append("moduleId = ? or ");
				} else {
					sb.append("moduleId = ?");
				}
				i++;
			}
			jqGrid.addHqlFilter(sb.toString(), moduleIds.toArray());
		}
		// The default order applies only when the caller chose no sort column.
		if (jqGrid.getSortProperties().size() == 0) {
			jqGrid.addSortPropertyAsc("moduleId");
			jqGrid.addSortPropertyAsc("handlerName");
		}
		return retrievePage(jqGrid);
	}

	/**
	 * 校验同一模块下处理器名是否重名，返回true则可用. A blank handlerId checks every handler of the
	 * module; otherwise the handler's own row is left out.
	 */
	public boolean checkNameIsValid(String moduleId, String handlerId, String handlerName) {
		List<?> retList;
		if (StringUtils.isBlank(handlerId)) {
			String hql = "from " + ModuleHandler.class.getName() + " where moduleId = ? and handlerName = ?";
			retList = retrieve(hql, moduleId, handlerName);
		} else {
			// Leaving the row itself out lets an edit keep its current name without failing the
			// check.
			String hql = "from " + ModuleHandler.class.getName() + " where moduleId = ? and handlerName = ? and handlerId != ?";
			retList = retrieve(hql, moduleId, handlerName, handlerId);
		}
		return CollectionUtils.isEmpty(retList);
	}

	/** 模块的所有处理器id */
	public List<String> getHandlerIds(String moduleId) {
		String hql = "select handlerId from " + ModuleHandler.class.getName() + " where moduleId = ?";
		return find(hql, moduleId);
	}

	/**
	 * 按显示名或同义词获得模块的处理器; the first row when several match, null when none does.
	 */
	public ModuleHandler getHandler(String moduleId, String displayOrSynonymName) {
		String hql = "from " + ModuleHandler.class.getName() + " where moduleId = ? and "
				+ "(displayNameZh = ? or displayNameEn = ? or displayName3 = ? or displayName4 = ?"
				+ " or synonymZh = ? or synonymEn = ? or synonym3 = ? or synonym4 = ?)";
		String n = displayOrSynonymName;
		// The same name fills the eight placeholders after moduleId; the query has no order by, so
		// which match comes first depends on the database.
		List<ModuleHandler> list = find(hql, moduleId, n, n, n, n, n, n, n, n);
		return CollectionUtils.isEmpty(list) ? null : list.get(0);
	}
}
