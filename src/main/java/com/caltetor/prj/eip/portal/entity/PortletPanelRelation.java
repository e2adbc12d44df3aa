/*
 * Maps a portlet's placement in a desktop panel onto EIP_PORTLET_PANEL_RELATION, keyed by
 * desktopId, panelId and portletId together.
 */
package com.caltetor.prj.eip.portal.entity;

import com.caltetor.prj.eip.portal.entity.base.BasePortletPanelRelation;
import com.caltetor.util.I18NUtil;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "EIP_PORTLET_PANEL_RELATION")
public class PortletPanelRelation extends BasePortletPanelRelation {

	private static final long serialVersionUID = 201612201142L;

	@Transient
	private String portletName;
	
	/**
	 * @return portletName
	 */
	public String getPortletName() {
		// As in Portlet, the name is recomputed through I18NUtil on each call, so setPortletName
		// has no lasting effect.
		portletName = I18NUtil.getPropValue(this,"portletName");
		return portletName;
	}
	/**
	 * @param portletName
	 */
	public void setPortletName(String portletName) {
		this.portletName = portletName;
	}
	
	public PortletPanelRelation() {
	}
	
	/**
	 * Fills only the three key fields, so display order and height stay 0 and the names and params
	 * stay null.
	 */
	public PortletPanelRelation(String desktopId,String panelId,String portletId) {
		this.setDesktopId(desktopId);
		this.setPanelId(panelId);
		this.setPortletId(portletId);
	}
	
}
