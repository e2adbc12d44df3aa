/*
 * DAO for widgets, built on MainDaoSupport. findPage turns an optional module id and search text
 * into HQL filters on a JqGrid and retrieves one page. nameIsValid checks a name against the four
 * name columns of every widget. Unlike event names, widget names are unique globally, not per
 * module.
 */
package com.caltetor.prj.meip.widget.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.meip.widget.entity.Widget;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * 
 * @DESC:eip 部件管理 DAO
 */
@Repository
public class WidgetDao extends MainDaoSupport<Widget, String> {
	/**
	 * 
	 * 描述：获取数据表格（部件） 
	 * 
	 */
	public List<Widget> findPage(JqGrid jqGrid, Widget widget) {
		// Filters are added only for non-empty values; with neither set, the page covers all
		// widgets.
		if (StringUtils.isNotEmpty(widget.getModuleId())) {
			jqGrid.addHqlFilter("moduleId = ?", widget.getModuleId());
		}
		if (StringUtils.isNotEmpty(widget.getSearchName())) {
			// The search text is wrapped for a substring match and bound four times, once for each
			// name column. For example, "map" becomes "%map%" and matches "Sitemap" in any
			// language column.
			String likeName = new StringBuilder("%").append(widget.getSearchName()).append("%").toString();
			jqGrid.addHqlFilter("( nameZh like ? or nameEn like ? or name3 like ? or name4 like ?)",
					likeName, likeName, likeName, likeName);
		}
		return retrievePage(jqGrid);
	}

	/**
	 * 
	 * 描述：检查属性名称是否重复
	 *  @param widgetId
	 *  @param widgetName
	 * @return
	 * 
	 */
	public boolean nameIsValid(String widgetId, String widgetName) {
		String hql = null;
		List retList = null;
		// A blank widgetId means a new widget, so every row counts. Otherwise the widget's own row
		// is excluded. The method returns true only when the query finds no other widget with that
		// name in any column.
		if (StringUtils.isBlank(widgetId)) {
			hql = new StringBuilder("from ").append(Widget.class.getName())
					.append(" where  (nameZh=? or nameEn=? or name3=? or name4=?)").toString();
			retList = retrieve(hql, new Object[] { widgetName, widgetName, widgetName, widgetName });
		} else {
			hql = new StringBuilder("from ").append(Widget.class.getName())
					.append(" where widgetId != ? and (nameZh=? or nameEn=? or name3=? or name4=?)").toString();
			retList = retrieve(hql, new Object[] { widgetId, widgetName, widgetName, widgetName, widgetName });
		}
		if (CollectionUtils.isEmpty(retList)) {
			return true;
		} else {
			return false;
		}
	}
}
