/*
 * Builds tenant cache keys under one shared prefix and evicts a tenant's cached entries from the
 * service cache.
 */
package com.caltetor.prj.eip.tenant.util;

import com.caltetor.prj.eip.tenant.entity.Tenant;
import com.caltetor.prj.eip_service.EIPService;

/**
 * @classDesc: 功能描述:缓存工具类
 */
public class CacheUtil {

    public static final String KEY_PREFIX = "EIPTENANT_";

    public static String getTenantCacheKey(String tenantIdOrNo) {
        return KEY_PREFIX + tenantIdOrNo;
    }

    public static String getActiveTenantIdsCacheKey() {
        return KEY_PREFIX + "ActiveTenantIds";
    }

    public static void removeCache(Tenant tenant) {
        // A null tenant is ignored, so nothing is evicted.
        if (tenant != null) {
            //清空缓存
            EIPService.getCacheService().remove(getTenantCacheKey(tenant.getTenantId()));
            if (tenant.getTenantNo() != null) {
                // The number is lowercased, so 'AB1' removes only the entry stored under
                // 'EIPTENANT_ab1'.
                EIPService.getCacheService().remove(getTenantCacheKey(tenant.getTenantNo().toLowerCase()));
            }
            // The shared active-ids entry is dropped on every eviction.
            EIPService.getCacheService().remove(getActiveTenantIdsCacheKey());
        }
    }

}
