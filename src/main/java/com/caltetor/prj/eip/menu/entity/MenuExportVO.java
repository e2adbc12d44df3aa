package com.caltetor.prj.eip.menu.entity;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.menu.constant.NavigationStyleEnum;
import com.caltetor.prj.eip.menu.constant.PagePathTypeEnum;
import com.caltetor.prj.eip.menu.service.IMenuService;
import com.caltetor.prj.eip.menu.service.MenuService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IPage;

import org.apache.commons.lang3.StringUtils;

/**
 * 导出
 * 
 */
public class MenuExportVO {
	/** 中文名称 */
	private String cnName;
	/** 英文名称 */
	private String enName;
	/** 使用第三方语言（中文和英文以外的） */
	private String name3;
	/** 使用第四方语言（中文和英文以外的） */
	private String name4;
	/** 所属父菜单名称 */
	private String superMenuName;
	/** 菜单分类 */
	private String menuCategory;
	/** 所属门户网站 */
	private String pagePathType;
	/** 所属模块名称 */
	private String moduleName;
	private String moduleId;
	/** 所属网页名称 */
	private String navigationName;
	/** 菜单所属应用名称 */
	private String webappName;
	/** 页面路径 */
	private String pagePath;
	/** 单击方式 */
	private String navigationStyle;
	/** 菜单图标 */
	private String iconPath;
	/** 排序 */
	private String displayOrder;

	private Menu menu;

	/**
	 * Turns one Menu into display strings for a single export row. The init methods may query
	 * services for the parent menu, page and module, so each row can cost several lookups.
	 */
	public MenuExportVO(Menu menu) {
		// This must be assigned first, because every init method below reads this.menu.
		this.menu = menu;

		cnName = menu.getMenuNameZh();
		enName = menu.getMenuNameEn();
		name3 = menu.getMenuName3();
		name4 = menu.getMenuName4();
		initSuperMenuName();
		initMenuCategory();
		initPagePathType();
		initModuleName();
		initNavigationName();
		webappName = menu.getWebappName();
		pagePath = menu.getPagePath();
		initNavigationStyle();
		iconPath = menu.getIconPath();
		// The order is exported as text, so 5 becomes "5".
		displayOrder = String.valueOf(menu.getDisplayOrder());
		moduleId = menu.getModuleId();
	}

	/*************************** getters and setters ***************************/
	/**
	 * @return the cnName
	 */
	public String getCnName() {
		return cnName;
	}

	/**
	 * @param cnName
	 *            the cnName to set
	 */
	public void setCnName(String cnName) {
		this.cnName = cnName;
	}

	/**
	 * @return the enName
	 */
	public String getEnName() {
		return enName;
	}

	/**
	 * @param enName
	 *            the enName to set
	 */
	public void setEnName(String enName) {
		this.enName = enName;
	}

	/**
	 * @return the name3
	 */
	public String getName3() {
		return name3;
	}

	/**
	 * @param name3
	 *            the name3 to set
	 */
	public void setName3(String name3) {
		this.name3 = name3;
	}

	/**
	 * @return the name4
	 */
	public String getName4() {
		return name4;
	}

	/**
	 * @param name4
	 *            the name4 to set
	 */
	public void setName4(String name4) {
		this.name4 = name4;
	}

	/**
	 * @return the superMenuName
	 */
	public String getSuperMenuName() {
		return superMenuName;
	}

	/**
	 * @param superMenuName
	 *            the superMenuName to set
	 */
	public void setSuperMenuName(String superMenuName) {
		this.superMenuName = superMenuName;
	}

	/**
	 * @return the menuCategory
	 */
	public String getMenuCategory() {
		return menuCategory;
	}

	/**
	 * @param menuCategory
	 *            the menuCategory to set
	 */
	public void setMenuCategory(String menuCategory) {
		this.menuCategory = menuCategory;
	}

	/**
	 * @return the pagePathType
	 */
	public String getPagePathType() {
		return pagePathType;
	}

	/**
	 * @param pagePathType
	 *            the pagePathType to set
	 */
	public void setPagePathType(String pagePathType) {
		this.pagePathType = pagePathType;
	}

	/**
	 * @return the moduleName
	 */
	public String getModuleName() {
		return moduleName;
	}

	/**
	 * @param moduleName
	 *            the moduleName to set
	 */
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	/**
	 * @return the navigationName
	 */
	public String getNavigationName() {
		return navigationName;
	}

	/**
	 * @param navigationName
	 *            the navigationName to set
	 */
	public void setNavigationName(String navigationName) {
		this.navigationName = navigationName;
	}

	/**
	 * @return the pagePath
	 */
	public String getPagePath() {
		return pagePath;
	}

