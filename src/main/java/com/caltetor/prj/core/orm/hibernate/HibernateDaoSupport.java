/*
 * Generic Hibernate DAO base whose session-factory bean id lookup only logs a debug line and
 * returns null unless a subclass overrides it.
 */
package com.caltetor.prj.core.orm.hibernate;

import com.caltetor.prj.core.spring.log.LogUtil;

import java.io.Serializable;

/**
 * Hibernate的通用Dao类。
 */
public class HibernateDaoSupport<T, PK extends Serializable> extends HibernateDao<T, PK> {

	/*
	 * 子类应覆盖此方法，返回SessionFactory的bean id
	 */
	@Override
	protected String getSessionFactoryBeanId() {
		LogUtil.getLogger().myDebug("this method should be rewritten.");
		return null;
	}

}
