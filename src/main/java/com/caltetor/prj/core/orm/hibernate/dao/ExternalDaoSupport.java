/*
 * Generic DAO for entity type T that sends each call to a database chosen by a caller-supplied
 * dbName, which is trimmed and used as the Spring bean id of a SessionFactory.
 * getHibernateTemplate resolves that name through two static Hashtables shared by every instance:
 * templates keyed by dbName, then session factories keyed by bean id, falling back to a
 * SpringContextHolder lookup on a miss. CRUD and HQL methods assert a non-empty dbName and
 * delegate to the resolved template. Property-match finders and counts build HQL from the entity
 * class name with positional parameters. retrievePage runs a paged query and, if asked, a derived
 * count query inside one native session.
 */
package com.caltetor.prj.core.orm.hibernate.dao;

import com.caltetor.prj.core.exception.InvalidDataException;
import com.caltetor.prj.core.exception.InvalidParamException;
import com.caltetor.prj.core.orm.hibernate.HibernateTemplate;
import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.ReflectionUtils;
import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.core.spring.log.LogUtil;
import com.caltetor.util.CommonUtil;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.dao.support.DaoSupport;
import org.springframework.orm.hibernate4.HibernateCallback;
import org.springframework.util.Assert;

/** 
 * 描述: 使用外部HibernateTemplate。
 * <br>说明: 不是直接继承HibernateDaoSupport,
 * <br>而是使用外部配置的HibernateTemplate。
 * <br>
 * <br>每个方法都需要一个有效的dbName(SessionFactory的BeanId)，根据此
 * <br>BeanId从Spring容器获取一个有效的SessionFactory.<br> 
 */
public class ExternalDaoSupport<T, PK extends Serializable> extends DaoSupport {
	/**
	 * Entity type used by get, load and every HQL statement built here through getName(); it is
	 * set once in the constructor.
	 */
	private Class<T> entityClass;

	public ExternalDaoSupport() {
		// Resolved from getClass(), the concrete runtime subclass, so the value depends on how
		// that subclass declares its type arguments.
		entityClass = ReflectionUtils.getSuperClassGenricType(getClass());
	}
	
	/**
	 *  本类不通过此方法设置sessionFactory, 而是根据dbName获取
	 */
	protected void setSessionFactory(SessionFactory sessionFactory) {
		// do nothing!
	}
	
	/**
	 * 获取this.entityClass
	 */
	public Class<T> getEntityClass() {
		return entityClass;
	}

	/**
	  * 描述: 根据sessionFactory产生一个HibernateTemplate。
	  * <br>说明: 若sessionFactory为null,本方法不会返回一个初始化好的hibTempl
	  * <br>      请务必给一个有效的sessionFactory值
	  * <br>
	  * @param sessionFactory:数据库连接池
	  * @return
	 */
	private HibernateTemplate createHibernateTemplate(SessionFactory sessionFactory) {
		// A new template is built on every call; getHibernateTemplate is what keeps one per dbName
		// by caching the result.
		return new HibernateTemplate(sessionFactory);
	}
	
	/**
	 * 存储sessionFactoryId和sessionFactory的对应关系，节省sessionFactory的查询时间。
	 */
	private static Hashtable<String, SessionFactory> sessionFactoryBuffer;
    static {
    	// Static, so one map serves all DAO instances and entity types; Hashtable synchronizes
    	// each single get or put.
    	sessionFactoryBuffer = new Hashtable<String, SessionFactory>();
    }
	/**
	 * 将sessionFactory按sessionFactoryId存入缓存
	 */
	private static void setSessionFactory(String sessionFactoryId, SessionFactory sessionFactory) {
		// Ids are trimmed before use, so " mainSessionFactory " and "mainSessionFactory" share one
		// cache entry.
		String factoryId = CommonUtil.trim(sessionFactoryId);
		// A blank id is logged and nothing is cached.
		if (factoryId.length() == 0) {
			LogUtil.getLogger().error("sessionFactoryId is empty");
			return;
		} 		
		
		
		// A null factory is logged and not cached, so the next lookup goes back to Spring.
		if (sessionFactory == null) {
			LogUtil.getLogger().error("sessionFactory is null"); 			 
			return;
		}
		
		sessionFactoryBuffer.put(factoryId, sessionFactory);
	}

