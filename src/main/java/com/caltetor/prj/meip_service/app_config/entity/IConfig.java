/*
 * Read-only view of one configuration entry as returned by IAppConfigService: ids tying it to a
 * setting, desktop, module and page, four display-name variants, an icon path, a page URL, related
 * names and an int display order.
 */
package com.caltetor.prj.meip_service.app_config.entity;

/**
 * config配置接口
 */
public interface IConfig {

	public abstract String getSettingId();

	public abstract String getDesktopId();

	public abstract String getModuleId();

	public abstract String getDisplayNameZh();

	public abstract String getDisplayNameEn();
	
	public abstract String getDisplayName3();
	
	public abstract String getDisplayName4();
	
	public abstract String getPageId();

	public abstract int getDisplayOrder();

	public abstract String getIconPath();
	
	public abstract String getSettingName();

	public abstract String getPageName();
	
	public abstract String getDesktopName();

	public abstract String getPageUrl();

}
