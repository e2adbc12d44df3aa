/*
 * A generic base DAO that a subclass binds to one mapped entity type T and key type PK. It offers
 * CRUD calls, HQL, Criteria and native SQL queries, row counts, bulk updates and deletes built
 * from property maps, and paged queries that fill a ListPage. Entity writes and queries run
 * through the HibernateTemplate field, which setSessionFactory builds or setHibernateTemplate
 * injects, and checkDaoConfig refuses to start without one. The entity class is resolved once in
 * the constructor and written into generated HQL such as "from <class name>". Paged queries run
 * inside executeWithNativeSession callbacks: an optional count query from prepareCountHql sets the
 * row count, then the page query fills the rows. Batch writes and the dialect lookup go to ORMUtil
 * with the session-factory bean id each subclass supplies.
 */
package com.caltetor.prj.core.orm.hibernate;

import com.caltetor.prj.core.exception.InvalidDataException;
import com.caltetor.prj.core.exception.InvalidParamException;
import com.caltetor.prj.core.orm.hibernate.util.ORMUtil;
import com.caltetor.prj.core.spring.log.LogUtil;
import com.caltetor.util.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.mapping.RootClass;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.type.Type;
import org.springframework.dao.support.DaoSupport;
import org.springframework.orm.hibernate4.HibernateCallback;
import org.springframework.util.Assert;

/**
 * Subclasses fix T and PK and implement getSessionFactoryBeanId, which the dialect lookup and the
 * mapping-map cache use.
 */
public abstract class HibernateDao<T, PK extends Serializable> extends DaoSupport {
	
	/**
	 * Set in the constructor and never reassigned; it is the Criteria root, the get/load target
	 * and the entity name spliced into generated HQL.
	 */
	private Class<T> entityClass;
	
	/**
	 * 获取实体类型
	 * @return 实体类型
	 */
	public Class<T> getEntityClass() {
		return entityClass;
	}
	
	/**
	 * An explicitly set factory; getSessionFactory prefers it over the template's own factory.
	 */
	private SessionFactory sessionFactory = null;
	
	/**
	 * Null until setSessionFactory or setHibernateTemplate runs; most public methods dereference
	 * it directly.
	 */
	private HibernateTemplate hibernateTemplate;
	
	/**
	 * 获得hibernate session工厂
	 * @return session工厂
	 */
	private SessionFactory getSessionFactory() {
		// Lookup order: the set factory first, then the template's factory, else null. getIdName
		// and getSession call methods on the result, so one of the two must be configured.
		if (sessionFactory != null) {
			return sessionFactory;
		}
		if (getHibernateTemplate() != null) {
			return getHibernateTemplate().getSessionFactory();
		}
		return null;
	}
	
	/**
	 * 设置hibernate session工厂
	 * @param sessFactory session工厂
	 */
	public void setSessionFactory(SessionFactory sessFactory) {
		this.sessionFactory = sessFactory;
		// A new template is built only when none exists or the current one wraps a different
		// factory, so a repeat call with the same factory keeps the existing template;
		// createHibernateTemplate is the overridable hook that builds it.
		if (getHibernateTemplate() == null || sessFactory != getHibernateTemplate().getSessionFactory()) {
			HibernateTemplate hibTemplate = createHibernateTemplate(sessFactory);
			setHibernateTemplate(hibTemplate);
		}
	}
	
	/**
	 * 构造方法，获取实体类型
	 */
	@SuppressWarnings("unchecked") 
	public HibernateDao() {
		 // Computed once from the concrete runtime class through ReflectionUtils; every query
		 // built from getEntityClass depends on this value.
		 this.entityClass = ReflectionUtils.getSuperClassGenricType(getClass());
	}
	
	@Override
	protected final void checkDaoConfig() {
		// Spring's DaoSupport calls this during bean initialization; it is final so a subclass
		// cannot drop the requirement that a template exists.
		if (getHibernateTemplate() == null) {
			throw new IllegalArgumentException("'sessionFactory' or 'hibernateTemplate' is required");
		}
	}
	
	/**
	 * 更新对象
	 * @param entity 对象
	 */
	public void update(T entity) {
		Assert.notNull(entity, "entity不能为空");
		getHibernateTemplate().update(entity);
		// The flush sends the UPDATE right away, so database errors show up in this call; save and
		// saveOrUpdate do not flush and leave that to the session.
		getHibernateTemplate().flush();
		logger.debug("update entity:" + entity);
	}

	/**
	 * 刷新会话
	 */
	public void flush() {
		getHibernateTemplate().flush();
	}

	/**
	 * 清空会话
	 */
	public void clear() {
		getHibernateTemplate().clear();
	}
	
	/**
	 * 保存对象
	 * @param entity 对象
	 */
	public void save(T entity) {
		Assert.notNull(entity, "entity不能为空");
		getHibernateTemplate().save(entity);
		logger.debug("saveObj entity: " + entity);
	}
	
	/**
	 * 保存或更新对象
	 * @param entity 对象
	 */
	public void saveOrUpdate(T entity) {
		Assert.notNull(entity, "entity不能为空");
		getHibernateTemplate().saveOrUpdate(entity);
		logger.debug("save entity: {}" + entity);
	}
	
	/**
	 * 删除对象
	 * @param entity 对象
	 */
	public void delete(T entity) {
		Assert.notNull(entity, "entity不能为空");
		getHibernateTemplate().delete(entity);
		logger.debug("delete entity:" + entity);
	}
	
	/**
	 * 按id删除对象
	 * @param id 主键值
	 */
	public void delete(PK id) {
		Assert.notNull(id, "id不能为空");
		// Loads the row and then deletes that instance. If no row has the id, get returns null and
		// delete(T) rejects it through Assert.notNull with IllegalArgumentException.
		delete(get(id));
		logger.debug("delete entity:" + entityClass.getSimpleName()  + ", id:" + id);
	}
	
	/**
	 * 按id加载对象
	 * @param id 主键值
	 * @return 加载后的对象
	 */
	@SuppressWarnings("unchecked")
	public T get(PK id) {
		// A null id does not throw: the IllegalArgumentException from Assert is caught and the
		// method returns null.
		try{
			Assert.notNull(id, "id不能为空");
		}catch(IllegalArgumentException e){
			return null;
		}
		Object o = getHibernateTemplate().get(entityClass, id); 
		if(o==null){
			return null;
		}
		return (T)o;
	}
	
