/*
 * Read-through cache for one computed value. getFromCache builds a key from the subclass's prefix
 * and arguments. If the cache service already holds that key, it returns the cached entry;
 * otherwise it loads the value with getFromDb and stores it using the subclass's expiry time.
 * refreshCache deletes the entry, so the next getFromCache call reloads it from the database.
 */
package com.caltetor.prj.eip.news.cache;

import com.caltetor.prj.eip_service.EIPService;

import java.io.Serializable;

/**
 * 牵涉计算的缓存键值管理抽象父类
 */
public abstract class AbstractCacheKeyManager<T extends Serializable> {

    public abstract String getCacheKeyPrefix();

    public abstract Object[] getCacheKeyArgs();

    public abstract int getCacheExpiryTime();

    public abstract T getFromDb();

    public T getFromCache() {
        String key = getCacheKey();
        if (EIPService.getCacheService().keyExists(key)) {
            // The cast is unchecked, so it relies on this key only ever being written by
            // getFromCache with a value of type T.
            return (T) EIPService.getCacheService().get(key);
        } else {
            T value = getFromDb();
            int expiryTime = getCacheExpiryTime();
            EIPService.getCacheService().put(key, value, expiryTime);
            return value;
        }
    }

    /**
     * 从缓存刷新
     */
    public void refreshCache() {
        EIPService.getCacheService().remove(getCacheKey());
    }

    /**
     * 获得缓存key
     */
    private String getCacheKey() {
        // 前缀
        String key_prefix = getCacheKeyPrefix();
        // 后续元素
        Object[] key_args = getCacheKeyArgs();

        // A null argument array gives the bare prefix with no trailing separator.
        if (key_args == null) {
            return key_prefix;
        }

        // Null arguments are skipped but their separator is still decided by position. For
        // example, prefix P with {a, null, b} gives P_a_b, {a, null} gives P_a_, and an empty
        // array gives P_.
        StringBuffer key = new StringBuffer(key_prefix).append("_");
        for (int i = 0; i < key_args.length; i++) {
            if (key_args[i] == null) {
                continue;
            }
            key.append(key_args[i].toString());
            if (i < key_args.length - 1) {
                key.append("_");
            }
        }
        return key.toString();
    }

}
