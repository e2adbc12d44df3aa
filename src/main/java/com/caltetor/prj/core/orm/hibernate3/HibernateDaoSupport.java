package com.caltetor.prj.core.orm.hibernate3;

import java.io.Serializable;

/**
 * Hibernate Dao基类, 扩展Dao功能
 */
@Deprecated
public class HibernateDaoSupport<T, PK extends Serializable> extends
		com.caltetor.prj.core.orm.hibernate.HibernateDaoSupport<T, PK> {

}
