/*
 * Trims a cache key and, unless the tenant is ignored, prefixes it with the current tenant number
 * as "$<tenant>$_".
 */
package com.caltetor.prj.cache.util;

import com.caltetor.prj.eip_service.EIPService;

/**
 * KEY值相关的公用辅助功能
 *
 */
public final class KeyUtil {

    private KeyUtil() {
    }

    /**
     * 获取调整后的KEY值
     *
     * @param originalKey  原始的KEY值
     * @param ignoreTenant 无视租户ID
     * @return 调整后的KEY值
     */
    public static String getAdjustedKey(String originalKey, boolean ignoreTenant) {
        if (originalKey == null) {
            return null;
        }
        originalKey = originalKey.trim();

        if (ignoreTenant) {
            return originalKey;
        }

        // 强制起动租户ID
        String tenantNo = EIPService.getTenantService().getCurrentTenantNo();

        String prefix = "$" + tenantNo + "$_";

        // Keeps already-prefixed keys as they are, so adjusting a key twice is harmless: with
        // tenant T1, " a " becomes "$T1$_a", and that result comes back unchanged.
        if (originalKey.startsWith(prefix)) {
            return originalKey;
        }

        return prefix + originalKey;
    }
}
