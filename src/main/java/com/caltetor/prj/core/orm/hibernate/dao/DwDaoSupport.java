/*
 * Generic Hibernate DAO bound to the "dwSessionFactory" bean, whose methods run under the
 * "transactionManager_dw" transaction manager. The write methods are overridden only to call
 * HibernateDao, which declares them in this class so the class-level transaction setting applies
 * to them.
 */
package com.caltetor.prj.core.orm.hibernate.dao;

import com.caltetor.prj.core.orm.hibernate.HibernateDao;

import java.io.Serializable;
import java.util.List;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Transactional(transactionManager="transactionManager_dw")
public class DwDaoSupport<T extends Object,PK extends Serializable> extends HibernateDao<T, PK>{

	/*自动装配dwSessionFactory*/
	@Autowired
	@Qualifier("dwSessionFactory")
	@Transactional(propagation = Propagation.NOT_SUPPORTED)//设置不使用事务，默认为必须使用事务
	@Override
	public void setSessionFactory(SessionFactory sessionFactory) {
		// The qualifier picks the dwSessionFactory bean, and NOT_SUPPORTED keeps injection from
		// starting a transaction.
		super.setSessionFactory(sessionFactory);
	}
	
	@Override
	protected String getSessionFactoryBeanId() {
		// Must name the same bean as the qualifier on the setter so both paths reach one factory.
		return "dwSessionFactory";
	}

	@Override
	public void save(T entity) {
		// This and the following overrides add no logic beyond running under this class's
		// transaction manager.
		super.save(entity);
	}

	@Override
	public void saveOrUpdate(T entity) {
		super.saveOrUpdate(entity);
	}

	@Override
	public void update(T entity) {
		super.update(entity);
	}

	@Override
	public Object merge(T entity) {
		return super.merge(entity);
	}

	@Override
	public void delete(T entity) {
		super.delete(entity);
	}

	@Override
	public void delete(PK id) {
		super.delete(id);
	}

	@Override
	public void update(List<T> datas) {
		super.update(datas);
	}

	@Override
	public void save(List<T> datas) {
		super.save(datas);
	}
}