	/**
	 * 按id加载对象
	 * @param id 主键值
	 * @return 加载后的对象
	 */
	@SuppressWarnings("unchecked")
	public T load(PK id) {
		// Same null-id handling as get, but the lookup goes through the template's load instead of
		// get.
		try{
			Assert.notNull(id, "id不能为空");
		}catch(IllegalArgumentException e){
			return null;
		}
		Object o = getHibernateTemplate().load(entityClass, id); 
		if(o==null){
			return null;
		}
		return (T)o;
	}

	/**
	 * 根据主键加载对象
	 * @param ids 主键id的集合
	 * @return 加载的对象集合
	 */
	@SuppressWarnings("unchecked")
	public List<T> get(Collection<PK> ids) {
		// Builds an IN restriction on the identifier property name read from metadata and runs it
		// through find(Criterion...). For example, ids [1, 2] with id property "id" give "id in
		// (1, 2)".
		return find(Restrictions.in(getIdName(), ids));
	}

	/**
	 * 合并对象
	 * 用于修改对象（特别是修改某些对象的部分属性，后续数据库更新时只更新修改过这些属性的值。维持时间戳功能）
	 * 仅修改内存中对象的指定属性，会得到一个游离对象。
	 * 更新时可以update或merge；区别为merge后产生了一个新的对象，而update则将内存中修改的原对象（游离）转为托管对象
	 * @param t 要合并的对象
	 * @return 合并后的对象
	 */
	public Object merge(T t) {  
		if(t==null){
			return null;
		}
		// Callers should keep using the returned instance, because merge copies the state onto a
		// persistent instance and leaves t detached.
		return getHibernateTemplate().merge(t);
	}

    /**
     * 获取所有的对象
     * @return 返回对象列表
     */
    public List<T> getAllObjects(){
    	return getAllObjects("", true);
    }
    
    /**
     * 获取所有的对象
     * @param orderByProperty 排序属性
     * @param isAsc 正序是否
     * @return 返回对象列表
     */
    public List<T> getAllObjects(String orderByProperty, boolean isAsc) {
       // The fully qualified class name serves as the HQL entity name. For example, ("name",
       // false) on a Foo entity builds "from <pkg>.Foo order by name DESC".
       String hql = "from " + getEntityClass().getName();
       
       // An order clause is added only when the trimmed property text is non-empty; the text is
       // spliced as-is, so it must be a valid HQL order expression.
       if(CommonUtil.trim(orderByProperty).length()>0){
    	   hql += " order by " + orderByProperty;
    	   
    	   if (isAsc)
    		   hql += " ASC";
    	   else
    		   hql += " DESC";
       }
       
       return retrieve( hql );
    }

    /**
     * 按属性查找对象列表.
     */
    @SuppressWarnings("unchecked") 
    public List<T> findBy(String properName, Object propValue) {
    	Assert.hasText(properName, "properName不能为空");
    	// Only the value is bound, as the named parameter val. The property name is spliced as
    	// text and must be a valid property path. For example, ("code", "A1") runs "from <entity>
    	// where code = :val" with val = "A1".
    	String hql = "from " + getEntityClass().getName()+" where "+properName+" = :val" ;
    	return getHibernateTemplate().findByNamedParam(hql, "val", propValue);

    }

    /**
     * 按属性查找唯一对象.
     */
	public T findUniqueResult(String properName, Object propValue) {
		Assert.hasText(properName,"propertyName不能为空");
		String hql = "from " + getEntityClass().getName()+ " where "+properName+" = :val" ;
		// Same query as findBy. When several rows match, the first is returned rather than an
		// error, and no order by is added, so which row comes first is up to the database.
		List<T> results = getHibernateTemplate().findByNamedParam(hql, "val", propValue);
		if(results==null){
			return null;
		}else{
			if(results.size()>0){
				return results.get(0);
			}else{
				return null;
			}
		}			
	}
	
	
//*************************************directly hql*********************************************************	
	/**
	 * 按HQL查询对象列表
     * 
     * @param hql hql语句
     * @param values 数量可变的参数.
     * @return 查询的结果列表
     */
	public <X> List<X> find(String hql, Object... values) {
	    return getHibernateTemplate().find(hql, values);
	}
	
	/**
	 * 按HQL查询对象列表,需要显式地指定属性的值
	 * @param hql hql语句
	 * @param keyValueMap 属性值的map
	 * @return 返回查询的结果
	 */
	public <X> List<X> find(String hql, Map<String, ?> keyValueMap) {
        // A null map runs the query with no parameters through the varargs overload.
        if (keyValueMap == null) {
            return find(hql);
        }
        
        // Keys and values are copied into parallel arrays in keySet iteration order, so index i of
        // both arrays refers to the same named parameter.
        Object[] keyObjs = keyValueMap.keySet().toArray();
        String[] keys = new String[keyValueMap.size()];
        Object[] values = new Object[keyValueMap.size()];
        int i = 0;
        for (Object key : keyObjs) {
            keys[i] = (String)key;
            values[i] = keyValueMap.get((String)key);
            i++;
        }
        return getHibernateTemplate().findByNamedParam(hql, keys, values);
	}
	
	/**
     * 按hql查询唯一对象.
     * 
     * @return 第一个对象或null(没有找到数据)
     */
    @SuppressWarnings("unchecked")
	public <X> X findUniqueResult(String hql, Object... values) {
    	// Runs the whole list and keeps only row 0; a null or empty result gives null.
    	List<X> results = find(hql, values);
    	if(results==null){
    		return null;
    	}else{
    		if(results.size()>0){
    			return results.get(0);
    		}else{
    			return null;
    		}
    	}
    }
    
    /**
     * 按hql查询唯一对象.
     * @param hql hql语句
     * @param valueMap 参数名和参数值的map
	 * @return 第一个对象或null(没有找到数据)
     */
    @SuppressWarnings("unchecked")
	public <X> X findUnique(String hql, Map<String, ?> valueMap){
    	List<X> results = find(hql, valueMap);
    	if(results==null){
    		return null;
    	}else{
    		if(results.size()>0){
    			return results.get(0);
    		}else{
    			return null;
    		}
    	}
    }

