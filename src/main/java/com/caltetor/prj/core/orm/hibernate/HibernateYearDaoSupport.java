/*
 * Base DAO for a database split into one schema per year: every public operation takes a dbYear,
 * looks up a HibernateTemplate cached for that year, and then runs CRUD, HQL, native SQL, count,
 * paging or bulk update and delete work through it. Looking up a template records the year in
 * CurrentDbYearHolder. When that recorded year changes, it also rewrites the year suffix of the
 * current connection's schema, so the same SessionFactory reaches a different year. Templates,
 * session factories and dialects sit in static maps shared by all subclasses. ORM mapping metadata
 * is cached per DAO instance. The write methods run under the transactionManager_yearDb
 * transaction manager.
 */
package com.caltetor.prj.core.orm.hibernate;

import com.caltetor.prj.core.exception.InvalidDataException;
import com.caltetor.prj.core.exception.InvalidParamException;
import com.caltetor.prj.core.orm.hibernate.multitenancy.ConnectionSchemaManager;
import com.caltetor.prj.core.orm.hibernate.multitenancy.CurrentDbYearHolder;
import com.caltetor.prj.core.orm.hibernate.util.ORMUtil;
import com.caltetor.prj.core.orm.hibernate.util.TableColumn;
import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.core.spring.log.LogUtil;
import com.caltetor.util.CommonUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.jdbc.Work;
import org.hibernate.mapping.RootClass;
import org.hibernate.type.Type;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.dao.support.DaoSupport;
import org.springframework.orm.hibernate4.HibernateCallback;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * 用于多年度分库的HibernateDaoSupport
 *
 * 按年度缓存HibernateTemplate，并为HibernateDialect提供了获取方法
 */
public class HibernateYearDaoSupport<T, PK extends Serializable> extends DaoSupport {
	/** 实体DAO对应的实体Class. */
	private Class<T> entityClass;
	/**
	 * 为子类初始化实体DAO对应的实体Class
	 */
	public HibernateYearDaoSupport() {
		// Resolves T from the generic superclass declaration of the runtime class: for a subclass
		// declared as FooDao extends HibernateYearDaoSupport<Foo, Long>, entityClass becomes Foo.
		// get, load and every HQL string built from the entity name depend on it.
		this.entityClass = ReflectionUtils.getSuperClassGenricType(getClass());
	}
	

	/**
	 * 不执行任何操作，sessionFactory按年度获取.
	 */
	protected void setSessionFactory(SessionFactory sessionFactory) {
	}
	
	/**
	 * 返回实体DAO对应的实体Class
	 */
	public Class<T> getEntityClass() {
		return entityClass;
	}


	/**
	 * Create a HibernateTemplate for the given SessionFactory.
	 * 
	 * @param sessionFactory
	 *            the Hibernate SessionFactory to create a HibernateTemplate for
	 * @return the new HibernateTemplate instance
	 */
	private HibernateTemplate createHibernateTemplate(SessionFactory sessionFactory) {
		return new HibernateTemplate(sessionFactory);
	}

