package com.caltetor.prj.cache.client.oscache.cluster;

import com.opensymphony.oscache.base.events.CacheEntryEvent;
import com.opensymphony.oscache.plugins.clustersupport.ClusterNotification;
import com.opensymphony.oscache.plugins.clustersupport.JavaGroupsBroadcastingListener;

/**
 * OSCache cluster listener (JavaGroups). Named in oscache.properties under
 * "cache.event.listeners"; OSCacheManager then counts the cluster as active and sends it the
 * keys to drop on the other nodes. OSCache itself broadcasts flushes only, so removals are
 * broadcast here as a flush of the key, which the peers treat as absent.
 */
public class BroadcastingListener extends JavaGroupsBroadcastingListener {

	/**
	 * 广播删除指定的key（已调整租户前缀的key）
	 * 
	 * @param key 缓存key
	 */
	public void sendRemoveKey(String key) {
		sendNotification(new ClusterNotification(ClusterNotification.FLUSH_KEY, key));
	}

	/**
	 * A local removal is broadcast too; one received from the cluster is not sent back.
	 */
	@Override
	public void cacheEntryRemoved(CacheEntryEvent event) {
		if (!CLUSTER_ORIGIN.equals(event.getOrigin())) {
			sendRemoveKey(event.getKey());
		}
	}
}