	/**
	 * 执行hql语句,delete or update
	 * @param hql hql语句
	 * @param values 属性值
	 * @return 执行语句后影响的数目
	 */
	public int execUpdate(final String hql, final Object... values) {    
        // The native session callback gives direct Query access so values bind by 0-based
        // position. The Integer it returns is executeUpdate's affected-row count.
        Integer result = (Integer)getHibernateTemplate().executeWithNativeSession(new HibernateCallback()
        {
            public Object doInHibernate(Session session)
            {
                Query query = session.createQuery(hql);
                if (values != null) {
                    for (int i = 0; i < values.length; i++) {
                        query.setParameter(i, values[i]);
                    }
                }
                return query.executeUpdate();
            }
        });
        return result.intValue();
	}
	
	/**
	 * 执行hql语句,delete or update
	 * @param hql hql语句
	 * @param values 按属性名以及属性值方式表示的属性
	 * @return 执行语句后影响的数目
	 */
	public int execUpdate(final String hql, final Map<String, ?> values) {    
        Integer result = (Integer)getHibernateTemplate().executeWithNativeSession(new HibernateCallback()
        {
            public Object doInHibernate(Session session) {
                // Named parameters are bound by the Map overload of createQuery through
                // setProperties, so each :name in the hql takes the map value stored under the
                // same key.
                Query query = createQuery(session, hql, values);
                return query.executeUpdate();
            }
        });
        return result.intValue();
	}

	/**
	 * 按sql返回查询数据
	 * @param queryString sql语句
	 * @param scalarMap 字段和字段类型的map
	 * @param values 参数值
	 * @return 查询结果
	 */
	@SuppressWarnings("rawtypes")
	public List sqlQuery(final String queryString, final Map<String, Type> scalarMap, final Object... values) {
		Assert.hasText(queryString, "queryString不能为空");
		Object results = getHibernateTemplate().executeWithNativeSession(new HibernateCallback()
		{
			public Object doInHibernate(Session session) {
				// Runs native SQL, not HQL, so table and column names are database names; values
				// bind by 0-based position.
				SQLQuery query = session.createSQLQuery(queryString);
			    if (values != null) {
			      for (int i = 0; i < values.length; i++) {
			        query.setParameter(i, values[i]);
			      }
			    }

			    if (scalarMap != null) {
			      Set<String> keys = scalarMap.keySet();
			      for (String key : keys) {
			        // Each declared scalar adds one column to every result row, in the map's
			        // iteration order, so a LinkedHashMap keeps the positions in the Object[] rows
			        // predictable.
			        query.addScalar(key, scalarMap.get(key));
			      }
			    }

			    return query.list();
			}
		});
		return ((List) results);
	}

