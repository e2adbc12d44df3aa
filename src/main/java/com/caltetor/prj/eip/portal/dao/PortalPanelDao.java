/*
 * Panel DAO whose only own code names PortalPanel as the entity, so every inherited map-driven HQL
 * and Criteria method targets PortalPanel.
 */
package com.caltetor.prj.eip.portal.dao;

import com.caltetor.prj.eip.portal.entity.PortalPanel;

import org.springframework.stereotype.Repository;

/**
 * 栏目Dao层
 */
@Repository
public class PortalPanelDao extends AbstractSysDaoSupport<PortalPanel, String> implements IPortalPanelDao {

    @Override
    public Class<PortalPanel> getEntityClass() {
        return PortalPanel.class;
    }

    
}
