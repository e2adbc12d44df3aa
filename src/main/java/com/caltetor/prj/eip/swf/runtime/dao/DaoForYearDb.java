/*
 * Implements ICommonDao for per-year databases: each call obtains its template for dbYear from the
 * getHibernateTemplate(int) inherited from HibernateYearDaoSupport, and the write operations
 * delegate to the superclass's year-aware versions.
 */
package com.caltetor.prj.eip.swf.runtime.dao;

import com.caltetor.prj.core.orm.hibernate.HibernateYearDaoSupport;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate4.HibernateCallback;
import org.springframework.stereotype.Repository;
import org.springframework.util.Assert;

@Repository
public class DaoForYearDb extends HibernateYearDaoSupport<Object,Serializable> implements ICommonDao {

	@SuppressWarnings("unchecked")
	@Override
	public <T> T get(int dbYear, Class<T> entityClass, Serializable id) {
		try
		{
			// A null id makes Assert.notNull throw IllegalArgumentException, which is caught so
			// the method returns null.
			Assert.notNull(id,"id不能为空");
		}catch(IllegalArgumentException e)
		{return null;};
		Object object = getHibernateTemplate(dbYear).get(entityClass, id);
		if (object == null) return null;
		return (T)object;
	}

	
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> List<T> retrieve(int dbYear, String queryString, Object... propValues) {
		// Positional lookups reject a dbYear of zero or below with IllegalArgumentException before
		// any query runs.
		Assert.isTrue(dbYear>0,new StringBuilder().append("无效的dbYear:").append(dbYear).toString());
		return getHibernateTemplate(dbYear).find(queryString, propValues);
		
	}


	@SuppressWarnings("unchecked")
	@Override
	public <T> List<T> retrieve(int dbYear, final String queryString, final Map<String, ?> values) {
		// A blank query string fails fast; dbYear is not checked in this overload.
		Assert.hasText(queryString,"queryString不能为空");
		// The callback runs on the native session so the HQL can bind named parameters from the
		// map through Query.setProperties; a null map runs the query with no bindings.
		Object results = getHibernateTemplate(dbYear).executeWithNativeSession(new HibernateCallback() {
            public Object doInHibernate(Session session) {
                Query query = session.createQuery(queryString);
                if(values!=null)query.setProperties(values);
                return query.list();
            }
        });
		return (List<T>)results;
	}

	@Override
	public void delete(int dbYear, Object entity) {
		super.delete(dbYear, entity);
	}

	@Override
	public void save(int dbYear, Object entity) {
		super.save(dbYear, entity);
	}

	@Override
	public void update(int dbYear, Object entity) {
		super.update(dbYear, entity);
	}
}
