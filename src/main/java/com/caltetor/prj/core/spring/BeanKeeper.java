/*
 * Process-wide singleton cache of objects under arbitrary keys, used by SpringContextHolder to
 * keep beans by name or by Class.
 */
package com.caltetor.prj.core.spring;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BeanKeeper {

	private BeanKeeper() {
	}

	private static BeanKeeper beanKeeper = null;

	/**
	 * @return the BeanKeeper instance
	 */
	public static synchronized BeanKeeper getInstance() {
		if (beanKeeper == null) {
			beanKeeper = new BeanKeeper();
		}
		return beanKeeper;
	}

	/**
	 * ConcurrentHashMap throws NullPointerException on a null key or value, so put, getBean and
	 * containsKey reject null keys and put rejects null beans.
	 */
	private Map<Object, Object> beanBuffer = new ConcurrentHashMap<Object, Object>();

	private Map<Object, Object> getBeanBuffer() {
		if (beanBuffer == null) {
			beanBuffer = new ConcurrentHashMap<Object, Object>();
		}
		return beanBuffer;
	}

	public synchronized void put(Object key, Object bean) {
		getBeanBuffer().put(key, bean);
	}

	public Object getBean(Object key) {
		return getBeanBuffer().get(key);
	}

	public boolean containsKey(Object key) {
		return getBeanBuffer().containsKey(key);
	}
}
