/*
 * Manages log category records and the log tables that hold each category's entries, all through
 * Hibernate. Saves and deletes run in the "transactionManager_log" transaction and are followed by
 * an audit entry through LoggerService. Lookups by inner name can be served from the shared cache
 * service. A table is judged to exist when a count query against it succeeds; positive answers and
 * tables this class creates are stored permanently in that cache under the lower-cased table name,
 * so later checks skip the database. initTable joins the two steps and creates a table only when
 * tableExists reports it missing.
 */
package com.caltetor.prj.log.service;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log.Category;
import com.caltetor.prj.log.Log;
import com.caltetor.prj.log.LogProperties;
import com.caltetor.prj.log.LoggerClient;
import com.caltetor.prj.log.LoggerService;
import com.caltetor.prj.log.User;
import com.caltetor.prj.log.dao.CategoryDao;
import com.caltetor.prj.log.dao.LogDao;
import com.caltetor.util.CommonUtil;

import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate4.HibernateCallback;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CategoryImpl {
	@Autowired
	private CategoryDao categoryDao;
	private LogDao logDao;

	/**
	 * Returns the injected DAO; if injection did not happen, it looks the bean up once through
	 * SpringContextHolder and keeps it for later calls.
	 */
	private CategoryDao getCategoryDao() {
		if (categoryDao == null) {
			categoryDao = SpringContextHolder.getBean(CategoryDao.class);
		}
		return categoryDao;
	}

	private LogDao getLogDao() {
		if (logDao == null) {
			logDao = SpringContextHolder.getBean(LogDao.class);
		}
		return logDao;
	}

	/**
	 * Only createTable writes to this logger; the other methods log through LoggerClient.
	 */
	private Logger log = LogManager.getLogger(CategoryImpl.class);

	public Category getCategory(String as_Id) {
		return getCategoryDao().get(as_Id);
	}

	public Category newInstance() {
		return new Category();
	}

	/** 保存或更新 */
	@Transactional("transactionManager_log")
	public void update(final Category category_ToBeUpdated, User user_U) {

		// A null category is logged at debug level and ignored, with no exception.
		if (category_ToBeUpdated == null) {
			LoggerClient.getLogger().debug("update() acategory_ToBeUpdated is null");
			return;
		}

		try {
			// 若是categoryId是空串，则不能给ht传! 否则无法生成id
			String ls_Id = CommonUtil.trim(category_ToBeUpdated.getCategoryId());
			// Example: an id of "  " trims to length 0 and becomes null, so saveOrUpdate treats
			// the object as new and the generator assigns an id; a non-blank id makes it an update
			// of that row.
			if (ls_Id.length() == 0) {
				category_ToBeUpdated.setCategoryId(null);
			}
			// The save runs in a HibernateTemplate callback on the template's native Session; the
			// callback's return value is not used.
			getCategoryDao().getHibernateTemplate().executeWithNativeSession(new HibernateCallback() {
				@Override
				public Object doInHibernate(Session session) {
					session.saveOrUpdate(category_ToBeUpdated);
					return true;
				}
			});
			// Written after saveOrUpdate, so for a new category getCategoryId() already holds the
			// generated id.
			LoggerService.info(Category.INNER_NAME, "日志类型保存或更新", user_U, category_ToBeUpdated, category_ToBeUpdated.getCategoryId(),
					true);

		} catch (HibernateException e) {
			// A HibernateException is logged and not rethrown; the method returns normally and no
			// audit entry is written.
			LoggerClient.getLogger().error(Category.INNER_NAME + "日志类型保存或更新时发生异常" + e.getMessage());
		}
	}

	/** 删除 */
	@Transactional("transactionManager_log")
	public void delete(final Category acategory_ToBeDel, UserProfile auserprofile_U) {

		if (acategory_ToBeDel == null) {
			LoggerClient.getLogger().debug("delete() acategory_ToBeDel is null");
			return;
		}

		try {
			getCategoryDao().getHibernateTemplate().executeWithNativeSession(new HibernateCallback() {
				@Override
				public Object doInHibernate(Session session) {
					// The row is reloaded by id and that persistent instance is deleted, so the
					// argument only needs to carry a categoryId, not be attached to this session.
					session.delete(getCategoryDao().get(acategory_ToBeDel.getCategoryId()));
					return true;
				}
			});
			LoggerService.info(Category.INNER_NAME, "日志类型保存或更新", auserprofile_U, acategory_ToBeDel, acategory_ToBeDel.getCategoryId());
		} catch (HibernateException e) {
			LoggerClient.getLogger().error(Category.INNER_NAME + "日志类型删除时发生异常:" + e.getMessage());
		}
	}

	/**
	 * 判断指定的表是否存在
	 * 
	 * @param year
	 *            年份,例如2010
	 * @param categoryInnerName
	 *            日志类型值,例如"Study"
	 * 
	 */
	public boolean tableIsExist(int year, String categoryInnerName) {
		// The year becomes its decimal text, e.g. 2010 gives "2010", and Log.getLogTableNameByYear
		// builds the table name from it and the inner name.
		String tableName = Log.getLogTableNameByYear(categoryInnerName, (year + ""));
		return tableExists(tableName);
	}

	public boolean tableIsExist(String tableName) {
		return tableExists(tableName);
	}

	/**
	 * A null name never counts as existing. A cache hit on the lower-cased name answers true
	 * without touching the database.
	 */
	public boolean tableExists(String tableName) {
		if (tableName == null) {
			return false;
		}
		// 优先使用缓存中的内容
		if (EIPService.getCacheService().keyExists(tableName.toLowerCase())) {
			return true;
		}
		// Only positive results are cached, so a table reported missing is queried again on every
		// call.
		boolean flag = false;
		// The callback returns true only when the count query runs; any Exception or Error, such
		// as one from a missing table, yields false. The result is turned to a string and parsed
		// back into the boolean.
		flag = Boolean.parseBoolean(getLogDao().getHibernateTemplate().executeWithNativeSession(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session s) {
				try {
					String ls_HQL = "select count(1) as countId from " + tableName;
					s.createSQLQuery(ls_HQL).list();
					return true;
				} catch (Error e) {
					return false;
				} catch (Exception e) {
					return false;
				}
			}
		}).toString());
		// 在缓存中做永久性保存
		if (flag)
			EIPService.getCacheService().put(tableName.toLowerCase(), "");
		return flag;
	}

	@Transactional("transactionManager_log")
	public void createTable(final String tableName, User user) {

		// The name is trimmed and lower-cased before the column list from getSQL is appended,
		// matching the lower-case key used by the cache.
		final String isSql = "create table " + CommonUtil.trim(tableName).toLowerCase() + getSQL();
		log.debug("ls_SQL = \n" + isSql);

		try {
			getLogDao().getHibernateTemplate().executeWithNativeSession(new HibernateCallback() {
				@Override
				public Object doInHibernate(Session session) {
					SQLQuery sqlQuery = session.createSQLQuery(isSql);
					sqlQuery.executeUpdate();
					return true;
				}
			});
		} catch (HibernateException e) {
		}

		// 在缓存中做永久性保存
		EIPService.getCacheService().put(tableName.toLowerCase(), "");
	}

	/**
	 * Uses Log.getLogTableName, which takes no year, unlike the overload below.
	 */
	public void initTable(String as_InnerName, User user) {
		String tableName = Log.getLogTableName(as_InnerName);
		// 若表不存在，则建表。否则跳出
		if (tableExists(tableName)) {
			return;
		}
		createTable(tableName, user);
	}

	/**
	 * Year-specific variant: the table name comes from the inner name plus the year's decimal
	 * text, as in tableIsExist.
	 */
	public void initTable(int year, String as_InnerName, User user) {
		String tableName = Log.getLogTableNameByYear(as_InnerName, year + "");
		// 若表不存在，则建表。否则跳出
		if (tableExists(tableName)) {
			return;
		}
		createTable(tableName, user);
	}

	/**
	 * 创建表的数据字段结构
	 * 
	 */
	private String getSQL() {

		// Default column set of eleven columns, with log_id as the primary key; it is appended
		// directly after the table name.
		final String LS_SQL = "(log_id varchar(32) not null," + "log_level varchar(8)," + "log_date varchar(27)," + "msg varchar(2000),"
				+ "account_name varchar(32)," + "emp_name varchar(16)," + "emp_id varchar(32)," + "dept_id varchar(32)," + "dept_name varchar(64),"
				+ "class_name varchar(128)," + "class_id_values varchar(128)," + "primary key (log_id) )";

		// When "supp.table_fields_sql" is configured, its text replaces the whole column list, so
		// it has to start with "(" and form valid DDL after "create table <name>".
		Object obj = LogProperties.getConfigItem("supp.table_fields_sql", null);
		if (obj == null) {
			return LS_SQL;
		}

		return obj.toString();
	}

	/** 保存之前判断该类型的INNER_NAME值是否已存在 */
	public boolean existsSameInnerName(final Category acategory_O) {

		// A null category is reported as having no duplicate.
		if (acategory_O == null) {
			return false;
		}

		// Counts Category rows with the same inner name. For a category that already has an id,
		// its own row is excluded, so saving it again unchanged is not a duplicate; e.g. two other
		// rows named "Study" give a count of 2 and a result of true.
		Long count = (Long) getLogDao().getHibernateTemplate().executeWithNativeSession(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) {
				String ls_HQL = "select count(categoryId) as countId from Category " + " where innerName = :innerName ";
				// 如果不是新增才能将当前的ID值也算入SQL中
				boolean lb_HasId = !(acategory_O.getCategoryId() == null || acategory_O.getCategoryId().length() <= 0);
				if (lb_HasId)
					ls_HQL += " and categoryId != :categoryId";

				Query query = session.createQuery(ls_HQL);
				query.setParameter("innerName", acategory_O.getInnerName());
				if (lb_HasId)
					query.setParameter("categoryId", acategory_O.getCategoryId());
				return query.uniqueResult();
			}
		});

		// A null count result is treated as no duplicate.
		if (count != null) {
			return count > 0;
		}
		return false;
	}

	/**
	 * 根据innerName得到分类实体
	 */
	public Category getCategoryByInnerName(String innerName) {
		// Only the first match is returned; if several categories share the inner name, the query
		// order decides which one.
		String hql = "from " + Category.class.getName() + " where innerName = ?";
		List<Category> categorys = categoryDao.find(hql, innerName);
		if (categorys.size() == 0)
			return null;
		return categorys.get(0);
	}

	/**
	 * 根据innerName从缓存中得到分类
	 */
	public Category getCategoryByInnerNameFromBuffer(String innerName) {
		// Entries are keyed by the trimmed inner name and kept in the cache indefinitely. A null
		// lookup result is not cached, so an unknown name hits the database on every call.
		String key = "KEY_FOR_LOG_CATEGORY_" + CommonUtil.trim(innerName);
		if (EIPService.getCacheService().keyExists(key)) {
			return (Category) EIPService.getCacheService().get(key);
		} else {
			Category category = getCategoryByInnerName(innerName);
			if (category != null) {
				EIPService.getCacheService().put(key, category);
			}
			return category;
		}
	}
}