	/**
	 * Returns null only for a blank id; otherwise returns the cached factory, or loads, caches and
	 * returns the Spring bean, or throws if no bean has that id.
	 */
	private static SessionFactory getSessionFactory(String sessionFactoryId) {
		String factoryId = CommonUtil.trim(sessionFactoryId);
		if (factoryId.length() == 0) {
			LogUtil.getLogger().error("sessionFactoryName is empty");
			return null;
		} 		
		
		// 如果sessionFactoryBuffer中已经存在这个sessionFactory,则直接返回
		if (sessionFactoryBuffer.containsKey(factoryId)) {
			// A hit skips the Spring context entirely.
			return sessionFactoryBuffer.get(factoryId);
		}

		try {
			// The bean named by the id must be a SessionFactory, or the cast throws
			// ClassCastException.
			SessionFactory sessionFactory = (SessionFactory) SpringContextHolder.getBean(factoryId);
			// The hash code is logged so the loaded instance can be matched against later log
			// lines.
			LogUtil.getLogger().debug("loading sessionFactory\uff1a" + factoryId +", hashCode:" + sessionFactory.hashCode());
			setSessionFactory(factoryId, sessionFactory);
			return sessionFactory;
		} catch (NoSuchBeanDefinitionException ex) {
			// A missing bean becomes an unchecked RuntimeException naming the id; nothing is
			// cached, so a later call tries Spring again.
			throw new RuntimeException("no sessionFactory found:" + factoryId);
		} 
	}
	
	/**
	 * 存储databaseName和hibernateTemplate的对应关系，节省hibernateTemplate的查询时间。
	 */
	private static Hashtable<String, HibernateTemplate> hibernateTemplateBuffer;
    static {
    	// Shared by all instances and keyed by trimmed dbName, so every DAO naming the same
    	// database reuses one template.
    	hibernateTemplateBuffer = new Hashtable<String, HibernateTemplate>();
    }
    /**
     * 获取hibernateTemplate模板, 优先从缓存中获取。
     */
    public final HibernateTemplate getHibernateTemplate(String dbName) {
    	String key;
    	
    	// Trimming happens before the cache lookup, so names differing only in surrounding spaces
    	// map to the same template.
    	dbName = CommonUtil.trim(dbName);
		// A blank name is logged and yields null instead of throwing.
		if (dbName.length() <= 0) {
			LogUtil.getLogger().error("\u65e0\u6548\u7684\u6570\u636e\u5e93\u6807\u8bc6:" + dbName);
			return null;
		}
		key = dbName; 
    	// 如果hibernateTemplateBuffer中已经存在这个模板,则直接返回
		if (hibernateTemplateBuffer.containsKey(key)) {
			LogUtil.getLogger().debug("\u5df2\u7ecf\u5b58\u5728HibernateTemplate, dbName:" + dbName);
			// Cache hits return the existing template.
			return hibernateTemplateBuffer.get(key);
		}
		
		// 如果hibernateTemplate不存在，则需要新建一个。
		HibernateTemplate hibTempl = createHibernateTemplate(getSessionFactory(dbName));
    	
		// Later calls with the same name return this instance from the cache.
		hibernateTemplateBuffer.put(key, hibTempl);
    	return hibTempl;
    }
    
	/**
	 * 检查DAO的配置.
	 */
	protected final void checkDaoConfig() {
		// Validation runs only when a default name was set through setDbName; the empty default
		// skips it.
		if (getDbName().length() > 0) { 
			// For a non-empty name getHibernateTemplate either returns a template or throws from
			// the factory lookup.
			if (getHibernateTemplate(getDbName()) == null)
				throw new IllegalArgumentException("'sessionFactory' or 'hibernateTemplate' is required");
		} 
	}