	/**
	 * 按sql返回查询数据
	 * @param queryString sql语句
	 * @param scalarMap 字段和字段类型的map
	 * @param values 参数名和参数值的map
	 * @return 查询结果
	 */
	@SuppressWarnings("rawtypes")
	public List sqlQuery(final String queryString, 
						 final Map<String, Type> scalarMap,
						 final Map<String, ?> values) {
		Assert.hasText(queryString, "queryString不能为空");
		Object results = getHibernateTemplate().executeWithNativeSession(new HibernateCallback()
		{
		    public Object doInHibernate(Session session) {
			    SQLQuery query = session.createSQLQuery(queryString);
			    if (values != null) {
			    	// Named placeholders in the SQL take their values from the map by key.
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
		
		return ((List) results);
	}
	/**
	 * Works with any mapped class, not only T, and returns the untyped result of the template's
	 * get.
	 */
	public Object getObject(final Class clazz, final Serializable idVal) {
		return  getHibernateTemplate().get(clazz, idVal);
	}
	
	/**
	 * 按hql查询数据
	 * @param queryString hql语句
	 * @param values map表示查询属性
	 * @return 查询结果
	 */
	@SuppressWarnings("rawtypes")
	public List retrieve(final String queryString, final Map<String, ?> values) {
		Assert.hasText(queryString, "queryString不能为空");
		
		// Same callback pattern as sqlQuery, but with HQL and named parameters bound from the map.
		Object results = getHibernateTemplate().executeWithNativeSession(new HibernateCallback()
		{
			public Object doInHibernate(Session session)
			{
				Query query = session.createQuery(queryString);
			    if (values != null) {
			        query.setProperties(values);
			    }
			
			    return query.list();
			}
		});
		return ((List) results);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public <X> X retrieveFirst(final String queryString, final Map<String, ?> queryParameterData){
		// Materializes the full list and returns element 0; a null or empty list gives null.
		List results = retrieve(queryString, queryParameterData);
		if(results==null||results.size()==0){
			return null;
		}else{
			return (X) results.get(0);
		}
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public <X> X retrieveFirst(final String queryString, final Object... propValues){
		// The array goes to the varargs retrieve overload, so values bind to the positional ?
		// markers in order.
		List results = retrieve(queryString, propValues);
		if(results==null||results.size()==0){
			return null;
		}else{
			return (X) results.get(0);
		}
	}
//*************************************directly hql end*********************************************************


	
//*************************************directly criteria*********************************************************
    /**
     * 按Criteria查询对象列表.
     * @param criterions 数量可变的Criterion.
     * @return 返回对象列表，没有返回空的列表
     */
	@SuppressWarnings("unchecked")
	public List<T> find(final Criterion... criterions){
    	List<T> result = (List<T>)getHibernateTemplate().executeWithNativeSession(
                new HibernateCallback()
                {
                    public Object doInHibernate(Session session)
                    {
		    			// Each criterion is ANDed onto a Criteria rooted at the entity class; with
		    			// no criteria, every row of the entity comes back.
		    			Criteria criteria = session.createCriteria(entityClass);
		    			for (Criterion c : criterions) {
		    				criteria.add(c);
		    			}
		    			return criteria.list();
                    }
                }
         );
    	return result;
    }

    
    /**
     * 按Criteria查询唯一对象.
     * @param criterions 数量可变的Criterion.
     * @return 返回第一个对象,null标示没有
     */
    @SuppressWarnings("unchecked")
	public T findUnique(Criterion... criterions){
    	// Returns the first match, or null when nothing matches; more than one match is not
    	// treated as an error.
    	List<T> results = find(criterions);
    	if(results==null){
    		return null;
    	}else{
    		if(results.size()>0){
    			return results.get(0);
    		}else{
    			return null;
    		}
    	}
    }	

	/**
	 * 根据hql语句和某个参数值查询
	 * @param queryString hql语句
	 * @param paramName 参数名
	 * @param value 参数值
	 * @return 查询结果
	 */
    public List<T> findByNamedParam(String queryString, String paramName,
                                          Object value) {
      return getHibernateTemplate().findByNamedParam(queryString, paramName, value);
    }
    
	/**
	 * 根据hql语句和某些参数值查询
	 * @param queryString hql语句
	 * @param paramNames 参数名数组
	 * @param values 参数值数组
	 * @return 查询结果
	 */
    public List<T> findByNamedParam(String queryString, String[] paramNames,
    		Object[] values) {
    	return getHibernateTemplate().findByNamedParam(queryString,
    			paramNames, values);
    }
    /**
     * 根据hql语句和某个参数值查询
     * @param queryString hql语句
     * @param paramName 参数名
     * @param value 参数值
     * @return 查询结果的第一个，没有返回null
     */
    public T findFirstByNamedParam(String queryString, String paramName,
			Object value) {
    	// Runs the full query and keeps the first element; a null or empty list gives null.
    	List<T> list = getHibernateTemplate().findByNamedParam(queryString, paramName, value);
    	if(list!=null && list.size()>0){
    		return list.get(0);
    	}else{
    		return null;
    	}
    }
    
    /**
     * 根据hql语句和某些参数值查询
     * @param queryString hql语句
     * @param paramNames 参数名数组
     * @param values 参数值数组
     * @return 查询结果的第一个，没有返回null
     */
    public T findFirstByNamedParam(String queryString, String[] paramNames,
    		Object[] values) {
    	List<T> list = getHibernateTemplate().findByNamedParam(queryString, paramNames, values);
    	if(list!=null && list.size()>0){
    		return list.get(0);
    	}else{
    		return null;
    	}
    }
 
	/**
	 * 根据一些属性组成查询条件查询
	 * @param searchedProps 属性数组
	 * @param propValues 属性值数组
	 * @return 查询结果列表
	 */
	public List<T> findByPropValues(final String[] searchedProps, final Object[] propValues){

		List<T> result = null;
		// Both arrays must be non-empty and the same length, because value i binds to the i-th ?
		// in the filter.
		if(searchedProps==null || searchedProps.length == 0){
			throw new InvalidParamException("searchedProps");
		}
		if(propValues==null || propValues.length == 0){
			throw new InvalidParamException("propValues");
		}
		if(searchedProps.length != propValues.length){

			throw new InvalidDataException("参数数组长度不一致：searchedProps:"+searchedProps.length+", propValues:"+propValues.length);
		}
		
		String hql = "from " + getEntityClass().getName();
		if(searchedProps.length>0){
			hql += " where ";
			String filter="";
			// The conditions are ORed, not ANDed. For example, {"a", "b"} builds "from <entity>
			// where (a = ? or b = ?)", and propValues[0] and propValues[1] fill the two markers.
			for(String prop:searchedProps){
				if(filter.length()>0){
					filter += " or ";
				}
				filter += prop +" = ?";
			}
			
			hql += "("+filter+")";
		}

		result = getHibernateTemplate().find(hql, propValues);
		
		return result;
	}
	
	
//*************************************directly criteria end*********************************************************
    
//*************************************other*********************************************************   
    /**
     * 初始化由Lazy装载属性的Proxy对象。
     */
    public void initProxyObject(Object proxy)
    {
        // Forces a lazy proxy or collection to load while its session is open, so it can be read
        // after the session is gone.
        Hibernate.initialize(proxy);
    }

    /**
     * 设置hql查询的distinct.
     */
    public Query distinct(Query query){
        // DISTINCT_ROOT_ENTITY drops the duplicate root entities that joins repeat in the result
        // list; it filters in memory and does not add SQL DISTINCT.
        query.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        return query;
    }
    
    /**
     * 设置Criteria查询的distinct.
     */
    public Criteria distinct(Criteria criteria)
    {
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        return criteria;
    }

	/**
	 * 取得对象的主键名,hibernate实体类必需有标识属性(identifer property)
	 * @return 标识属性名
	 */
	public String getIdName(){
		// The identifier name comes from the session factory's class metadata, so the entity class
		// must be mapped in that factory.
		ClassMetadata meta =  getSessionFactory().getClassMetadata(entityClass);
		return meta.getIdentifierPropertyName();
	}
	
	/**
	 * 判断对象主键以外的propetyName属性是否为newValue，
	 * 如果传入的值和修改的值相同，则返回true（可以更新），
	 * 如果不同，则判断集合中是否存在在传入的值，如果存在，则返回false，不存在则返回true
	 * @param propertyName
	 * @param newValue
	 * @param oldValue
	 * @return
	 */
	public boolean isPropertyUnique(String propertyName, Object newValue, Object oldValue){
		// Returns true without a query when newValue is null or equals oldValue. For example, old
		// "a" and new "a" gives true; new "b" runs a lookup and gives false if any row already has
		// "b".
		if (newValue == null || newValue.equals(oldValue)) {
			return true;
		}else{
			// This two-argument call resolves to the (String, Object) property overload, not the
			// varargs HQL one, because Java picks a fixed-arity match first.
			Object object = findUniqueResult(propertyName, newValue);
			return object == null;
		}
	}
	
	/**
	 * Overriding this lets a subclass return a different HibernateTemplate subtype;
	 * setSessionFactory calls it.
	 */
	protected HibernateTemplate createHibernateTemplate(SessionFactory sessionFactory) {
		return new HibernateTemplate(sessionFactory);
	}

	public HibernateTemplate getHibernateTemplate() {
		return this.hibernateTemplate;
	}

	public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
		this.hibernateTemplate = hibernateTemplate;
	}

	/**
	 * 获取当前session
	 */
	public Session getSession(){
		// Returns the session bound to the factory's current-session context, so it depends on
		// that context being active, for example an open transaction.
		return getSessionFactory().getCurrentSession();
	}
	
	/**
	 * 按hql查询对象列表.
	 * @param queryString hql语句
	 * @return 查询出的数据列表
	 */
	@SuppressWarnings("rawtypes")
	public List retrieve(final String queryString) {
		// Runs the HQL with no parameters.
		return getHibernateTemplate().find(queryString);
	}
	
	/**
	 * 按hql查询对象列表
	 * @param queryString hql语句
	 * @param propValues 数组表示的属性值列表
	 * @return 查询出的数据
	 */
	@SuppressWarnings("rawtypes")
	public List retrieve(final String queryString, final Object... propValues) {
	    // Binds the values to the positional ? markers in order.
	    return getHibernateTemplate().find(queryString, propValues);
	}
//*************************************other end*********************************************************
	  
//************************************分页查询******************************************************************	  

    /**
     * 按分页对象，属性过滤条件属性和属性值map独立查询数据
     * @param listPage 分页对象
     * @param hql hql语句
     * @param values 过滤条件属性和属性值map
     * @return 查询出的分页数据
     */
    public ListPage<T> findPage(ListPage<T> listPage,final String hql,final Map<String, ?> values){
       // Delegates to the map-based retrievePage; the ListPage passed in is filled and returned.
       return retrievePage(listPage, hql, values);
    }
	  
	/**
	 * 按分页对象，属性过滤条件属性和属性值map独立查询数据
	 * @param listPage 分页对象
	 * @param hql hql语句
	 * @param values map表示数据属性和属性值
	 * @return 查询出的分页数据
	 */
	public <X> ListPage<X> retrievePage(final ListPage<X> listPage,
										final String hql, final Map<String, ?> values) {
		/*--取出查询结果--*/
		Assert.notNull(listPage, "listPage不能为空");
		
		// The callback fills listPage in place and its return value is ignored; running count and
		// page query in one native session lets the private helpers share it.
		getHibernateTemplate().executeWithNativeSession(new HibernateCallback()
		{
		    public Serializable doInHibernate(Session session) {
				if (listPage.isAutoCount()) {
				    String countHql = prepareCountHql(hql);
				    long totalCount = countHqlResult(session, countHql, values);
				    listPage.setRowCount(totalCount);
					// A zero count sets empty rows and skips the page query entirely.
					if (totalCount == 0L) {
						List result = new ArrayList();
						listPage.setRows(result);
						return Integer.valueOf(0);
					}
				}
				Query query = createQuery(session, hql, values);
				// Limits the result to one page: the page's start index becomes the first row
				// offset and the page size the row limit.
				query.setFirstResult(listPage.getStartIndex());
				query.setMaxResults(listPage.getPageSize());
				List result = query.list();
				listPage.setRows(result);
				return Integer.valueOf(result.size());
		    }
		});
		return listPage;
  	}
  
  	/**
  	 * Turns a query into a count query by keeping the text after the first from and dropping the
  	 * order by. For example, "select u from User u where u.age > ? order by u.name" becomes
  	 * "select count(*) from  User u where u.age > ? ".
  	 */
  	private String prepareCountHql(String orgHql) {
  		String fromHql = orgHql;
  		//select子句与order by子句会影响count查询,进行简单的排除.
  		Matcher fromMatcher = Pattern.compile("(?i)\\bfrom\\b").matcher(fromHql);
  		// The case-insensitive word-boundary match finds the first from, which also removes any
  		// select clause; if no from is found, only "from " remains.
  		fromHql = "from " + (fromMatcher.find() ? fromHql.substring(fromMatcher.end()) : "");
  		String orderByStr = StringUtils.substringAfter(fromHql, "order by");
  		// Handles an order by that sits inside parentheses. For example, "... in (select b.id from
  		// B b order by b.x) and c = ?" keeps ") and c = ?" after the cut, so the closing
  		// parenthesis and later conditions survive. The order by match is case-sensitive.
  		int pos = orderByStr.indexOf(")");	    
  		fromHql = StringUtils.substringBefore(fromHql, "order by");	
  		if(pos>=0){
  			fromHql = fromHql + orderByStr.substring(pos);
  		}
		return "select count(*) " + fromHql;  		
	}
	
	
	private 
	long countHqlResult(Session session, String hql, Map<String, ?> values){
		// Rebuilds count HQL from what it receives before running it.
		String countHql = prepareCountHql(hql);
	    try {
		   	 // uniqueResult expects one row, which a count query returns; a null result counts as
		   	 // 0.
		   	 Long count = (Long)findUnique(session, countHql, values);
		     if(count == null) return 0L;
		     else return count.longValue(); 
	    } catch (Exception e) {
	    	// Any failure is rethrown as a RuntimeException that carries the count HQL in its
	    	// message, after the stack trace is printed.
	    	e.printStackTrace();
		     throw new RuntimeException("hql can\'t be auto count, hql is:" + countHql, e);
	    }
	}	    
	
	//查询
    @SuppressWarnings("unchecked")
	private <X> X findUnique(Session session, String hql, Map<String, ?> values) {
    	// uniqueResult fails when the query yields more than one row.
    	return (X)createQuery(session, hql, values).uniqueResult();
    }
     
    @SuppressWarnings("rawtypes")
	private Query createQuery(Session session, String queryString, Map<String, ?> values) {
		Assert.notNull(session, "session不能为空");
		Assert.hasText(queryString, "queryString不能为空");
	
		// Both values are asserted above, so a null session or a blank query fails before any HQL
		// is parsed.
		Query query = session.createQuery(queryString);
		if (values != null) {
		    query.setProperties(values);
		}
	
		return query;
    }
//************************************分页查询END******************************************************************	
    
//************************************获取数据表总行数******************************************************************
	/**
	 * 获取数据表中的记录总数
	 * @return 所有记录的数目
	 */
	public int getObjectCount() {
		
		// The Long count is narrowed to int; a null or empty result gives 0.
		String hql = "select count(*) from " + getEntityClass().getName();
		List<Long> results = retrieve(hql);
		if(results!=null&&results.size()>0){
			return results.get(0).intValue();
		}else{
			return 0;
		}
		
	}
	/**
	 * 根据一个属性过滤条件返回查询记录的数目
	 * @param searchedProp 过滤属性名
	 * @param propValue 过滤属性值
	 * @return 查询的记录总数
	 */
	public int getObjectCountByPropValue(final String searchedProp, final Object propValue) {
		// Wraps the single property and value in one-element arrays.
		return getObjectCountByPropValues(new String[]{searchedProp},new Object[]{propValue});
	}
	
	/**
	 * 返回一个通过两属性来比较获取查询结果的总数.
	 * 
	 * @param searchedProps
	 *            要查找的PO对象属性名数组
	 * @param propValues
	 *            属性名数组对应的属性值数组
	 * @return 查询结果的总数.
	 */
	@SuppressWarnings("unchecked")
	public int getObjectCountByPropValues(String[] searchedProps,
			Object[] propValues) {

		// Unlike findByPropValues, invalid input is logged and returns 0 instead of throwing.
		if (searchedProps == null || searchedProps.length == 0) {
			LogUtil.getLogger().error("searchProps is empty.");
			return 0;
		}

		if (propValues == null || propValues.length == 0) {
			LogUtil.getLogger().error("propValues is empty.");
			return 0;
		}
		if(searchedProps.length != propValues.length){
			LogUtil.getLogger().error("searchProps and propValues are not of the same length.");
			return 0;
		}
		
		// The alias tAlias_ gives count a target. For example, {"a", "b"} builds "select
		// count(tAlias_) from <entity> tAlias_  where (a = ? or b = ?)".
		String hql = "select count(tAlias_) from " + getEntityClass().getName() + " tAlias_ ";
		if(searchedProps.length>0){
			hql += " where ";
			String filter="";
			for(String prop:searchedProps){
				if(filter.length()>0){
					filter += " or ";
				}
				filter += prop +" = ?";
			}
			
			hql += "("+filter+")";
		}

		// A null list, an empty list or a null count all give 0.
		List<Long> results = retrieve(hql, propValues);
		if(results==null){
			return 0;
		}else{
			if(results.size()==0){
				return 0;
			}else{
				Long result = results.get(0);
				if(result==null){
					return 0;
				}else{
					return result.intValue();
				}

			}
		}
	}	   
	
//************************************获取数据表总行数******************************************************************
    
    
    
 //************************************数据库配置******************************************************************
    private String hibernateDialect = null;
    /**
     * 根据sessionFactory的bean id，获取数据库方言
     * @return 数据库方言
     */
    public String getHibernateDialect() {  
    	// Cached after the first non-null lookup; a null result is looked up again on the next
    	// call.
    	if(hibernateDialect!=null){
    		return hibernateDialect;
    	}
        String beanId = this.getSessionFactoryBeanId();
        hibernateDialect = ORMUtil.getHibernateDialect(beanId);
        return hibernateDialect;
    }
  //返回sessionFactory的bean id
    protected abstract String getSessionFactoryBeanId();
    
//************************************数据库配置 END******************************************************************
    
//************************************配置表******************************************************************
    private  Map<String,RootClass> mappingMap = null;
    @SuppressWarnings("unchecked")
	private  Map<String,RootClass> getMappingMap(){
    	// Loaded lazily from ORMUtil with the subclass's bean id and reused by the three batch
    	// methods; a null result is looked up again on the next call.
    	if(mappingMap!=null){
    		return mappingMap;
    	}
   	 	String factoryBeanId = this.getSessionFactoryBeanId();
   	    mappingMap = ORMUtil.getMappingMap(factoryBeanId);
    	return mappingMap;
    }
    
//************************************配置表END******************************************************************    
    
//************************************操作批量 ******************************************************************
    /**
     * 更新多个对象
     * 对于部分自定义主键，自动分配字符串主键值
     * 对于配置表，自动分配配置号
     * @param entities 对象
     */
	public void update(List<T> entities) {
		// A null list fails the assertion and an empty list returns without calling ORMUtil; the
		// rest of the work is done there with the mapping map and template.
		Assert.notNull(entities, "entities不能为空");
		if(entities.size()==0){
			return;
		}
		//取得主键（现只考虑字符串主键）
		ORMUtil.update(entities, getMappingMap(), getHibernateTemplate());
	}
  
	
    /**
     * 保存多个对象
     * 对于部分自定义主键，自动分配字符串主键值
     * 对于配置表，自动分配配置号
     * @param entities 对象
     */
	public void save(List<T> entities) {
		// Same null and empty handling as the batch update; the save work is done in ORMUtil.
		Assert.notNull(entities, "entities不能为空");
		if(entities.size()==0){
			return;
		}
		//取得主键（现只考虑字符串主键）
		ORMUtil.save(entities, getMappingMap(), getHibernateTemplate());
	}
	
	/**
	 * 删除多个对象
	 * @param entities 对象
	 */
	public void delete(List<T> entities) {
		// Same null and empty handling as the batch update; the delete work is done in ORMUtil.
		Assert.notNull(entities, "entities不能为空");
		if(entities.size()==0){
			return;
		}

		ORMUtil.delete(entities, getMappingMap(), getHibernateTemplate());
	}
    
//************************************操作批量 END******************************************************************
    
//************************************ 根据字段删除 start ******************************************************************
    /**
     * 根据字段删除
     * @param propertyName 属性名
     * @param propertyValue 属性值
     * @return 删除的记录数
     */
	public int deleteByProperty(String propertyName, Object propertyValue) {
		// Uses the simple class name as the entity name here. For example, ("code", "A1") on Foo
		// runs "delete from Foo where code=?" and returns the deleted-row count.
		String entityName = getEntityClass().getSimpleName(); //获取类的简单名
    	StringBuffer hql = new StringBuffer("delete from ");
    	hql.append(entityName).append(" where ").append(propertyName).append("=?");
    	//执行删除
    	return execUpdate(hql.toString(),propertyValue);		
	}
//************************************ 根据字段删除  end******************************************************************
	  
//************************************使用ListPage的分页******************************************************************
      
	/**
	 * 查询分页数据
	 * @param listPage 页面的请求参数
	 * @return 分页查询结果
	 */
    public List<T> retrievePage(ListPage listPage)
    {
       /*--取出where部分的查询语句--*/
       Assert.notNull(listPage, "pageLimit不能为空");
       Class<T> enttClass = getEntityClass();
       // getWhereHQL returns an array whose element 0 is the where-part HQL and element 1 is the
       // List of positional values.
       Object param[] = listPage.getWhereHQL(enttClass);
       String queryHql= param[0].toString();
       List values = (List)param[1];
       // A page size below 1 turns off paging: the whole ordered result is returned through
       // retrieve.
       if(listPage.getPageSize()<1)
       {
          queryHql+=listPage.getOrder();
          return retrieve(queryHql, values.toArray());
       }
       queryHql+=listPage.getOrder();
       // Passing values.toArray() selects the positional retrievePage overload; only the page's
       // rows are returned, while the count stays on listPage.
       return this.retrievePage(listPage, queryHql, values.toArray()).getRows();
    }    
    
	/**
	 * 按分页对象查询数据
	 * @param listPage 分页对象
	 * @param hql hql语句
	 * @param values
	 * @return 查询到的分页数据
	 */
    protected <X> ListPage<X> retrievePage(final ListPage<X> listPage, final String hql, final Object... values) {
		/*--取出查询结果--*/
		Assert.notNull(listPage, "page不能为空");

		// Same count-then-page flow as the map-based retrievePage, but values bind by position.
		getHibernateTemplate().executeWithNativeSession(new HibernateCallback()
		{
	        public Serializable doInHibernate(Session session) {
				if (listPage.isAutoCount()) {
				    String countHql = prepareCountHql(hql);
				    long totalCount = countHqlResult(session, countHql, values);
				    listPage.setRowCount(totalCount);
				    if (totalCount == 0L) {
				      List result = new ArrayList();
				      listPage.setRows(result);
				      return Integer.valueOf(0);
				    }
				}
				Query query = createQuery(session, hql, values);
				query.setFirstResult(listPage.getStartIndex());
				query.setMaxResults(listPage.getPageSize());
				List result = query.list();
				listPage.setRows(result);
				return Integer.valueOf(result.size());
		    }
		});
		return listPage;
    }
  
    //按位置参数创建查询
    private Query createQuery(Session session, String queryString, Object[] values) {
		Assert.notNull(session, "session不能为空");
		Assert.hasText(queryString, "queryString不能为空");
	
		Query query = session.createQuery(queryString);
		if (values != null) {
		    // Values bind to the ? markers by 0-based position, so their order must match the
		    // markers' order in the HQL.
		    for (int i = 0; i < values.length; i++) {
		        query.setParameter(i, values[i]);
		    }
		}
		
		return query;
    }
    
    //查询
    @SuppressWarnings("unchecked")
	private <X> X findUnique(Session session, String hql, Object[] values) {
    	// Used for count queries, which yield a single row for uniqueResult.
    	return (X)createQuery(session, hql, values).uniqueResult();
    }
    
    //私有 long的count
    @SuppressWarnings("unchecked")
	private long countHqlResult(Session session, String hql, Object[] values) {
		// Positional twin of the map-based countHqlResult: null counts become 0 and failures are
		// wrapped with the count HQL.
		String countHql = prepareCountHql(hql);
	    try {
	    	Long count = (Long)findUnique(session, countHql, values);
	    	if(count == null) {
	    		return 0;
	    	}
	    	return count.longValue(); 
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	throw new RuntimeException("hql can\'t be auto count, hql is:" + countHql, e);
	    }
    }

//************************************使用ListPage的分页END******************************************************************	
	
    
//	************************************根据条件更新 start******************************************************************
    /**
     * 根据条件更新数据<br>
     * 例如：<br>
     * dao.update(values, filterMap);<br>
     * 更新表<"MOMDL001">的<"mcolorflag">字段的值为 ：<mcolorflag = :mcolorflag>，条件为：<where mcompcd = :mcompcd and muserid = :muserid>。<br>
     * 更换到hql的写法为：update MOMDL001 set mcolorflag = :mcolorflag where mcompcd = :mcompcd and muserid = :muserid<br>.
     * 其中{"mcolorflag":"0"}则对应更新数据 “0” 到“:mcolorflag”中,其他参数以同样方式替换.
     * @param Map<String,Object> 对象为values传入更新数据
     * @param Map<String,Object> 对象为filterMap传入更新条件
     */
    public void update(Map<String, Object> values, Map<String, Object> filterMap)  {

		// A null values map does nothing, while a null or empty filter map throws, so the
		// statement is never issued without a where clause.
		if (values == null)
			return;
		if (filterMap == null || filterMap.isEmpty())
			throw new IllegalArgumentException("无条件更新全部数据属于危险操作，请传入参数.");

		StringBuilder hql = new StringBuilder("update ").append(
				getEntityClass().getName()).append(" set ");
		if (values != null) {
			Set<Map.Entry<String, Object>> setValues = values.entrySet();
			boolean isFirst = true;
			for (Map.Entry<String, Object> entry : setValues) {
				if (isFirst)
					isFirst = false;
				else
					hql.append(", ");

				// Each set key becomes both the property and its parameter name. For example,
				// {flag: "0"} produces "set flag = :flag".
				hql.append(entry.getKey()).append(" = :").append(
						entry.getKey());
			}
		}
		String filter = "";
		if (values != null) {
			Set<Map.Entry<String, Object>> setParams = filterMap.entrySet();
			for (Map.Entry<String, Object> entry : setParams) {
				if (filter.length() > 0)
					filter += " and ";

				// The filterParam_ prefix keeps a filter key apart from a set key with the same
				// name. For example, values {status: "B"} with filter {status: "A"} build "set
				// status = :status where status = :filterParam_status".
				filter += entry.getKey() + " = :filterParam_" + entry.getKey();
			}
		}
		hql.append(" where ").append(filter);

		Map<String, Object> dataParams = new HashMap<String, Object>();
		// One parameter map holds both groups: set values under their own names and filter values
		// under prefixed names, matching the placeholders above.
		dataParams.putAll(values);
		for (Map.Entry<String, Object> entry : filterMap.entrySet()) {
			dataParams.put("filterParam_" + entry.getKey(), entry.getValue());
		}

		execUpdate(hql.toString(), dataParams);

	}
    
    /**
     * 根据条件删除数据
     * @param Map<String,Object> 对象为filterMap传入删除条件
     */
    public void delete(Map<String, Object> filterMap){
    	// A null or empty filter map throws instead of deleting every row.
    	if (filterMap == null || filterMap.isEmpty())
			throw new IllegalArgumentException("删除全部数据属于危险操作，请传入参数.");
		
		// The "where 1=1" base lets every condition be appended with " and ".
		StringBuilder hql = new StringBuilder("delete from ").append(
				getEntityClass().getName()).append(" where 1=1 ");

		if (filterMap != null) {
			Set<Map.Entry<String, Object>> setParams = filterMap.entrySet();
			for (Map.Entry<String, Object> entry : setParams) {
				hql.append(" and ").append(entry.getKey()).append(" = :").append(entry.getKey());						
			}
		}

		// Each parameter is named after its property, so the filter map itself binds them. For
		// example, {code: "A1"} runs "delete from <entity> where 1=1  and code = :code".
		execUpdate(hql.toString(), filterMap);
    }
//	************************************根据条件更新  end******************************************************************
//	************************************hibernate分页 start****************************************************************
    
    /**
     * 条件查询，返回List列表
     * @param params 参数Map
     * @param likeSearhNames 模糊查询属性名List
     * @param orderByMap 排序Map，key：属性名，value:true升序/false降序
     * @return 查询结果列表
     */
    public List<T> find(Map<String, Object> params, List<String> likeSearhNames, Map<String, Boolean> orderByMap){
    	// Conditions are ANDed on a detached criteria for the entity class, then run by the
    	// template.
    	DetachedCriteria dc = DetachedCriteria.forClass(getEntityClass());
    	if(params!=null){
    		Set<Map.Entry<String, Object>> setParams = params.entrySet();
    		for (Map.Entry<String, Object> entry : setParams) {
    			// Names in likeSearhNames use like with the value as given, so the caller supplies
    			// any % wildcards; all other names use equality.
    			if(likeSearhNames!=null && likeSearhNames.contains(entry.getKey()))
    				dc.add(Restrictions.like(entry.getKey(), entry.getValue()));
    			else
    				dc.add(Restrictions.eq(entry.getKey(), entry.getValue()));
    		}
    	}
    	if(orderByMap != null){
    		Set<Map.Entry<String, Boolean>> setOrders = orderByMap.entrySet();
    		for(Map.Entry<String, Boolean> entry : setOrders) {
    			// Each entry adds one order: true is ascending and false descending, applied in
    			// the map's iteration order.
    			dc.addOrder(entry.getValue()?Order.asc(entry.getKey()):Order.desc(entry.getKey()));
    		}
    	}
    	return getHibernateTemplate().findByCriteria(dc);
    	
    }
    
    /**
     * 条件查询，返回List列表
     * @param params 参数Map
     * @return 查询结果列表
     */
    public List<T> find(Map<String, Object> params){
    	return find(params, null, null);
    }
    
    /**
     * 条件查询，返回List列表
     * @param params 参数Map
     * @param orderByMap 排序Map，key：属性名，value:true升序/false降序
     * @return 查询结果列表
     */
    public List<T> find(Map<String, Object> params, Map<String, Boolean> orderByMap){
    	return find(params, null, orderByMap);
    }
    
    /**
     * HQL分页查询，自动追加1=1
     * @param listPage 对象
     * @param params 参数Map
     * @param orderByMap 排序Map，key：属性名，value:true升序/false降序
     * @return ListPage:分页查询结果
     */
    public ListPage<T> find(ListPage<T> listPage, Map<String, Object> params, Map<String, Boolean> orderByMap){
    	return find(listPage, params, null, orderByMap);
    }
    
    /**
     * HQL分页查询，自动追加1=1
     * @param listPage 对象
     * @param params 参数Map
     * @param likeSearhNames 模糊查询属性名List
     * @param orderByMap 排序Map，key：属性名，value:true升序/false降序
     * @return ListPage:分页查询结果
     */
    public ListPage<T> find(ListPage<T> listPage, Map<String, Object> params, List<String> likeSearhNames, Map<String, Boolean> orderByMap){
    	// Builds HQL with no select clause, so prepareCountHql can derive the count query from the
    	// from clause. The "where 1=1" base lets each condition start with " and ".
    	StringBuilder hql = new StringBuilder(" from ").append(
				getEntityClass().getName()).append(" where 1=1 ");
    	if(params!=null){
    		Set<Map.Entry<String, Object>> setParams = params.entrySet();
    		for (Map.Entry<String, Object> entry : setParams) {
    			hql.append(" and ").append(entry.getKey());
    			// Names listed in likeSearhNames use like and the rest use =; each parameter is
    			// named after its property, so params binds directly.
    			if(likeSearhNames!=null && likeSearhNames.contains(entry.getKey()))
    				hql.append(" like :");
    			else
    				hql.append(" = :");
    			
    			hql.append(entry.getKey());
    		}
    	}
    	if(orderByMap != null){
    		Set<Map.Entry<String, Boolean>> setOrders = orderByMap.entrySet();
    		boolean isFirstOrder = true;
    		for(Map.Entry<String, Boolean> entry : setOrders) {
    			// The first entry opens " order by " and the rest are joined with commas. For
    			// example, {name: true, age: false} gives " order by name asc, age desc"; the
    			// count query later drops it.
    			hql.append(isFirstOrder ? " order by " : ", ").append(entry.getKey()).append(" ").append(entry.getValue()?"asc":"desc");
    			isFirstOrder = false;
    		}
    	}
    	// findPage runs the count and then the page query with params as named parameters.
    	return findPage(listPage, hql.toString(), params);
    }
    
//	************************************hibernate分页 end****************************************************************
}
