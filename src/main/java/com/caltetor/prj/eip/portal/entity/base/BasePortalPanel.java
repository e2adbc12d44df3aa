/*
 * JPA mapped superclass for a portal panel: a generated key, the desktop it sits on, its width and
 * a display-order value. The PROP_ constants name these properties for criteria and HQL queries.
 * Width and displayOrder are primitives, so a panel that was never given them holds 0 for both.
 */
package com.caltetor.prj.eip.portal.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * Shared mapped fields of PortalPanel. The id is generated on save, so a copied panel gets its own.
 */
@MappedSuperclass
public class BasePortalPanel implements Serializable {

	private static final long serialVersionUID = 201612121452L;

	/** PROP_PANEL_ID:panelId */
	public static final String PROP_PANEL_ID = "panelId";
	/** PROP_DESKTOP_ID:desktopId */
	public static final String PROP_DESKTOP_ID = "desktopId";
	/** PROP_WIDTH:width */
	public static final String PROP_WIDTH = "width";
	/** PROP_DISPLAY_ORDER:displayOrder */
	public static final String PROP_DISPLAY_ORDER = "displayOrder";

	/**
	 * Hibernate's uuid generator assigns this 32-character key when the panel is saved, so a new
	 * or copied panel gets a key of its own.
	 */
	@Id
	@Column(name = "PANEL_ID", nullable = false, length = 32)
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "uuid")
	private String panelId;

	/**
	 * 桌面ID
	 */
	@Column(name = "DESKTOP_ID", nullable = true, length = 32)
	private String desktopId;

	/**
	 * 栏目宽度
	 */
	@Column(name = "WIDTH", nullable = true, length = 4)
	private int width;

	/**
	 * 显示顺序（保存时取 yyMMddHHmmss）
	 */
	@Column(name = "DISPLAY_ORDER", nullable = true, length = 14)
	private long displayOrder;

	public String getPanelId() {
		return panelId;
	}

	public void setPanelId(String panelId) {
		this.panelId = panelId;
	}

	public String getDesktopId() {
		return desktopId;
	}

	public void setDesktopId(String desktopId) {
		this.desktopId = desktopId;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Panels sort by this number. When it holds yyMMddHHmmss digits, a later save within one
	 * century gives a larger value, and twelve digits fit easily in a long and in the 14-wide
	 * column.
	 */
	public long getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(long displayOrder) {
		this.displayOrder = displayOrder;
	}
}
