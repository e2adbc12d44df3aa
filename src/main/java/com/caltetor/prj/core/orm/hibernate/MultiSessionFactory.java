/*
 * Provides a Hibernate SessionFactory that hands most calls on to a per-year factory fetched from
 * the Spring context by bean name. The caller sets a year, and each delegated call then resolves
 * its target through getSessionFactory. That lookup also overwrites the held sessionFactory field,
 * so the field always ends up holding the factory that was loaded last. When no year is set, calls
 * go to whatever factory was injected through setSessionFactory or loaded before.
 */
package com.caltetor.prj.core.orm.hibernate;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.core.spring.log.LogUtil;
import com.caltetor.util.CommonUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.Reference;

import org.hibernate.Cache;
import org.hibernate.Session;
import org.hibernate.SessionBuilder;
import org.hibernate.SessionFactory;
import org.hibernate.StatelessSession;
import org.hibernate.StatelessSessionBuilder;
import org.hibernate.TypeHelper;
import org.hibernate.engine.spi.FilterDefinition;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.metadata.CollectionMetadata;
import org.hibernate.stat.Statistics;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;

/**
 * 多个sessionFactory的factory
 *
 */
@SuppressWarnings("deprecation")
public class MultiSessionFactory implements SessionFactory {
	private static final long serialVersionUID = 2064557324203496378L;
	/**当前使用的sessionFactory，按年度从spring中加载后会被替换*/
	private SessionFactory sessionFactory = null;
	/**
	 * The bean name is this prefix followed by the year.
	 */
	private final static String YEAR_SESSION_FACTORY = "yearSessionFactory_";//spring管理的sessionFactoryBean名字的前缀
	/**
	 * Defaults to 0, which means no year, so lookups use the held factory until a positive year is
	 * set.
	 */
	private int year ;
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	/**年度对应一个sessionFactoryName，例如 yearSessionFactory_2018；年度不大于0时返回空*/
	public String getSessionFactoryName(){
		// For example, year 2018 gives "yearSessionFactory_2018", while year 0 or -1 gives null.
		if(getYear() <= 0){
			return null;
		}
        return YEAR_SESSION_FACTORY + getYear();
	}
	/**得到配置文件中配置的sessionFactory
	 * 注意如果名字为空 则返回当前的sessionFactory*/
	protected SessionFactory getSessionFactory(){
		try{
			// An empty trimmed name skips the Spring lookup and returns the held factory as it is,
			// which is null if none was ever injected or loaded.
			if(CommonUtil.trim(getSessionFactoryName()).length() == 0){
				LogUtil.getLogger().error("未传入年度，返回当前sessionFactory"+sessionFactory);
				return sessionFactory;
			}else{
				// Each call with a year does a fresh bean lookup and stores the result. Changing
				// the year between calls therefore switches the delegate, and the new one also
				// becomes the fallback for later calls without a year.
				sessionFactory = (SessionFactory)SpringContextHolder.getBean(getSessionFactoryName());
				LogUtil.getLogger().debug("从spring中加载sessionFactory："+getSessionFactoryName() + ", hashCode:" + sessionFactory.hashCode());
			}
		}catch(NoSuchBeanDefinitionException e){
			throw new RuntimeException("There is no sessionFactory <name:" + getSessionFactoryName() + "> in the applicationContext!");
		}
		LogUtil.getLogger().myDebug("getSessionFactory():返回的sessionFactory的类型：" + sessionFactory.getClass().getName());
		return sessionFactory;
	}
	/**设置sessionFactory*/
	public void setSessionFactory(SessionFactory sessionFactory){
		// Only the log text depends on null; the value is stored either way and is replaced on the
		// next delegated call if a positive year is set.
		if(sessionFactory != null){
			LogUtil.getLogger().debug("setSessionFactory hashCode:" + sessionFactory.hashCode());
		}else{
			LogUtil.getLogger().debug("setSessionFactory 但是参数setSessionFactory是空");
		}
		this.sessionFactory = sessionFactory;
	}
	
