/*
 * Binds the shared HibernateDao base to the log database. Spring autowires the bean
 * "logSessionFactory" into setSessionFactory, and getSessionFactoryBeanId reports the same id. The
 * class-level @Transactional ties methods to the transaction manager "transactionManager_log".
 * Each write override only calls super; redeclaring the method here places it under this class's
 * annotation, because Spring reads a class-level @Transactional from the class that declares the
 * method.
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
 * 描述: LOG数据库的基础Dao类
 */
@Transactional(transactionManager = "transactionManager_log")
public class LogDaoSupport<T, PK extends Serializable> extends HibernateDao<T, PK>{
	
	/**
	 * NOT_SUPPORTED overrides the class-level setting, so the injection call runs outside any
	 * transaction; the qualifier picks the log factory.
	 */
	@Override
	@Autowired
	@Qualifier("logSessionFactory")
	@Transactional(propagation = Propagation.NOT_SUPPORTED) 
	public void setSessionFactory(final SessionFactory sessionFactory){
		super.setSessionFactory(sessionFactory);
	}
	
	@Override
    protected String getSessionFactoryBeanId() {
        //set the sessionFactory bean id, which will be use to get bean in spring context.
        return "logSessionFactory";
    }
	
    @SuppressWarnings("unchecked")
	@Override
    public void save(T entity) {
        super.save(entity);
    }
    @SuppressWarnings("unchecked")
	@Override
    public void saveOrUpdate(T entity) {
        super.saveOrUpdate(entity);
    }
    @SuppressWarnings("unchecked")
	@Override
    public void update(T entity) {
        super.update(entity);
    }
    @SuppressWarnings("unchecked")
	@Override
    public Object merge(T entity) {
    	return super.merge(entity);
    }
    @SuppressWarnings("unchecked")
	@Override
    public void delete(T entity){
    	super.delete(entity);
    }
    @SuppressWarnings("unchecked")
	@Override
    public void delete(PK id){
    	super.delete(id);
    }
    /**
     * The list variants are redeclared too, so batch writes run under the log transaction manager.
     */
    @Override
    public void update(List<T> entities){
    	super.update(entities);
    }
    @Override
    public void save(List<T> entities){
    	super.save(entities);
    }

}
