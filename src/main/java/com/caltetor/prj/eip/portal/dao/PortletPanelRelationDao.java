/*
 * Relation DAO whose own code only names PortletPanelRelation as the entity; the map-based update,
 * delete and query methods the interface declares are inherited from AbstractSysDaoSupport.
 */
package com.caltetor.prj.eip.portal.dao;

import com.caltetor.prj.eip.portal.entity.PortletPanelRelation;

import org.springframework.stereotype.Repository;

@Repository
public class PortletPanelRelationDao extends AbstractSysDaoSupport<PortletPanelRelation, String> implements IPortletPanelRelationDao {

    @Override
    public Class<PortletPanelRelation> getEntityClass() {
        return PortletPanelRelation.class;
    }

}
