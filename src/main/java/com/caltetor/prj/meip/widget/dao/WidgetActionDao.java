/*
 * DAO for widget click events, built on MainDaoSupport. findPage adds an optional widget filter to
 * a JqGrid and retrieves one page of rows. nameIsValid reports whether a name is free among one
 * widget's events. It compares the name against all four name columns, so a clash in any language
 * counts.
 */
package com.caltetor.prj.meip.widget.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.meip.widget.entity.WidgetAction;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * 部件点击事件
 */
@Repository
public class WidgetActionDao extends MainDaoSupport<WidgetAction, String> {

	/**
	 * 
	 * 描述：获取数据表格（部件点击事件） 
	 * 
	 */
	public List<WidgetAction> findPage(JqGrid jqGrid, WidgetAction widget) {
		// An empty widgetId adds no filter, so the grid then pages over events of every widget.
		if (StringUtils.isNotEmpty(widget.getWidgetId())) {
			jqGrid.addHqlFilter(" widgetId = ?", widget.getWidgetId());
		}
		return retrievePage(jqGrid);
	}

	/**
	 * 
	 * 描述：检查属性名称是否重复
	 *  @param actionId
	 *  @param widgetId
	 *  @param actionName
	 *  @return
	 * 
	 */
	public boolean nameIsValid(String actionId, String widgetId, String actionName) {
		String hql = null;
		List retList = null;
		// A blank actionId means a new event, so no row is excluded. Otherwise the event's own row
		// is skipped. Example: event A1 of widget W1 named "Open" checked as (A1, W1, "Open")
		// matches only itself, is excluded, and yields true.
		if (StringUtils.isBlank(actionId)) {
			hql = new StringBuilder("from ").append(WidgetAction.class.getName())
					.append(" where  widgetId = ? and (nameZh=? or nameEn=? or name3=? or name4=?)")
					.toString();
			retList = retrieve(hql, new Object[] { widgetId, actionName, actionName, actionName, actionName });
		} else {
			hql = new StringBuilder("from ").append(WidgetAction.class.getName())
					.append(" where actionId != ? and widgetId = ? and (nameZh=? or nameEn=? or name3=? or name4=?)")
					.toString();
			retList = retrieve(hql, new Object[] { actionId, widgetId, actionName, actionName, actionName,
					actionName });
		}
		// An empty result means the name is free, so the method returns true. The same name under
		// another widget does not count.
		if (CollectionUtils.isEmpty(retList)) {
			return true;
		} else {
			return false;
		}
	}

}
