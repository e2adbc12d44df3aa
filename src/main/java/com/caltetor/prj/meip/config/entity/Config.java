/*
 * JPA entity for the MEIP_CONFIG table that adds transient, view-only fields on top of the
 * BaseConfig columns. The getters for setting name, page name, page URL and desktop name work out
 * their values on each call from I18NUtil or the platform module and desktop services. They do not
 * return the stored field. desktopids carries a comma-separated desktop list from the edit form to
 * ConfigService.save, and searchName carries grid search text to ConfigDao.findPage. Equality and
 * hash code depend on settingId alone.
 */
package com.caltetor.prj.meip.config.entity;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.desktop.entity.IDesktop;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.meip.config.entity.base.BaseConfig;
import com.caltetor.prj.meip_service.app_config.entity.IConfig;
import com.caltetor.util.I18NUtil;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Entity
@Table(name = "MEIP_CONFIG", schema = "")
public class Config  extends BaseConfig implements IConfig{
	private static final long serialVersionUID = 1L;
	@Transient
	private String settingName;
	@Transient
	private String pageName;
	@Transient
	private String desktopids;
	@Transient
	private String desktopName;
	@Transient
    private String searchName;
	@Transient
	private String pageUrl;

	public Config() {
	}

	public String getSettingName() {
		// Recomputed on every call through I18NUtil from the "displayName" property key, then
		// written into the field.
		settingName = I18NUtil.getPropValue(this, "displayName");
		return settingName;
	}
	public void setSettingName(String settingName) {
		this.settingName = settingName;
	}
	public String getPageName() {
		if(StringUtils.isNotEmpty(getPageId())){
			// A module-service lookup runs on each call, and a blank pageId or an unknown page
			// yields "".
			IPage page = EIPService.getModuleService().getPage(getPageId());
			if(page != null)
				return page.getDisplayName();
			return "";
		}
		return "";
	}
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}
	
	public String getDesktopids() {
		return desktopids;
	}
	public void setDesktopids(String desktopids) {
		this.desktopids = desktopids;
	}
	public String getDesktopName() {
		if(StringUtils.isNotEmpty(getDesktopId())){
			// Returns the desktop's getCnName, or "" when no desktop id is set or the desktop is
			// not found.
			IDesktop desktop = EIPService.getDesktopService().getDesktop(getDesktopId());
			if(desktop != null)
				return desktop.getCnName();
		}
		return "";
	}
	public void setDesktopName(String desktopName) {
		this.desktopName = desktopName;
	}
	

	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public Config(String settingId) {
		super(settingId);
	}  

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Config)) {
			return false;
		}
		Config castOther = (Config) other;
		// StringUtils.equals treats two nulls as equal, so any two Configs without a settingId
		// compare equal.
		return StringUtils.equals(this.getSettingId(), castOther.getSettingId());
	}

	@Override
	public int hashCode() {
		// Hashes only settingId, matching equals.
		return new HashCodeBuilder().append(this.getSettingId()).toHashCode();
	}

	public String getPageUrl() {
		// Same lookup as getPageName but returns the page URL.
		if(StringUtils.isNotEmpty(getPageId())){
			IPage page = EIPService.getModuleService().getPage(getPageId());
			if(page != null)
				return page.getPageUrl();
			return "";
		}
		return "";
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}
}
