/*
 * Implements IRegistryService on top of AppSettingService. get, containsKey and update pass
 * straight through, and the typed getters parse the trimmed value returned by get.
 */
package com.caltetor.prj.eip.app_setting.service;

import com.caltetor.prj.eip_service.registry.service.IRegistryService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RegistryServiceImpl implements IRegistryService {

	@Autowired
	private AppSettingService appSettingService;

	@Override
	public String get(String key) {
		return appSettingService.getValueFromBuffer(key);
	}

	@Override
	public boolean containsKey(String key) {
		return appSettingService.containsKey(key);
	}

	@Override
	public void update(String key, String value, UserProfile user) {
		appSettingService.updateAppSetting(key, value, user);
	}

	@Override
	public boolean getBoolean(String key) {
		return this.getBoolean(key, false);
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		// A blank value returns the default; otherwise only T, TRUE, Y or YES in any case, or "1",
		// count as true, so "yes" is true and "on" or "0" is false.
		String val = CommonUtil.trim(this.get(key));
		if ("".equals(val)) {
			return defaultValue;
		}

		return "T".equalsIgnoreCase(val) || "TRUE".equalsIgnoreCase(val) || "Y".equalsIgnoreCase(val)
				|| "YES".equalsIgnoreCase(val) || "1".equals(val);
	}

	@Override
	public Date getDate(String key) {
		// The cast picks the overload that takes a Date default, so a blank value gives null.
		return this.getDate(key, (Date) null);
	}

	@Override
	public Date getDate(String key, Date defaultValue) {
		String val = CommonUtil.trim(this.get(key));
		if (val.length() == 0) {
			return defaultValue;
		}

		return CommonUtil.parseDateTime(val);
	}

	@Override
	public double getDouble(String key) {
		String val = CommonUtil.trim(this.get(key));
		// A value that is blank or cannot be parsed falls back to 0.0 through parseDouble's
		// default argument.
		return CommonUtil.parseDouble(val, 0.0);
	}

	@Override
	public double getDouble(String key, double defaultValue) {
		String val = CommonUtil.trim(this.get(key));
		return CommonUtil.parseDouble(val, defaultValue);
	}

	@Override
	public int getInt(String key) {
		String val = CommonUtil.trim(this.get(key));
		return CommonUtil.parseInt(val, 0);
	}

	@Override
	public int getInt(String key, int defaultValue) {
		String val = CommonUtil.trim(this.get(key));
		return CommonUtil.parseInt(val, defaultValue);
	}

}
