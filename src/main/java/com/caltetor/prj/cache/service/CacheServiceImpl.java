/*
 * Sends cache operations either to a local OSCache tier or to one remote backend, which each call
 * picks from the registry value CACHE_SERVERS. The text before the first underscore in that value
 * must be MemCached, Redis or RedisSentinel, and a blank value means only the local tier is used.
 * A write goes to exactly one tier: the remote one when putToBuffer is true and a server is
 * configured, otherwise the local one. Reads check the local tier first and fall back to the
 * remote one. Removals touch both tiers. Public methods fix bypassTenant to false, or to true in
 * the IgnoreTenant variants, and then delegate to private overloads.
 */
package com.caltetor.prj.cache.service;

import com.caltetor.prj.cache.client.memcached.MemCachedClient;
import com.caltetor.prj.cache.client.oscache.OSCacheClient;
import com.caltetor.prj.cache.client.redis.RedisClient;
import com.caltetor.prj.cache.client.redis_sentinel.RedisSentinelClient;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.cache.service.ICacheService;
import com.caltetor.util.CommonUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * CACHE_SERVERS is the registry key read on every routed call, and the three backend names are
 * matched with case-sensitive equals against the prefix of that registry value.
 */
public class CacheServiceImpl implements ICacheService {

	/** 常量 – 缓存服务器 **/
	public static final String CACHE_SERVERS = "CACHE_SERVERS";
	/** 远程缓存服务 - MemCached **/
	private static final String MEMCACHED = "MemCached";
	/** 远程缓存服务 - Redis **/
	private static final String REDIS = "Redis";
	/** 远程缓存服务 - Redis Sentinel **/
	private static final String REDIS_SENTINEL = "RedisSentinel";
	
	/**
	 * @see com.caltetor.prj.eip_service.cache.service.ICacheService#put(String, java.io.Serializable)
	 */
	@Override
	public boolean put(String key, Serializable value) {
		// With putToBuffer false the private overload skips the registry lookup entirely, so this
		// write always lands in the local OSCache tier.
		boolean putToBuffer = false;
		return put(key, value, putToBuffer);
	}
	
	/**
	 * @see com.caltetor.prj.eip_service.cache.service.ICacheService#put(String, java.io.Serializable, int)
	 */
	@Override
	public boolean put(String key, Serializable value, int secondsToLive) {
		boolean putToBuffer = false;
		return put(key, value, secondsToLive, putToBuffer);
	}
	
	/**
	 * @see com.caltetor.prj.eip_service.cache.service.ICacheService#put(String, java.io.Serializable, java.util.Date)
	 */
	@Override
	public boolean put(String key, Serializable value, Date expiry) {
		boolean putToBuffer = false;
		return put(key, value, expiry, putToBuffer);
	}

	/**
	 * @see com.caltetor.prj.eip_service.cache.service.ICacheService#put(String, java.io.Serializable, boolean)
	 */
	@Override
	public boolean put(String key, Serializable value, boolean putToBuffer) {
		// A secondsToLive of 0 makes the private int overload call the no-expiry put on a remote
		// backend, and it passes 0 unchanged to the local tier.
		int secondsToLive = 0;
		return put(key, value, secondsToLive, putToBuffer);
	}
	
	/**
	 * @see com.caltetor.prj.eip_service.cache.service.ICacheService#put(String, java.io.Serializable, int, boolean)
	 */
	@Override
	public boolean put(String key, Serializable value,
			int secondsToLive, final boolean putToBuffer) {
		// bypassTenant false keeps the tenant-scoped key handling in whichever client is reached;
		// only the IgnoreTenant methods pass true.
		boolean bypassTenant = false;
		return put(key, value, secondsToLive, putToBuffer, bypassTenant);
	}

	/**
	 * @see com.caltetor.prj.eip_service.cache.service.ICacheService#put(String, java.io.Serializable, java.util.Date, boolean)
	 */
	@Override
	public boolean put(final String key,
			final Serializable value, final Date expiry, final boolean putToBuffer) {
		boolean bypassTenant = false;
		return put(key, value, expiry, putToBuffer, bypassTenant);
	}
	
