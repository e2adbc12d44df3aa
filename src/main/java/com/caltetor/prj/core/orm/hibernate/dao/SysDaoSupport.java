/*
 * Base DAO whose operations run on the sys session factory under the transactionManager_sys
 * transaction manager. The class-level @Transactional covers methods declared in this class, so
 * each write method is overridden only to delegate to HibernateDao and so pick up that manager.
 * getSessionFactoryBeanId must name the same bean that the qualifier injects.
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

/**
 * 使用 sysSessionFactory 及 transactionManager_sys 的 DAO 基类
 * 
 * @param <T>
 * @param <PK>
 */
@Transactional(transactionManager = "transactionManager_sys")
public class SysDaoSupport<T, PK extends Serializable> extends HibernateDao<T, PK> {

	/**
	 * Injected with the sysSessionFactory bean; NOT_SUPPORTED runs this setter outside any sys
	 * transaction.
	 */
	@Override
	@Autowired
	@Qualifier("sysSessionFactory")
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public void setSessionFactory(SessionFactory sessionFactory) {
		super.setSessionFactory(sessionFactory);
	}

	@Override
	protected String getSessionFactoryBeanId() {
		return "sysSessionFactory";
	}

	@Override
	public void save(T entity) {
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
	public Object merge(T Instance) {
		return super.merge(Instance);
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
	public void update(List<T> entityList) {
		super.update(entityList);
	}

	@Override
	public void save(List<T> entityList) {
		super.save(entityList);
	}
		
}
