/*
 * Builds the cache key for a desktop's full main-page menu list and evicts that entry from the
 * platform cache service; eviction derives its key through the same builder, so the two stay in
 * step.
 */
package com.caltetor.prj.eip.menu.util;

import com.caltetor.prj.eip_service.EIPService;

/** 
 * 类名：com.caltetor.prj.eip.menu.util.MenuCacheUtil <br>
 * 描述：用于桌面菜单分组信息缓存管理<br>
 */ 
public class MenuCacheUtil {

	/**
	 * 用户桌面菜单缓存时间(24小时,单位：秒)
	 */
	public static final int USER_DESKTOP_MENU_CACHE_TIME = 24 * 3600;
	
	// 缓存key前缀
	private static final String CACHE_PRE = "EIPMENU_";
	
	/****1、首页所有菜单信息****/
	/**
	 * 获取桌面菜单信息缓存key信息
	 */
	public static String getAllMenuByDesktopForMainPageCacheKey(String desktopId) {
		// No separator is added: desktop id d1 gives EIPMENU_AllMENUSd1.
		return new StringBuilder(CACHE_PRE).append("AllMENUS").append(desktopId).toString();
	}
	
	/**
	 * 删除桌面菜单信息缓存
	 */
	public static void removeAllMenuByDesktopForMainPageCache(String desktopId) {
		String key = getAllMenuByDesktopForMainPageCacheKey(desktopId);
		EIPService.getCacheService().remove(key);
	}
}
