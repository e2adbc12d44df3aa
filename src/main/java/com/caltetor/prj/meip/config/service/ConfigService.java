/*
 * Business layer for mobile settings, also exposed to other modules as IAppConfigService. Saving
 * depends on settingId. A blank id creates one copy per desktop id in desktopids. A known id
 * updates the row in place, and an unknown id falls back to the create path. Queries go to
 * ConfigDao, and getConfigList returns the settings of a desktop and/or module sorted on
 * displayOrder.
 */
package com.caltetor.prj.meip.config.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip.config.dao.ConfigDao;
import com.caltetor.prj.meip.config.entity.Config;
import com.caltetor.prj.meip_service.app_config.entity.IConfig;
import com.caltetor.prj.meip_service.app_config.service.IAppConfigService;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConfigService implements IAppConfigService {

	@Autowired
	private ConfigDao configDao;
	
	public Config get(String settingId) {
		return configDao.get(settingId);
	}

	public List<Config> getGrid(UserProfile user, JqGrid jqGrid, Config config){
		return configDao.findPage(jqGrid, config);
	}
	
	public Config initEditOrViewPage(String settingId) {
		if(StringUtils.isBlank(settingId)){
			Config entity = new Config();
			// The default icon is set only on the object returned to the form and is not saved
			// here.
			entity.setIconPath("eip/mobile/config/img/default_icon.png");
			return entity;
		}else{
			return configDao.get(settingId);
		}
	}
	
	public Config saveOrUpdate(UserProfile user, Config config) {
		if(StringUtils.isBlank(config.getSettingId())){
			return save(user, config);
		}else{
			return update(user, config);
		}
	}
	
	/**
	 * 为每个选中的桌面各保存一份配置副本。
	 */
	private Config save(UserProfile user, Config config) {
		// defaultString turns null into "" and split drops empty tokens. So "d1,,d2" gives two
		// desktops, and a null desktopids gives none, which saves nothing.
		String[] desktops = StringUtils.split(StringUtils.defaultString(config.getDesktopids()),",");
		for(String id : desktops){
			Config config_temp = new Config();
			try {
				// copyProperties(dest, orig) copies every readable and writable property,
				// including settingId and desktopids, onto the new instance. The desktop id is
				// then overwritten.
				BeanUtils.copyProperties(config_temp, config);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			config_temp.setDesktopId(id);
			configDao.save(config_temp);
		}
		// Returns the submitted object, not any of the saved copies.
		return config;
	}
	
	private Config update(UserProfile user, Config config) {
		Config configDb = configDao.get(config.getSettingId());
		// An id with no stored row is handled like a new setting and saved once per desktop.
		if(configDb == null){
			return save(user, config);
		}
		// Writes the submitted object as a whole; configDb is used only as an existence check.
		configDao.update(config);
		return config;
	}
	
	public void delete(UserProfile user, String settingIds){
		if(StringUtils.isNotBlank(settingIds)){
			// String.split keeps empty tokens between commas, so "a,,b" yields three ids, one of
			// them "".
			for(String settingId:settingIds.split(",")){
				Config configDb = configDao.get(settingId);
				configDao.delete(settingId);
			}
		}
	}

	public boolean nameIsValid(String settingId, String settingName) {
		return configDao.nameIsValid(settingId, settingName);
	}

	public OperResult<List<IConfig>> getConfigList(String desktopId,String moduleId) {
		Map<String,Object> paramMap = new HashMap<String,Object>();
		// Blank criteria are left out, so when both are blank every setting is returned.
		if(StringUtils.isNotEmpty(desktopId))
			paramMap.put("desktopId", desktopId);
		if(StringUtils.isNotEmpty(moduleId))
			paramMap.put("moduleId", moduleId);
		
		Map<String, Boolean> orderMap = new HashMap<String,Boolean>();
		orderMap.put("displayOrder", true);
		List<IConfig> list = new ArrayList<IConfig>();
		List<Config> lists = configDao.find(paramMap,orderMap);
		// Copied element by element because Java generics do not allow a List<Config> to be
		// assigned to a List<IConfig>.
		for(Config config: lists){
			list.add(config);
		}
		return OperResult.succeed(list);
	}

}