	/**
	 * Goes from dbName to template to its SessionFactory, then returns that factory's current
	 * session; it returns null if no template or no factory is found.
	 */
	private Session getSession(String dbName) {
		// A null dbName fails here with NullPointerException from length(), before the assertion
		// can build its message.
		Assert.isTrue(dbName.length() > 0, "\u65e0\u6548\u7684dbName:" + dbName);
		if (this.getHibernateTemplate(dbName) == null) {
			return null;
		} else {
			SessionFactory sessionFactory = this.getHibernateTemplate(dbName).getSessionFactory();
			if (sessionFactory != null) {
				return sessionFactory.getCurrentSession();
			} else {
				return null;
			}
		}
	}
	/**
	 * dbName
	 */
	private String databaseName = "";
	
	public String getDbName() {
		return databaseName;
	}

	/**
	 * 设置dbName
	 */
	public void setDbName(String paramVal) {
		// Stored trimmed, so a name of only spaces becomes empty and checkDaoConfig then skips
		// validation.
		this.databaseName = CommonUtil.trim(paramVal); 
	}
	
	/**
	 * 根据主键主动判断进行保存或更新, 并不立刻提交数据库.
	 */
	public void saveOrUpdate(String dbName, T entity) {
		// Trimming before the assertion means a name of only spaces is rejected here with
		// IllegalArgumentException.
		dbName = CommonUtil.trim(dbName);
		Assert.notNull(entity, "entity\u4e0d\u80fd\u4e3a\u7a7a");
		Assert.isTrue(dbName.length() > 0, "\u65e0\u6548\u7684dbName:" + dbName);

		// Whether this saves or updates is decided by Hibernate from the entity's identifier
		// state; rows change on flush or commit.
		getHibernateTemplate(dbName).saveOrUpdate(entity);
		LogUtil.getLogger().debug("save entity: {}" + entity);
	}
	
	/**
	 * 将改变保存到数据库
	 * @param dbName
	 */
	public void flush(String dbName){
		// Pushes pending changes held by the template for this dbName; the name is not asserted
		// here, only trimmed inside getHibernateTemplate.
		getHibernateTemplate(dbName).flush();
	}
	/**
	 * 更新已存在的entity对象. 并不立刻提交数据库.
	 */
	public void update(String dbName, T entity) {
		dbName = CommonUtil.trim(dbName);
		Assert.notNull(entity, "entity\u4e0d\u80fd\u4e3a\u7a7a");
		Assert.isTrue(dbName.length() > 0, "\u65e0\u6548\u7684dbName:" + dbName);

		getHibernateTemplate(dbName).update(entity);
		LogUtil.getLogger().debug("update entity:" + entity);
	}

	/**
	 * 新增entity对象. 并不立刻提交数据库.
	 */
	public void save(String dbName, T entity) {
		// dbName is not trimmed first, so a null name fails with NullPointerException at length()
		// rather than through the assertion.
		Assert.notNull(entity, "entity\u4e0d\u80fd\u4e3a\u7a7a");
		Assert.isTrue(dbName.length() > 0, "\u65e0\u6548\u7684dbName:" + dbName);

		getHibernateTemplate(dbName).save(entity);
		LogUtil.getLogger().debug("save entity: " + entity);
	}
	/**
	 * Hibernate merge copies the state of entity onto a managed instance; that managed copy is not
	 * returned here, so later changes to entity itself are not tracked.
	 */
	public void merge(String dbName, T entity) {
		Assert.notNull(entity, "entity\u4e0d\u80fd\u4e3a\u7a7a");
		Assert.isTrue(dbName.length() > 0, "\u65e0\u6548\u7684dbName:" + dbName);
		
		getHibernateTemplate(dbName).merge(entity);
		LogUtil.getLogger().debug("merge entity: " + entity);
	}