	// ---以下是静态方法和类变量---
	/** 对不同年度库创建的hibernateTemplate
	 * key：年度
	 *  value: HibernateTemplate
	 * */
	private static ConcurrentHashMap<String, HibernateTemplate> hibernateTemplateBuffer = new ConcurrentHashMap<String, HibernateTemplate>();
	/** 缓存的sessionFactory
	 * key：sessionFactoryId
	 */
	private static ConcurrentHashMap<String, SessionFactory> sessionFactoryBuffer = new ConcurrentHashMap<String, SessionFactory>();
	/** 设置sessionFactoryBuffer中的SessionFactory对象.
	 * @param sessionFactoryId 在spring中定义该sessionFactory的bean id
	 * @param sessionFactory spring bean中的sessionFactory对象
	 */
	private static void setSessionFactory(String sessionFactoryId, SessionFactory sessionFactory) {		
		// A blank id or a null factory is logged and dropped, so the cache never gets such an
		// entry; putting an existing id again replaces the earlier factory.
		sessionFactoryId = CommonUtil.trim(sessionFactoryId);
		if (sessionFactoryId.length() == 0) {
			LogUtil.getLogger().error("sessionFactoryId is empty");
			return;
		}
		if (sessionFactory == null) {
			LogUtil.getLogger().error("sessionFactory is null");
			return;
		}
		sessionFactoryBuffer.put(sessionFactoryId, sessionFactory);
	}
	/**获取sessionFactoryBuffer中的SessionFactory对象
	 * @param sessionFactoryId 在spring中定义该sessionFactory的bean id
	 * */
	private static SessionFactory getSessionFactory(String sessionFactoryId) {
		sessionFactoryId = CommonUtil.trim(sessionFactoryId);
		if (sessionFactoryId.length() == 0) {
			LogUtil.getLogger().error("sessionFactoryName is empty");
			return null;
		}		
		// A cache hit returns at once; on a miss the factory is fetched from the Spring context
		// and cached, so each bean id is looked up in the context roughly once.
		if (sessionFactoryBuffer.containsKey(sessionFactoryId)) {
			return sessionFactoryBuffer.get(sessionFactoryId);
		}
		try {
			SessionFactory sessionFactory = (SessionFactory) SpringContextHolder.getBean(sessionFactoryId);
			LogUtil.getLogger().debug("loading sessionFactory：" + sessionFactoryId + 
					", hashCode:" + sessionFactory.hashCode());
			
			setSessionFactory(sessionFactoryId, sessionFactory);
			return sessionFactory;
		} catch (NoSuchBeanDefinitionException ex) {
			// A missing bean is turned into a RuntimeException rather than a null return, so
			// callers of getSessionFactory(int) get either a factory or an exception.
			throw new RuntimeException("no sessionFactory found:" + sessionFactoryId);
		}
	} 
	/**获取sessionFactory
	 * 注意：私有的方法，不允许子类重载
	 * */
	private SessionFactory getSessionFactory(int dbYear) {
		// Goes through the bean id resolver so that getHibernateTemplate and getHibernateDialect
		// resolve a year to the same factory.
		String sessionFactoryId = this.getSessionFactoryBeanId(dbYear);
		return getSessionFactory(sessionFactoryId);
	}
	/**获取sessionFactory在Spring配置文件中的bean id，
	 * 所有年度使用同一个sessionFactory.
	 * */
	private String getSessionFactoryBeanId(int dbYear) {
		// The year is ignored, so every year shares one SessionFactory. Years differ only by their
		// cached template object and by the schema switch done in getHibernateTemplate.
		return "yearSessionFactory";
	}
	/**获取HibernateTemplate
	 * 注意：该方法的修饰符为final，子类不允许重载！
	 * @param dbYear 年度库参数.
	 * */
	public final HibernateTemplate getHibernateTemplate(int dbYear) {
		// Rejects a non-positive year before touching the holder or the caches; the CRUD methods
		// assert dbYear > 0 first, so they raise IllegalArgumentException instead of receiving
		// this null.
		if (dbYear <= 0) {
			LogUtil.getLogger().error("无效的年度值:" + dbYear);
			return null;
		}
		boolean dbYearChanged = false;
		// The holder is updated before the template lookup, so later code on the same path sees
		// the new year even if the schema switch below does nothing.
		Integer currDbYear = CurrentDbYearHolder.getCurrentDbYear();
		if (currDbYear==null || dbYear != currDbYear) {
			dbYearChanged = true;
			CurrentDbYearHolder.setCurrentDbYear(dbYear);
		}
		HibernateTemplate hibTempl = null;
		// The string key of the year indexes the static buffer, so one template per year is shared
		// by every DAO subclass and instance.
		String key = Integer.toString(dbYear);
		if (hibernateTemplateBuffer.containsKey(key)) {
			LogUtil.getLogger().debug("已经存在HibernateTemplate, key:" + key);
			hibTempl = hibernateTemplateBuffer.get(key);			
		}
		// On a miss the template is created on the shared factory and tagged with its year, and
		// the year later tells dialect or schema logic which database is meant.
		if (hibTempl == null) {
			hibTempl = createHibernateTemplate(this.getSessionFactory(dbYear));
			hibTempl.setDbYear(dbYear);
			hibernateTemplateBuffer.put(key, hibTempl);
		}
		// The connection's schema is touched only when the holder's year actually changed; a
		// repeated call for the same year trusts that the connection already points to that year.
		if (dbYearChanged) {
			// 年度变化时，将当前connection的schema切换到目标年度
			hibTempl.executeWithNativeSession(
				new HibernateCallback() {
		            @Override
		            public Object doInHibernate(Session session) {

		                session.doWork(new Work() {
		                    @Override
		                    public void execute(Connection connection) {
		                		String currSchema = ConnectionSchemaManager.getCurrSchema(connection);
		                		// Example: with current schema acct_2022 and dbYear 2023 the
		                		// suffix check fails, so the switch runs; with acct_2023 nothing
		                		// is done. A null schema is also left alone.
		                		if (currSchema != null && !currSchema.endsWith("_" + dbYear)) {
		                			// schema名称中最后一个"_"之后的部分为年度
		                    		int pos = currSchema.lastIndexOf("_");
		                    		// A schema without "_" has no year suffix to replace, so it is
		                    		// logged and left unchanged.
		                    		if (pos < 0) {
		                    			LogUtil.getLogger().error(
		                    					"strange schema found:" + currSchema);
		                    			return;
		                    		}
		                    		// Keeps everything up to and including the last "_" and
		                    		// appends the year: acct_2022 with pos 4 becomes acct_ + 2023
		                    		// = acct_2023.
		                    		String targetSchema = currSchema.substring(0, pos+1) + dbYear;
		                    		ConnectionSchemaManager.forceSchema(connection, targetSchema);
		                		}
		                    }
		                });
		                // The callback only has the side effect on the connection; its result is
		                // not used.
		                return null;
		            }
		        });				
		}

		return hibTempl;
	}
	
	private static ConcurrentHashMap<Integer, String> hibernateDialectBuffer
		= new ConcurrentHashMap<Integer, String>();
	/** 获取dialect
	 * @param dbYear 年度库参数.
	 * @return hibernateDialect的名称标识
	 * */
	public String getHibernateDialect(int dbYear) {
		// Because every year maps to the same bean id, every cached entry holds the same dialect
		// name; the cache only saves repeated ORMUtil lookups.
		if (hibernateDialectBuffer.containsKey(dbYear)) {
			return hibernateDialectBuffer.get(dbYear);
		} else {
			// 每个dbYear会对应同一个sessionFactoryId.
			String beanId = getSessionFactoryBeanId(dbYear);
			String dialect = ORMUtil.getHibernateDialect(beanId);
			hibernateDialectBuffer.put(dbYear, dialect);
			return dialect;
		}
	}
	// ---以上是静态方法和类变量---
	
	/**
	 * Make sure the settings of this DAO are correct:
	 * sessionFactory or hibernateTemplate is required.
	 */
	@Override
	protected final void checkDaoConfig() {
		// Spring's DaoSupport calls this from afterPropertiesSet. With the default year 0 the
		// check is skipped. Otherwise building the template also records that year in
		// CurrentDbYearHolder.
		if (this.getYear() > 0) {
			// 只要能获取到hibernateTemplate即可.
			if (this.getHibernateTemplate(this.getYear()) == null) {
				throw new IllegalArgumentException("'sessionFactory' or 'hibernateTemplate' is required");
			}
		}
	}
	
	// 年度属性
	private int year;
	public int getYear() {
		return this.year;
	}
	public void setYear(int paramVal) {
		this.year = paramVal;
	}

