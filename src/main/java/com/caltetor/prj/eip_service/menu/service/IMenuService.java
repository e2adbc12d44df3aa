package com.caltetor.prj.eip_service.menu.service;

import com.caltetor.prj.eip_service.menu.entity.IMenu;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.io.Serializable;
import java.util.List;

/**
 * Extends Serializable, so implementations may be serialized along with whatever holds them. Copy
 * and delete act for the given user.
 */
public interface IMenuService extends Serializable {
	/**
	 * 查找指定桌面的菜单
	 * <p>当且仅当桌面不是"主页"桌面时，此方法才会被调用，相当于桌面中有多个视图 </p>
	 * @param desktopId 桌面ID
	 * @return 桌面下的菜单列表
	 */
	public List<IMenu> findByDesktopId(String desktopId);
	/**复制指定桌面的菜单到另一桌面
	 * @param fromDesktodId 当前用户的桌面ID
	 * @param toDesktopId 目的桌面ID */
	public void copyDesktopMenus(UserProfile user ,String fromDesktodId ,String toDesktopId);
	/**
	 * 删除指定桌面的菜单
	 * @param userProfile 当前用户
	 * @param desktopId 桌面ID
	 */
	public void deleteMenuByDesktopId(UserProfile userProfile ,String desktopId);
}