	/**
	 * 删除对象. 并不立刻提交数据库.
	 */
	public void delete(String dbName, T entity) {
		Assert.notNull(entity, "entity\u4e0d\u80fd\u4e3a\u7a7a");
		Assert.isTrue(dbName.length() > 0, "\u65e0\u6548\u7684dbName:" + dbName);

		getHibernateTemplate(dbName).delete(entity);
		LogUtil.getLogger().debug("delete entity:" + entity);
	}

	/**
	 * 按id删除对象. 并不立刻提交数据库.
	 */
	public void delete(String dbName, PK id) {
		Assert.notNull(id, "id\u4e0d\u80fd\u4e3a\u7a7a");
		Assert.isTrue(dbName.length() > 0, "\u65e0\u6548\u7684dbName:" + dbName);
		
		// Loads the row first and then deletes it; if no row has this id, get returns null and the
		// entity overload fails its notNull assertion with IllegalArgumentException.
		delete(dbName, get(dbName, id));
		LogUtil.getLogger().debug("delete entity:" + getEntityClass().getSimpleName() + 
				", id:" + id);
	}

	/**
	 *  按id获取对象. id为空时返回null
	 */
	@SuppressWarnings("unchecked")
	public T get(String dbName, PK id) {
		// The dbName check runs before the id check, so a blank name still throws even when id is
		// null.
		Assert.isTrue(dbName.length() > 0, "\u65e0\u6548\u7684dbName:" + dbName);
		
		try { 
			// A null id makes Assert throw IllegalArgumentException, which the catch turns into a
			// null return instead of an exception.
			Assert.notNull(id, "id\u4e0d\u80fd\u4e3a\u7a7a");
		} catch (IllegalArgumentException e) {
			return null;
		}
		
		return getHibernateTemplate(dbName).get(entityClass, id);
	}
	
	/**
	 *  按id加载对象. id为空时返回null
	 */
	@SuppressWarnings("unchecked")
	public T load(String dbName, PK id) {
		Assert.isTrue(dbName.length() > 0, "\u65e0\u6548\u7684dbName:" + dbName);
		
		try { 
			// Same null-id rule as get: the assertion failure is caught and null is returned.
			Assert.notNull(id, "id\u4e0d\u80fd\u4e3a\u7a7a");
		} catch (IllegalArgumentException e) {
			return null;
		}
		
		return getHibernateTemplate(dbName).load(entityClass, id);
	}

	/**
	 * 根据query字符串和动态参数列表查找对象列表, 支持paramNames和values两个参数
	 * @param dbName:数据库连接池名称
	 * @param queryString:需要查询的的query字符串 
	 * @param paramNames:查询条件的属性名称
	 * @param values:查询条件值列表
	 */
	public List<T> findByNamedParam(String dbName, String queryString,
			String[] paramNames, Object[] values) {
		Assert.isTrue(dbName.length() > 0, "\u65e0\u6548\u7684dbName:" + dbName);
		// The cast is unchecked; the list holds whatever the query selects, which may not be T if
		// the HQL selects a projection.
		return (List<T>) getHibernateTemplate(dbName).findByNamedParam(queryString, paramNames, values);
	}

	/**
	 * 根据query字符串和单个命名参数查找对象列表
	 * @param dbName:数据库连接池名称
	 * @param queryString:需要查询的的query字符串 
	 * @param paramName:查询条件的属性名称
	 * @param paramVal:查询条件值
	 */
	public List<T> findByNamedParam(String dbName, String queryString,
			String paramName, Object paramVal) {
		Assert.isTrue(dbName.length() > 0, "\u65e0\u6548\u7684dbName:" + dbName);
		return (List<T>) getHibernateTemplate(dbName).findByNamedParam(queryString, paramName, paramVal);
	}
	
	/**
	 * 按HQL查询对象列表
	 */
	@SuppressWarnings("unchecked")
	public List<T> find(String dbName, String queryString) {
		Assert.isTrue(dbName.length() > 0, "\u65e0\u6548\u7684dbName:" + dbName);
		// An empty parameter array is passed, so the HQL must contain no placeholders.
		return (List<T>) getHibernateTemplate(dbName).find(queryString, new Object[0]);
	}
	
