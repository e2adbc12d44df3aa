/*
 * Holds the stored link between one widget and one desktop, plus the widget's display order on
 * that desktop. It is a mapped superclass, so an entity subclass inherits these columns, and the
 * layout service finds rows by the widget and desktop IDs.
 */
package com.caltetor.prj.meip.widget.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * 桌面管理
 */
@MappedSuperclass
public class BasePortalLayout implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 主键-布局ID
	 */
	@Id
	@GeneratedValue(generator="uuid")
	@GenericGenerator(name="uuid",strategy="uuid")
	@Column(name="LAYOUT_ID",nullable=false,precision=0,length=32)
	private String layoutId;
	
	/**
	 * 卡片ID
	 */
	@Column(name="WIDGET_ID",nullable=false,precision=0,length=32)
	private String widgetId;
	
	/**
	 * 桌面ID
	 */
	@Column(name="DESKTOP_ID",nullable=false,precision=0,length=32)
	private String desktopId;
	
	/**
	 * 展示顺序
	 */
	@Column(name="DISPLAY_ORDER",nullable=true,precision=10)
	private int displayOrder;
	
	/**
	 * Hibernate's uuid generator fills the ID on insert with a 32-character hex string, which
	 * matches the column length. It stays null until then, and the service relies on that to
	 * choose save over update.
	 */
	public String getLayoutId() {
		return layoutId;
	}
	public void setLayoutId(String layoutId) {
		this.layoutId = layoutId;
	}
	public String getWidgetId() {
		return widgetId;
	}
	public void setWidgetId(String widgetId) {
		this.widgetId = widgetId;
	}
	/**
	 * The field is a primitive int, so an order that was never set reads 0.
	 */
	public int getDisplayOrder() {
		return displayOrder;
	}
	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
	public String getDesktopId() {
		return desktopId;
	}
	public void setDesktopId(String desktopId) {
		this.desktopId = desktopId;
	}
	

	
	
}
