/*
 * Extends Spring's HibernateTemplate so that writes flush at once and each callback run can first
 * publish a database year. save and delete run inside executeWithNativeSession and call flush
 * before returning, so the insert or delete statement is sent before the method returns. The find
 * methods only widen the return type to a raw List. doExecute, through which Spring routes the
 * template's operations, passes a positive dbYear to CurrentDbYearHolder before delegating.
 */
package com.caltetor.prj.core.orm.hibernate;

import com.caltetor.prj.core.orm.hibernate.multitenancy.CurrentDbYearHolder;

import java.io.Serializable;
import java.util.List;

import org.hibernate.LockMode;
import org.hibernate.LockOptions;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.orm.hibernate4.HibernateCallback;

public class HibernateTemplate extends org.springframework.orm.hibernate4.HibernateTemplate  {
	/**
	 * Zero means unset: doExecute then leaves CurrentDbYearHolder untouched, and so does any
	 * negative value.
	 */
	private int dbYear = 0;

	public int getDbYear() {
		return this.dbYear;
	}

	public void setDbYear(int dbYear) {
		this.dbYear = dbYear;
	}

	public HibernateTemplate(SessionFactory sessionFactory) {
		super(sessionFactory);
	}
	public Serializable save(final Object entity) {
		return executeWithNativeSession(new HibernateCallback<Serializable>() {
			public Serializable doInHibernate(Session session) {
				// Spring rejects the write here when the session's flush mode does not allow
				// writes.
				checkWriteOperationAllowed(session);
				// The flush right after save sends the insert now, so database errors surface in
				// this call rather than at commit.
				Serializable s = session.save(entity);
				session.flush();
				return s;
			}
		});
	}

	public void delete(final Object entity, final LockMode lockMode) {
		executeWithNativeSession(new HibernateCallback<Object>() {
			public Object doInHibernate(Session session) {
				checkWriteOperationAllowed(session);
				if (lockMode != null) {
					// A lock is taken only when a mode is given; a null mode skips straight to the
					// delete.
					session.buildLockRequest(new LockOptions(lockMode)).lock(entity);
				}
				session.delete(entity);
				session.flush();
				return null;
			}
		});
	}

	// Spring 4.3 declares these with List<?>; the raw List lets the DAOs assign the result to their
	// own element type, as they did before.
	@SuppressWarnings("rawtypes")
	@Override
	public List find(String queryString, Object... values) {
		return super.find(queryString, values);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List findByNamedParam(String queryString, String paramName, Object value) {
		return super.findByNamedParam(queryString, paramName, value);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List findByNamedParam(String queryString, String[] paramNames, Object[] values) {
		return super.findByNamedParam(queryString, paramNames, values);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List findByCriteria(DetachedCriteria criteria) {
		return super.findByCriteria(criteria);
	}

	@Override
	protected <T> T doExecute(HibernateCallback<T> action, boolean enforceNativeSession)  {
		// Set before every execution, so each template call on this instance reapplies its year
		// even if another caller changed the holder in between.
		if (this.getDbYear()>0){
			CurrentDbYearHolder.setCurrentDbYear(this.getDbYear());
		}
		return super.doExecute(action, enforceNativeSession);
	}

}
