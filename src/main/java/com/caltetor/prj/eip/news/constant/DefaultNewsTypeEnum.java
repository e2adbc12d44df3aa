/*
 * Defines the two built-in news types, news and notice, each holding the field values of a
 * NewsType row. getNewsType turns a constant into a new, enabled NewsType entity stamped with the
 * current time, ready to be saved.
 */
package com.caltetor.prj.eip.news.constant;

import com.caltetor.prj.meip_service.news.entity.NewsType;

import java.util.Date;

public enum DefaultNewsTypeEnum {

	/**
	 * Constructor arguments in order: typeId, typeName, icon path, displayOrder, remark,
	 * validDays.
	 */
	NEWS("1", "新闻动态", "/eip/news/img/news.png", 1, "系统内置", 30), 
	NOTICE("2", "公告", "/eip/news/img/notice.png", 2, "系统内置", 30);
	
	private String typeId;
	private String typeName;
	private String typeIcon;
	private int displayOrder;
	private String remark;
	private int validDays;
	
	private DefaultNewsTypeEnum(String typeId, String typeName, String typeIcon, int displayOrder, String remark, int validDays) {
		this.typeId = typeId;
		this.typeName = typeName;
		this.typeIcon = typeIcon;
		this.displayOrder = displayOrder;
		this.remark = remark;
		this.validDays = validDays;
	}
	
	/**
	 * Each call creates a separate entity whose createTime is the moment of the call, so two calls
	 * give two objects with different timestamps.
	 */
	public NewsType getNewsType() {
		NewsType newsType = new NewsType();
		newsType.setCreateTime(new Date());
		newsType.setDisplayOrder(getDisplayOrder());
		newsType.setEnabled(true);
		newsType.setRemark(getRemark());
		newsType.setTypeIcon(getTypeIcon());
		newsType.setTypeId(getTypeId());
		newsType.setTypeName(getTypeName());
		newsType.setValidDays(getValidDays());
		return newsType;
	}

	public String getTypeName() {
		return typeName;
	}

	/**
	 * Enum constants are single JVM-wide instances, so these setters change the values seen by
	 * every later getNewsType call until the JVM restarts.
	 */
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeIcon() {
		return typeIcon;
	}

	public void setTypeIcon(String typeIcon) {
		this.typeIcon = typeIcon;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getValidDays() {
		return validDays;
	}

	public void setValidDays(int validDays) {
		this.validDays = validDays;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

}