	/**
	 * 调用saveOrUpdate(entity)保存或修改数据库实体表记录.
	 * 
	 * @param dbYear 年度库参数.
	 * @param entity
	 *            要保存或修改的实体Class对象
	 */
	@Transactional(transactionManager="transactionManager_yearDb")
	public void saveOrUpdate(int dbYear, T entity) {
		// Both asserts throw IllegalArgumentException before any template is fetched, so a bad
		// call leaves the holder's year and the schema untouched.
		Assert.notNull(entity, "entity不能为空");
		Assert.isTrue(dbYear>0, "无效的dbYear:" + dbYear);
		this.getHibernateTemplate(dbYear).saveOrUpdate(entity);
		LogUtil.getLogger().debug("save entity: {}" + entity);
	}
	@Transactional(transactionManager="transactionManager_yearDb")
	public void flush(int dbYear) {
		// No year assert here: a non-positive year yields a null template from
		// getHibernateTemplate.
		this.getHibernateTemplate(dbYear).flush();
	}
	@Transactional(transactionManager="transactionManager_yearDb")
	public void update(int dbYear, T entity) {
		Assert.notNull(entity, "entity不能为空");
		Assert.isTrue(dbYear>0, "无效的dbYear:" + dbYear);
		HibernateTemplate hibTempl = this.getHibernateTemplate(dbYear);
		hibTempl.update(entity);
		// The immediate flush sends the UPDATE inside this call, so constraint or stale-state
		// errors surface here instead of at commit.
		hibTempl.flush(); // 刷新到数据库
		LogUtil.getLogger().debug("update entity:" + entity);
	}
	@Transactional(transactionManager="transactionManager_yearDb")
	public void save(int dbYear, T entity) {
		Assert.notNull(entity,"entity不能为空");
		Assert.isTrue(dbYear>0, "无效的dbYear:" + dbYear);
		// Hibernate save assigns the identifier; persisting may be deferred until flush or commit,
		// unlike update above.
		this.getHibernateTemplate(dbYear).save(entity);
		LogUtil.getLogger().debug("save entity: " + entity);
	}
	@Transactional(transactionManager="transactionManager_yearDb")
	public void merge(int dbYear, T entity) {
		Assert.notNull(entity,"entity不能为空");
		Assert.isTrue(dbYear>0, "无效的dbYear:" + dbYear);
		// merge copies the state onto a persistent instance; the passed entity itself does not
		// become attached.
		this.getHibernateTemplate(dbYear).merge(entity);
		LogUtil.getLogger().debug("merge entity: " + entity);
	}
	/**
	 * 删除实体Class对象对应的数据库实体表记录.
	 * 
	 * @param dbYear 年度库参数.
	 * @param entity
	 *            要删除的实体Class对象
	 */
	@Transactional(transactionManager="transactionManager_yearDb")
	public void delete(int dbYear, T entity) {
		Assert.notNull(entity,"entity不能为空");
		Assert.isTrue(dbYear>0, "无效的dbYear:" + dbYear);
		this.getHibernateTemplate(dbYear).delete(entity);
		LogUtil.getLogger().debug("delete entity:" + entity);
	}

	/**
	 * 根据主键id删除对应的实体表记录.
	 * 
	 * @param id
	 *            主键值
	 */
	@Transactional(transactionManager="transactionManager_yearDb")
	public void delete(int dbYear, PK id) {
		Assert.notNull(id,"id不能为空");
		Assert.isTrue(dbYear>0, "无效的dbYear:" + dbYear);
		// 先取出实体，再删除
		this.delete(dbYear, this.get(dbYear, id));
		LogUtil.getLogger().debug("delete entity:" + this.getEntityClass().getSimpleName() + 
				", id:" + id);
	}
	
	/**
	 * 根据主键id获取对应的实体表对象
	 * 
	 * @param id
	 *            主键值
	 * @return：返回实体表对象
	 */
	public T get(int dbYear, PK id) {
		// The year assert sits outside the try, so a bad year still throws, while a null id is
		// turned into a null return.
		Assert.isTrue(dbYear>0, "无效的dbYear:" + dbYear);
		try {
			Assert.notNull(id,"id不能为空");
		} catch (IllegalArgumentException e) {
			return null;
		}
		// Hibernate get hits the database (or session cache) and returns null when no row matches.
		return this.getHibernateTemplate(dbYear).get(this.entityClass, id);
	}
	
	public T load(int dbYear, PK id) {
		Assert.isTrue(dbYear>0, "无效的dbYear:" + dbYear);
		try {
			Assert.notNull(id,"id不能为空");
		} catch (IllegalArgumentException e) {
			return null;
		}
		// Hibernate load may return an uninitialised proxy; a missing row shows up only when the
		// proxy is first accessed, not here.
		return this.getHibernateTemplate(dbYear).load(this.entityClass,  id);
	}
	
	/**
	 * 根据命名参数列表和值列表，执行hql语句并获取满足匹配的结果列表.
	 */
	public List<T> findByNamedParam(int dbYear, String queryString, String[] paramNames,
			Object[] values) {
		Assert.isTrue(dbYear>0, "无效的dbYear:" + dbYear);
		// Names and values are bound pairwise by array position, so both arrays must line up.
		return this.getHibernateTemplate(dbYear).findByNamedParam(queryString, paramNames, values);
	}
	/**
	 * 根据命名参数和值，执行hql语句并获取满足匹配的结果列表.
	 */
	public List<T> findByNamedParam(int dbYear, String queryString, String paramName,
			Object paramVal) {
		Assert.isTrue(dbYear>0, "无效的dbYear:" + dbYear);
		return this.getHibernateTemplate(dbYear).findByNamedParam(queryString, paramName, paramVal);
	}
	public List<T> find(int dbYear, String queryString) {
		Assert.isTrue(dbYear>0, "无效的dbYear:" + dbYear);
		return this.getHibernateTemplate(dbYear).find(queryString);
	}
	/**
	 * values bind to the positional "?" parameters in order.
	 */
	public <X> List<X> find(int dbYear, String hql, Object... values) {
		Assert.isTrue(dbYear>0, "无效的dbYear:" + dbYear);
		return this.getHibernateTemplate(dbYear).find(hql, values);
	}
	/**
	 * 执行无参数的hql查询.
	 */
	public <X> List<X> retrieve(int dbYear, String queryString) {
		Assert.isTrue(dbYear>0, "无效的dbYear:" + dbYear);
		return this.getHibernateTemplate(dbYear).find(queryString);
	}
	