	/**
	 * 保存到缓存中
	 * @param key 指定的关键字
	 * @param value 被缓存的对象值
	 * @param expiry 过期时间
	 * @param putToBuffer 是否放入远程缓存
	 * @param bypassTenant 是否绕过租户
	 * @return 放入缓存是否成功
	 */
	private boolean put(final String key, final Serializable value,
		final Date expiry, final boolean putToBuffer, final boolean bypassTenant) {
		// The remote tier is consulted only when the caller asks for it; otherwise the write falls
		// through to the local put at the end.
		if (putToBuffer) {
			String cacheInfo = CommonUtil.trim(EIPService.getRegistryService()
					.get(CACHE_SERVERS));
			// Blank registry value: no remote server is configured, so even a buffered write is
			// stored locally with the given expiry Date.
			if ("".equals(cacheInfo)) {
				return OSCacheClient.put(key, bypassTenant, value, expiry);
			} 
			// The value must contain an underscore, because substring with indexOf -1 throws
			// StringIndexOutOfBoundsException; for example "Redis_x" yields "Redis".
			final String cacheServer = cacheInfo.substring(0,
					cacheInfo.indexOf("_"));
			if (cacheServer.equals(MEMCACHED)) {
				return MemCachedClient.put(key, bypassTenant, value,
						expiry);
			} else if(cacheServer.equals(REDIS)) {
				return RedisClient.put(key, bypassTenant, value,
						expiry);
			} else if (cacheServer.equals(REDIS_SENTINEL)) {
                return RedisSentinelClient.put(key, bypassTenant, value,
                        expiry);
            }
			else {
				// An unrecognised prefix is logged and reported as failure, and nothing is written
				// to the local tier either.
				EIPService.getLogService().error(
						"无效的缓存服务器:" + cacheServer);
				return false;
			}					
		}
		return OSCacheClient.put(key, bypassTenant, value, expiry);
	}
	
	/**
	 * @see com.caltetor.prj.eip_service.cache.service.ICacheService#get(String)
	 */
	@Override
	public Object get(String key) {
		boolean bypassTenant = false;
		return get(key, bypassTenant);
	}
	
	/**
	 * @see com.caltetor.prj.eip_service.cache.service.ICacheService#get(java.lang.String)
	 */
	private Object get(String key, boolean bypassTenant) {
		// A local hit returns immediately, so a value held in OSCache shadows any copy of the same
		// key on the remote server.
		if(OSCacheClient.keyExists(key, bypassTenant)) {
			return OSCacheClient.get(key, bypassTenant);
		}
		// The registry is queried on each call rather than stored in a field, so routing follows
		// whatever the registry returns at that moment.
		String cacheInfo = CommonUtil.trim(EIPService
				.getRegistryService().get(CACHE_SERVERS));
		// No remote server configured and no local hit, so the key is treated as absent and null
		// is returned.
		if ("".equals(cacheInfo)) {
			return null;
		} 
		final String cacheServer = cacheInfo.substring(0, cacheInfo
				.indexOf("_"));
		if (cacheServer.equals(MEMCACHED)) {
			return MemCachedClient.get(key, bypassTenant);
		} else if(cacheServer.equals(REDIS)) {
			return RedisClient.get(key, bypassTenant);
		} else if (cacheServer.equals(REDIS_SENTINEL)) {
            return RedisSentinelClient.get(key, bypassTenant);
        } 
		else {
			// An unknown backend name reads as a miss (null) after logging, which callers cannot
			// tell apart from an absent key.
			EIPService.getLogService().error(
					"无效的缓存服务器:" + cacheServer);
			return null;
		}

	}
	
	/**
	 * @see com.caltetor.prj.eip_service.cache.service.ICacheService#keyExists(String)
	 */
	@Override
	public boolean keyExists(String key) {
		boolean bypassTenant = false;
		return keyExists(key, bypassTenant);
	}
	
