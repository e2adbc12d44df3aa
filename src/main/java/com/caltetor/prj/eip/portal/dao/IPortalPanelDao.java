/*
 * Panel DAO contract: only the generic ISysDaoSupport operations for PortalPanel, keyed by String.
 */
package com.caltetor.prj.eip.portal.dao;

import com.caltetor.prj.eip.portal.entity.PortalPanel;

public interface IPortalPanelDao extends ISysDaoSupport<PortalPanel, String> {
    
}