	/**
	 * 执行hql查询，参数按名称绑定.
	 */
	public <X> List<X> retrieve(final int dbYear, final String queryString, final Map<String, ?> values) {
		// Only the query text is asserted here; dbYear is passed straight to getHibernateTemplate.
		Assert.hasText(queryString,"queryString不能为空");
		Object results = this.getHibernateTemplate(dbYear).executeWithNativeSession(
			new HibernateCallback() {
	            public Object doInHibernate(Session session) {
				    Query query = session.createQuery(queryString);
				    if (values != null){
				    	// setProperties binds each map entry to the named parameter with the same
				    	// key.
				    	query.setProperties(values);
				    }
	                return query.list();
	            }
	    });
		return (List<X>) results;
	}
	public Object retrieveFirst(int dbYear, String queryString, Map<String, ?> values) {
		Assert.isTrue(dbYear>0, "无效的dbYear:" + dbYear);
		// All matching rows are fetched and only the first is kept; a null or empty list gives
		// null.
		List results = retrieve(dbYear, queryString, values);
		if (results == null || results.size() == 0) {
			return null;
		} else {
			return results.get(0);
		}
	}
	
	/**
	 * 执行hql查询，参数按顺序绑定.
	 */
	public <X> List<X> retrieve(int dbYear, String queryString, Object... propValues) {
		Assert.isTrue(dbYear>0, "无效的dbYear:" + dbYear);
		return this.getHibernateTemplate(dbYear).find(queryString, propValues);
	}
	
	public Object retrieveFirst(int dbYear, String queryString, Object... propValues) {
		Assert.isTrue(dbYear>0, "无效的dbYear:" + dbYear);
		// Same as the map overload but with positional parameters; no row limit is set on the
		// query.
		List results = retrieve(dbYear, queryString, propValues);
		if (results == null || results.size() == 0) {
			return null;
		} else {
			return results.get(0);
		}
	}
	
	/**
	 * 根据命名参数和值，执行hql，获取满足匹配的结果，并返回第一个对象，如果无符合条件的对象，返回null.
	 * @return 返回第一个对象，如果无符合条件的对象，返回null.
	 */
	public T findFirstByNamedParam(int dbYear, String queryString, String paramName,
			Object value) {
		Assert.isTrue(dbYear>0, "无效的dbYear:" + dbYear);
		// Returns the first row of the full result list, or null when it is empty.
		List<T> list = this.getHibernateTemplate(dbYear).findByNamedParam(
				queryString, paramName, value);
		if (list != null && list.size()>0) {
			return list.get(0);
		}
		return null;
	}
	/**
	 * 根据命名参数列表和值列表，执行hql，获取满足匹配的结果，并返回第一个对象，如果无符合条件的对象，返回null.
	 * @return 返回第一个对象，如果无符合条件的对象，返回null.
	 */
	public T findFirstByNamedParam(int dbYear, String queryString, String[] paramNames,
			Object[] values) {
		Assert.isTrue(dbYear>0, "无效的dbYear:" + dbYear);
		List<T> list = this.getHibernateTemplate(dbYear).findByNamedParam(
				queryString, paramNames, values);
		if (list != null && list.size()>0) {
			return list.get(0);
		}
		return null;
	}
	
	/**
	 * 根据属性名和属性值等于查询, 返回对象集合.
	 * @param dbYear 年度库参数.
	 * @param searchedProp
	 *            查询的属性名 ，例如：orderby_id
	 * @param propValue
	 *            属性值
	 * @return 泛型对象的List集合.
	 */
	public List<T> findByPropValue(int dbYear, String searchedProp, Object propValue) {
		// Wraps the single property and value into one-element arrays and delegates, so all checks
		// and HQL building happen in findByPropValues.
		String[] searchedProps = new String[] { searchedProp };
		Object[] propValues = new Object[] { propValue };
		return this.findByPropValues(dbYear, searchedProps, propValues);
	}
	
	/**
	 * 根据属性名和属性值等于查询, 返回对象集合.
	 * @param dbYear 年度库参数.
	 * @param searchedProp
	 *            查询的属性名 ，例如：orderby_id
	 * @param propValue
	 *            属性值
	 * @param orderBy, 例如： " order by name desc"
	 * @return 泛型对象的List集合.
	 */
	public List<T> findByPropValue(int dbYear, String searchedProp, 
			Object propValue, String orderBy) {
		String[] searchedProps = new String[] { searchedProp };
		Object[] propValues = new Object[] { propValue };
		// orderBy is appended verbatim, so it must carry its own leading space, as in " order by
		// name desc".
		return this.findByPropValues(dbYear, searchedProps, propValues, orderBy);
	}
	
	/**
	 * 根据属性名和属性值等于查询, 返回对象集合.
	 * @param dbYear 年度库参数.
	 * @param searchedProp
	 *            查询的属性名 ，例如：orderby_id
	 * @param propValue
	 *            属性值
	 * @return 泛型对象的List集合.
	 */
	public List<T> findByPropValues(int dbYear, String searchedProp, 
			Object propValue) {
		String[] searchedProps = new String[] { searchedProp };
		Object[] propValues = new Object[] { propValue };
		return this.findByPropValues(dbYear, searchedProps, propValues);
	}
	
	/**
	 * 根据属性名和属性值等于查询, 返回对象集合
	 * 
	 * @param searchedProps
	 *            查询的属性名 ，例如：orderby_id
	 * @param propValues
	 *            属性值
	 * @return 泛型对象的List集合
	 */
	public List<T> findByPropValues(int dbYear, String[] searchedProps, 
			Object[] propValues) {
		// A null orderBy means no ordering clause is appended.
		return this.findByPropValues(dbYear, searchedProps, propValues, null);
	}
	
	/**
	 * 根据属性名和属性值等于查询，添加orderBy语句，返回对象集合
	 * @param dbYear 年度库参数.
	 * @param searchedProps
	 *            查询的属性名 ，例如：orderby_id
	 * @param propValues
	 *            属性值
	 * @param orderBy, 例如： " order by name desc"
	 * @return 泛型对象的List集合
	 */
	public List<T> findByPropValues(int dbYear, String[] searchedProps, 
			Object[] propValues, String orderBy) {
		Assert.isTrue(dbYear>0, "无效的dbYear:" + dbYear);
		// The guards throw before any query is built: null or empty arrays give
		// InvalidParamException, and arrays of different lengths give InvalidDataException.
		if (searchedProps == null || searchedProps.length == 0)
			throw new InvalidParamException("searchedProps");
		if (propValues == null || propValues.length == 0)
			throw new InvalidParamException("propValues");
		if (searchedProps.length != propValues.length)
			throw new InvalidDataException("参数数组长度不一致："
					+ "searchedProps:" + searchedProps.length + ", " + 
					"propValues:" + propValues.length);
		// Uses the fully qualified entity class name, so the HQL does not depend on an import or
		// short entity name.
		String hql = "from " + this.getEntityClass().getName();
		if (searchedProps.length > 0) {
			hql += " where ";
			String filter = "";
			for (String prop : searchedProps) {
				if (filter.length() > 0)
					filter += " or ";
				// Each property gets its own positional "?" joined with " or "; props {a, b} give
				// from x.Foo where (a = ?  or b = ? ) and propValues bind in the same order.
				filter += prop + " = ? ";
			}
			hql += "(" + filter + ") ";
		}
		if (orderBy != null) {
			hql += orderBy;
		}
		// propValues binds to the "?" markers by array index.
		return this.getHibernateTemplate(dbYear).find(hql, propValues);
	}
	
