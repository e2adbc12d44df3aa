package com.caltetor.prj.eip.portal.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Relation row with a composite key of desktopId, panelId and portletId. No value is generated, so
 * all three must be set before saving.
 */
@MappedSuperclass
public class BasePortletPanelRelation implements Serializable {

	private static final long serialVersionUID = 201612201137L;
	
	/** PROP_DESKTOP_ID:desktopId */
	public static final String PROP_DESKTOP_ID = "desktopId";
	/** PROP_PANEL_ID:panelId */
	public static final String PROP_PANEL_ID = "panelId";
	/** PROP_PORTLET_ID:portletId */
	public static final String PROP_PORTLET_ID = "portletId";
	/** PROP_DISPLAY_ORDER:displayOrder */
	public static final String PROP_DISPLAY_ORDER = "displayOrder";
	/** PROP_HEIGHT:height */
	public static final String PROP_HEIGHT = "height";
	/** PROP_WEB_URL:webUrl */
	public static final String PROP_WEB_URL = "webUrl";

	/** PROP_PORTLET_NAME_ZH:portletNameZh */
	public static final String PROP_PORTLET_NAME_ZH = "portletNameZh";
	/** PROP_PORTLET_NAME_EN:portletNameEn */
	public static final String PROP_PORTLET_NAME_EN = "portletNameEn";
	/** PROP_PORTLET_NAME_3:portletName3 */
	public static final String PROP_PORTLET_NAME_3 = "portletName3";
	/** PROP_PORTLET_NAME_4:portletName4 */
	public static final String PROP_PORTLET_NAME_4 = "portletName4";
	/** PROP_ICON_PATH:iconPath */
	public static final String PROP_ICON_PATH = "iconPath";
	/** PROP_RARAMS:params */
	public static final String PROP_RARAMS = "params";
	
	@Id
	@Column(name = "DESKTOP_ID", nullable = true, length = 32)
	private String desktopId;
	@Id
	@Column(name = "PANEL_ID", nullable = true, length = 32)
	private String panelId;
	@Id
	@Column(name = "PORTLET_ID", nullable = true, length = 32)
	private String portletId;
	/**
	 * Primitive long, so an unset order is 0 and sorts before any positive order.
	 */
	@Column(name = "DISPLAY_ORDER", nullable = true, length = 14)
	private long displayOrder;
	/**
	 * Primitive int defaulting to 0, unlike the nullable Integer height on BasePortlet.
	 */
	@Column(name = "HEIGHT", nullable = true, length = 4)
	private int height;
	/**
	 * Per-placement copy, limited to 300 characters like the portlet's own address.
	 */
	@Column(name = "WEB_URL", nullable = true, length = 300)
	private String webUrl;
	
	/**
	 * 中文名称
	 */
	@Column(name = "PORTLET_NAME_ZH", nullable = true)
	private String portletNameZh;
	/**
	 * 英文名称
	 */
	@Column(name = "PORTLET_NAME_EN", nullable = true)
	private String portletNameEn;
	/**
	 * 第三语言名称
	 */
	@Column(name = "PORTLET_NAME_3", nullable = true)
	private String portletName3;
	/**
	 * 第四语言名称
	 */
	@Column(name = "PORTLET_NAME_4", nullable = true)
	private String portletName4;
	/**
	 * 图标路径
	 */
	@Column(name = "ICON_PATH", nullable = true)
	private String iconPath;
	/**
	 * 参数
	 */
	@Column(name = "PARAMS", nullable = true)
	private String params;
	
	
	public BasePortletPanelRelation() {
	}
	
	
	/**
	 * return the value of field desktopId
	 */
	public String getDesktopId() {
		return this.desktopId;
	}

	/**
	 * set the value of field desktopId
	 * 
	 * @param value
	 */
	public void setDesktopId(String value) {
		this.desktopId = value;
	}

	/**
	 * return the value of field panelId
	 */
	public String getPanelId() {
		return this.panelId;
	}

	/**
	 * set the value of field panelId
	 * 
	 * @param value
	 */
	public void setPanelId(String value) {
		this.panelId = value;
	}

	/**
	 * return the value of field portletId
	 */
	public String getPortletId() {
		return this.portletId;
	}

	/**
	 * set the value of field portletId
	 * 
	 * @param value
	 */
	public void setPortletId(String value) {
		this.portletId = value;
	}

	/**
	 * return the value of field displayOrder
	 */
	public long getDisplayOrder() {
		return this.displayOrder;
	}

	/**
	 * set the value of field displayOrder
	 * 
	 * @param value
	 */
	public void setDisplayOrder(long value) {
		this.displayOrder = value;
	}

	/**
	 * return the value of field height
	 */
	public int getHeight() {
		return this.height;
	}

	/**
	 * set the value of field height
	 * 
	 * @param value
	 */
	public void setHeight(int value) {
		this.height = value;
	}

	/**
	 * return the value of field webUrl
	 */
	public String getWebUrl() {
		return this.webUrl;
	}

	/**
	 * set the value of field webUrl
	 * 
	 * @param value
	 */
	public void setWebUrl(String value) {
		this.webUrl = value;
	}

	/**
	 * Uses all non-static fields, so changing displayOrder, height or params changes the hash
	 * while the key stays the same.
	 */
	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}

	/**
	 * Relations with the same three key values but a different order or height compare unequal,
	 * because every field is compared.
	 */
	@Override
	public boolean equals(Object obj) {
		return EqualsBuilder.reflectionEquals(this, obj);
	}


	/**
	 * @return the portletNameZh
	 */
	public String getPortletNameZh() {
		return portletNameZh;
	}


	/**
	 * @param portletNameZh the portletNameZh to set
	 */
	public void setPortletNameZh(String portletNameZh) {
		this.portletNameZh = portletNameZh;
	}


	/**
	 * @return the portletNameEn
	 */
	public String getPortletNameEn() {
		return portletNameEn;
	}


	/**
	 * @param portletNameEn the portletNameEn to set
	 */
	public void setPortletNameEn(String portletNameEn) {
		this.portletNameEn = portletNameEn;
	}


	/**
	 * @return the portletName3
	 */
	public String getPortletName3() {
		return portletName3;
	}


	/**
	 * @param portletName3 the portletName3 to set
	 */
	public void setPortletName3(String portletName3) {
		this.portletName3 = portletName3;
	}


	/**
	 * @return the portletName4
	 */
	public String getPortletName4() {
		return portletName4;
	}


	/**
	 * @param portletName4 the portletName4 to set
	 */
	public void setPortletName4(String portletName4) {
		this.portletName4 = portletName4;
	}


	/**
	 * @return the iconPath
	 */
	public String getIconPath() {
		return iconPath;
	}


	/**
	 * @param iconPath the iconPath to set
	 */
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}


	/**
	 * @return the params
	 */
	public String getParams() {
		return params;
	}


	/**
	 * @param params the params to set
	 */
	public void setParams(String params) {
		this.params = params;
	}
	
}