	/**
	 * @see com.caltetor.prj.eip_service.cache.service.ICacheService#keyExists(java.lang.String)
	 */
	private boolean keyExists(String key, boolean bypassTenant) {
		// Same two-step lookup as get: local existence wins, and only a local miss leads to a
		// remote existence check.
		if(OSCacheClient.keyExists(key, bypassTenant)) {
			return true;
		}
		String cacheInfo = CommonUtil.trim(EIPService
				.getRegistryService().get(CACHE_SERVERS));
		if ("".equals(cacheInfo)) {
			return false;
		} 
		final String cacheServer = cacheInfo.substring(0, cacheInfo
				.indexOf("_"));
		if (cacheServer.equals(MEMCACHED)) {
			return MemCachedClient.keyExists(key, bypassTenant);
		} else if(cacheServer.equals(REDIS)) {
			return RedisClient.keyExists(key, bypassTenant);
		} else if (cacheServer.equals(REDIS_SENTINEL)) {
            return RedisSentinelClient.keyExists(key, bypassTenant);
        } 
		else {
			EIPService.getLogService().error(
					"无效的缓存服务器:" + cacheServer);
			return false;
		}
	}
	
	/**
	 * @see com.caltetor.prj.eip_service.cache.service.ICacheService#remove(String)
	 */
	@Override
	public boolean remove(String key) {
		boolean bypassTenant = false;
		return remove(key, bypassTenant);
	}
	
	/**
	 * @see com.caltetor.prj.eip_service.cache.service.ICacheService#remove(java.lang.String)
	 */
	private boolean remove(String key, boolean bypassTenant) {
		// remoteBool starts true so that a blank configuration, or an unrecognised name (which
		// here is not logged), counts as a successful remote removal.
		boolean remoteBool = true;
		// The local entry is removed first and unconditionally, so it is gone even if the later
		// remote removal fails.
		boolean osCacheBool = OSCacheClient.remove(key, bypassTenant);
		String cacheInfo = CommonUtil.trim(EIPService
				.getRegistryService().get(CACHE_SERVERS));
		if (!("".equals(cacheInfo))) {
			final String cacheServer = cacheInfo.substring(0, cacheInfo
					.indexOf("_"));
			if (cacheServer.equals(MEMCACHED)) {
				remoteBool = MemCachedClient.remove(key, bypassTenant);
			} else if(cacheServer.equals(REDIS)) {
				remoteBool = RedisClient.remove(key, bypassTenant);
			}  else if (cacheServer.equals(REDIS_SENTINEL)) {
	            remoteBool = RedisSentinelClient.remove(key, bypassTenant);
	        }
		} 
		// Success needs both tiers; for example, local true and remote false gives false although
		// the local entry was already removed.
		return remoteBool && osCacheBool;
	}

	/**
	 * @see com.caltetor.prj.eip_service.cache.service.ICacheService#addToSet(String, java.io.Serializable, boolean)
	 */
	@Override
	public boolean addToSet(String key, Serializable value, 
			final boolean putToBuffer) {
		// addToSet has no IgnoreTenant variant, so set membership is always tenant-scoped.
		boolean bypassTenant = false;
		if (putToBuffer) {
			String cacheInfo = CommonUtil.trim(EIPService.getRegistryService()
					.get(CACHE_SERVERS));
			if ("".equals(cacheInfo)) {
				return OSCacheClient.addToSet(key,
						bypassTenant, value);
			} 
			// Same underscore precondition as put: the backend name is the text before the first
			// underscore.
			final String cacheServer = cacheInfo.substring(0,
					cacheInfo.indexOf("_"));
			if (cacheServer.equals(MEMCACHED)) {
				return MemCachedClient.addToSet(key, bypassTenant,
						value);
			} else if(cacheServer.equals(REDIS)) {
				return RedisClient.addToSet(key, bypassTenant, value);
			} else if (cacheServer.equals(REDIS_SENTINEL)) {
	            return RedisSentinelClient.addToSet(key, bypassTenant, value);
	        }
			else {
				EIPService.getLogService().error(
						"无效的缓存服务器:" + cacheServer);
				return false;
			}					
		}
		// Unbuffered set additions go only to the local tier, so a later getMembers finds them
		// through the local keyExists check.
		return OSCacheClient.addToSet(key,
				bypassTenant, value);
	}
	
	/**
	 * @see com.caltetor.prj.eip_service.cache.service.ICacheService#addToSet(String, java.io.Serializable)
	 */
	@Override
	public boolean addToSet(String key, Serializable value) {
		boolean putToBuffer = false;
		return addToSet(key, value, putToBuffer);
	}
	
