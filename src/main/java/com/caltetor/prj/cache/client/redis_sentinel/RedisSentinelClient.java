package com.caltetor.prj.cache.client.redis_sentinel;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * Redis Sentinel客户端
 *
 */
public final class RedisSentinelClient {

    /**
     * 私有构造函数
     */
    private RedisSentinelClient() {
    }

    /**
     * 设置多个缓存服务器
     *
     * @param cacheServers 缓存服务器列表
     */
    public static void setServers(final String[] cacheServers) {
        // Every method fetches the shared JedisSentinelManager instance on each call and forwards
        // to it. This class keeps no state of its own, so server settings live only in that
        // instance.
        JedisSentinelManager.getInstance().setServers(cacheServers);
    }

    /**
     * 设置单个缓存服务器
     *
     * @param cacheServer 缓存服务器
     */
    public static void setServer(final String cacheServer) {
        JedisSentinelManager.getInstance().setServer(cacheServer);
    }

    /**
     * 将指定对象值放入cache
     *
     * @param key    指定的关键字
     * @param value  被缓存的对象值
     * @param bypass 是否绕过租户
     * @return boolean
     */
    public static boolean put(final String key,
                              final boolean bypass, final Serializable value) {
        // Parameters come in the order key, bypass, value, matching the manager. CacheServiceImpl
        // instead takes the value before its flags, so keep the two orders apart when wiring
        // calls.
        return JedisSentinelManager.getInstance().put(key, bypass, value);
    }

    /**
     * 将指定对象值放入cache
     *
     * @param key           指定的关键字
     * @param value         要缓存的对象值
     * @param secondsToLive 过期时间（秒）
     * @param bypass        是否绕过租户
     * @return boolean
     */
    public static boolean put(final String key,
                              final boolean bypass, final Serializable value, final int secondsToLive) {
        // This overload and the Date overload differ only in their last parameter. An int argument
        // selects this seconds form, and a Date selects the absolute-expiry form.
        return JedisSentinelManager.getInstance().put(key, bypass, value, secondsToLive);
    }

    /**
     * 将指定对象值放入cache
     *
     * @param key    指定的关键字
     * @param value  要缓存的对象值
     * @param expiry 过期时间
     * @param bypass 是否绕过租户
     * @return boolean
     */
    public static boolean put(final String key,
                              final boolean bypass, final Serializable value, final Date expiry) {
        return JedisSentinelManager.getInstance().put(key, bypass, value, expiry);
    }

    /**
     * 从cache中获取指定关键字的Serializable对象
     *
     * @param key    指定的关键字
     * @param bypass 是否绕过租户
     * @return Object
     */
    public static Object get(final String key, final boolean bypass) {
        return JedisSentinelManager.getInstance().get(key, bypass);
    }

    /**
     * 只判断cache中是否有指定关键字的Serializable对象
     *
     * @param key    指定的关键字
     * @param bypass 是否绕过租户
     * @return boolean
     */
    public static boolean keyExists(final String key, final boolean bypass) {
        return JedisSentinelManager.getInstance().keyExists(key, bypass);
    }

    /**
     * 将指定的Serializable对象从cache中移除
     *
     * @param key    指定的关键字
     * @param bypass 是否绕过租户
     * @return boolean
     */
    public static boolean remove(final String key, final boolean bypass) {
        // Removal maps to the manager's del method, and its boolean result is returned unchanged.
        return JedisSentinelManager.getInstance().del(key, bypass);
    }

    /**
     * 添加指定的Serializable到cache中的集合中.
     *
     * @param key    指定的关键字
     * @param value  缓存对象
     * @param bypass 是否绕过租户
     * @return boolean
     */
    public static boolean addToSet(final String key, final boolean bypass,
                                   final Serializable value) {
        return JedisSentinelManager.getInstance().addToSet(key, bypass, value);
    }

    /**
     * 从缓存集合中移除指定的Serializable对象
     *
     * @param key    指定的关键字
     * @param bypass 是否绕过租户
     * @param value  指定的缓存对象
     * @return boolean
     */
    public static boolean removeFromSet(final String key, final boolean bypass,
                                        final Serializable value) {
        return JedisSentinelManager.getInstance().removeFromSet(key, bypass, value);
    }

    /**
     * 从缓存池中取出所有的对象
     *
     * @param key    缓存池的键值
     * @param bypass 是否绕过租户
     * @return Set
     */
    public static Set<Serializable> getMembers(final String key, final boolean bypass) {
        return JedisSentinelManager.getInstance().getMembers(key, bypass);
    }

    /**
     * 获取缓存池中的对象数
     *
     * @param key    指定的关键字
     * @param bypass 是否绕过租户
     * @return 对象数
     */
    public static int getMemberCount(final String key, final boolean bypass) {
        // The count comes back as an int exactly as the manager returns it.
        return JedisSentinelManager.getInstance().getMemberCount(key, bypass);
    }

}
