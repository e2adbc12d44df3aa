/*
 * A read-through cache over EIPService's shared cache service. Each subclass supplies a key
 * prefix, an expiry and a database loader, and the constructor arguments become the key suffix. On
 * a hit get returns the cached value; on a miss it loads from the database and passes the result
 * to put, even when it is null.
 */
package com.caltetor.prj.eip.module.cache;

import com.caltetor.prj.eip_service.EIPService;

import java.io.Serializable;

public abstract class AbstractCacheManager<T extends Serializable> {

	private Object[] args;

	protected abstract String getCacheKeyPrefix();

	protected abstract int getCacheExpiryTime();

	protected abstract T getFromDb();

	public AbstractCacheManager(Object... args) {
		this.args = args;
	}

	public T get() {
		String key = getCacheKey();
		if (EIPService.getCacheService().keyExists(key)) {
			@SuppressWarnings("unchecked")
			T retValue = (T) EIPService.getCacheService().get(key);
			return retValue;
		} else {
			T retValue = getFromDb();
			put(retValue);
			return retValue;
		}
	}

	/**
	 * 删除缓存
	 */
	public void remove() {
		EIPService.getCacheService().remove(getCacheKey());
	}
	
	/**
	 * 放入缓存
	 * @param value
	 */
	public void put(T value){
		String key = getCacheKey();
		int expiryTime = getCacheExpiryTime();
		// Zero selects the put overload without an expiry; any other value is passed through as
		// the expiry.
		if (expiryTime==0) {
			EIPService.getCacheService().put(key, value);
		} else {
			EIPService.getCacheService().put(key, value, expiryTime);
		}
	}

	private String getCacheKey(){
		String prefix = getCacheKeyPrefix();
		if (args==null) {
			return prefix;
		} 
		// Example: prefix "P" with args ("a", "b") gives "P_a_b". Null args are skipped, so ("a",
		// null) gives "P_a_" and a single null arg gives "P_".
		StringBuffer key = new StringBuffer(prefix).append("_");
		for (int index = 0; index < args.length; index++) {
			if (args[index]!=null) {
				key.append(args[index].toString());
				if (index<args.length-1) {
					key.append("_");
				}
			}
		}
		return key.toString();
	}

	protected Object[] getArgs() {
		return args;
	}

	protected void setArgs(Object[] args) {
		this.args = args;
	}

}