	/**
	 * 执行UPDATE/DELETE语句，参数按顺序绑定.
	 * @param dbYear 年度库参数.
	 * @param hql
	 *            更新语句
	 * @param values
	 *            属性数据值
	 * @return 影响的记录数，失败时返回-1
	 */
	@Transactional(transactionManager="transactionManager_yearDb")
	public int execUpdate(final int dbYear, final String hql, final Object... values) {
		Integer returnVal = this.getHibernateTemplate(dbYear).executeWithNativeSession(
			new HibernateCallback<Integer>() {
				public Integer doInHibernate(Session session) {
				    Query query = session.createQuery(hql);
				    if (values != null){
					    for (int i = 0; i < values.length; i++) {
					    	// Parameters are bound by zero-based index, matching the order of "?"
					    	// in the HQL.
					    	query.setParameter(i, values[i]);
						}
				    }
					return query.executeUpdate();
				}
		    }
	    );
		// -1 marks a missing result; executeUpdate normally returns the affected row count,
		// including 0.
		if (returnVal != null) {
			return returnVal.intValue();
		} else {
			LogUtil.getLogger().error("returnVal is null.");
			return -1;
		}
	}
	
	/**
	 * 执行UPDATE/DELETE语句，参数按名称绑定.
	 * @param dbYear 年度库参数.
	 * @param hql
	 *            更新语句
	 * @param values
	 *            命名参数值
	 * @return 影响的记录数，失败时返回-1
	 */
	@Transactional(transactionManager="transactionManager_yearDb")
	public int execUpdate(final int dbYear, final String hql, final Map<String, ?> values) {
		Integer returnVal = this.getHibernateTemplate(dbYear).executeWithNativeSession(
			new HibernateCallback<Integer>() {
	            public Integer doInHibernate(Session session) {
				    Query query = session.createQuery(hql);
				    if (values != null){
				    	// Keys of the map must match the ":name" parameters in the HQL.
				    	query.setProperties(values);
				    }
					return query.executeUpdate();
	            }
			});
		if (returnVal != null) {
			return returnVal.intValue();
		} else {
			LogUtil.getLogger().error("returnVal is null.");
			return -1;
		}
	}
	
	/**
	 * 创建Query对象
	 * 
	 * @param queryString
	 *            查询语句
	 * @param values
	 *            命名参数值
	 * @return Query对象
	 */
	private Query createQuery(Session session, String queryString, Map<String, ?> values) {
		// Shared by the map-based paging and count helpers so that the page query and the count
		// query bind parameters the same way.
		Assert.notNull(session, "session不能为空");
		Assert.hasText(queryString, "queryString不能为空");
		Query query = session.createQuery(queryString);
		if (values != null) {
			query.setProperties(values);
		}
		return query;
	}
	
	/**
	 * 直接执行查询SQL语句，并返回一个List对象，参数按顺序绑定.
	 * scalarMap包含需要返回的字段名及其类型.
	 * @param dbYear 年度库参数.
	 * @param queryString
	 *            查询sql字符串
	 * @return List对象
	 */
	public List sqlQuery(int dbYear, final String queryString, final Map<String, Type> scalarMap, final Object... values) {
		Assert.hasText(queryString,"queryString不能为空");
		Object results = this.getHibernateTemplate(dbYear).executeWithNativeSession(
			new HibernateCallback() {
	            public Object doInHibernate(Session session) {				
				    SQLQuery query = session.createSQLQuery(queryString);
				    if (values != null) {
					    for (int i = 0; i< values.length; i++) {
						    // Native SQL parameters are bound by zero-based position, just as in
						    // the HQL overload.
						    query.setParameter(i, values[i]);
					    }
				    }
				    if (scalarMap != null) {
						Set<String> keys = scalarMap.keySet();
						for (String key : keys) {
							// Each scalar entry declares a returned column and its Hibernate type;
							// once scalars are added, result rows contain only those columns, in
							// the order the map iterates.
							query.addScalar(key, scalarMap.get(key));
						}
				    }		    
	                return query.list();
	            }
	    	});
		return (List) results;
	}
	
	/**
	 * 直接执行查询SQL语句，并返回一个List对象，参数按名称绑定.
	 * scalarMap包含需要返回的字段名及其类型.
	 * @param dbYear 年度库参数.
	 * @param queryString
	 *            查询sql字符串
	 * @return List对象
	 */
	public List sqlQuery(int dbYear, final String queryString, final Map<String, Type> scalarMap, final Map<String, ?> values) {
		Assert.hasText(queryString,"queryString不能为空");
		Object results = this.getHibernateTemplate(dbYear).executeWithNativeSession(
			new HibernateCallback() {
	            public Object doInHibernate(Session session) {				
				    SQLQuery query = session.createSQLQuery(queryString);
				    if (values != null){
				    	// Named parameters in the SQL must match the map keys.
				    	query.setProperties(values);
				    }
				    if (scalarMap != null) {
						Set<String> keys = scalarMap.keySet();
						for (String key : keys) {
							query.addScalar(key, scalarMap.get(key));
						}
				    }
	                return query.list();
	            }
	    	});
		return (List) results;
	}
	
