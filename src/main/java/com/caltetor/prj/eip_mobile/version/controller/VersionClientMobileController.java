/*
 * Answers a mobile client's upgrade check. The version string from the path is handed to the
 * client-version service, and a found upgrade record is copied into a map with hasNewVersion true
 * plus links, notes and update type. A failed call or an empty body both still yield a success
 * result, carrying hasNewVersion false.
 */
package com.caltetor.prj.eip_mobile.version.controller;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.meip_service.MEIPService;
import com.caltetor.prj.meip_service.client_version.entity.IClientVersion;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 客户端版本升级信息
 * 
 */
@Controller
@RequestMapping("/eip_mobile/version/client")
public class VersionClientMobileController{

	private static final long serialVersionUID = 1L;
	
	@SuppressWarnings({ "unchecked"})
	@RequestMapping("/getUpgradeInfo/{version:.+}")
	@ResponseBody
	public OperResult<Map<String, Object>> getSettingList(@PathVariable String version) {
		EIPService.getLogService("EIP-MOBILE").debug("获取平台版本升级信息开始...");
		OperResult<IClientVersion> settingResult = MEIPService.getClientVersionService().getUpgradeInfo(version);
		
		Map<String, Object> map = new HashMap<String, Object>();
		if(settingResult.isSuccessful() && settingResult.getBody()!=null){
			IClientVersion ooVersion = settingResult.getBody();
			
			map.put("hasNewVersion", true);
			map.put("PHONE_ANDROID_DOWNLOAD_HREF", ooVersion.getAndroidUrl());
			map.put("PHONE_INFO", ooVersion.getUpgradeInfo());
			// The force flag is sent as a number: true becomes 1 and false becomes 0.
			map.put("PHONE_UPDATE_TYPE", ooVersion.getForceUpdate()?1:0);
			map.put("PHONE_IOS_DOWNLOAD_HREF", ooVersion.getIosUrl());
		}else {
			map.put("hasNewVersion", false);
		}
		
		EIPService.getLogService("EIP-MOBILE").debug("获取平台版本升级信息结束..."
				+ OperResult.succeed(map).toJsonString());
		
		return OperResult.succeed(map);
	}
	
}
