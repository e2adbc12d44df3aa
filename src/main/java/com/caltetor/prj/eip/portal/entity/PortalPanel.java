/*
 * Maps panels onto table EIP_PORTAL_PANEL and adds two @Transient lists, the portlets in the panel
 * and their relation rows, which persistence ignores and callers fill through the setters.
 */
package com.caltetor.prj.eip.portal.entity;

import com.caltetor.prj.eip.portal.entity.base.BasePortalPanel;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "EIP_PORTAL_PANEL")
public class PortalPanel extends BasePortalPanel {

	private static final long serialVersionUID = 201612121453L;

	/**
	 * 栏目所包含的小部件
	 */
	@Transient
	private List<Portlet> portlets;
	
	
	/**
	 * Not stored, so it stays null until a caller sets it and readers must check before iterating.
	 */
	@Transient
	private List<PortletPanelRelation> portletPanelRelations;
	
	public List<Portlet> getPortlets() {
		return portlets;
	}

	public void setPortlets(List<Portlet> portlets) {
		this.portlets = portlets;
	}

	public List<PortletPanelRelation> getPortletPanelRelations() {
		return portletPanelRelations;
	}

	public void setPortletPanelRelations(
			List<PortletPanelRelation> portletPanelRelations) {
		this.portletPanelRelations = portletPanelRelations;
	}
}
