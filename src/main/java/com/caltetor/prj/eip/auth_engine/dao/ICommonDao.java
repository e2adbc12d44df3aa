/*
 * Declares a data-access contract in which every method takes a year first, so callers can switch
 * between the main, system and per-year implementations without changing call sites. Each
 * implementation decides whether the year picks a database.
 */
package com.caltetor.prj.eip.auth_engine.dao;

import com.caltetor.prj.core.orm.hibernate.HibernateTemplate;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 通用DAO接口，主要定义了DAO的访问方法列表。
 * 
 */
public interface ICommonDao {
	
	public HibernateTemplate getHibernateTemplate(int year);
	
	public <T> T get(int year, Class<T> entityClass, Serializable id);
	
	public <T> List<T> retrieve(int year,
			final String queryString, Object... propValues);
	
	public <T> List<T> retrieve(int year,
			final String queryString, Map<String, ?> values);
	
	public <T> void delete(int year, T entity);
	
	public <T> void save(int year, T entity);

	public <T> void update(int year, T entity);
}
