/*
 * Declares the data operations shared by DaoForMainDb and DaoForYearDb; every method takes dbYear
 * first, which DaoForMainDb ignores and DaoForYearDb uses to obtain its template.
 */
package com.caltetor.prj.eip.swf.runtime.dao;

import com.caltetor.prj.core.orm.hibernate.HibernateTemplate;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

interface ICommonDao {

	HibernateTemplate getHibernateTemplate(int dbYear);

	<T> T get(int dbYear, Class<T> entityClass, Serializable id);

	<T> List<T> retrieve(int dbYear, String queryString, Object... propValues);

	<T> List<T> retrieve(int dbYear, String queryString, Map<String, ?> values);

	<T> void delete(int dbYear, T entity);

	<T> void save(int dbYear, T entity);

	<T> void update(int dbYear, T entity);

}
