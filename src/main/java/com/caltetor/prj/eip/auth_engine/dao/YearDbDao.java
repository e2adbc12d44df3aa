/*
 * Routes each call to a per-year database by passing the year to the inherited support class,
 * which supplies the Hibernate template for that year. get and both retrieve variants fetch that
 * template themselves. delete, save and update forward the year to the superclass versions.
 */
package com.caltetor.prj.eip.auth_engine.dao;

import com.caltetor.prj.core.orm.hibernate.HibernateYearDaoSupport;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate4.HibernateCallback;
import org.springframework.stereotype.Repository;
import org.springframework.util.Assert;

/**
 * 按年度访问的数据库。
 * 每个年度一个数据库。
 * 继承自： com.caltetor.prj.core.orm.hibernate.HibernateYearDaoSupport。
 * 
 */
@Repository
public class YearDbDao extends HibernateYearDaoSupport<Object, Serializable> implements ICommonDao {

	@Override
	@SuppressWarnings("unchecked")
	public <T> T get(int year, Class<T> entityClass, Serializable id) {
		try {
			// A null id is turned into a null result: the assertion's IllegalArgumentException is
			// caught before any per-year template is looked up.
			Assert.notNull(id, "id不能为空");
		} catch (IllegalArgumentException e) {
			return null;
		}
		
		Object o = this.getHibernateTemplate(year).get(entityClass, id);
		if (o == null) {
			return null;
		}
		
		return (T)o;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public <T> List<T> retrieve(int year, final String queryString, Object... propValues) {
		// A year of 0 or below fails here with IllegalArgumentException before any template is
		// fetched. The map-based retrieve below has no such year check.
		Assert.isTrue(year > 0, "无效的dbYear:" + year);

		return (List<T>) this.getHibernateTemplate(year).find(queryString, propValues);
	}
	
	@Override
	public <T> List<T> retrieve(int year, final String queryString, final Map<String, ?> values) {
		// A null or blank query string is rejected here before a session is opened.
		Assert.hasText(queryString, "queryString不能为空");
		
		Object results = this.getHibernateTemplate(year).executeWithNativeSession(
				new HibernateCallback() {
					public Object doInHibernate(Session session) {
						Query query = session.createQuery(queryString);
						// With a null map, the query runs without binding any named parameters.
						if (values != null) {
							query.setProperties(values);
						}
						
						return query.list();
					}
				}
		);
		
		return (List<T>) results;
	}
	
	@Override
	public void delete(int year, Object entity) {
		super.delete(year, entity);
	}
	
	@Override
	public void save(int year, Object entity) {
		super.save(year, entity);
	}

	@Override
	public void update(int year, Object entity) {
		super.update(year, entity);
	}
}
