/*
 * Spring MVC endpoints for a module's workflow settings, all going through the settings service.
 * They fetch the settings record, create and save a default record the first time it is requested,
 * and read or write where the approval opinion sheet is placed.
 */
package com.caltetor.prj.eip.swf.mod_setting.controller;

import com.caltetor.prj.eip.swf.mod_setting.entity.WfModuleSetting;
import com.caltetor.prj.eip.swf.mod_setting.service.WfModuleSettingService;
import com.caltetor.spring_mvc.AbstractController;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Title：WfModuleSettingController
 */
@Controller
@RequestMapping("/eip/swf/mod_setting/setting")
public class WfModuleSettingController extends AbstractController{
	
	private static final long serialVersionUID = 1L;

	@Autowired
	private WfModuleSettingService moduleSettingService;

	/**
	 * 根据模块标识获取模块配置，若不存在，则创建，并初始化
	 */
	@RequestMapping("/getOrNew")
	@ResponseBody
	public WfModuleSetting getOrNew(String moduleId){
		// A missing record is created with the service's defaults and saved before it is returned.
		// Later calls for the same module then find that record instead of creating another one.
		WfModuleSetting setting = moduleSettingService.getWfModuleSetting(moduleId);
		if(setting == null){
			setting = moduleSettingService.newWfModuleSetting(moduleId);
			moduleSettingService.saveOrUpdate(setting);
		}
		return setting;
	}
	
	/**
	 * 设置审签意见位置
	 */
	@RequestMapping("/setExamSheetPosition")
	@ResponseBody
	public String setExamSheetPosition(String moduleId, int examSheetPosition){
		moduleSettingService.setExamSheetPosition(moduleId, examSheetPosition);
		return "";
	}
	/**
	 * 获取审签意见位置
	 */
	@RequestMapping("/getExamSheetPosition")
	@ResponseBody
	public int getExamSheetPosition(String moduleId){
		return moduleSettingService.getExamSheetPosition(moduleId);
	}
	

}
