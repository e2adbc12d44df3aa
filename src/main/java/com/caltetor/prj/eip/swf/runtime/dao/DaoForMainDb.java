/*
 * Implements ICommonDao against the main database: every method accepts a dbYear but ignores it,
 * and most simply delegate to the inherited MainDaoSupport operations, so the year-aware interface
 * can be used for data that is not split by year.
 */
package com.caltetor.prj.eip.swf.runtime.dao;

import com.caltetor.prj.core.orm.hibernate.HibernateTemplate;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;
import org.springframework.util.Assert;

@Repository
public class DaoForMainDb extends MainDaoSupport<Object,Serializable> implements ICommonDao {

	/**
	 * Returns the main template whatever dbYear is passed.
	 */
	@Override
	public HibernateTemplate getHibernateTemplate(int dbYear) {
		return super.getHibernateTemplate();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T get(int dbYear, Class<T> entityClass, Serializable id) {
		try
		{
			// Assert.notNull throws IllegalArgumentException for a null id; catching it makes get
			// return null instead of failing.
			Assert.notNull(id,"id不能为空");
		}catch(IllegalArgumentException e)
		{return null;};
		Object object = getHibernateTemplate(dbYear).get(entityClass, id);
		if (object == null) return null;
		return (T)object;
	}

	@Override
	public <T> List<T> retrieve(int dbYear, String queryString, Object... propValues) {
		return super.retrieve(queryString, propValues);
	}

	@Override
	public <T> List<T> retrieve(int dbYear, String queryString, Map<String, ?> values) {
		return super.retrieve(queryString, values);
	}

	
	@Override
	public <T> void delete(int dbYear, T entity) {
		super.delete(entity);
	}

	@Override
	public <T> void save(int dbYear, T entity) {
		super.save(entity);
	}

	@Override
	public <T> void update(int dbYear, T entity) {
		super.update(entity);
	}
}