	/**
	 * 按HQL查询对象列表.
	 * <br>Sql中占位符写法: ?, 按参数顺序对应
	 * <br>
	 * <br>例如sql如下：<br>
	 * <br>		&nbsp;&nbsp;String sql = 
     * <br>　　　　&nbsp;&nbsp;                 "select custId from Customer where bussId=? and custState=? order by custId";
     * <br>		&nbsp;&nbsp;List<String> retList = find(dbName, sql, bussId, custState);
	 */
	@SuppressWarnings("unchecked")
	public <X> List<X> find(String dbName, String hql, Object... values) {
		Assert.isTrue(dbName.length() > 0, "\u65e0\u6548\u7684dbName:" + dbName);
		// The generic X lets callers receive projections such as a List of String ids; the values
		// bind to the ? placeholders in order.
		return (List<X>) getHibernateTemplate(dbName).find(hql, values);
	}
	
	/**
	 * 按HQL查询对象列表.
	 */
	@SuppressWarnings("unchecked")
	public <X> List<X> retrieve(String dbName, String queryString)
	{ 
		Assert.isTrue(dbName.length() > 0, "\u65e0\u6548\u7684dbName:" + dbName);
		// Same as find(dbName, queryString), but the element type is left to the caller.
		return (List<X>) getHibernateTemplate(dbName).find(queryString, new Object[0]);
	}
	
	/**
	 * 按HQL查询对象列表.
	 * <br>Sql中占位符写法: ?, 按参数顺序对应
	 * <br>
	 * <br>例如sql如下：<br>
	 * <br>		&nbsp;&nbsp;String sql = 
     * <br>　　　　&nbsp;&nbsp;                 "select custId from Customer where bussId=? and custState=? order by custId";
     * <br>		&nbsp;&nbsp;List<String> retList = retrieve(dbName, sql, bussId, custState);
	 */
	@SuppressWarnings("unchecked")
	public <X> List<X> retrieve(String dbName, String queryString,
			Object... propValues) {
		Assert.isTrue(dbName.length() > 0, "\u65e0\u6548\u7684dbName:" + dbName);
		return (List<X>) getHibernateTemplate(dbName).find(queryString, propValues);
	}
	
	/**
	 * 按HQL查询第一个对象, 若数据不存在则返回null
	 */
	@SuppressWarnings("unchecked")
	public T findFirstByNamedParam(String dbName, String queryString,
			String paramName, Object value) {
		Assert.isTrue(dbName.length() > 0, "\u65e0\u6548\u7684dbName:" + dbName);
		
		// The whole result list is fetched and only the first row is kept; no row limit is set on
		// the query.
		List<T> list = getHibernateTemplate(dbName).findByNamedParam(queryString, paramName, value);
		if(list != null && list.size() > 0)
			return list.get(0);
		return null;
	}

	/**
	 * 按HQL查询第一个对象, 若数据不存在则返回null
	 */
	@SuppressWarnings("unchecked")
	public T findFirstByNamedParam(String dbName, String queryString,
			String[] paramNames, Object[] values) {
		Assert.isTrue(dbName.length() > 0, "\u65e0\u6548\u7684dbName:" + dbName);
		
		List<T> list = getHibernateTemplate(dbName).findByNamedParam(queryString, paramNames, values);
		if(list != null && list.size() > 0)
			return list.get(0);
		return null;
	}
	
    /**
     * 按property值匹配返回对象列表.
     */
	public List<T> findByPropValue(String dbName, String searchedProp, Object propValue)
	{
		// Wraps the single property and value in one-element arrays and uses the overload that
		// adds no order clause.
		return findByPropValues(dbName, new String[] {searchedProp}, new Object[] {propValue});
	}
	
