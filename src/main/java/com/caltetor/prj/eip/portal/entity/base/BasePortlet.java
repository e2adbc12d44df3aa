package com.caltetor.prj.eip.portal.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.hibernate.annotations.GenericGenerator;

/**
 * Shared mapped fields of Portlet; subclasses choose the table.
 */
@MappedSuperclass
public class BasePortlet implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 20161212142638L;

	/** PROP_PORTLET_ID:portletId */
	public static final String PROP_PORTLET_ID = "portletId";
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
	/** PROP_HAS_PARAMS:hasParams */
	public static final String PROP_HAS_PARAMS = "hasParams";
	/** PROP_HEIGHT:height */
	public static final String PROP_HEIGHT = "height";
	/** PROP_WEB_URL:webUrl */
	public static final String PROP_WEB_URL = "webUrl";

	public BasePortlet() {
	}

	/**
	 * Hibernate's uuid strategy yields a 32-character hex string, matching the column length of
	 * 32. The id is assigned on save, so it is null before that.
	 */
	@Id
	@Column(name = "PORTLET_ID", nullable = false, length = 32)
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "uuid")
	private String portletId;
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
	 * 是否需要参数
	 */
	@Column(name = "HAS_PARAMS", nullable = true)
	private boolean hasParams;
	/**
	 * 小部件显示高度
	 */
	@Column(name = "HEIGHT", nullable = true)
	private Integer height;
	/**
	 * 小部件链接地址
	 */
	@Column(name = "WEB_URL", nullable = true, length = 300)
	private String webUrl;
	/**
	 * At most 12 characters, the column length; listByModuleId in IPortletService filters on this
	 * value.
	 */
	@Column(name = "MODULE_ID", nullable = true, length = 12)
	private String moduleId;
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
	 * return the value of field portletNameZh
	 */
	public String getPortletNameZh() {
		return this.portletNameZh;
	}

	/**
	 * set the value of field portletNameZh
	 * 
	 * @param value
	 */
	public void setPortletNameZh(String value) {
		this.portletNameZh = value;
	}

	/**
	 * return the value of field height
	 */
	public int getHeight() {
		// The field is an Integer but the getter returns int, so the value is unboxed on return
		// and a null height is returned as 0.
		return this.height == null ? 0 : this.height;
	}

	/**
	 * set the value of field height
	 * 
	 * @param value
	 */
	public void setHeight(Integer value) {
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

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	/**
	 * Hashes every non-static field by reflection, including portletId and subclass fields. A
	 * portlet saved while held in a hash set changes its hash once the id is assigned.
	 */
	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public String toString() {
		// Prints all fields, which is handy for logs but includes every name column.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}

	@Override
	public boolean equals(Object obj) {
		return EqualsBuilder.reflectionEquals(this, obj);
	}

	/**
	 * @return the portletNameEn
	 */
	public String getPortletNameEn() {
		return portletNameEn;
	}

	/**
	 * @param portletNameEn
	 *            the portletNameEn to set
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
	 * @param portletName3
	 *            the portletName3 to set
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
	 * @param portletName4
	 *            the portletName4 to set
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
	 * @param iconPath
	 *            the iconPath to set
	 */
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	/**
	 * @return the hasParams
	 */
	public boolean getHasParams() {
		return hasParams;
	}

	/**
	 * @param hasParams
	 *            the hasParams to set
	 */
	public void setHasParams(boolean hasParams) {
		this.hasParams = hasParams;
	}

}
