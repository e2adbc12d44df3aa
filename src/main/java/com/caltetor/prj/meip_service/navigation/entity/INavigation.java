/*
 * Read-only navigation entry on a desktop: its id, owning desktop, module and navigation bar, four
 * display-name variants plus a single display name, a page path, an icon and an order, and the
 * names of its bar and desktop.
 */
package com.caltetor.prj.meip_service.navigation.entity;

public interface INavigation {

	//id
	public abstract String getAppnavId();
	//桌面id
	public abstract String getDesktopId();
	//管理员模块
	public abstract String getModuleId();
	//显示名称中文
	public abstract String getDisplayNameZh();
	//显示名称英文
	public abstract String getDisplayNameEn();
	//显示名称其他语言
	public abstract String getDisplayName3();
	//显示名称其他语言
	public abstract String getDisplayName4();
	//导航栏id
	public abstract String getNavigationId();
	//页面地址
	public abstract String getPagePath();
	//导航排序
	public abstract int getDisplayOrder();
	//导航图标
	public abstract String getIconPath();
	//导航名称
	public abstract String getDisplayName();
	//导航栏名称
	public abstract String getNavigationName();
	//桌面名称
	public abstract String getDesktopName();

}
