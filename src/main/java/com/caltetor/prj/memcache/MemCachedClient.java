package com.caltetor.prj.memcache;

import com.caltetor.prj.cache.client.oscache.OSCacheClient;
import com.caltetor.prj.eip_service.EIPService;

import java.io.Serializable;
import java.util.Date;

/**
 * MemCachedClient
 * 
 * @deprecated 建议使用com.supporter.prj.eip_service.EIPService内提供的CacheService使用 @see
 *             {@link com.caltetor.prj.eip_service.component.cache.ICacheService}
 */
@Deprecated
public class MemCachedClient {

    /**
     * All members are static, so the class is never instantiated.
     */
    private MemCachedClient() {
    }

    /**
     * set server classes array list
     * 
     * @param servers server classes array list
     */
    public static void setServers(String[] servers) {

        // Only OSCacheClient receives these servers. put, get(key), keyExists and remove go
        // through EIPService.getCacheService() instead.
        OSCacheClient.setServers(servers);
    }

    /**
     * set server class
     * 
     * @param servers server address
     */
    public static void setServer(String servers) {

        OSCacheClient.setServer(servers);
    }

    /**
     * 判断CACHE系统是否初始化成功
     * 
     * @return true 已初始化 false 未初始化
     */
    public static boolean memCachedManagerInitialized() {
        return OSCacheClient.memCachedManagerInitialized();
    }

    /**
     * 保存
     * 
     * @param key 键值
     * @param obj key对应的值
     * @return true 保存缓存成功;false 保存缓存失败
     */
    public static boolean put(String key, Serializable obj) {

        return EIPService.getCacheService().put(key, obj);
    }

    /**
     * 保存
     * 
     * @param key 键值
     * @param obj key对应的值
     * @param expires 有效期秒数
     * @return true 保存缓存成功;false 保存缓存失败
     */
    public static boolean put(String key, Serializable obj, int expires) {

        // expires counts seconds from now, while the Date overload below takes an absolute expiry
        // time.
        return EIPService.getCacheService().put(key, obj, expires);
    }

    /**
     * 保存
     * 
     * @param key 键值
     * @param obj key对应的值
     * @param expiry 失效日期
     * @return true 保存缓存成功;false 保存缓存失败
     */
    public static boolean put(String key, Serializable obj, Date expiry) {

        return EIPService.getCacheService().put(key, obj, expiry);
    }

    /**
     * Deprecated. use put(String key, Serializable obj) instead.
     * 
     * @param key 键值
     * @param obj key对应的值
     * @return true 保存缓存成功;false 保存缓存失败
     */
    public static boolean add(String key, Serializable obj) {

        // This makes the same call as put(key, obj), so add has no behaviour of its own here.
        return EIPService.getCacheService().put(key, obj);
    }

    /**
     * Deprecated. use put(String key, Serializable obj, Date expiry) instead.
     * 
     * @param key 键值
     * @param obj key对应的值
     * @param expiry 失效日期
     * @return true 保存缓存成功;false 保存缓存失败
     */
    public static boolean add(String key, Serializable obj, Date expiry) {

        // This makes the same call as put(key, obj, expiry).
        return EIPService.getCacheService().put(key, obj, expiry);
    }

    /**
     * Deprecated. use put(String key, Serializable obj) instead.
     * 
     * @param key 键值
     * @param obj key对应的值
     * @return true 更新缓存成功;false 更新缓存失败
     */
    public static boolean set(String key, Serializable obj) {

        // set is likewise identical to put(key, obj).
        return EIPService.getCacheService().put(key, obj);
    }

    /**
     * Deprecated. use put(String key, Serializable obj, Date expiry) instead.
     * 
     * @param key 键值
     * @param obj key对应的值
     * @param expiry 失效日期
     * @return true 更新缓存成功;false 更新缓存失败
     */
    public static boolean set(String key, Serializable obj, Date expiry) {

        return EIPService.getCacheService().put(key, obj, expiry);
    }

    /**
     * 取得缓存中的值
     * 
     * @param key the cache key
     * @return Object 缓存值
     */
    public static Object get(String key) {

        return EIPService.getCacheService().get(key);
    }

    /**
     * 从缓存取得对应的值
     * 
     * @param key 键值
     * @param remotePreferred 是否优先从远程缓存获取
     * @return Object 存取缓存的值
     */
    public static Object get(String key, boolean remotePreferred) {

        // Unlike get(key), this reads through OSCacheClient and not through EIPService's cache
        // service.
        return OSCacheClient.get(key, remotePreferred);
    }

    /**
     * keyExists 判断key是否存在
     * 
     * @param key 键值
     * @return true KEY存在;false KEY不存在
     */
    public static boolean keyExists(String key) {

        return EIPService.getCacheService().keyExists(key);
    }

    /**
     * 删除缓存中的对应对象
     * 
     * @param key the cache key
     * @return true 成功 false 失败
     */
    public static boolean remove(String key) {

        return EIPService.getCacheService().remove(key);
    }

    /**
     * 判断连接是否有效
     * 
     * @return true 成功 false 失败
     */
    public static boolean connectionIsActive() {

        // This reports OSCacheClient's connection, not that of the EIPService cache service used
        // by put and remove.
        return OSCacheClient.connectionIsActive();
    }

    /**
     * 对本地缓存区进行清除
     */
    public static void clearLocalBuffer() {

        // This clears OSCacheClient's local buffer only. Nothing is removed through EIPService's
        // cache service.
        OSCacheClient.clearLocalBuffer();
    }
}
