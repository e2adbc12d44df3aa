/*
 * Portlet DAO that adds grid paging with module and name filters, per-id deletes, full and
 * module-filtered listings, a property-map lookup, and a Chinese-name uniqueness check to the
 * inherited map-driven methods. The grid filters and HQL use positional ? parameters, unlike the
 * named parameters in AbstractSysDaoSupport.
 */
package com.caltetor.prj.eip.portal.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.portal.entity.Portlet;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.jasypt.commons.CommonUtils;
import org.springframework.stereotype.Repository;

@Repository
public class PortletDao extends AbstractSysDaoSupport<Portlet, String> implements IPortletDao {

	public List<Portlet> getListPage(JqGrid grid, String portletName, String moduleId) {
		String hql="";
		// Each non-empty filter is added to the grid as its own HQL filter. The name filter
		// matches any of the four name fields containing the text, so "news" binds "%news%" four
		// times.
		if(CommonUtils.isNotEmpty(moduleId)) {
			hql="moduleId = ?";
			grid.addHqlFilter(hql, new Object[] {moduleId});
		}
		if(CommonUtils.isNotEmpty(portletName)) {
			hql="portletNameZh like ? or portletNameEn like ? or portletName3 like ? or portletName4 like ? ";
			grid.addHqlFilter(hql, new Object[] {"%"+portletName+"%","%"+portletName+"%","%"+portletName+"%","%"+portletName+"%"});
		}
		
		return retrievePage((ListPage<Portlet>) grid);
	}

    @Override
    public Class<Portlet> getEntityClass() {
        return Portlet.class;
    }

	@Override
	public void delete(String[] portletIds) {
		// Each id is deleted separately through the inherited delete(id); an empty array deletes
		// nothing.
		for(String id:portletIds) {
			this.delete(id);
		}
	}

	@Override
	public List<Portlet> getListAll() {
		// Null filters mean no restrictions and no ordering, so every portlet is returned.
		return this.query(null);
	}

	@Override
	public List<Portlet> listByModuleId(String moduleId) {
		return this.findBy("moduleId", moduleId);
	}

	@Override
	public List<Portlet> getValuesByProp(Map<String, Object> map) {
		return this.find(map);
	}

	@Override
	public boolean nameIsValid(String portletName, String portletId) {
		String hql=null;
		List retList= null;
		// With no id, as when creating, any portlet with this Chinese name makes it invalid. With
		// an id, that portlet is excluded, so an edit that keeps its own name, e.g. id P01 named
		// 新闻, is still valid.
		if(StringUtils.isBlank(portletId)) {
			hql="from "+Portlet.class.getName()+" where portletNameZh= ?";
			retList=this.retrieve(hql, new Object[] {portletName});//通过中文名字判断
		}else {
			hql="from "+Portlet.class.getName()+" where portletId != ? and portletNameZh = ?";
			retList=this.retrieve(hql, new Object[] {portletId,portletName});
		}
		
		// A null or empty result means no conflicting portlet, so the name is valid.
		if(CollectionUtils.isEmpty(retList)) {
			return true;
		}
		return false;
	}

}
