/*
 * Serves the settings list for one desktop to mobile clients. The desktop id comes from the
 * request path and goes to the app-config service, and each returned config is copied into a map
 * of plain keys. The list of maps is wrapped in a success result. Only a failed service call turns
 * into a failure result.
 */
package com.caltetor.prj.eip_mobile.setting.controller;

import com.caltetor.prj.eip_mobile.common.utils.MobileAppUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.meip_service.MEIPService;
import com.caltetor.prj.meip_service.app_config.entity.IConfig;
import com.caltetor.spring_mvc.AbstractController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 工作平台和更多的设置管理
 * 
 */
@Controller
@RequestMapping("/eip_mobile/more")
public class SettingMobileController extends AbstractController {

	private static final long serialVersionUID = 1L;
	
	@SuppressWarnings({ "unchecked"})
	@RequestMapping("/getSettingList/{desktopId}")
	@ResponseBody
	public OperResult<List<Map<String, Object>>> getSettingList(@PathVariable String desktopId) {
		EIPService.getLogService("EIP-MOBILE").debug("获取工作平台下的设置列表开始...");
		// The second argument is passed as an empty string, so this lookup is narrowed by the
		// desktop id alone as far as this controller is concerned.
		OperResult<List<IConfig>> settingResult = MEIPService.getAppConfigService().getConfigList(desktopId,"");
		List<Map<String, Object>> settingList = new ArrayList<Map<String, Object>>();
		// A failed call passes its code and message back to the client. A null body ends in an empty list.
		if(!settingResult.isSuccessful()){
			return OperResult.fail(settingResult.getMsgCode(), settingResult.getMessage());
		}
		if(settingResult.getBody()!=null){
			Iterator<IConfig> it = settingResult.getBody().iterator();
			while(it.hasNext()){
				IConfig config = it.next();
				// Keys put here are the field names each setting carries in the response. Display
				// names for four languages sit side by side as nameZh, nameEn, name3 and name4.
				Map<String, Object> mapNav = new HashMap<String, Object>();
				
				mapNav.put("desktopId", config.getDesktopId());
				mapNav.put("settingId", config.getSettingId());
				mapNav.put("moduleId", config.getModuleId());
				mapNav.put("nameZh",config.getDisplayNameZh());
				mapNav.put("nameEn", config.getDisplayNameEn());
				mapNav.put("name3", config.getDisplayName3());
				mapNav.put("name4", config.getDisplayName4());
				
				// Only the icon path is rewritten through MobileAppUtils.getWebRequestPath; the
				// page URL on the next line is sent exactly as stored.
				mapNav.put("iconPath",MobileAppUtils.getWebRequestPath(config.getIconPath()));
				mapNav.put("page",config.getPageUrl());
				mapNav.put("displayOrder",config.getDisplayOrder());
				
				settingList.add(mapNav);
			}
		}
		
		// A second success result is built just to render JSON for the debug log. It is made from
		// the same list as the returned result, so the logged text matches the response.
		EIPService.getLogService("EIP-MOBILE").debug("获取工作平台下的设置列表结束..."
				+ OperResult.succeed(settingList).toJsonString());
		
		return OperResult.succeed(settingList);
	}
	
}