	/**
	 * 获取全部实体对象总数
	 * @param dbYear 年度库参数.
	 * */
	public int getObjectCount(int dbYear) {
		Assert.isTrue(dbYear>0, "无效的dbYear:" + dbYear);
		// count(*) in HQL yields a Long, which is narrowed with intValue.
		String hql = "select count(*) from " + this.getEntityClass().getName();
		List<Long> results = this.retrieve(dbYear, hql);
		if (results == null || results.size()<=0) {
			return 0;
		}
		return results.get(0).intValue();
	}
	
	/**
	 * 根据查询属性，获取实体对象个数
	 * @param dbYear 年度库参数.
	 * @param searchedProp
	 *            查询的属性名 ，例如：orderby_id
	 * @param propValue
	 *            属性值
	 * @return 实体对象个数
	 * */
	public int getObjectCountByPropValue(int dbYear, String searchedProp, Object propValue) {
		String[] searchedProps = new String[] { searchedProp };
		Object[] propValues = new Object[] { propValue };
		// Single-property form of getObjectCountByPropValues, which does all the checks.
		return this.getObjectCountByPropValues(dbYear, searchedProps, propValues);
	}
	
	/**
	 * 根据查询属性，获取实体对象个数
	 * @param dbYear 年度库参数.
	 * @param searchedProps
	 *            查询的属性名 ，例如：orderby_id
	 * @param propValues
	 *            属性值
	 * @return 实体对象个数
	 * */
	public int getObjectCountByPropValues(int dbYear, String[] searchedProps, Object[] propValues) {
		Assert.isTrue(dbYear>0, "无效的dbYear:" + dbYear);
		// Unlike findByPropValues, bad arguments are logged and turned into a count of 0 rather
		// than an exception.
		if (searchedProps == null || searchedProps.length == 0) {
			LogUtil.getLogger().error("searchProps is empty.");
			return 0;
		}
		if (propValues == null || propValues.length == 0) {
			LogUtil.getLogger().error("propValues is empty.");
			return 0;
		}
		if (searchedProps.length != propValues.length) {
			LogUtil.getLogger().error("searchProps and propValues are not of the same length.");
			return 0;
		}
		// The alias tAlias_ is only used inside count(); the filter properties are written without
		// it.
		String hql = "select count(tAlias_) from " + this.getEntityClass().getName() + " tAlias_ ";
		if (searchedProps.length > 0) {
			hql += " where ";
			String filter = "";
			for (String prop : searchedProps) {
				if (filter.length() > 0)
					filter += " or ";
				// Example: props {a, b} build select count(tAlias_) from x.Foo tAlias_  where (a =
				// ? or b = ?), with propValues bound in order.
				filter += prop + " = ?";
			}
			hql += "(" + filter + ")";
		}
		List<Long> results = this.retrieve(dbYear, hql, propValues);
		if (results == null || results.size() == 0) {
			return 0;
		}
		Long result = results.get(0);
		// A null first row is also treated as 0.
		if (result == null) {
			return 0;
		}
		return result.intValue();
	}
	
	/**
	 * 分页查询函数，使用hql，参数按名称绑定.
	 * */
	public ListPage<T> findPage(int dbYear, ListPage<T> listPage, String hql, 
			Map<String, ?> values) {
        // Delegates directly, so T and the generic X coincide here.
        return retrievePage(dbYear, listPage, hql, values);
	}
	
	public <X> ListPage<X> retrievePage(final int dbYear, final ListPage<X> listPage, final String hql, 
			final Map<String, ?> values) {
		Assert.notNull(listPage, "page不能为空");
		
		// The callback fills listPage in place; its return value is ignored and the same listPage
		// is returned.
		this.getHibernateTemplate(dbYear).executeWithNativeSession(
			new HibernateCallback<Serializable>() {
	            public Serializable doInHibernate(Session session) {				
					// 按hql自动统计结果数
					if (listPage.isAutoCount()) {
						// The count query is built from the same HQL and parameters as the page
						// query, so the total covers the same rows before paging.
						String countHql = prepareCountHql(hql);
						long totalCount = countHqlResult(session, countHql, values);
						listPage.setRowCount(totalCount);
						// With no matches the page query is skipped and an empty row list is set,
						// so getRows never returns stale rows.
						if (totalCount == 0) {
							List<X> result = new ArrayList<X>();
							listPage.setRows(result);
							return 0;
						}
					}
			
					// 按hql分页查询
					Query query = createQuery(session, hql, values);
					// startIndex and pageSize from listPage become the row offset and limit of the
					// page query.
					query.setFirstResult(listPage.getStartIndex());
					query.setMaxResults(listPage.getPageSize());
					List<X> result = query.list();
					listPage.setRows(result);
					return result.size();
	            }
		});
		return listPage;
	}

	/**
	 * 执行count查询获得本次Hql查询所能获得的对象总数.
	 * 本函数只能自动处理简单的hql语句,复杂的hql查询请另行编写count语句查询.
	 */
	private long countHqlResult(Session session, String hql, Map<String, ?> params){
		// Applying prepareCountHql to an already prepared count string gives the same query again,
		// since everything before the first "from" is replaced by the same select count(*).
		String countHql = prepareCountHql(hql);
		try {
			// uniqueResult returns the single count value, or null when there is no row, which is
			// treated as 0.
			Long count = this.findUnique(session, countHql,params);
			if (null==count){
				return 0;
			}
			return count;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, for example HQL too complex for the simple rewrite, becomes a
			// RuntimeException that carries the count HQL.
			throw new RuntimeException("hql can't be auto count, "+"hql is:"+countHql,e);
		}
	}

	/**
	 * 按HQL查询唯一对象.
	 */
	private <X> X findUnique(Session session, String hql, Map<String, ?> values) {
		return (X) createQuery(session, hql, values).uniqueResult();
	}
	
	/**
	 * 去除hql的select子句和order by子句，生成count语句.
	 */
	private String prepareCountHql(String orgHql) {
		String fromHql = orgHql;
		// select子句与order by子句会影响count查询,进行简单的排除.
		Matcher fromMatcher = Pattern.compile("(?i)\\bfrom\\b").matcher(fromHql);
		// The first case-insensitive whole-word "from" is found and everything before it dropped;
		// select e from Foo e where x=1 order by e.id becomes from  Foo e where x=1 order by e.id.
		// With no "from" only "from " remains.
		fromHql = "from " + (fromMatcher.find() ? fromHql.substring(fromMatcher.end()) : "");
		// The cut is case-sensitive, so an "ORDER BY" in upper case is kept in the count query.
		fromHql = StringUtils.substringBefore(fromHql, "order by");
		// Continuing the example: select count(*) from  Foo e where x=1 .
		return "select count(*) " + fromHql;
	}
	
