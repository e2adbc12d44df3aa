/*
 * Persistent hotkey mapped to the EIP_HOTKEY table. To the base columns it adds three @Transient
 * fields (URL, desktop name, navigation display name) that hold values for callers but are never
 * persisted.
 */
package com.caltetor.prj.eip.hotkey.entity;

import com.caltetor.prj.eip.hotkey.entity.base.BaseHotKey;
import com.caltetor.util.I18NUtil;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "EIP_HOTKEY")
public class HotKey extends BaseHotKey {

	@Transient
	private String hotkeyURL;

	@Transient
	private String desktopName;

	@Transient
	private String navigationDisplayName;

	public String getDisplayName() {
		// Looks up a localized titleName property through I18NUtil; a null result falls back to
		// titleNameZh, which may itself be null.
		String displayName = I18NUtil.getPropValue(this, "titleName");
		return displayName == null ? this.getTitleNameZh() : displayName;
	}

	public String getHotkeyURL() {
		return hotkeyURL;
	}

	public void setHotkeyURL(String hotkeyURL) {
		this.hotkeyURL = hotkeyURL;
	}

	public String getDesktopName() {
		return desktopName;
	}

	public void setDesktopName(String desktopName) {
		this.desktopName = desktopName;
	}

	public String getNavigationDisplayName() {
		return navigationDisplayName;
	}

	public void setNavigationDisplayName(String navigationDisplayName) {
		this.navigationDisplayName = navigationDisplayName;
	}

}
