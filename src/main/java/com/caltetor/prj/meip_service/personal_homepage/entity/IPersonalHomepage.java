package com.caltetor.prj.meip_service.personal_homepage.entity;

/**
  * <p>个人主页维护</p>
 */
	  
public interface IPersonalHomepage {
    // 主键
 	public String getPersonalHomepageId();
 	
	//个人主页名称（中文）
	public String getNameZh();
	
	//个人主页名称（英文）
	public String getNameEn();
	
	//预留字段3
	public String getName3();
	
	//预留字段4
	public String getName4();
	
	//归属于模块的ID
	public String getParentId();
	
	//个人主页ID
	public String getNavigationId();
	
	//图标路径
	public String getIconPath();
	
	/** 页面类型（0其他类型，1固定页面路径，2平台业务页面，3定制化主页）*/
	public int getPagePathType();
	
	//功能页面路径
	public String getPagePath();
	
	/*
	 * 0 管理；
	 * 1 展示；
	 * 2 填报；
	 * 3 通用；
	 * 4 a标签
	 * */
	public int getLowerStyle();
	
	//显示序号
	public int getDisplayOrder();
	
	//是否启用
	public boolean getIsActive();
	
	//是否为系统数据
	public boolean getIsSystem();
	
	//WebApp名称
	public String getWebappName();
	
    // 模块ID
 	public String getModuleId();
 	
    // 显示方式（0模块，1功能，2快捷功能）
 	public String getHomePageType();
 	
 	//显示名称，三个Name字段优先级为：语言>公司空间>公司
 	public String getDisplayName();
 	
 	//修改模式使用，页面路径
 	public String getPersonalHomepageURL();
 	
 //修改模式使用，页面名称
 	public String getPageName();
}