	/**
	 * Per-instance cache of entity mappings keyed by year; the synchronized wrapper makes single
	 * get and put calls thread-safe.
	 */
	private Map<Integer, Map<String, RootClass>> mappingMaps = Collections.synchronizedMap(new HashMap<Integer, Map<String, RootClass>>());
	
	private Map<String, RootClass> getMappingMap(int dbYear) {
		if (mappingMaps.containsKey(dbYear)) {
			return mappingMaps.get(dbYear);
		} else {
			String factoryBeanId = getSessionFactoryBeanId(dbYear);
			// The mapping is loaded from the shared bean id, so every year stores mapping data
			// from the same factory.
			Map<String, RootClass> mappingMap = ORMUtil.getMappingMap(factoryBeanId);
			mappingMaps.put(dbYear, mappingMap);
			return mappingMap;
		}
	}
	public String getTableName(int dbYear, Class<T> clazz) {
		// ORMUtil resolves names and columns from the year's cached mapping map rather than from
		// the class alone.
		return ORMUtil.getTableName(clazz, getMappingMap(dbYear));
	}
	public String getTableColumnName(int dbYear, Class<T> clazz, 
			String propName) {
		return ORMUtil.getTableColumnName(clazz, propName, 
				getMappingMap(dbYear));
	}
	public List<TableColumn> getTableColumns(int dbYear, Class<T> clazz) {
		return ORMUtil.getTableColumns(clazz, getMappingMap(dbYear));
	}
	public List<TableColumn> getTablePKColumns(int dbYear, Class<T> clazz) {
		return ORMUtil.getTablePKColumns(clazz, getMappingMap(dbYear));
	}
	public List<String> getProperties(int dbYear, Class<T> clazz) {
		return ORMUtil.getProperties(clazz, getMappingMap(dbYear));
	}	
	
	@Transactional(transactionManager="transactionManager_yearDb")
	public void update(int dbYear, List<T> entities) {
		Assert.notNull(entities, "entities不能为空");
		Assert.isTrue(dbYear>0, "无效的dbYear:" + dbYear);
		// An empty list returns before any template is fetched, so it neither changes the holder's
		// year nor switches the schema.
		if (entities.size() == 0) return;	
		// Batch work is delegated to ORMUtil with the mapping map and the year's template; how the
		// rows are written depends on ORMUtil.
		ORMUtil.update(entities, getMappingMap(dbYear), getHibernateTemplate(dbYear));
	}
	@Transactional(transactionManager="transactionManager_yearDb")
	public void save(int dbYear, List<T> entities) {
		Assert.notNull(entities, "entities不能为空");
		Assert.isTrue(dbYear>0, "无效的dbYear:" + dbYear);
		if (entities.size() == 0) return;
		ORMUtil.save(entities, getMappingMap(dbYear), getHibernateTemplate(dbYear));
	}
	@Transactional(transactionManager="transactionManager_yearDb")
	public void delete(int dbYear, List<T> entities) {
		Assert.notNull(entities,"entities不能为空");
		Assert.isTrue(dbYear>0, "无效的dbYear:" + dbYear);
		if (entities.size() == 0) return;	
		ORMUtil.delete(entities, getMappingMap(dbYear), getHibernateTemplate(dbYear));
	}
	/**
	 * 根据属性删除对应的实体表记录.
	 * @param dbYear 年度库参数.
	 * @param propertyName 删除条件属性名
	 * @param propertyValue 删除条件属性值
	 */
	@Transactional(transactionManager="transactionManager_yearDb")
	public int deleteByProperty(int dbYear, String propertyName, Object propertyValue){
		String entityName = this.getEntityClass().getSimpleName();
		StringBuffer hql = new StringBuffer("delete from ");
		// Uses the simple class name, so the entity must be known to HQL by that name; with Foo
		// and code the HQL is delete from Foo where code=?.
		hql.append(entityName).append(" where ").append(propertyName).append("=?");
		// The single value binds to the "?" at index 0, and the affected row count is returned.
		return this.execUpdate(dbYear, hql.toString(), propertyValue);
	}
	/**
	 * 获取数据库中实体表的全部记录
	 * @param dbYear 年度库参数.
	 * 命名和语义不一致的方法，请改为调用getAllObjects
	 * @return T的List集合
	 */
	@Deprecated
	public List<T> getAll(int dbYear) {
		// Kept as an alias; callers should move to getAllObjects.
		return getAllObjects(dbYear);
	}
	/**
	 * 获取数据库中实体表的全部记录
	 * @param dbYear 年度库参数.
	 * @return T的List集合
	 */
	public List<T> getAllObjects(int dbYear) {
		String entityName = this.getEntityClass().getSimpleName();
		// Loads every row of the entity with no paging, again by the simple class name.
		return this.find(dbYear, "from " + entityName);
	}
	
	/**
	 * 获取数据库中实体表信息, 支持分页排序查询.
	 * 
	 * @param listPage
	 *            查询条件、排序及分页信息
	 * @return 返回查询后的泛型对象的List集合
	 */
	@SuppressWarnings("rawtypes")
	public List<T> retrievePage(int dbYear, ListPage listPage) {
		Assert.notNull(listPage, "pageLimit不能为空");
		Class<T> enttClass = this.getEntityClass();
		// 解析查询参数：[0]为hql，[1]为参数列表
		Object[] param = listPage.getWhereHQL(enttClass);
		// getWhereHQL returns a two-element array: the HQL with its where clause and a List of
		// positional parameter values.
		String queryHql = param[0].toString();
		List values = (List) param[1];
		// A page size below 1 means no paging: all matching rows are returned and the row count in
		// listPage is not set.
		if (listPage.getPageSize() < 1) {
			// 无分页，直接查询
			queryHql = queryHql + listPage.getOrder();
			return this.retrieve(dbYear, queryHql, values.toArray());
		} else {
			// 有分页
			queryHql = queryHql + listPage.getOrder();
			// The order clause is appended before paging, and the count query later strips it
			// again through prepareCountHql.
			return retrievePage(dbYear, listPage, queryHql, values.toArray()).getRows();
		}
	}
	
