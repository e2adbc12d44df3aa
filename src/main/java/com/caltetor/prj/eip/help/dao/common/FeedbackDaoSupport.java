/*
 * Base DAO for feedback data that points the inherited Hibernate operations at the session factory
 * bean named feedbackSessionFactory rather than the default one. The setter receives that bean
 * through qualified autowiring, and getSessionFactoryBeanId returns the same bean id. Subclasses
 * gain the HibernateDao methods bound to that factory.
 */
package com.caltetor.prj.eip.help.dao.common;

import com.caltetor.prj.core.orm.hibernate.HibernateDao;

import java.io.Serializable;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * DAO Support
 */
public class FeedbackDaoSupport<T,PK extends Serializable> extends HibernateDao<T,PK> {
	/**
	 * 重定向数据源到意见反馈DBMS
	 * 
	 */
    @Override
    @Autowired
    @Qualifier("feedbackSessionFactory")
    public void setSessionFactory(SessionFactory sessionFactory) {
        super.setSessionFactory(sessionFactory);
    }
	protected String getSessionFactoryBeanId() {
		return "feedbackSessionFactory";	// 意见反馈数据库连接池 DBMS
	}	

}
