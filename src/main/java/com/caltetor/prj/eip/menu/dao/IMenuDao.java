/*
 * Declares persistence operations for Menu entities: saving, updating and deleting single menus or
 * batches, lookup by id, equality-based queries with optional ordering, bulk deletion by a named
 * property, session clearing, and a filtered, paged grid query.
 */
package com.caltetor.prj.eip.menu.dao;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.menu.entity.Menu;

import java.util.List;
import java.util.Map;

public interface IMenuDao {
	
	public void saveOrUpdate(Menu menu);
	public void update(Menu menu);
	public void update(List<Menu> list);
	public void save(Menu menu);
	
	/**
	 * In MenuDao, a null or empty params map is rejected with MenuException.
	 */
	public List<Menu> queryByParam(Map<String, Object> params, Map<String, Boolean> orders);
	public List<Menu> queryByParam(Map<String, Object> params);
	
	public void save(List<Menu> menus);

	public Menu get(String menuId);

	public void delete(String menuId);
	public void delete(List<Menu> templateToDeletes);

	public void clearData();
	public int deleteByProperty(String string, Object moduleId);

	List<Menu> getGrid(String searchContent, String supermenu,
			String menulevel, String moduleId, String desktopId,
			JqGrid jqGrid);

	

}
