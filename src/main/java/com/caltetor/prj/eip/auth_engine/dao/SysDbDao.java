/*
 * Adapts the inherited system-database support class to the year-keyed contract. The year argument
 * is accepted but never used, and every call goes to the superclass or its single template. get
 * also returns null for a null id instead of querying.
 */
package com.caltetor.prj.eip.auth_engine.dao;

import com.caltetor.prj.core.orm.hibernate.HibernateTemplate;
import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;
import org.springframework.util.Assert;

/**
 * 系统数据库访问。
 * 继承自：com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport
 * 年度参数不参与数据库的选择。
 * 
 */
@Repository
public class SysDbDao extends SysDaoSupport<Object, Serializable> implements ICommonDao {

	@Override
	public  HibernateTemplate getHibernateTemplate(int year) {
		return super.getHibernateTemplate();
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public <T> T get(int year, Class<T> entityClass, Serializable id) {
		// A null id makes Assert.notNull throw IllegalArgumentException. That exception is
		// swallowed here, so the caller gets null rather than an exception.
		try {
			Assert.notNull(id, "id不能为空");
		} catch (IllegalArgumentException e) {
			return null;
		}
		
		// The year plays no part here: any year value reads the one system database.
		Object o = this.getHibernateTemplate().get(entityClass, id);
		if (o == null) {
			return null;
		}
		
		return (T)o;
	}
	
	@Override
	public <T> List<T> retrieve(int year,
			String queryString, Object... propValues) {
		return super.retrieve(queryString, propValues);
	}
	
	@Override
	public <T> List<T> retrieve(int year,
			String queryString, Map<String, ?> values) {
		return super.retrieve(queryString, values);
	}
	
	@Override
	public  <T> void delete(int year, T entity) {
		super.delete(entity);
	}

	@Override
	public  <T> void save(int year, T entity) {
		super.save(entity);
	}
	@Override
	public  <T> void update(int year, T entity) {
		super.update(entity);
	}
}