	/**
     * 按property值匹配返回对象列表
	 * @param orderBy 排序条件字符串,为空表示不排序,如: order by name asc 
	 */
	public List<T> findByPropValue(String dbName, String searchedProp, Object propValue, String orderBy)
	{
		return findByPropValues(dbName, new String[] {searchedProp}, new Object[] {propValue}, orderBy);
	}
	 /**
     * 按property值匹配返回对象列表.
     */
	public List<T> findByPropValues(String dbName, String searchedProp, Object propValue)
	{
		return findByPropValues(dbName, new String[] {searchedProp}, new Object[] {propValue});
	}
	
	/**
     * 按property值匹配返回对象列表
     */
	public List<T> findByPropValues(String dbName, String[] searchedProps, Object[] propValues)
	{
		// A null orderBy means nothing is appended after the where clause.
		return findByPropValues(dbName, searchedProps, propValues, null); 
	}
	
    /**
     * 按property值匹配返回对象列表
	 * @param orderBy 排序条件字符串,为空表示不排序,如: order by name asc 
     */
	@SuppressWarnings("unchecked")
	public List<T> findByPropValues(String dbName, 
								   String[] searchedProps, 
								   Object[] propValues, 
								   String orderBy)
	{  
		Assert.isTrue(dbName.length() > 0, "\u65e0\u6548\u7684dbName:" + dbName);
		// Null or empty arrays throw here, unlike the count method below, which logs and returns
		// 0.
		if (searchedProps == null || searchedProps.length == 0)
			throw new InvalidParamException("searchedProps");
		if (propValues == null || propValues.length == 0)
			throw new InvalidParamException("propValues");
		// Each property needs exactly one value, because the values bind positionally to the
		// generated placeholders.
		if (searchedProps.length != propValues.length)
			throw new InvalidDataException("\u53c2\u6570\u6570\u7ec4\u957f\u5ea6\u4e0d\u4e00\u81f4\uff1asearchedProps:" + searchedProps.length + ", propValues:" + propValues.length);

		// The fully qualified entity class name is used as the HQL entity reference.
		String hql = "from " + this.getEntityClass().getName();
		String filter;
		if(searchedProps.length > 0)
		{
			hql += " where ";
			filter = "";
			// Conditions are joined with "or", so a row matches if any single property equals its
			// value. For example, props {name, code} and values {a, b} give "from pkg.Cust where
			// (name = ? or code = ? ) ".
			for(String prop : searchedProps) {
				if(filter.length() > 0)
					filter += " or ";
				// Property names are pasted into the HQL as given; only the values go through
				// parameter binding.
				filter += prop + " = ? ";
			}
			hql += "(" + filter + ") ";
		}
		// orderBy is appended as given after the trailing space, e.g. "order by name asc", so it
		// must include its own "order by" keywords.
		if(orderBy != null)
			hql += orderBy;
		
		// propValues[i] binds to the i-th ? placeholder, i.e. to searchedProps[i].
		return (List<T>) getHibernateTemplate(dbName).find(hql, propValues);
	}
	
	/**
	 * 按HQL执行、更新.
	 * <br>Sql中占位符写法: ?, 位置从0开始
	 */
	public int execUpdate(String dbName, final String hql, final Object... values) {
		// Runs the statement inside the template's native-session callback and returns the number
		// of rows affected, or -1 if the callback yields null.
		Integer returnVal = getHibernateTemplate(dbName).executeWithNativeSession(
				new HibernateCallback<Integer>() {
					public Integer doInHibernate(Session session) {
						Query query = session.createQuery(hql);
						// A null varargs array means the statement runs with no parameters bound.
						if (values != null) {
							for (int i = 0; i < values.length; i++) {
								// Binds by zero-based position, so values[0] fills the first ? in
								// the HQL.
								query.setParameter(i, values[i]); 
							}
						}
						return query.executeUpdate();
					}
        });
		
		if (returnVal != null)
			return returnVal;
		LogUtil.getLogger().error("returnVal is null.");
		return -1;
	}
	
