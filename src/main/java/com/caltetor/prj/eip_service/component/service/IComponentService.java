package com.caltetor.prj.eip_service.component.service;

import com.caltetor.prj.eip_service.component.entity.IComponent;
import com.caltetor.prj.eip_service.component.entity.ISubsys;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;

/**
 * 组件服务接口
 */
public interface IComponentService {

	/** 获取所有组件 */
	List<IComponent> getAllComponents();

	/** 获取子系统下所有组件 */
	List<IComponent> getComponentsBySubsys(String subsysInnerName);

	/** 获取组件 */
	IComponent getComponent(String componentInnerName);
	
	/** 获取所有子系统 */
	List<ISubsys> getAllSubsyses();
	
	/** 获取子系统 */
	ISubsys getSubsys(String subsysInnerName);

	/** 方法: 获取页面的指定设置项的值 */
	String getPageSettingValue(String componentInnerName, String pageInnerName, String settingName);
	
	/** 方法: 获取页面的指定设置项的值，其中pageInnerName使用子系统+组件+页面的内部名称 */
	String getPageSettingValue(String pageInnerName, String settingName);
	
	/** 方法: 获取用户相关的页面的指定设置项的值 */
	String getPageSettingValue(UserProfile userProfile, String componentInnerName, String pageInnerName, String settingName);
	
	/** 方法: 获取用户相关的页面的指定设置项的值，其中pageInnerName使用子系统+组件+页面的内部名称 */
	String getPageSettingValue(UserProfile userProfile, String pageInnerName, String settingName);
}
