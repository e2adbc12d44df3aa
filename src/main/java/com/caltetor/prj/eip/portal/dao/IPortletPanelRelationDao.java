/*
 * Relation DAO contract for portlet-to-panel rows: delete by entity or property map, save, update
 * by entity or by value and filter maps, and ordered queries. It declares these itself instead of
 * extending ISysDaoSupport.
 */
package com.caltetor.prj.eip.portal.dao;

import com.caltetor.prj.eip.portal.entity.PortletPanelRelation;

import java.util.List;
import java.util.Map;

public interface IPortletPanelRelationDao {

    public void delete(PortletPanelRelation relation);

    public void delete(Map<String, Object> params);

    public void save(PortletPanelRelation relation);
    
    public void update(PortletPanelRelation relation);

    public List<PortletPanelRelation> query(Map<String, Object> params, Map<String, Boolean> orders);

    public void update(Map<String, Object> values, Map<String, Object> limitParams);
    
}