	/**
	 * 按HQL执行、更新.
	 * 例如sql如下：<br>
	 * <br>		&nbsp;&nbsp;String sql = 
     * <br>　　　　&nbsp;&nbsp;                 "update Customer set bussId=:bussId where custTaxNo=:custTaxNo";
     * <br>		&nbsp;&nbsp;int ret = execUpdate(dbName, sql, values);
	 */
	public int execUpdate(String dbName, final String hql, final Map<String, ?> values) {
		// Same as the positional variant, but parameters are bound by name from the map; -1 again
		// signals a null result.
		Integer returnVal = getHibernateTemplate(dbName).executeWithNativeSession(
				new HibernateCallback<Integer>() {
					public Integer doInHibernate(Session session) {
						Query query = session.createQuery(hql);
						if (values != null) {
							// setProperties binds each named parameter, such as :bussId, from the
							// map entry with that key.
							query.setProperties(values);
						}
						return query.executeUpdate();
					}
		});
		
		if (returnVal != null)
			return returnVal;
		LogUtil.getLogger().error("returnVal is null.");
		return -1;
	}

	/**
	 * 根据查询HQL与命名参数创建Query对象.
	 */
	private Query createQuery(Session session, String queryString, Map<String, ?> values) {
		// Used by paging and count queries; it rejects a null session and a blank query before
		// Hibernate parses it.
		Assert.notNull(session, "session\u4e0d\u80fd\u4e3a\u7a7a");
		Assert.hasText(queryString, "queryString\u4e0d\u80fd\u4e3a\u7a7a");

		Query query = session.createQuery(queryString);

		if (values != null) {
			query.setProperties(values);
		}

		return query;
	}
	
    /**
     * 获取本类对应的表中总记录数.
     * <br>要求配置文件中,'xxx.hbm.xml'文件的mapping的'class任务',必须设置表名,否则无法查询数量.
     */
	public int getObjectCount(String dbName) {
		// count(*) comes back as a Long and is narrowed with intValue, so counts above
		// Integer.MAX_VALUE wrap around; an empty result gives 0.
		Assert.isTrue(dbName.length() > 0, "\u65e0\u6548\u7684dbName:" + dbName);
		
		String hql = "select count(*) from " + this.getEntityClass().getName();
		List<Long> results = retrieve(dbName, hql);
		if (results != null && results.size() > 0) 
			return results.get(0).intValue();
		return 0; 
	} 

	public int getObjectCountByPropValue(String dbName, String searchedProp, Object propValue)
	{
		return getObjectCountByPropValues(dbName, new String[] {searchedProp}, new Object[] {propValue});
	}
	
	/**
     * 获取本类对应的表中, 特定条件下的对象数量. 
     * <br>要求配置文件中,'xxx.hbm.xml'文件的mapping的'class任务',必须设置表名,否则无法查询数量.
     */
	public int getObjectCountByPropValues(String dbName, String[] searchedProps, Object[] propValues)
	{
		dbName = CommonUtil.trim(dbName);
		Assert.isTrue(dbName.length() > 0, "\u65e0\u6548\u7684dbName:" + dbName);
		
		// Bad inputs are logged and return 0 instead of throwing, so a count of 0 can also mean
		// invalid arguments.
		if (searchedProps == null || searchedProps.length == 0) 
		{
			LogUtil.getLogger().error("searchProps is empty.");
			return 0;
		}
		if (propValues == null || propValues.length == 0) 
		{
			LogUtil.getLogger().error("propValues is empty.");
			return 0;
		}
		if (searchedProps.length != propValues.length)
		{
			LogUtil.getLogger().error("searchProps and propValues are not of the same length.");
			return 0;
		}
		
		// Uses the alias tAlias_ and "or"-joined conditions; props {state} give "select
		// count(tAlias_) from pkg.Cust tAlias_  where (state = ?)".
		String hql = "select count(tAlias_) from " + this.getEntityClass().getName() + " tAlias_ ";
		String filter;
		if(searchedProps.length > 0) 
		{
			hql += " where ";
			filter = "";
			for(String prop : searchedProps) {
				if(filter.length() > 0)
					filter += " or ";		
				filter += prop + " = ?";
			}
			hql += "(" + filter + ")"; 
		}
		
		// propValues bind positionally in the same order as searchedProps.
		List<Long> results = retrieve(dbName, hql, propValues);
		if (results == null || results.size() == 0)
			return 0;
		Long result = results.get(0);
		// A null count is reported as 0.
		if (result == null)
			return 0;
		return  result.intValue();
	} 
	
