/*
 * Builds the cache key for a role id and removes that entry from the EIPService cache service.
 */
package com.caltetor.prj.eip.role.util;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;

/**
 * 角色缓存工具类
 */
public class CacheUtil {
    /**
     * 缓存-角色id缓存key前缀
     */
    private static final String CACHE_KEY_PREFIX = "EIPROLE_KEY_FOR_";

    /**
     * 获得角色id缓存key
     * 
     * @param roleId 角色id
     * @return 角色id缓存key
     */
    public static String getRoleIdCacheKey(String roleId) {
        // The id is trimmed first, so "r1" and " r1 " give the same key,
        // "EIPROLE_KEY_FOR_ROLE_BY_ID_r1".
        return new StringBuilder(CACHE_KEY_PREFIX).append("ROLE_BY_ID_").append(CommonUtil.trim(roleId)).toString();
    }

    /**
     * 清除缓存
     * 
     * @param roleId 角色id
     */
    public static void clearCache(String roleId) {
        // 清除角色缓存
        EIPService.getCacheService().remove(CacheUtil.getRoleIdCacheKey(roleId));
    }
}
