/*
 * Implements the Hibernate-backed Menu DAO on MainDaoSupport. Property-equality queries are built
 * as DetachedCriteria with caller-chosen ordering. The grid query appends one HQL filter to the
 * JqGrid for each non-blank argument and then fetches a page.
 */
package com.caltetor.prj.eip.menu.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.menu.entity.Menu;
import com.caltetor.prj.eip.menu.exception.MenuException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class MenuDao extends MainDaoSupport<Menu, String> implements IMenuDao {

	@SuppressWarnings("unchecked")
	@Override
	public List queryByParam(Map<String, Object> params, Map<String, Boolean> orders) {
		// Without at least one condition, the query would scan every menu, so an empty or null map
		// fails fast instead.
		if (params == null || params.isEmpty()) {
			throw new MenuException("为避免存在性能问题，必须拥有查询条件");
		}

		DetachedCriteria dc = DetachedCriteria.forClass(getEntityClass());

		Set<Map.Entry<String, Object>> setParams = params.entrySet();
		for (Map.Entry<String, Object> entry : setParams) {
			// Each entry becomes an equality restriction, and the restrictions are ANDed together.
			dc.add(Restrictions.eq(entry.getKey(), entry.getValue()));
		}

		// orders must be non-null. Entries are applied in the map's iteration order: true means
		// ascending, false means descending.
		Set<Map.Entry<String, Boolean>> setOrders = orders.entrySet();
		for (Map.Entry<String, Boolean> entry : setOrders) {
			dc.addOrder(entry.getValue() ? Order.asc(entry.getKey()) : Order.desc(entry.getKey()));
		}

		return getHibernateTemplate().findByCriteria(dc);
	}

	@Override
	public List<Menu> queryByParam(Map<String, Object> params) {
		// Defaults to ascending displayOrder. With a single entry, the HashMap's iteration order
		// doesn't matter.
		Map<String, Boolean> orders = new HashMap<String, Boolean>();
		orders.put("displayOrder", true);
		
		return queryByParam(params, orders);
	}
	
	@Override
	public void clearData() {
		clear();
	}

	@Override
    public List<Menu> getGrid(String searchContent, String supermenu, String menulevel,
            String moduleId, String desktopId, JqGrid jqGrid) {

	    if(StringUtils.isNotBlank(searchContent)) {
	    	
	    	// Wraps the term for substring matching, so "user" becomes "%user%", bound to all four
	    	// name columns.
	    	searchContent = "%" + searchContent+"%";
	        jqGrid.addHqlFilter("menuNameZh like ? or menuNameEn like ? or menuName3 like ? or menuName4 like ?",
	                new Object[] {searchContent, searchContent, searchContent, searchContent});
	    }
	    
	    if(StringUtils.isNotBlank(supermenu)){
	    	// Blank or null filter arguments add no condition, so calling with every argument
	    	// blank lists all rows the JqGrid allows.
	    	jqGrid.addHqlFilter("parentMenuId = ?",
	    			new Object[] {supermenu});
	    }
	    
	    if(StringUtils.isNotBlank(moduleId)){
	    	jqGrid.addHqlFilter("moduleId = ?",
	    			new Object[] {moduleId});
	    }
	    
	    if(StringUtils.isNotBlank(desktopId)){
	    	jqGrid.addHqlFilter("desktopId = ?",
	    			new Object[] {desktopId});
	    }
	    
	    if(StringUtils.isNotBlank(menulevel)){
	    	// The level is bound as the raw String it arrived as.
	    	jqGrid.addHqlFilter("menuLevel = ?",
	    			new Object[] {menulevel});
	    }
	    
	    return retrievePage(jqGrid);
    }
}