    /**
     * 分页查询函数，使用hql.
     * @param dbName
     * @param listPage:分页信息
     * @param hql:查询语句
     * @param values:命名参数
     * @return 填充好结果的listPage
     */
    public ListPage<T> findPage(String dbName, ListPage<T> listPage, String hql, Map<String, ?> values) {
        // Delegates with X bound to T.
        return retrievePage(dbName, listPage, hql, values);
    }

    /**
     * 分页查询函数，使用hql.
     * @param dbName
     * @param listPage
     * @param hql
     * @param values
     * @return
     */
    @SuppressWarnings("unchecked")
	public <X> ListPage<X> retrievePage(String dbName, final ListPage<X> listPage, final String hql, final Map<String, ?> values) {
        // listPage is filled in place and also returned; the row count returned by the callback is
        // not used by this method.
        Assert.notNull(listPage, "page\u4e0d\u80fd\u4e3a\u7a7a");
        getHibernateTemplate(dbName).executeWithNativeSession(new HibernateCallback<Serializable>() {
			@Override
			public Serializable doInHibernate(Session session) {
				Query query = createQuery(session, hql, values);

	            // With startIndex 20 and pageSize 10, Hibernate returns the rows at zero-based
	            // positions 20 to 29.
	            query.setFirstResult(listPage.getStartIndex());
	            query.setMaxResults(listPage.getPageSize());
	            List result = query.list();
	            listPage.setRows(result);
	            
	          //计算总记录数
                if (listPage.isAutoCount()) {
                    // countHqlResult runs prepareCountHql again; that is harmless, because "select
                    // count(*) from X" reduces back to the same string.
                    String countHql = prepareCountHql(hql);
                    // The count reuses the same session and the same named parameters as the page
                    // query.
                    long totalCount = countHqlResult(session, countHql, values);
                    listPage.setElementCount(totalCount);
                }
                return result.size();
			}
        });
        
        return listPage;
    }
    
    /**
     * 执行count查询获得本次Hql查询所能获得的对象总数.
     * <br>本函数只能自动处理简单的hql语句,复杂的hql查询请另行编写count语句查询.
     */
    private long countHqlResult(Session session, final String hql, final Map<String, ?> params) {
        String countHql = prepareCountHql(hql);

        try {
            // A null count becomes 0; any failure, including a count HQL Hibernate cannot parse,
            // is rethrown as a RuntimeException that includes the count HQL.
            Long count = findUnique(session, countHql, params);
            if(count == null)
            	return 0;
            return count;
        } catch (Exception e) {
        	e.printStackTrace();
            throw new RuntimeException("hql can't be auto count, hql is:" + countHql,e);
        }
    }
    
    /**
     * 按HQL查询唯一对象.
     */
    @SuppressWarnings("unchecked")
	private <X> X findUnique(Session session, final String hql, final Map<String, ?> values) {
        // uniqueResult returns null for no row, and Hibernate throws if more than one row comes
        // back.
        return (X) createQuery(session, hql, values).uniqueResult();
    }

    /**
     * 去除hql的select 子句，未考虑union的情况.
     */
    private String prepareCountHql(String orgHql) {
        String fromHql = orgHql;
        //select子句与order by子句会影响count查询,进行简单的排除.
        Matcher fromMatcher = Pattern.compile("(?i)\\bfrom\\b").matcher(fromHql);
        fromHql = "from " + (fromMatcher.find() ? fromHql.substring(fromMatcher.end()) : "");
        // The cut at "order by" is case-sensitive, so an upper-case "ORDER BY" stays in the count
        // query.
        fromHql = StringUtils.substringBefore(fromHql, "order by");

        return "select count(*) " + fromHql;
    }
}
