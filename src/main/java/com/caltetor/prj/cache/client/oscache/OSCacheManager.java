/*
 * Wraps one OSCache GeneralCacheAdministrator behind a lazily built singleton and gives it a
 * key/value API with tenant-adjusted keys, per-key lifetimes and set-valued entries. Keys pass
 * through KeyUtil.getAdjustedKey before they reach OSCache, and reads go through getFromCache,
 * which applies a refresh period in seconds taken from bufferIntervalMap when put recorded a
 * timeout. A stale or missing entry surfaces as NeedsRefreshException; each handler then cancels
 * the pending update, and get also deletes the entry. The set helpers read, change and re-put a
 * HashSet while holding a lock on the interned key. Cluster removal and snapshots reach OSCache
 * internals through its listener list and a reflectively read cacheMap field.
 */
package com.caltetor.prj.cache.client.oscache;

import com.opensymphony.oscache.base.Cache;
import com.opensymphony.oscache.base.Config;
import com.opensymphony.oscache.base.NeedsRefreshException;
import com.opensymphony.oscache.base.algorithm.AbstractConcurrentReadCache;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;
import com.caltetor.prj.cache.client.oscache.cluster.BroadcastingListener;
import com.caltetor.prj.cache.util.KeyUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.util.CommonUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.event.EventListenerList;

/**
 * wrap of GeneralCacheAdministrator, added multi-tenant features<br>
 * depend on: KeyUtil<br>
 * 
 */
public final class OSCacheManager {

	private OSCacheManager() {
	}

	/**
	 * Created once by getInstance, which is synchronized, so concurrent first callers all get the
	 * same instance.
	 */
	private static OSCacheManager manager = null;

	/**
	 * Set on the first getInstance when cache.event.listeners is non-blank in the OSCache
	 * properties; it stays false if the properties are missing.
	 */
	private static boolean activeCluster = false;

	/**
	 * The administrator is built here, inside the lock, so afterwards the unsynchronized
	 * getCacheAdmin only returns the existing instance.
	 */
	public static synchronized OSCacheManager getInstance() {
		if (manager == null) {
			manager = new OSCacheManager();

			Config config = new Config();
			// A missing property file is logged, but the manager is still created, with clustering
			// off.
			if (config.getProperties() == null) {
				XLogger.getLogger().error("配置文件 classes/oscache.property缺失");
			} else {

				String list_cache_event_listener = CommonUtil.trim(config
						.getProperty("cache.event.listeners"));
				if (list_cache_event_listener.length() > 0) {
					activeCluster = true;
				}
			}

			manager.getCacheAdmin();
		}
		return manager;
	}

	public boolean isActiveCluter() {
		return activeCluster;
	}

	/**
	 * Built on the first getCacheAdmin call, which getInstance makes before it returns.
	 */
	private GeneralCacheAdministrator cacheAdmin = null;

	public GeneralCacheAdministrator getCacheAdmin() {
		if (cacheAdmin == null) {
			cacheAdmin = new GeneralCacheAdministrator();
		}
		return cacheAdmin;
	}

	private AbstractConcurrentReadCache getCacheMap() {
		Cache cache = getCacheAdmin().getCache();
		return getCacheMap(cache);
	}

