/*
 * Every method forwards its arguments unchanged to the method of the same name on
 * RedisManager.getInstance(), fetching that instance anew on each call, and returns its result.
 * The class itself holds no state, so its results on missing keys, failed writes and expiry all
 * come from RedisManager.
 */
package com.caltetor.prj.cache.client.redis;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * Redis客户端
 * 
 * Static facade over the RedisManager singleton, in the form CacheServiceImpl calls
 * (key, bypass tenant flag, value, ...), like MemCachedClient and RedisSentinelClient.
 */
public final class RedisClient {

    /**
     * 私有构造函数
     */
    private RedisClient() {
    }

    public static boolean put(final String key, final boolean bypass, final Serializable value) {
        return RedisManager.getInstance().put(key, bypass, value);
    }

    /**
     * The two expiring put variants differ only in how the lifetime is given: secondsToLive is a
     * count of seconds, while the other variant takes an absolute Date.
     */
    public static boolean put(final String key, final boolean bypass, final Serializable value,
            final int secondsToLive) {
        return RedisManager.getInstance().put(key, bypass, value, secondsToLive);
    }

    public static boolean put(final String key, final boolean bypass, final Serializable value,
            final Date expiry) {
        return RedisManager.getInstance().put(key, bypass, value, expiry);
    }

    /**
     * The return type is Object, so callers cast the stored value back to its own Serializable
     * type themselves.
     */
    public static Object get(final String key, final boolean bypass) {
        return RedisManager.getInstance().get(key, bypass);
    }

    public static boolean keyExists(final String key, final boolean bypass) {
        return RedisManager.getInstance().keyExists(key, bypass);
    }

    public static boolean remove(final String key, final boolean bypass) {
        return RedisManager.getInstance().remove(key, bypass);
    }

    /**
     * These four methods work on a collection of members stored under the key rather than on a
     * single value; getMemberCount returns only the size, without fetching the members.
     */
    public static boolean addToSet(final String key, final boolean bypass, final Serializable value) {
        return RedisManager.getInstance().addToSet(key, bypass, value);
    }

    public static boolean removeFromSet(final String key, final boolean bypass,
            final Serializable value) {
        return RedisManager.getInstance().removeFromSet(key, bypass, value);
    }

    public static Set<Serializable> getMembers(final String key, final boolean bypass) {
        return RedisManager.getInstance().getMembers(key, bypass);
    }

    public static int getMemberCount(final String key, final boolean bypass) {
        return RedisManager.getInstance().getMemberCount(key, bypass);
    }
}
