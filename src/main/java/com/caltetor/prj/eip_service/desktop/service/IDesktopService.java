package com.caltetor.prj.eip_service.desktop.service;

import com.caltetor.prj.eip_service.desktop.entity.IDesktop;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.io.Serializable;
import java.util.List;

/**
 * 桌面访问服务接口
 */
public interface IDesktopService extends Serializable
{
	/**
	 * 获取所有系统桌面列表
	 * @return List<IDesktop>
	 */
	public List<IDesktop> getSysDesktops();
	
	/**
	 * 根据用户身份, 获取系统桌面和授权的用户桌面列表
	 * @param userProfile
	 * @return List<IDesktop>
	 */
	public List<IDesktop> getUserDesktops(UserProfile userProfile);
	
	/**
	 * 根据桌面ID, 获取桌面对象
	 * @param desktopId
	 * @return IDesktop
	 */
	public IDesktop getDesktop(String desktopId);
	
	/**
	 * 获取是否具有访问桌面的权限
	 * @param desktopId
	 * @param userProfile
	 * @return boolean
	 */
	public boolean canUseDesktop(String desktopId, UserProfile userProfile);
}