	/**
	 * Only one broadcasting listener is told about the key, because the search stops at the first
	 * match.
	 */
	public void sendRemoveKey(String key, boolean bDelCommonTenantPrefix) {
		key = KeyUtil.getAdjustedKey(key, bDelCommonTenantPrefix);

		Cache cache = getCacheAdmin().getCache();

		EventListenerList listenerList = cache.getCacheEventListenerList();

		Object[] listeners = listenerList.getListenerList();

		// Swing's EventListenerList stores pairs of listener class and listener, so the loop steps
		// by 2 and the instance sits at i+1; scanning from the end reaches the most recently added
		// listener first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {

			if (listeners[i + 1] instanceof BroadcastingListener) {
				BroadcastingListener listener = (BroadcastingListener) listeners[i + 1];
				listener.sendRemoveKey(key);
				break;
			}
		}

	}

	/**
	 * @param cache
	 * @return AbstractConcurrentReadCache 作为Cache实体Map
	 */
	public AbstractConcurrentReadCache getCacheMap(Cache cache) {

		if (cache == null) {
			XLogger.getLogger().error("cache is null");
			return null;
		}

		AbstractConcurrentReadCache cacheMap = null;
		try {
			// Cache keeps its entry map in a private field named cacheMap, so the map is read by
			// reflection; on any failure the error is logged and null is returned.
			Field field = Cache.class.getDeclaredField("cacheMap");
			field.setAccessible(true);
			cacheMap = (AbstractConcurrentReadCache) field.get(cache);

			// Resets the access flag on this Field object once the value has been read.
			field.setAccessible(false);
		} catch (Exception e) {
			XLogger.getLogger().error("can't acquire oscache Cache.cacheMap! ",
					e);
		}

		return cacheMap;
	}

	/**
	 * 
	 * @return 桶集合的快照
	 */
	public Map<String, Object> getCachesSnapshot() {

		Cache cache = getCacheAdmin().getCache();

		return getCachesSnapshot(cache);
	}

	/**
	 * Keys come from the raw map, but each value is read through the administrator's cache with
	 * getFromCache, so a stale entry is recorded with a null value.
	 */
	public Map<String, Object> getCachesSnapshot(Cache cache) {

		if (cache == null) {
			XLogger.getLogger().error("cache is null");
			return null;
		}

		Map<String, Object> map = new HashMap<String, Object>();

		AbstractConcurrentReadCache cacheMap = getCacheMap(cache);

		Set<Map.Entry> entrySet = cacheMap.entrySet();

		Iterator iterator = entrySet.iterator();

		while (iterator.hasNext()) {

			Map.Entry entry = (Map.Entry) iterator.next();

			String key = (String) entry.getKey();

			Object value = null;

			try {

				value = getCacheAdmin().getCache().getFromCache(key);

			} catch (NeedsRefreshException e) {

				// Releases the update that OSCache opens for a key when it throws
				// NeedsRefreshException.
				getCacheAdmin().cancelUpdate(key);

			}

			map.put(key, value);

		}

		return map;
	}

	/**
	 * Unlike getCachesSnapshot, this returns the internal entries without checking them for
	 * staleness.
	 */
	public Set<Map.Entry> getEntriesSnapshot(Cache cache) {

		if (cache == null) {
			XLogger.getLogger().error("cache is null");
			return null;
		}

		AbstractConcurrentReadCache cacheMap = getCacheMap(cache);

		return cacheMap.entrySet();
	}

	/**
	 * A hit counts as existing, even when the read returns null; a missing or stale entry throws
	 * NeedsRefreshException and gives false.
	 */
	public boolean keyExists(String key, boolean bDelCommonTenantPrefix) {

		key = KeyUtil.getAdjustedKey(key, bDelCommonTenantPrefix);

		try {
			getFromCache(key);

			return true;
		} catch (NeedsRefreshException e) {
			try {
				// The update that OSCache opened for this key must be cancelled; an
				// IllegalStateException raised while cancelling is only logged.
				getCacheAdmin().cancelUpdate(key);
			} catch (IllegalStateException ise) {
				XLogger.getLogger().error(ise.getMessage() + ", key:" + key);
			}
		}

		return false;
	}

	/**
	 * Returns null for a missing, stale or failing entry, and a stale entry is also removed from
	 * the cache.
	 */
	public Object get(String key, boolean bDelCommonTenantPrefix) {

		key = KeyUtil.getAdjustedKey(key, bDelCommonTenantPrefix);

		Object obj;
		try {

			obj = getFromCache(key);

			return obj;

		} catch (NeedsRefreshException e) {

			try {
				getCacheAdmin().cancelUpdate(key);
			} catch (IllegalStateException ise) {
				XLogger.getLogger().error(ise.getMessage());
			}
			removeEntry(key, bDelCommonTenantPrefix);

		} catch (Throwable t) {
			t.printStackTrace();
		}

		return null;
	}

	/**
	 * With a recorded interval, OSCache treats an entry older than that many seconds as stale;
	 * without one, the plain getFromCache(key) is used. For example, after put with iTimeout 30, a
	 * read 31 seconds later throws NeedsRefreshException.
	 */
	private Object getFromCache(String key) throws NeedsRefreshException {

		if (getBufferIntervalMap().containsKey(key)) {

			Integer interval = getBufferIntervalMap().get(key);

			if (interval != null) {

				// A non-positive interval is logged but still passed on to OSCache.
				if (interval <= 0) {
					XLogger.getLogger().error(
							"invalid interval in bufferIntervalMap:" + interval
									+ " , key:" + key);
				}

				return getCacheAdmin().getCache().getFromCache(key, interval);
			} else {
				XLogger.getLogger().error(
						"interval in bufferIntervalMap is null, key:" + key);
			}
		} else {
			return getCacheAdmin().getCache().getFromCache(key);
		}

		// Reached only when the map held the key but the lookup of its interval returned null.
		return null;
	}

	/**
	 * A timeout of 0 also clears any interval recorded earlier for this key, so later reads use no
	 * refresh period.
	 */
	public boolean put(String key, boolean bDelCommonTenantPrefix,
			Serializable value) {
		return put(key, bDelCommonTenantPrefix, value, 0);
	}

	/**
	 * Refresh period in seconds for each adjusted key; only keys stored with a positive timeout
	 * have an entry here.
	 */
	private Map<String, Integer> bufferIntervalMap = new ConcurrentHashMap<String, Integer>();

	private Map<String, Integer> getBufferIntervalMap() {
		return bufferIntervalMap;
	}

	public boolean put(String key, boolean bDelCommonTenantPrefix,
			Serializable value, int iTimeout) {

		key = KeyUtil.getAdjustedKey(key, bDelCommonTenantPrefix);

		// The interval is recorded before the value is stored, so the first read after put already
		// applies it.
		if (iTimeout > 0) {// put in buffer for a while
			this.getBufferIntervalMap().put(key, iTimeout);
		} else {
			this.getBufferIntervalMap().remove(key);
		}

		try {
			// IllegalStateException is logged with the key, and any other failure is printed; both
			// cases return false.
			getCacheAdmin().putInCache(key, value);
			return true;
		} catch (IllegalStateException ise) {
			XLogger.getLogger().error(ise.getMessage() + ", key:" + key);
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return false;
	}

	public boolean put(String key, boolean bDelCommonTenantPrefix,
			Serializable value, Date expiry) {
		final int THOUSAND = 1000;

		// A null expiry stores the value with no timeout.
		if (expiry == null) {
			return this.put(key, bDelCommonTenantPrefix, value);
		}

		long lNow = new Date().getTime();
		long lExpiry = expiry.getTime();

		// Whole seconds left until expiry, rounded up. For example, an expiry 90,500 ms ahead gives
		// 91. An expiry already past removes the entry instead, as it has expired.
		int iTimeout = (int) ((lExpiry - lNow + THOUSAND - 1) / THOUSAND);
		if (iTimeout <= 0) {
			return removeEntry(key, bDelCommonTenantPrefix);
		}

		return this.put(key, bDelCommonTenantPrefix, value, iTimeout);
	}

	public boolean removeEntry(String key, boolean bDelCommonTenantPrefix) {
		key = KeyUtil.getAdjustedKey(key, bDelCommonTenantPrefix);

		Cache cache = getCacheAdmin().getCache();

		return removeEntry(key, cache, bDelCommonTenantPrefix);
	}

	/**
	 * Deletes only after keyExists confirms the key, and if anything throws, one direct
	 * removeEntry is tried; an absent key still counts as success.
	 */
	public boolean removeEntry(String key, Cache cache,
			boolean bDelCommonTenantPrefix) {
		key = KeyUtil.getAdjustedKey(key, bDelCommonTenantPrefix);

		if (cache == null) {
			XLogger.getLogger().error("cache is null");
			return false;
		}

		boolean successful = false;

		try {
			if (this.keyExists(key, bDelCommonTenantPrefix)) {
				cache.removeEntry(key);
			}
			successful = true;
		} catch (Throwable t) {
			t.printStackTrace();
			XLogger.getLogger().error(t.getMessage());
		}

		if (!successful) {
			// retry once, removing directly without the existence check
			try {
				cache.removeEntry(key);
				successful = true;
			} catch (Throwable t) {
				XLogger.getLogger().error(t.getMessage());
			}
		}

		if (!successful) {
			XLogger.getLogger().error("尝试删除均告失败:" + key);
		}

		return successful;
	}

	/**
	 * After the administrator's flush, the internal map is cleared as well, so its entries are
	 * removed from it.
	 */
	public void flushAll() {
		getCacheAdmin().flushAll();
		getCacheMap().clear();
	}

	public int getCacheSize() {
		return getCacheAdmin().getCache().getSize();
	}

	public int getCacheCapacity() {
		return getCacheAdmin().getCache().getCapacity();
	}

	/**
	 * add element to set, create set if it doesn't exist
	 */
	public boolean addToSet(String key, boolean bDelCommonTenantPrefix,
			Serializable value) {
		// An empty key or a null value returns false without touching the cache.
		key = CommonUtil.trim(key);

		if (key.length() == 0) {
			EIPService.getLogService().error("key is empty.");
			return false;
		}

		if (value == null) {
			EIPService.getLogService().error("value is null.");
			return false;
		}

		// Locking on the interned trimmed key makes the read, add and re-put atomic against other
		// addToSet and removeFromSet calls for the same key in this JVM; plain put calls do not
		// take this lock.
		synchronized (key.intern()) {

			Object valObj = this.get(key, bDelCommonTenantPrefix);
			// A value of another type under the key is left in place, and false is returned.
			if (valObj != null && !(valObj instanceof HashSet)) {
				EIPService.getLogService().error(
						"not a HashSet instance by key:" + key + ", class:"
								+ valObj.getClass().getName() + ", tenentNo:"
								+ EIPService.getContextService().getTenantNo());
				return false;
			}

			@SuppressWarnings("unchecked")
			HashSet<Serializable> valueSet = (HashSet<Serializable>) this.get(
					key, bDelCommonTenantPrefix);
			if (valueSet == null) {
				valueSet = new HashSet<Serializable>();
			}

			if (!(valueSet instanceof HashSet)) {
				EIPService.getLogService().error(
						"not a Set instance found by key:" + key
								+ ", tenantNo:"
								+ EIPService.getContextService().getTenantNo());
				return false;
			}

			valueSet.add(value);
			// Re-stored with no timeout, which clears any interval the key had.
			this.put(key, bDelCommonTenantPrefix, valueSet);

			return true;
		}
	}

	/**
	 * remove element from set, remove the entry once the set is empty
	 */
	public boolean removeFromSet(String key, boolean bDelCommonTenantPrefix,
			Serializable value) {

		key = CommonUtil.trim(key);

		if (key.length() == 0) {
			EIPService.getLogService().error("key is empty.");
			return false;
		}

		if (value == null) {
			EIPService.getLogService().error("value is null.");
			return false;
		}

		synchronized (key.intern()) {

			// A missing set leaves nothing to remove, which counts as success.
			Object valObj = this.get(key, bDelCommonTenantPrefix);
			if (valObj == null) {
				return true;
			}

			if (!(valObj instanceof HashSet)) {
				EIPService.getLogService().error(
						"not a Set instance found by key:" + key
								+ ", tenantNo:"
								+ EIPService.getContextService().getTenantNo());
				return false;
			}

			@SuppressWarnings("unchecked")
			HashSet<Serializable> valueSet = (HashSet<Serializable>) valObj;

			valueSet.remove(value);
			// For example, removing "a" from {"a"} leaves an empty set, so the entry is deleted
			// rather than stored empty.
			if (valueSet.size() > 0) {
				this.put(key, bDelCommonTenantPrefix, valueSet);
			} else {
				this.removeEntry(key, bDelCommonTenantPrefix);
			}

			return true;
		}
	}

	public Set<Serializable> getMembers(String key,
			boolean bDelCommonTenantPrefix) {

		key = CommonUtil.trim(key);

		if (key.length() == 0) {
			EIPService.getLogService().error("key is empty.");
			return null;
		}

		Object value = this.get(key, bDelCommonTenantPrefix);
		if (value == null) {
			return null;
		}

		// Returns a copy, so changes made by the caller do not alter the cached set.
		if (value instanceof Set) {
			@SuppressWarnings("unchecked")
			Set<Serializable> memberSet = new HashSet<Serializable>();
			memberSet.addAll((Set) value);

			return memberSet;
		} else {
			EIPService.getLogService()
					.error("not a Set instance:" + value.getClass().getName()
							+ ", key:" + key + ", tenantNo:"
							+ EIPService.getContextService().getTenantNo());
		}

		return null;
	}

	/**
	 * Returns 0 alike for an empty key, a missing entry and a value that is not a set.
	 */
	public int getMemberCount(String key, boolean bDelCommonTenantPrefix) {

		key = CommonUtil.trim(key);

		if (key.length() == 0) {
			EIPService.getLogService().error("key is empty.");
			return 0;
		}

		Object value = this.get(key, bDelCommonTenantPrefix);
		if (value == null) {
			return 0;
		}

		if (value instanceof Set) {

			return ((Set) value).size();
		} else {
			EIPService.getLogService()
					.error("not a Set instance:" + value.getClass().getName()
							+ ", key:" + key + ", tenantNo:"
							+ EIPService.getContextService().getTenantNo());
		}

		return 0;
	}
}
