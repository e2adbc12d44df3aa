/*
 * Describes one action point of a widget: its widget ID, names in up to four languages, navigation
 * ID, page URL and display order. It is a mapped superclass whose columns entity subclasses
 * inherit. Actions are found, exported and deleted through the widget ID, so that field ties each
 * action to one card.
 */
package com.caltetor.prj.meip.widget.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * 可视化桌面-操作点设置
 */
@MappedSuperclass
public class BaseWidgetAction implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 主键
	 */
	@Id
	@GeneratedValue(generator="uuid")
	@GenericGenerator(name="uuid",strategy="uuid")
	@Column(name="ACTION_ID",nullable=false,precision=0,length=32)
	private String actionId;
	
	/**
	 * The column is nullable, so an action can exist without a widget. Install writes null here
	 * when an action's widget is not in the exported widget file.
	 */
	@Column(name="WIDGET_ID",nullable=true,precision=0,length=32)
	private String widgetId;
	
	/**
	 * 中文名称
	 */
	@Column(name="NAME_ZH",nullable=true,precision=0,length=30)
	private String nameZh;
	/**
	 * 英文名称
	 */
	@Column(name="NAME_EN",nullable=true,precision=0,length=30)
	private String nameEn;
	
	/**
	 * 第三语言
	 */
	@Column(name="NAME3",nullable=true,precision=0,length=30)
	private String name3;
	/**
	 * 第四语言
	 */
	@Column(name="NAME4",nullable=true,precision=0,length=30)
	private String name4;
	
	/**
	 * 导航ID
	 */
	@Column(name="NAVIGATION_ID",nullable=true,precision=0,length=50)
	private String navigationId;
	
	/**
	 * 操作点URL
	 */
	@Column(name="PAGE_URL",nullable=true,precision=0,length=512)
	private String pageUrl;
	
	/**
	 * 展示顺序
	 */
	@Column(name="DISPLAY_ORDER",nullable=true,precision=10)
	private int displayOrder;
	
	
	
	public String getNameZh() {
		return nameZh;
	}
	public void setNameZh(String nameZh) {
		this.nameZh = nameZh;
	}
	public String getNameEn() {
		return nameEn;
	}
	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}
	public String getName3() {
		return name3;
	}
	public void setName3(String name3) {
		this.name3 = name3;
	}
	public String getName4() {
		return name4;
	}
	public void setName4(String name4) {
		this.name4 = name4;
	}
	public String getNavigationId() {
		return navigationId;
	}
	public void setNavigationId(String navigationId) {
		this.navigationId = navigationId;
	}
	public String getPageUrl() {
		return pageUrl;
	}
	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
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
	/**
	 * Hibernate's uuid generator fills the ID on insert. While the ID is blank, the service treats
	 * the action as new and calls save.
	 */
	public String getActionId() {
		return actionId;
	}
	public void setActionId(String actionId) {
		this.actionId = actionId;
	}
	public String getWidgetId() {
		return widgetId;
	}
	public void setWidgetId(String widgetId) {
		this.widgetId = widgetId;
	}
}