	/**
	 * @see com.caltetor.prj.eip_service.cache.service.ICacheService#removeFromSet(String, java.io.Serializable)
	 */
	@Override
	public boolean removeFromSet(String key, Serializable value) {
		boolean bypassTenant = false;
		// Unlike remove, this method works on the remote tier first and then on the local one, but
		// it combines the two results the same way.
		boolean remoteBool = true;
		String cacheInfo = CommonUtil.trim(EIPService
				.getRegistryService().get(CACHE_SERVERS));
		if (!"".equals(cacheInfo)) {
			final String cacheServer = cacheInfo.substring(0, 
					cacheInfo.indexOf("_"));
			if (cacheServer.equals(MEMCACHED)) {
				remoteBool = MemCachedClient.removeFromSet(key, bypassTenant, value);
			} else if(cacheServer.equals(REDIS)) {
				remoteBool = RedisClient.removeFromSet(key, bypassTenant, value);
			} else if (cacheServer.equals(REDIS_SENTINEL)) {
	            remoteBool = RedisSentinelClient.removeFromSet(key, bypassTenant, value);
	        }
		}
		// The local removal runs whatever the remote result was, so both tiers are always
		// attempted.
		boolean osCacheBool = OSCacheClient.removeFromSet(key, bypassTenant, value);
		return remoteBool && osCacheBool;
	}

	/**
	 * @see com.caltetor.prj.eip_service.cache.service.ICacheService#getMembers(String)
	 */
	@Override
	public Set<Serializable> getMembers(String key) {
		boolean bypassTenant = false;
		// The local set is used when its key exists locally, even if it is empty, in which case
		// remote members are not merged in.
		if(OSCacheClient.keyExists(key, bypassTenant)) {
			return OSCacheClient.getMembers(key, bypassTenant);
		}
		String cacheInfo = CommonUtil.trim(EIPService
				.getRegistryService().get(CACHE_SERVERS));
		if ("".equals(cacheInfo)) {
			return null;
		} 
		final String cacheServer = cacheInfo.substring(0, cacheInfo
				.indexOf("_"));
		if (cacheServer.equals(MEMCACHED)) {
			return MemCachedClient.getMembers(key, bypassTenant);
		} else if(cacheServer.equals(REDIS)) {
			return RedisClient.getMembers(key, bypassTenant);
		} else if (cacheServer.equals(REDIS_SENTINEL)) {
	            return RedisSentinelClient.getMembers(key, bypassTenant);
	     }
		else {
			EIPService.getLogService().error(
					"无效的缓存服务器:" + cacheServer);
			return null;
		}
	}

	/**
	 * @see com.caltetor.prj.eip_service.cache.service.ICacheService#getMemberCount(String)
	 */
	@Override
	public int getMemberCount(String key) {
		boolean bypassTenant = false;
		if(OSCacheClient.keyExists(key, bypassTenant)) {
			return OSCacheClient.getMemberCount(key, bypassTenant);
		}
		String cacheInfo = CommonUtil.trim(EIPService
				.getRegistryService().get(CACHE_SERVERS));
		// Count queries return 0 rather than null for a miss, an unconfigured server or an unknown
		// backend name.
		if ("".equals(cacheInfo)) {
			return 0;
		}
		final String cacheServer = cacheInfo.substring(0, cacheInfo
				.indexOf("_"));
		if (cacheServer.equals(MEMCACHED)) {
			return MemCachedClient.getMemberCount(key, bypassTenant);
		} else if(cacheServer.equals(REDIS)) {
			return RedisClient.getMemberCount(key, bypassTenant);
		} else if (cacheServer.equals(REDIS_SENTINEL)) {
	        return RedisSentinelClient.getMemberCount(key, bypassTenant);
	     }
		else {
			EIPService.getLogService().error(
					"无效的缓存服务器:" + cacheServer);
			return 0;
		}
	}	
	
