package com.caltetor.prj.eip_service.hotkey.service;

import com.caltetor.prj.eip_service.security.entity.UserProfile;

/**
 * Hot keys are kept per desktop. Both operations take the acting user and address desktops by ID.
 */
public interface IHotKeyService {
	/** 复制指定桌面的快捷键到另一桌面
	 * @param user 用户
	 * @param fromDesktodId 当前用户的桌面ID
	 * @param toDesktopId 目的桌面ID */
	public void copyDesktopHotKeys(UserProfile user ,String fromDesktodId ,String toDesktopId);
	/** 删除桌面的所有快捷键
	 * @param user 用户
	 * @param desktopId 桌面ID */
	public void deleteHotKeysByDesktop(UserProfile user ,String desktopId);
}
