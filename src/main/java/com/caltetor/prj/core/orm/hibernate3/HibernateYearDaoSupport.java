package com.caltetor.prj.core.orm.hibernate3;

import java.io.Serializable;

/**
 * Hibernate Dao基类, 扩展Dao功能
 */
public class HibernateYearDaoSupport<T, PK extends Serializable> extends
		com.caltetor.prj.core.orm.hibernate.HibernateYearDaoSupport<T, PK> {

}
