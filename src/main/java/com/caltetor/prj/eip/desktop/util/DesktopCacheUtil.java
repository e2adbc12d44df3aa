/*
 * Wraps the shared cache service for desktops. Single desktops go under "EIPDESKTOP_DESKTOP_<id>",
 * the system-level list under "EIPDESKTOP_SYSTEMLEVELS", and each desktop's shared-role set under
 * "EIPDESKTOP_SysSharedRoles-<id>". Desktops of type "S" are stored without an expiry argument,
 * others for 172800 seconds. Each getter returns null when the entry is absent or holds another
 * type, so callers treat null as a miss.
 */
package com.caltetor.prj.eip.desktop.util;

import com.caltetor.prj.eip.desktop.entity.Desktop;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.desktop.entity.IDesktop;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;

/**
 * 工作平台缓存工具类
 */
public class DesktopCacheUtil {
	
	//创建普通平台的缓存时间 60*60*48秒
	public static final int USER_DESKTOP_CACHE_TIME = 172800;
	
	//Desktop缓存key的前缀
	public static final String CACHE_PRE = "EIPDESKTOP_";
	
	private static String getDesktopCacheKey(String desktopId){
		return new StringBuilder(CACHE_PRE).append("DESKTOP_").append(desktopId).toString();
	}
	
	public static Desktop getDesktopFromCache(String desktopId){
		String key = getDesktopCacheKey(desktopId);
		Object obj = EIPService.getCacheService().get(key);
		// Because instanceof fails on null, a cached null placeholder also comes back as null, the
		// same as a miss.
		if(null != obj && obj instanceof Desktop)
			return (Desktop)obj;
		else
			return null;
	}
	
	/**
	 * 废弃缓存，缓存统一在putDesktopIntoCache(Desktop desktop,String desktopId)方法中
	 */
	@Deprecated
	public static void putDesktopIntoCache(Desktop desktop){
		if (null != desktop) {
			String key = getDesktopCacheKey(desktop.getDesktopId());
			
			if ("S".equals(desktop.getDesktopType())) {
				EIPService.getCacheService().put(key, desktop);
			} else {
				EIPService.getCacheService().put(key, desktop, USER_DESKTOP_CACHE_TIME);
			}
		}
	}
	
	
	/**
	 * 缓存平台
	 */
	public static void putDesktopIntoCache(Desktop desktop, String desktopId) {
		String key = getDesktopCacheKey(desktopId);

		// 加入空对象缓存
		int nullCacheTime = 300;
		
		// A null desktop is still put under its key, with a 300-second lifetime instead of the
		// 48-hour user-desktop lifetime.
		if (null == desktop) {
			EIPService.getCacheService().put(key, desktop, nullCacheTime);
			return;
		}
		
		if ("S".equals(desktop.getDesktopType())) {
			EIPService.getCacheService().put(key, desktop);
		} else {
			EIPService.getCacheService().put(key, desktop, USER_DESKTOP_CACHE_TIME);
		}
	}
	
	public static void removeDesktopCache(String desktopId){
		String key = getDesktopCacheKey(desktopId);
		EIPService.getCacheService().remove(key);
	}
	
	private static String getSysDesktopListCacheKey(){
		return new StringBuilder(CACHE_PRE).append("SYSTEMLEVELS").toString();	
	}
	
	public static List<IDesktop> getSysDesktopListFromCache(){
		String key = getSysDesktopListCacheKey();
		Object desktopList = EIPService.getCacheService().get(key);
		
		if(null != desktopList && desktopList instanceof List)
			return (List)desktopList;
		else
			return null;
	}
	
	public static void putSysDesktopListIntoCache(List desktopList){
		String key = getSysDesktopListCacheKey();
		// The list must be Serializable or this cast throws ClassCastException; it is stored
		// without an expiry argument.
		EIPService.getCacheService().put(key, (Serializable)desktopList);
	}
	
	public static void removeSysDesktopListCache(Desktop desktop){
		if(null == desktop){
			return;
		}
		// Only type "S" desktops invalidate the system list; for any other type the call does
		// nothing.
		if("S".equals(desktop.getDesktopType())){
			String key = getSysDesktopListCacheKey();
			EIPService.getCacheService().remove(key);
		}
	}
	
	/**
	 * 将一个desktopId对应的所有共享角色集合放入缓存中
	 * @param setRole 一个desktopId对应的所有共享角色集合
	 */
	public static void putSysSharedRolesIntoCache(String desktopId,HashSet<String> setRole) {
		String key = getSysSharedRolesCacheKey(desktopId);
		// Stored without an expiry argument; DesktopSharedService removes this entry on each save
		// and delete.
		EIPService.getCacheService().put(key, setRole);
	}
	
	/**
	 * 根据desktopId到集合中获取对应的所有共享角色集合
	 */
	public static HashSet getSysSharedRolesFromCache(String desktopId) {
		String key = getSysSharedRolesCacheKey(desktopId);
		Object roleSet = EIPService.getCacheService().get(key);
		
		if(null != roleSet && roleSet instanceof HashSet)
			return (HashSet)roleSet;
		else
			return null;
	}
	
	/**
	 * 清除缓存
	 */
	public static void removeSysSharedRolesCache(String desktopId) {
		String key = getSysSharedRolesCacheKey(desktopId);
		EIPService.getCacheService().remove(key);
	}
	
	/**
	 * 获取不同desktopId缓存值对应不同key
	 */
	private static String getSysSharedRolesCacheKey(String desktopId) {
		return new StringBuilder(CACHE_PRE).append("SysSharedRoles").append("-").append(desktopId).toString();
	}
}
