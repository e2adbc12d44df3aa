/*
 * Describes a widget card: its owning module, icon, names in up to four languages, navigation ID,
 * page path, display order and two boolean flags. It is a mapped superclass, so entity subclasses
 * inherit the columns. The assembler uses the module ID to export, install and remove all widgets
 * of one module together. The widget ID links each action and layout row back to its card.
 */
package com.caltetor.prj.meip.widget.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@MappedSuperclass
/**
 * 卡片
 */
public class BaseWidget implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * 编码
	 */
	@Id
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "assigned")
	@Column(name = "WIDGET_ID", nullable = false, precision = 0, length = 32)
	private String widgetId;
	/**
	 * 所属模块
	 */
	@Column(name = "MODULE_ID", nullable = true, precision = 0, length = 12)
	private String moduleId;
	/**
	 * 图标路径
	 */
	@Column(name = "ICON_PATH", nullable = true, precision = 0, length = 256)
	private String iconPath;
	/**
	 * 是否在首页显示
	 */
	@Column(name = "IS_SHOWHOME", nullable = true, precision = 0)
	@Type(type = "true_false")
	private boolean isShowhome;
	/**
	 * 中文名称
	 */
	@Column(name = "NAME_ZH", nullable = true, precision = 0, length = 30)
	private String nameZh;
	/**
	 * 英文名称
	 */
	@Column(name = "NAME_EN", nullable = true, precision = 0, length = 30)
	private String nameEn;
	/**
	 * 第三语言
	 */
	@Column(name = "NAME_3", nullable = true, precision = 0, length = 30)
	private String name3;
	/**
	 * 第四语言
	 */
	@Column(name = "NAME_4", nullable = true, precision = 0, length = 30)
	private String name4;
	/**
	 * 导航ID
	 */
	@Column(name = "NAVIGATION_ID", nullable = true, precision = 0, length = 50)
	private String navigationId;
	/**
	 * URL
	 */
	@Column(name = "PAGE_PATH", nullable = true, precision = 0, length = 512)
	private String pageUrl;
	/**
	 * 是否是widget
	 */
	@Column(name = "IS_WIDGET")
	private boolean isWidget;
	
	/**
	 * 展示顺序
	 */
	@Column(name="DISPLAY_ORDER",nullable=true,precision=10)
	private int displayOrder;
	
	/*-------------------------相关属性-------------------*/
	public String getWidgetId() {
		return widgetId;
	}
	/**
	 * The ID uses Hibernate's assigned strategy, so nothing generates a value and the caller must
	 * set it before saving; install does this with a fresh hex UUID.
	 */
	public void setWidgetId(String widgetId) {
		this.widgetId = widgetId;
	}
	public String getModuleId() {
		return moduleId;
	}
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}
	public String getIconPath() {
		return iconPath;
	}
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
	/**
	 * The flag is mapped with Hibernate's true_false type, so the column stores a T or F character
	 * rather than a number.
	 */
	public boolean getIsShowhome() {
		return isShowhome;
	}
	public void setIsShowhome(boolean isShowhome) {
		this.isShowhome = isShowhome;
	}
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
	 * Writes the same field as setIsShowhome, so either property name sets the flag.
	 */
	public void setShowhome(boolean isShowhome) {
		this.isShowhome = isShowhome;
	}
	public int getDisplayOrder() {
		return displayOrder;
	}
	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
	/*-------------------------构造函数-------------------*/
	public BaseWidget(){
	}
	/**
	 * Sets only the ID; every other field keeps its Java default: null strings, false flags and
	 * order 0.
	 */
	public BaseWidget(String widgetId) {
		this.widgetId = widgetId;
	}
	/**
	 * Pairs with setIsWidget. Under JavaBeans naming this getter maps to a property called widget,
	 * while the setter maps to one called isWidget.
	 */
	public boolean isWidget() {
		return isWidget;
	}
	public void setIsWidget(boolean isWidget) {
		this.isWidget = isWidget;
	}
}