	/**
	 * 分页查询函数，使用hql，参数按顺序绑定.
	 * */
	protected <X> ListPage<X> retrievePage(final int dbYear, final ListPage<X> listPage, final String hql,
			final Object[] values) {
		Assert.notNull(listPage, "page不能为空");
		
		// Same flow as the map overload, but parameters are bound positionally through the
		// Object[] helpers.
		this.getHibernateTemplate(dbYear).executeWithNativeSession(
			new HibernateCallback<Serializable>() {
	            public Serializable doInHibernate(Session session) {				
			
				// 按hql自动统计结果数
				if (listPage.isAutoCount()) {
					String countHql = prepareCountHql(hql);
					long totalCount = countHqlResult(session, countHql, values);
					listPage.setRowCount(totalCount);
					if (totalCount == 0) {
						List<X> result = new ArrayList<X>();
						listPage.setRows(result);
						return 0;
					}
				}

				// 按hql分页查询
				Query query = createQuery(session, hql, values);
				query.setFirstResult(listPage.getStartIndex());
				query.setMaxResults(listPage.getPageSize());
				List<X> result = query.list();
				listPage.setRows(result);
				return result.size();
	            }
		});
		return listPage;
	}
	
	/**
	 * 创建Query对象，参数按顺序绑定.
	 * */
	private Query createQuery(Session session, String queryString, Object[] values) {
		Assert.notNull(session,"session不能为空");
		Assert.hasText(queryString,"queryString不能为空");
		
		Query query = session.createQuery(queryString);
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				// Positions start at 0, so values[i] binds to the i-th "?" in the HQL.
				query.setParameter(i, values[i]);
			}
		}
		return query;
	}
	
	@SuppressWarnings("unchecked")
	private <X> X findUnique(Session session, String hql, Object[] values) {
		return (X) createQuery(session, hql, values).uniqueResult();
	}
	
	private long countHqlResult(Session session, String hql, Object[] params){
		String countHql = prepareCountHql(hql);
		try {
			// The count comes back as Long from count(*); a null result is turned into 0 below.
			Long count = (Long) findUnique(session, countHql,params);
			if (null==count){
				return 0;
			}
			return count;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("hql can't be auto count, "+"hql is:"+countHql,e);
		}
	}

	/**
	 * 根据条件更新对象.
	 * @param dbYear 年度库参数.
	 * @param values, 更新字段名及值
	 * @param filterMap, where的条件字段名及值
	 * */
	@Transactional(transactionManager="transactionManager_yearDb")
	public void update(int dbYear, Map<String, Object> values, Map<String, Object> filterMap) {
		// A null values map is a silent no-op and is checked before the filter, so it never raises
		// the filter error.
		if (values == null) return;
		
		// An empty filter is rejected because the HQL would update every row.
		if (filterMap == null || filterMap.isEmpty()) {
			throw new IllegalArgumentException("无条件更新全部数据属于危险操作，请传入参数.");
		}
		
		StringBuilder hql = new StringBuilder("update ").append(this.getEntityClass().getName())
				.append(" set ");
		
		if (values != null) {  
			Set<Map.Entry<String, Object>> setValues = values.entrySet();
            boolean isFirst = true;
            for (Map.Entry<String, Object> entry : setValues) {
            	if(isFirst){
            		isFirst = false;
            	} else {
            		hql.append(", ");
            	}
            	// Each key becomes both the property and the named parameter, giving set name =
            	// :name, age = :age.
            	hql.append(entry.getKey()).append(" = :").append(entry.getKey());
            }
        } 

		String filter = "";
		if (values != null) {  
			Set<Map.Entry<String, Object>> setParams = filterMap.entrySet();
		    for(Map.Entry<String, Object> entry:setParams){
		    	if (filter.length() > 0) filter += " and ";
		    	// Filter parameters get the filterParam_ prefix and are joined with " and ":
		    	// filter {id: 5} gives id = :filterParam_id.
		    	filter += entry.getKey() + " = :filterParam_" + entry.getKey();  
		    }  
		}
		hql.append(" where ").append(filter);
		Map<String, Object> dataParams = new HashMap<String, Object>();
		// Named parameters reuse the property names. Filter parameters carry a prefix, so a key
		// present in both maps binds separate set and where values.
		dataParams.putAll(values);
		for (Map.Entry<String, Object> entry : filterMap.entrySet()) {
			dataParams.put("filterParam_" + entry.getKey(), entry.getValue());
		}
		
		// Example: values {name: x} and filter {id: 5} run update x.Foo set name = :name where id
		// = :filterParam_id with both parameters bound by name; the affected row count is not
		// returned.
		execUpdate(dbYear, hql.toString(), dataParams);
	}

	/**
	 * 根据条件删除对象.
	 * @param dbYear 年度库参数.
	 * @param filterMap, where的条件字段名及值
	 * */
	@Transactional(transactionManager="transactionManager_yearDb")
	public void delete(int dbYear, Map<String, Object> filterMap) {
		// An empty filter would delete the whole table, so it is rejected before any HQL is built.
		if (filterMap == null || filterMap.isEmpty()) {
			throw new IllegalArgumentException("删除全部数据属于危险操作，请传入参数.");
		}
		
		// The leading 1=1 lets every condition start with " and ", so no special case is needed
		// for the first one.
		StringBuilder hql = new StringBuilder("delete from ").append(
				this.getEntityClass().getName()).append(" where 1=1 ");
		
		if (filterMap != null) {  
			Set<Map.Entry<String, Object>> setParams = filterMap.entrySet();
		    for(Map.Entry<String, Object> entry:setParams){
		    	// Keys are used both as property names and as parameter names, giving e.g. and
		    	// code = :code.
		    	hql.append(" and ").append(entry.getKey()).append(" = :").append(entry.getKey());  
		    }  
		}
		
		// filterMap doubles as the named-parameter map, so its keys must be valid HQL parameter
		// names.
		execUpdate(dbYear, hql.toString(), filterMap);
	}	
}
