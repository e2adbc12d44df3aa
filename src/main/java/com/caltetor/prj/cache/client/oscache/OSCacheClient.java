/*
 * Static facade over the OSCacheManager singleton that mirrors the public methods of the memcached
 * client. Most calls forward to the manager unchanged, add and set store through the same put
 * overloads as put, and get without a flag passes false. remove adds cluster handling: a key
 * present locally is removed here, while an absent key is announced through the broadcasting
 * listener only when the manager found cache event listeners configured. The server,
 * initialization and connection methods do nothing or return true without touching the manager;
 * clearLocalBuffer, by contrast, flushes the whole local cache.
 */
package com.caltetor.prj.cache.client.oscache;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * Entry point class for oscache-relative processes.<br>
 * Methods are premitive and substitute for other memcached clients. Please
 * refer to memcached for usage.
 * 
 * depend on: OSCacheManager
 * 
 */
public class OSCacheClient {

	private OSCacheClient() {
	}

	/**
	 * Does nothing, because this client keeps no server list.
	 */
	public static void setServers(String[] servers) {
	}

	public static void setServer(String server) {
	}

	/**
	 * Reports true without consulting the manager.
	 */
	public static boolean memCachedManagerInitialized() {
		return true;
	}

	public static boolean addToSet(String key, boolean bDelCommonTenantPrefix,
			Serializable value) {
		return OSCacheManager.getInstance().addToSet(key,
				bDelCommonTenantPrefix, value);
	}

	public static boolean removeFromSet(String key,
			boolean bDelCommonTenantPrefix, Serializable value) {
		return OSCacheManager.getInstance().removeFromSet(key,
				bDelCommonTenantPrefix, value);
	}

	public static Set<Serializable> getMembers(String key,
			boolean bDelCommonTenantPrefix) {
		return OSCacheManager.getInstance().getMembers(key,
				bDelCommonTenantPrefix);
	}

	public static int getMemberCount(String key, boolean bDelCommonTenantPrefix) {
		return OSCacheManager.getInstance().getMemberCount(key,
				bDelCommonTenantPrefix);
	}

	public static boolean put(String objKey, boolean bDelCommonTenantPrefix,
			Serializable objValue) {
		return OSCacheManager.getInstance().put(objKey,
				bDelCommonTenantPrefix, objValue);
	}

	public static boolean put(String objKey, boolean bDelCommonTenantPrefix,
			Serializable objValue, int iTimeout) {
		return OSCacheManager.getInstance().put(objKey,
				bDelCommonTenantPrefix, objValue, iTimeout);
	}

	public static boolean put(String objKey, boolean bDelCommonTenantPrefix,
			Serializable objValue, Date expiry) {
		return OSCacheManager.getInstance().put(objKey,
				bDelCommonTenantPrefix, objValue, expiry);
	}

	/**
	 * Stores through the same put overload as the three-argument put.
	 */
	public static boolean add(String objKey, boolean bDelCommonTenantPrefix,
			Serializable objValue) {
		return OSCacheManager.getInstance().put(objKey,
				bDelCommonTenantPrefix, objValue);
	}

	public static boolean add(String objKey, boolean bDelCommonTenantPrefix,
			Serializable objValue, Date expiry) {
		return OSCacheManager.getInstance().put(objKey,
				bDelCommonTenantPrefix, objValue, expiry);
	}

	/**
	 * Identical to put and add; only the method name differs.
	 */
	public static boolean set(String objKey, boolean bDelCommonTenantPrefix,
			Serializable objValue) {
		return OSCacheManager.getInstance().put(objKey,
				bDelCommonTenantPrefix, objValue);
	}

	public static boolean set(String objKey, boolean bDelCommonTenantPrefix,
			Serializable objValue, Date expiry) {
		return OSCacheManager.getInstance().put(objKey,
				bDelCommonTenantPrefix, objValue, expiry);
	}

	/**
	 * Same as get(objKey, false), so KeyUtil sees the prefix flag switched off.
	 */
	public static Object get(String objKey) {
		boolean bDelCommonTenantPrefix = false;
		return OSCacheManager.getInstance().get(objKey, bDelCommonTenantPrefix);
	}

	public static Object get(String objKey, boolean bDelCommonTenantPrefix) {
		return OSCacheManager.getInstance().get(objKey,
				bDelCommonTenantPrefix);
	}

	/**
	 * no-op
	 */
	public static void refreshFromRemote(String objKey) {
	}

	public static boolean keyExists(String objKey,
			boolean bDelCommonTenantPrefix) {
		return OSCacheManager.getInstance().keyExists(objKey,
				bDelCommonTenantPrefix);
	}

	/**
	 * Returns the result of removeEntry only when the key is found locally; in every other case it
	 * returns true, whether or not a broadcast was sent. For example, with cache.event.listeners
	 * configured and the key absent here, the key is still handed to the BroadcastingListener
	 * through sendRemoveKey.
	 */
	public static boolean remove(String objKey, boolean bDelCommonTenantPrefix) {

		// keyExists cancels the update that OSCache opens on a miss, so this check leaves no
		// pending update behind.
		if (OSCacheClient.keyExists(objKey, bDelCommonTenantPrefix)) {
			return OSCacheManager.getInstance().removeEntry(objKey,
					bDelCommonTenantPrefix);
		} else if (OSCacheManager.getInstance().isActiveCluter()) {
			// 广播删除
			OSCacheManager.getInstance().sendRemoveKey(objKey,
					bDelCommonTenantPrefix);
		}
		return true;
	}

	/**
	 * Always true, because OSCache runs in-process.
	 */
	public static boolean connectionIsActive() {
		return true;
	}
	
	/**
	 * Empties every entry through the manager's flushAll.
	 */
	public static void clearLocalBuffer() {
		OSCacheManager.getInstance().flushAll();
	}
}
