package com.caltetor.prj.log;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.log.dao.LogDao;
import com.caltetor.prj.log.service.CategoryService;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.util.CommonUtil;

import java.util.Calendar;

import org.hibernate.HibernateException;
import org.hibernate.Session;

/**
 * 日志分类类
 * 
 */
public class CategoryUtil implements Runnable {
	/**
	 * * 表名
	 */
	String tableName = "";
	/**
	 * * 分类内名
	 */
	String innerName = "";
	/**
	 * * 当前用户
	 */
	User user = null;

	/**
	 * 构造
	 * 
	 * @param tableName
	 *            String
	 * @param innerName
	 *            String
	 * @param user
	 *            User
	 */
	public CategoryUtil(String tableName, String innerName, User user) {
		// The table name is used both in the CREATE TABLE statement and, lowercased, as the cache
		// key once the table is in place.
		this.tableName = tableName;
		this.innerName = innerName;
		this.user = user;
	}

	/**
	 * 获取LogDao实例
	 * 
	 * @return LogDao
	 */
	private static LogDao getLogDao() {
		return SpringContextHolder.getBean(LogDao.class);
	}

	/**
	 * 获得CategoryService实例
	 * 
	 * @return CategoryService
	 */
	private static CategoryService getCategoryService() {
		return SpringContextHolder.getBean(CategoryService.class);
	}

	/**
	 * 获得建表语句
	 * 
	 * @return String
	 */
	private static String getSQL() {
		// A configured value replaces the whole default column list. It must start with "("
		// because it is appended directly after the table name.
		Object obj = LogProperties.getConfigItem(LogProperties.LOG_TABLE_FIELDS_SQL, null);
		if (obj == null) {
			// 数据字段
			String ls_SQL = "(" 
			// 日志 ID
					+ "log_id varchar(32) not null," 
					+ "log_level varchar(8)," // 日志等级
					+ "log_date varchar(27)," // 时间
					+ "msg varchar(2000)," // 信息
					+ "action varchar(200)," // 操作动作
					+ "account_id varchar(32)," // 账号 ID
					+ "account_name varchar(128)," // 账号名字
					+ "emp_name varchar(16)," // 员工姓名
					+ "emp_id varchar(32)," // 员工ID
					+ "dept_id varchar(32)," // 所属部门 ID
					+ "dept_name varchar(64)," // 所属部门名字
					+ "class_name varchar(128)," // 定义方法的类名
					+ "class_id_values varchar(512)," // 主值对应方法的标识
					+ "source_location varchar(128)," // 类名和行号
					+ "primary key (log_id) " // 主键 ID
					+ ")";
			return ls_SQL;
		} else {
			return obj.toString();
		}
	}

	/**
	 * 重写Runnable接口的run方法
	 */
	public void run() {
		/** SQL 字符串 */
		String isSql = "create table " + CommonUtil.trim(tableName).toLowerCase() + getSQL();
		// This opens a session separate from any transaction of the caller; the finally block
		// always closes it.
		Session session = getLogDao().getHibernateTemplate().getSessionFactory().openSession();
		try {
			// The table is created first. If creation fails, the table must already exist;
			// otherwise the category update and the cache entry are both skipped and the error is
			// only logged.
			try {
				session.createSQLQuery(isSql).executeUpdate();
			} catch (HibernateException ce) {
				if (!getCategoryService().tableExists(CommonUtil.trim(tableName).toLowerCase())) {
					throw ce;
				}
			}
			Category acategory_O = getCategoryService().getCategoryByInnerName(innerName);
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			if (acategory_O == null) {
				acategory_O = new Category();
				acategory_O.setInnerName(innerName);
				acategory_O.setName(innerName);
				acategory_O.setRemark("由系统自动创建");
				// A null id lets the uuid generator assign a new one.
				acategory_O.setCategoryId(null);
				acategory_O.setLogLevel(Category.LEVEL_USER);
				acategory_O.setYearLogs(String.valueOf(year));
				// 更新分类表
				getCategoryService().update(acategory_O, user);
			} else {
				String yearLogs = CommonUtil.trim(acategory_O.getYearLogs());
				if (yearLogs.equals("")) {
					acategory_O.setYearLogs(String.valueOf(year));
					getCategoryService().update(acategory_O, user);
				} else if (yearLogs.indexOf(String.valueOf(year)) == -1) {
					yearLogs += "," + String.valueOf(year);
					acategory_O.setYearLogs(yearLogs);
					getCategoryService().update(acategory_O, user);
				} else {
					// 年份和分类已经存在，不做任何处理
				}
			}
			// This runs only after the table and the category are in place.
			EIPService.getCacheService().put(tableName.toLowerCase(), "");
		} catch (HibernateException e) {
			XLogger.getLogger().error(e.getMessage());
		} finally {
			session.close();
		}
	}

}
