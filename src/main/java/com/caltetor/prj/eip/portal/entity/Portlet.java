/*
 * Maps portlets onto EIP_PORTLET and adds two @Transient display values, a localized name and a
 * text for whether parameters are needed.
 */
package com.caltetor.prj.eip.portal.entity;

import com.caltetor.prj.eip.portal.entity.base.BasePortlet;
import com.caltetor.util.I18NUtil;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "EIP_PORTLET")
public class Portlet extends BasePortlet {

	private static final long serialVersionUID = 20161212142638L;
	@Transient
	private String portletName;
	@Transient
	private String paramDesc;
	
	/**
	 * @return portletName
	 */
	public String getPortletName() {
		// Recomputed through I18NUtil on every call, overwriting any value given to
		// setPortletName.
		portletName = I18NUtil.getPropValue(this,"portletName");
		return portletName;
	}
	/**
	 * @param portletName
	 */
	public void setPortletName(String portletName) {
		this.portletName = portletName;
	}
	
	
	public String getParamDesc() {
		// Built from hasParams alone, so the stored paramDesc field is never returned: true yields
		// 是 and false yields 否.
		if(this.getHasParams()){
			return "是";
		}
		return "否";
	}
	public void setParamDesc(String paramDesc) {
		this.paramDesc = paramDesc;
	}
}