	@Override
	public void close() {
		// The factory is resolved twice here, once for the log and once for the close. Both
		// resolve to the same bean as long as the year does not change in between.
		LogUtil.getLogger().debug(
				"close() sessionFactory：" + getSessionFactoryName() + ", "
						+ "hashCode:" + getSessionFactory().hashCode());
		getSessionFactory().close();
	}

	@Override
	public void evict(Class persistentClass) {
		// This method and the delegating overrides after it resolve their target on every call
		// instead of caching it, so they always follow the current year.
		getSessionFactory().evict(persistentClass);
	}

	@Override
	public void evict(Class persistentClass, Serializable id) {
		getSessionFactory().evict(persistentClass, id);
	}

	@Override
	public void evictCollection(String roleName) {
		getSessionFactory().evictCollection(roleName);
	}

	@Override
	public void evictCollection(String roleName, Serializable id) {
		getSessionFactory().evictCollection(roleName, id);
	}

	@Override
	public void evictEntity(String entityName) {
		getSessionFactory().evictEntity(entityName);
	}

	@Override
	public void evictEntity(String entityName, Serializable id) {
		getSessionFactory().evictEntity(entityName, id);
	}

	@Override
	public void evictQueries() {
		getSessionFactory().evictQueries();
	}

	@Override
	public void evictQueries(String cacheRegion) {
		getSessionFactory().evictQueries(cacheRegion);
	}

	@Override
	public Map getAllClassMetadata() {
		return getSessionFactory().getAllClassMetadata();
	}

	@Override
	public Map getAllCollectionMetadata() {
		return getSessionFactory().getAllCollectionMetadata();
	}

	@Override
	public ClassMetadata getClassMetadata(Class entityClass) {
		return getSessionFactory().getClassMetadata(entityClass);
	}

	@Override
	public ClassMetadata getClassMetadata(String entityName) {
		return getSessionFactory().getClassMetadata(entityName);
	}

	@Override
	public CollectionMetadata getCollectionMetadata(String roleName) {
		return getSessionFactory().getCollectionMetadata(roleName);
	}

	@Override
	public Session getCurrentSession() {
		return getSessionFactory().getCurrentSession();
	}

	@Override
	public Set getDefinedFilterNames() {
		return getSessionFactory().getDefinedFilterNames();
	}

	@Override
	public FilterDefinition getFilterDefinition(String filterName) {
		return getSessionFactory().getFilterDefinition(filterName);
	}

	@Override
	public Statistics getStatistics() {
		return getSessionFactory().getStatistics();
	}

	@Override
	public boolean isClosed() {
		return getSessionFactory().isClosed();
	}

	@Override
	public Session openSession() {
		// Logging resolves the factory too, which means one extra Spring lookup per opened session
		// when a year is set.
		LogUtil.getLogger().debug("openSession() sessionFactory：" +getSessionFactoryName() + ", hashCode:" + getSessionFactory().hashCode());
		return getSessionFactory().openSession();
	}

	@Override
	public StatelessSession openStatelessSession() {		
		return getSessionFactory().openStatelessSession();
	}

	@Override
	public StatelessSession openStatelessSession(Connection connection) {
		return getSessionFactory().openStatelessSession(connection);
	}
	@Override
	public Reference getReference() throws NamingException {
		return getSessionFactory().getReference();
	}
	@Override
	public boolean containsFetchProfileDefinition(String name) {
		return getSessionFactory().containsFetchProfileDefinition(name);
	}
	@Override
	public Cache getCache() {
		return getSessionFactory().getCache();
	}
	@Override
	public SessionFactoryOptions getSessionFactoryOptions() {
		return null;
	}
	@Override
	public SessionBuilder withOptions() {
		return null;
	}
	@Override
	public StatelessSessionBuilder withStatelessOptions() {
		return null;
	}
	@Override
	public TypeHelper getTypeHelper() {
		return null;
	}
}