	/**
	 * 将指定对象值放入cache
	 * @param key 指定的关键字
	 * @param value 被缓存的对象值
	 * @param secondsToLive 过期时间（秒）
	 * @param putToBuffer 是否放入远程缓存
	 * @param bypassTenant 是否绕过租户
	 * @return 放入缓存是否成功
	 */
	private boolean put(final String key, final Serializable value,
		final int secondsToLive, final boolean putToBuffer, 
		final boolean bypassTenant) {
		// This overload mirrors the Date overload but also chooses between the expiring and
		// non-expiring client methods.
		if (putToBuffer) {
			String cacheInfo = CommonUtil.trim(EIPService.getRegistryService()
					.get(CACHE_SERVERS));
			if ("".equals(cacheInfo)) {
				// Only a positive lifetime selects the timed put; 0 or a negative value stores the
				// entry without expiry, for example -5 behaves like 0.
				if (secondsToLive > 0) {
					return OSCacheClient.put(key, bypassTenant, value,
							secondsToLive);
				} else {
					return OSCacheClient.put(key, bypassTenant, value);
				}				
			} 
			final String cacheServer = cacheInfo.substring(0,
					cacheInfo.indexOf("_"));
			if (cacheServer.equals(MEMCACHED)) {
				if (secondsToLive > 0) {
					return MemCachedClient.put(key, bypassTenant, value,
							secondsToLive);
				} else {
					return MemCachedClient.put(key, bypassTenant, value);
				}				
			} else if(cacheServer.equals(REDIS)) {
				if(secondsToLive > 0) {
					return RedisClient.put(key, bypassTenant, value, secondsToLive);
				} else {
					return RedisClient.put(key, bypassTenant, value);
				}
			} else if (cacheServer.equals(REDIS_SENTINEL)) {
                // The RedisSentinel branch delegates to RedisSentinelClient, which passes the call
                // on to the JedisSentinelManager singleton.
                if(secondsToLive > 0) {
                    return RedisSentinelClient.put(key, bypassTenant, value, secondsToLive);
                } else {
                    return RedisSentinelClient.put(key, bypassTenant, value);
                }
            }
			else {
				EIPService.getLogService().error(
						"无效的缓存服务器:" + cacheServer);
				return false;
			}					
		}
		// The unbuffered local path passes secondsToLive as given, including 0, instead of
		// branching like the remote paths do.
		return OSCacheClient.put(key, bypassTenant, value, secondsToLive);
	}

	/**
	 * 忽略租户保存缓存
	 * @see com.caltetor.prj.eip_service.cache.service.ICacheService#putIgnoreTenant(String, java.io.Serializable, int, boolean)
	 */
	@Override
    public boolean putIgnoreTenant(String key, Serializable value,
            int secondsToLive, boolean putToBuffer) {
        // bypassTenant true is the only difference from the tenant-scoped put with the same
        // arguments.
        boolean bypassTenant = true;
        return put(key, value, secondsToLive, putToBuffer, bypassTenant);
    }

	/**
	 * @see com.caltetor.prj.eip_service.cache.service.ICacheService#keyExistsIgnoreTenant(String)
	 */
	@Override
    public boolean keyExistsIgnoreTenant(String key) {
        boolean bypassTenant = true;
        return keyExists(key, bypassTenant);
    }

	/**
	 * @see com.caltetor.prj.eip_service.cache.service.ICacheService#removeIgnoreTenant(String)
	 */
	@Override
    public boolean removeIgnoreTenant(String key) {
        boolean bypassTenant = true;
        return remove(key, bypassTenant);
    }
	
	/**
	 * @see com.caltetor.prj.eip_service.cache.service.ICacheService#getIgnoreTenant(String)
	 */
	@Override
	public Object getIgnoreTenant(String key) {
		boolean bypassTenant = true;
		return get(key, bypassTenant);
	}

	/**
	 * @see com.caltetor.prj.eip_service.cache.service.ICacheService#putIgnoreTenant(String, java.io.Serializable)
	 */
	@Override
	public boolean putIgnoreTenant(String key, Serializable value) {
        // Defaults are no expiry and the local tier, so this overload never reaches a remote
        // server.
        boolean bypassTenant = true;
        int secondsToLive = 0;
        boolean putToBuffer = false;
        return put(key, value, secondsToLive, putToBuffer, bypassTenant);
	}

	/**
	 * @see com.caltetor.prj.eip_service.cache.service.ICacheService#putIgnoreTenant(String, java.io.Serializable, boolean)
	 */
	@Override
	public boolean putIgnoreTenant(String key, Serializable value,
			boolean putToBuffer) {
		// secondsToLive 0 selects the no-expiry put when putToBuffer routes the write to a remote
		// backend.
		boolean bypassTenant = true;
		int secondsToLive = 0;
		return put(key, value, secondsToLive, putToBuffer, bypassTenant);
	}
}
