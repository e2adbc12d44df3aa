/*
 * Manages log categories and the log tables that hold each category's entries. Saves and deletes
 * run in the "transactionManager_log" transaction, write an audit entry through LoggerService, and
 * rethrow failures as runtime exceptions so Spring rolls the transaction back. Tables known to
 * exist are remembered in an in-memory synchronized set keyed by the current tenant number and the
 * lower-case table name; tableExists adds to it after a successful probe, and createTable after
 * successful DDL. initTable probes first and creates the table only when it is missing.
 * existsSameInnerName comes in two forms: one goes through the DAO and swallows errors, the other
 * runs in a session the caller supplies.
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
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.util.CommonUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CategoryService {
	@Autowired
	private CategoryDao categoryDao;
	/**
	 * Used only by createTable, to open its own session.
	 */
	@Autowired
	private LogDao logDao;

	/**
	 * Returns the injected DAO, or looks it up once through SpringContextHolder if injection did
	 * not happen.
	 */
	private CategoryDao getCategoryDao() {
		if (categoryDao == null) {
			categoryDao = SpringContextHolder.getBean(CategoryDao.class);
		}
		return categoryDao;
	}

	private Logger log = LogManager.getLogger(CategoryService.class);

	public Category getCategory(String as_Id) {
		return getCategoryDao().get(as_Id);
	}

	public Category newInstance() {
		return new Category();
	}

	/** 保存或更新 */
	@Transactional("transactionManager_log")
	public void update(Category category_ToBeUpdated, User user_U) {

		if (category_ToBeUpdated == null) {
			LoggerClient.getLogger().debug("update() acategory_ToBeUpdated is null");
			return;
		}
		// Logs the DAO's identity hash at debug level, which helps tell instances apart.
		XLogger.getLogger().debug("update session:" + getCategoryDao().hashCode());
		try {
			// 若是categoryId是空串，则不能给ht传! 否则无法生成id
			String ls_Id = CommonUtil.trim(category_ToBeUpdated.getCategoryId());
			if (ls_Id.length() == 0) {
				category_ToBeUpdated.setCategoryId(null);
			}
			// Runs after a blank id has been turned into null, so a new category gets a generated
			// id and a non-blank id updates the existing row.
			getCategoryDao().saveOrUpdate(category_ToBeUpdated);
			LoggerService.info(Category.INNER_NAME, "日志类型保存或更新", user_U, category_ToBeUpdated, category_ToBeUpdated.getCategoryId(), true);

		} catch (HibernateException e) {
			XLogger.getLogger().error(Category.INNER_NAME + "日志类型保存或更新时发生异常" + e.getMessage());
			// Logged and rethrown, so the caller sees the failure and the transaction rolls back.
			throw e;
		}
	}

	/** 删除 */
	@Transactional("transactionManager_log")
	public void delete(Category acategory_ToBeDel, UserProfile auserprofile_U) {

		if (acategory_ToBeDel == null) {
			LoggerClient.getLogger().debug("delete() acategory_ToBeDel is null");
			return;
		}
		try {
			// The category is reloaded by id through getCategory and that instance is deleted, so
			// the argument only needs a categoryId.
			getCategoryDao().delete(getCategory(acategory_ToBeDel.getCategoryId()));
			LoggerService.info(Category.INNER_NAME, "日志类型保存或更新", auserprofile_U, acategory_ToBeDel, acategory_ToBeDel.getCategoryId());
		} catch (Exception e) {
			XLogger.getLogger().error(Category.INNER_NAME + "日志类型删除时发生异常:" + e.getMessage());
			// Runtime exceptions are rethrown unchanged; checked ones are wrapped so the method
			// still throws only unchecked exceptions.
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
			throw new RuntimeException(e);
		}
	}

	public boolean tableIsExist(String tableName) {
		return tableExists(tableName);
	}

	/**
	 * Per-instance and in memory only: entries are added but never removed, and the set starts
	 * empty for each new instance.
	 */
	private Set<String> existedTables = Collections.synchronizedSet(new HashSet<String>());

	public boolean tableExists(String tableName) {
		/** 判断表是否已存在 */
		if (tableName == null) {
			return false;
		}
		// Example: tenant "T1" and table "Log_A" give the key "T1.log_a", so the same table name
		// under different tenants is checked separately.
		String key = getKeyForExistedTable(tableName);
		if (existedTables.contains(key)) {
			return true;
		}
		boolean flag = false;
		String ls_HQL;
		// Opens its own session and closes it in finally. "where 1 <> 1" returns no rows but fails
		// if the table is missing; any Exception or Error is logged and counted as missing.
		Session session = categoryDao.getHibernateTemplate().getSessionFactory().openSession();
		try {
			ls_HQL = "select '1' from " + tableName + " where 1 <> 1";
			session.createSQLQuery(ls_HQL).list();
			flag = true;
		} catch (Error e) {
			XLogger.getLogger().error(e.getMessage());
			flag = false;
		} catch (Exception e) {
			XLogger.getLogger().error(e.getMessage());
			flag = false;
		} finally {
			session.close();
		}
		if (flag) {
			existedTables.add(key);
		}
		
		return flag;
	}

	private String getKeyForExistedTable(String tableName) {
		if (tableName == null) {
			return null;
		}
		String tenantNo = EIPService.getTenantService().getCurrentTenantNo();
		return tenantNo + "." + tableName.toLowerCase();
	}

	@Transactional("transactionManager_log")
	public void createTable(String tableName, User user) {
		// The name is trimmed and lower-cased, then the column list from getSQL is appended.
		String sql = "create table " + CommonUtil.trim(tableName).toLowerCase() + getSQL();
		log.debug("sql: " + sql);

		// Uses a separate session that is closed in finally. The key is added only after
		// executeUpdate succeeds; a failure is logged and not rethrown, so the next tableExists
		// call probes again.
		Session session = logDao.getHibernateTemplate().getSessionFactory().openSession();
		try {
			session.createSQLQuery(sql).executeUpdate();
			String key = getKeyForExistedTable(tableName);
			existedTables.add(key);
		} catch (Exception e) {
			XLogger.getLogger().error(e.getMessage());
		} finally {
			session.close();
		}
	}

	/**
	 * tableExists runs first, so a table already in existedTables causes no database call at all.
	 */
	public void initTable(String as_InnerName, User user) {
		final String tableName = Log.getLogTableName(as_InnerName);
		// 若表不存在，则建表。否则跳出
		if (tableExists(tableName)) {
			return;
		}
		createTable(tableName, user);
	}

	/**
	 * 创建Log表所要的字段结构
	 * 
	 */
	private String getSQL() {

		final String LS_SQL = "(log_id varchar(32) not null," + "log_level varchar(8)," + "log_date varchar(27)," + "msg varchar(2000),"
				+ "account_name varchar(32)," + "emp_name varchar(16)," + "emp_id varchar(32)," + "dept_id varchar(32)," + "dept_name varchar(64),"
				+ "class_name varchar(128)," + "class_id_values varchar(128)," + "primary key (log_id) )";

		// When "supp.table_fields_sql" is configured, its text replaces the whole default column
		// list.
		Object obj = LogProperties.getConfigItem("supp.table_fields_sql", null);
		if (obj == null) {
			return LS_SQL;
		}

		return obj.toString();
	}

	/** 保存之前判断该类型的INNER_NAME值是否已存在 */
	public boolean existsSameInnerName(Category acategory_O) {

		if (acategory_O == null) {
			return false;
		}
		// Starts at 0, so a query that throws (the error is logged) makes the method return false.
		Long count = 0L;
		try {
			// Uses positional parameters; for a category that has an id, a second parameter
			// excludes its own row from the count.
			String ls_HQL = "select count(categoryId) as countId from Category " + " where innerName = ? ";
			Object[] params = new Object[] { acategory_O.getInnerName() };
			// 如果不是新增才能将当前的ID值也算入SQL中
			if (!(acategory_O.getCategoryId() == null || acategory_O.getCategoryId().length() <= 0)) {
				ls_HQL += " and categoryId != ? ";
				params = new Object[] { acategory_O.getInnerName(), acategory_O.getCategoryId() };
			}

			List rows = categoryDao.find(ls_HQL, params);
			if (rows != null && rows.size() > 0) {
				// The count query returns a single row holding the Long count.
				count = (Long) rows.get(0);
			}
		} catch (Exception e) {
			XLogger.getLogger().error(e.getMessage());
		}

		if (count != null) {
			return count > 0;
		}
		return false;
	}

	/**
	 * Runs in the session the caller passes in and neither catches exceptions nor closes the
	 * session; both are left to the caller.
	 */
	public boolean existsSameInnerName(final Category acategory_O, Session session) {

		if (acategory_O == null) {
			return false;
		}

		String ls_HQL = "select count(1) as countId from Category " + " where innerName = :innerName ";
		// 如果不是新增才能将当前的ID值也算入SQL中
		boolean lb_HasId = !(acategory_O.getCategoryId() == null || acategory_O.getCategoryId().length() <= 0);
		if (lb_HasId)
			ls_HQL += " and categoryId != :categoryId";
		XLogger.getLogger().debug("isExistsSameInnerName session:" + session.hashCode());
		Query query = session.createQuery(ls_HQL);
		query.setParameter("innerName", acategory_O.getInnerName());
		if (lb_HasId)
			query.setParameter("categoryId", acategory_O.getCategoryId());
		Long count = (Long) query.uniqueResult();
		if (count != null) {
			return count > 0;
		}
		return false;
	}

	/**
	 * 根据innerName得到分类实体
	 */
	public Category getCategoryByInnerName(String innerName) {
		// Returns the first match, or null when no category has this inner name.
		List<Category> categorys = categoryDao.find("from " + Category.class.getName() + " where innerName = ?", innerName);
		if (categorys.size() == 0)
			return null;
		return categorys.get(0);
	}
}
