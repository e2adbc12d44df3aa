/*
 * Static facade that forwards cache calls to the MemCachedManager singleton, fetched afresh on
 * each call, and returns the manager's result unchanged. Each key travels with a
 * bDelCommonTenantPrefix flag, which the manager receives as given. add and set are routed to the
 * same put overloads as put, so the three differ only in name; the int-timeout variant exists for
 * put alone. The set helpers keep a collection of Serializable members under one key. Two methods
 * never reach the manager: memCachedManagerInitialized and clearLocalBuffer.
 */
package com.caltetor.prj.cache.client.memcached;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * Entry point class for memcached-related processes.<br>
 * Methods are premitive and substitute for other memcached clients
 * 
 * depend on: MemCachedManager
 * 
 */
public class MemCachedClient {

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private MemCachedClient() {
	}

	public static void setServers(String[] servers) {
		MemCachedManager.getInstance().setServers(servers);
	}

	public static void setServer(String server) {
		MemCachedManager.getInstance().setServer(server);
	}

	/**
	 * Reports true without consulting the manager.
	 */
	public static boolean memCachedManagerInitialized() {
		return true;
	}

	public static boolean put(String objKey, boolean bDelCommonTenantPrefix,
			Serializable objValue) {
		return MemCachedManager.getInstance().put(objKey,
				bDelCommonTenantPrefix, objValue);
	}

	public static boolean put(String objKey, boolean bDelCommonTenantPrefix,
			Serializable objValue, int iTimeout) {
		return MemCachedManager.getInstance().put(objKey,
				bDelCommonTenantPrefix, objValue, iTimeout);
	}

	/**
	 * Expiry handling, including what a null date does, is left to the manager's Date overload.
	 */
	public static boolean put(String objKey, boolean bDelCommonTenantPrefix,
			Serializable objValue, Date expiry) {
		return MemCachedManager.getInstance().put(objKey,
				bDelCommonTenantPrefix, objValue, expiry);
	}

	/**
	 * Stores through the same put overload as the three-argument put.
	 */
	public static boolean add(String objKey, boolean bDelCommonTenantPrefix,
			Serializable objValue) {
		return MemCachedManager.getInstance().put(objKey,
				bDelCommonTenantPrefix, objValue);
	}

	public static boolean add(String objKey, boolean bDelCommonTenantPrefix,
			Serializable objValue, Date expiry) {
		return MemCachedManager.getInstance().put(objKey,
				bDelCommonTenantPrefix, objValue, expiry);
	}

	/**
	 * Stores through the same put overload as put and add, so all three behave alike.
	 */
	public static boolean set(String objKey, boolean bDelCommonTenantPrefix,
			Serializable objValue) {
		return MemCachedManager.getInstance().put(objKey,
				bDelCommonTenantPrefix, objValue);
	}

	public static boolean set(String objKey, boolean bDelCommonTenantPrefix,
			Serializable objValue, Date expiry) {
		return MemCachedManager.getInstance().put(objKey,
				bDelCommonTenantPrefix, objValue, expiry);
	}

	public static boolean removeFromSet(String key, boolean bDelCommonTenantPrefix, Serializable value) {
		return MemCachedManager.getInstance().removeFromSet(key, bDelCommonTenantPrefix, value);
	}

	public static Object get(String objKey, boolean bDelCommonTenantPrefix) {
		return MemCachedManager.getInstance().get(objKey,
				bDelCommonTenantPrefix);
	}
	
	/**
	 * bQueryLocal is passed through unchanged, and its effect is decided by the manager.
	 */
	public static Object get(String objKey, boolean bDelCommonTenantPrefix, boolean bQueryLocal) {
		return MemCachedManager.getInstance().get(objKey,
				bDelCommonTenantPrefix, bQueryLocal);
	}

	public static boolean keyExists(String objKey,
			boolean bDelCommonTenantPrefix) {
		return MemCachedManager.getInstance().keyExists(objKey,
				bDelCommonTenantPrefix);
	}

	public static boolean remove(String objKey, boolean bDelCommonTenantPrefix) {
		return MemCachedManager.getInstance().remove(objKey,
				bDelCommonTenantPrefix);
	}

	public static boolean connectionIsActive() {
		return MemCachedManager.getInstance().connectionIsActive();
	}
	
	/**
	 * Does nothing in this client.
	 */
	public static void clearLocalBuffer() {
	}

	public static boolean addToSet(String key,
			boolean bDelCommonTenantPrefix, Serializable value) {
		return MemCachedManager.getInstance().addToSet(key,
				bDelCommonTenantPrefix, value);
	}
	
	/**
	 * Members come straight from the manager; this method adds no copying or null handling of its
	 * own.
	 */
	public static Set<Serializable> getMembers(String key, boolean bDelCommonTenantPrefix) {
		return MemCachedManager.getInstance().getMembers(key, bDelCommonTenantPrefix);
	}
	
	public static int getMemberCount(String key, boolean bDelCommonTenantPrefix) {
		return MemCachedManager.getInstance().getMemberCount(key, bDelCommonTenantPrefix);
	}
}
