/*
 * Portlet DAO contract adding grid paging with module and name filters, bulk delete by an id
 * array, full, module and property-map listings, and a name-uniqueness check to the generic
 * operations.
 */
package com.caltetor.prj.eip.portal.dao;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.portal.entity.Portlet;

import java.util.List;
import java.util.Map;

public interface IPortletDao extends ISysDaoSupport<Portlet, String> {

	List<Portlet> getListPage(JqGrid grid, String portletName, String moduleId);

	void delete(String[] portletIds);

	List<Portlet> getListAll();

	List<Portlet> listByModuleId(String moduleId);

	List<Portlet> getValuesByProp(Map<String, Object> map);

	boolean nameIsValid(String portletName, String portletId);
}
