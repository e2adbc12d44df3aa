/*
 * Re-exposes the parent SysDaoSupport under this package; all behavior is inherited.
 */
package com.caltetor.prj.core.orm.hibernate3.dao;

import java.io.Serializable;

public class SysDaoSupport<T, PK extends Serializable> extends
		com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport<T, PK> {

}