	/**
	 * @param pagePath
	 *            the pagePath to set
	 */
	public void setPagePath(String pagePath) {
		this.pagePath = pagePath;
	}

	/**
	 * @return the navigationStyle
	 */
	public String getNavigationStyle() {
		return navigationStyle;
	}

	/**
	 * @param navigationStyle
	 *            the navigationStyle to set
	 */
	public void setNavigationStyle(String navigationStyle) {
		this.navigationStyle = navigationStyle;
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
	 * @return the displayOrder
	 */
	public String getDisplayOrder() {
		return displayOrder;
	}

	/**
	 * @param displayOrder
	 *            the displayOrder to set
	 */
	public void setDisplayOrder(String displayOrder) {
		this.displayOrder = displayOrder;
	}

	public String getWebappName() {
		return webappName;
	}

	public void setWebappName(String webappName) {
		this.webappName = webappName;
	}
	
	public Menu getMenu() {
		return menu;
	}

	public void setMenu(Menu menu) {
		this.menu = menu;
	}


	/*********************** other methods ************************/

	/**
	 * 初始化菜单所属门户网站
	 */
	private void initPagePathType() {
		// NONE's display name is kept when no enum entry matches. Otherwise the first matching
		// entry wins.
		pagePathType = PagePathTypeEnum.NONE.getAttrDisplayName();

		final PagePathTypeEnum[] arrPagePathTypeEnum = PagePathTypeEnum.values();
		for (PagePathTypeEnum pagePathTypeEnum : arrPagePathTypeEnum) {
			if (pagePathTypeEnum.getAttrInnerName() == menu.getPagePathType()) {
				pagePathType = pagePathTypeEnum.getAttrDisplayName();
				break;
			}
		}
	}

	/**
	 * 初始化单击方式
	 */
	private void initNavigationStyle() {
		// The first matching entry wins. If none matches, ONE_LEVEL_ONE_COL's display name is
		// used, so the field is never left null.
		final NavigationStyleEnum[] arrNavigationStyleEnum = NavigationStyleEnum.values();
		
		for (NavigationStyleEnum navigationStyleEnum : arrNavigationStyleEnum) {
			if (navigationStyleEnum.getAttrInnerName() == menu.getNavigationStyle()) {
				navigationStyle = navigationStyleEnum.getAttrDisplayName();
				return;
			}
		}

		navigationStyle = NavigationStyleEnum.ONE_LEVEL_ONE_COL.getAttrDisplayName();
	}

	/**
	 * 初始化所属网页名称
	 */
	private void initNavigationName() {
		// Set to an empty string rather than null when there is no navigation id or the page is
		// not found, so the exported cell is blank.
		navigationName = "";
		String navigationId = menu.getNavigationId();
		if (StringUtils.isEmpty(navigationId)) {
			return;
		}

		IPage page = EIPService.getModuleService().getPage(navigationId);
		if (page == null) {
			return;
		}

		navigationName = page.getName();
	}

	/**
	 * 初始化所属模块名称
	 */
	private void initModuleName() {
		// The module name comes from the page's module, not from menu.getModuleId(). It stays ""
		// if the navigation id, page or module is missing.
		moduleName = "";
		String navigationId = menu.getNavigationId();
		if (StringUtils.isEmpty(navigationId)) {
			return;
		}

		IPage page = EIPService.getModuleService().getPage(navigationId);
		if(page == null){
			return;
		}
		// This fetches the same page initNavigationName already fetched, so each row makes two
		// page lookups.
		IModule module = EIPService.getModuleService().getModule(page.getModuleId());
		if(module == null){
			return;
		}

		moduleName = module.getName();
	}

	/**
	 * 初始化所属父菜单名称
	 */
	private void initSuperMenuName() {
		String superMenuId = menu.getParentMenuId();
		if (StringUtils.isEmpty(superMenuId)) {
			superMenuName = "";
		} else {
			// This class is built with new rather than injected, so the service is taken from the
			// Spring context for each row that has a parent.
			IMenuService menuService = SpringContextHolder.getBean(MenuService.class);
			Menu superMenu = menuService.getMenuById(superMenuId);

			// getMenuName gives the parent's localized name, falling back to its Chinese name.
			superMenuName = superMenu.getMenuName();

		}
	}

	/**
	 * 初始化菜单分类
	 */
	private void initMenuCategory() {
		// A null or empty category is exported as "主菜单项".
		if (StringUtils.isNotEmpty(menu.getMenuCategory())) {
			menuCategory = menu.getMenuCategory();
		} else {
			menuCategory = "主菜单项";
		}
	}
	
	/**
	 * 获得模块id
	 */
	public String getModuleId() {
		return moduleId;
	}

	/**
	 * 设置模块id
	 */
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

}
