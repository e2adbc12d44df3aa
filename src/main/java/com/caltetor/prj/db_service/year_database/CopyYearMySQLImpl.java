package com.caltetor.prj.db_service.year_database;

import org.apache.commons.dbcp.BasicDataSource;

import com.caltetor.prj.db_service.year_database.handler.CopyYearDataBaseHandler;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.prj.core.spring.ApplicationContextBO;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

/**
 * @ClassName: CopyYearMySQLImpl
 * @Description: 复制年库mysql方式
*/
public class CopyYearMySQLImpl implements CopyYearDataBaseHandler {

	/**
	 * Bean name of the pool whose database updateAppView scans and rewrites views in.
	 */
	public static final String DATA_SOURCE_APP = "dataSource_app";// 主业务数据源

	public static final String JDBC_DRIVER = "org.mariadb.jdbc.Driver";// 数据库驱动

	private Logger log = null;// 输出的日志

	/**
	 * Filled by executeNewYearSqlView with every view statement that failed, and replayed once by
	 * towCreateView. It is reset at the start of each execute call.
	 */
	private List<String> towViewList = null;// 存放创建失败的视图

	/**
	 * @Title: getConnection
	 * @Description: 得到数据库连接
	 * @param url 数据库url
	 * @param userName 用户名
	 * @param passWord 密码
	 * @return 数据库连接
	 */
	public Connection getConnection(String url, String userName, String passWord) {
		// Returns null when the driver class is missing or connecting fails. Both cases are only
		// logged.
		Connection conn = null;
		try {
			// Loading the driver class lets DriverManager find the MySQL driver for the url.
			Class.forName(JDBC_DRIVER);
			conn = DriverManager.getConnection(url, userName, passWord);
		} catch (ClassNotFoundException e) {
			XLogger.getLogger().error(e.getMessage());
		} catch (SQLException e) {
			XLogger.getLogger().error(e.getMessage());
		}
		return conn;
	}

	/**
	 * @Title: execute
	 * @Description: 执行方法
	 * @param url url
	 * @param user 用户名
	 * @param passWord 密码
	 * @param copyYear 复制年
	 * @param newYear 新年
	 * @param databaseUser 数据库名
	 * @param logs 日志
	 * @return 执行结果
	 */
	public String[] execute(String url, String user, String passWord, int copyYear, int newYear,
			String databaseUser, Logger logs) {
		// The logger and the view list live in instance fields, so one instance must not run two
		// copies at the same time.
		log = logs;
		towViewList = new ArrayList<String>();
		String logStr[] = null;
		String subUrl = String.valueOf(copyYear);
		String repUrl = String.valueOf(newYear);
		StringBuilder result = new StringBuilder();
		log.info("当前使用的是MySQL数据库，复制年库开始执行！！！！");
		// Every occurrence of the copy year's digits is replaced. For example, copyYear 2020 and
		// newYear 2021 turn "bm_2020" into "bm_2021". The same digits elsewhere in the url change
		// as well.
		String newUrl = url.replace(subUrl, repUrl);
		String newdatabaseUser = databaseUser.replace(subUrl, repUrl);
		// Only a failure here returns status "1" and skips all other steps. Later failures only
		// add counts to the message, and the status stays "0".
		int createUserYesNo = createDatabase(url, user, passWord, newdatabaseUser);
		if (createUserYesNo == 0) {
			result.append("MySQL数据库下创建用户成功");
		} else {
			result.append("Mysql数据库下创建数据库失败，失败原因详看输出日志。");
			logStr = new String[] { "1", result.toString() };
			return logStr;
		}
		// Tables are copied before views so that the views' base tables already exist. Each count
		// is the number of objects whose copy failed.
		int createTableYesNo = createTable(url, user, passWord, databaseUser, newUrl);
		if (createTableYesNo == 0) {
			result.append(",创建表成功");
		} else {
			result.append(",创建表失败" + createTableYesNo + "处");
		}
		int createViewYesNo = createView(url, user, passWord, databaseUser, newUrl);
		if (createViewYesNo == 0) {
			result.append(",创建视图成功");
		} else {
			result.append(",创建视图失败" + createViewYesNo + "处");
		}
		// A view that refers to a view not yet copied fails on the first pass. It gets one more
		// attempt here, after all the others exist.
		if (towViewList != null && towViewList.size() > 0) {
			int towCreateViewYesNo = towCreateView(user, passWord, newUrl);
			if (towCreateViewYesNo == 0) {
				result.append(",再次执行创建失败的视图成功");
			} else {
				result.append(",再次执行创建失败的视图失败" + towCreateViewYesNo + "处");
			}
		}
		int createProcedureYesNo = createProcedure(url, user, passWord, databaseUser, newUrl);
		if (createProcedureYesNo == 0) {
			result.append(",创建存储过程成功");
		} else {
			result.append(",创建存储过程失败" + createProcedureYesNo + "处");
		}
		int createFunctionYesNo = createFunction(url, user, passWord, databaseUser, newUrl);
		if (createFunctionYesNo == 0) {
			result.append(",创建函数成功");
		} else {
			result.append(",创建函数失败" + createFunctionYesNo + "处");
		}
		// This step changes views in the app database, not in the new year database.
		int updateAppViewYesNo = updateAppView(newYear);
		if (updateAppViewYesNo == 0) {
			result.append(",修改app库中的视图成功");
		} else {
			result.append(",修改app库中的视图失败" + updateAppViewYesNo + "处");
		}
		logStr = new String[] { "0", result.toString() };
		return logStr;
	}

	/**
	 * @Title: createDatabase
	 * @Description: 创建数据库
	 * @param url url
	 * @param userName 用户名
	 * @param passWord 密码
	 * @param newdatabaseUser 新数据库名
	 * @return int标识
	 */
	public int createDatabase(String url, String userName, String passWord, String newdatabaseUser) {
		Connection conn = getConnection(url, userName, passWord);
		// There is no IF NOT EXISTS, so an existing database with this name makes this fail and
		// execute stops.
		String sql = "CREATE DATABASE " + newdatabaseUser;
		if (conn == null) {
			return 1;
		}
		// Stays 1 unless executeUpdate succeeds.
		int flag = 1;
		try {
			Statement stmt = conn.createStatement();
			stmt.executeUpdate(sql);
			flag = 0;
			log.info("创建数据库成功，数据库名:" + newdatabaseUser);
			stmt.close();
			conn.close();
		} catch (SQLException e) {
			log.error("创建数据库失败，失败信息如下：");
			log.error(e);
			XLogger.getLogger().error(e.getMessage());
		}
		return flag;
	}

	/**
	 * @Title: createTable
	 * @Description: 创建表
	 * @param url url
	 * @param userName 用户名
	 * @param passWord 密码
	 * @param databaseUser 复制的数据库
	 * @param newUrl 新的url
	 * @return int标识
	 */
	public int createTable(String url, String userName, String passWord, String databaseUser,
			String newUrl) {
		int flag = 0;
		int count = 0;
		Connection conn = getConnection(url, userName, passWord);
		if (conn == null) {
			return 1;
		}
		log.info("现在开始复制表！！！！！！");
		// Only base tables are read here. Views are handled by createView.
		String sql = "select TABLE_NAME from information_schema.tables where table_schema='"
				+ databaseUser + "' and TABLE_TYPE='BASE TABLE'";
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			String objectName = "";
			while (rs.next()) {
				objectName = rs.getString(1);
				// Each call opens its own connections and returns 0 on success or 1 on failure, so
				// count adds up the failures.
				flag = tableDdl(url, userName, passWord, newUrl, objectName);
				count += flag;
			}
			rs.close();
			stmt.close();
			conn.close();
		} catch (SQLException e) {
			XLogger.getLogger().error(e.getMessage());
			count++;
		}
		return count;
	}

	/**
	 * @Title: tableDdl
	 * @Description: 执行创建表
	 * @param url url
	 * @param userName 用户名
	 * @param passWord 密码
	 * @param newUrl 新的url
	 * @param objectName 对象名
	 * @return int标识
	 */
	public int tableDdl(String url, String userName, String passWord, String newUrl,
			String objectName) {
		Connection conn = getConnection(url, userName, passWord);
		int flag = 0;
		// The name is unqualified, so it resolves in the default database of url. That database
		// has to be the one named by databaseUser.
		String sql = "show create table " + objectName;
		if (conn == null) {
			return 1;
		}
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				// Column 2 of SHOW CREATE TABLE is the CREATE TABLE statement.
				String sqls = rs.getString(2);
				log.info("复制表名：" + objectName);
				// The statement runs over newUrl, so the new database gets the same structure with
				// no rows. If no row comes back, flag stays 0.
				flag = executeNewYearSql(newUrl, userName, passWord, sqls);
			}
			rs.close();
			stmt.close();
			conn.close();
		} catch (SQLException e) {
			XLogger.getLogger().error(e.getMessage());
			flag = 1;
		}
		return flag;
	}

	/**
	 * @Title: createView
	 * @Description: 创建视图
	 * @param url url
	 * @param userName 用户名
	 * @param passWord 密码
	 * @param databaseUser 复制的数据库
	 * @param newUrl 新的url
	 * @return int标识
	 */
	public int createView(String url, String userName, String passWord, String databaseUser,
			String newUrl) {
		int flag = 0;
		int count = 0;
		Connection conn = getConnection(url, userName, passWord);
		if (conn == null) {
			return 1;
		}
		log.info("现在开始复制视图！！！！！！");
		String sql = "select TABLE_NAME from information_schema.views where table_schema='"
				+ databaseUser + "'";
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			String objectName = "";
			while (rs.next()) {
				objectName = rs.getString(1);
				// viewDdl queues failed statements instead of only counting them.
				flag = viewDdl(url, userName, passWord, newUrl, objectName);
				count += flag;
			}
			rs.close();
			stmt.close();
			conn.close();
		} catch (SQLException e) {
			XLogger.getLogger().error(e.getMessage());
		}
		return count;
	}

	/**
	 * @Title: viewDdl
	 * @Description: 执行创建视图
	 * @param url url
	 * @param userName 用户名
	 * @param passWord 密码
	 * @param newUrl 新的url
	 * @param objectName 对象名
	 * @return int标识
	 */
	public int viewDdl(String url, String userName, String passWord, String newUrl,
			String objectName) {
		Connection conn = getConnection(url, userName, passWord);
		int flag = 0;
		String sql = "show create view " + objectName;
		if (conn == null) {
			return 1;
		}
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				String sqls = rs.getString(2);
				log.info("复制视图名：" + objectName);
				// Uses the view variant so that a failed statement is kept for the retry.
				flag = executeNewYearSqlView(newUrl, userName, passWord, sqls);
			}
			rs.close();
			stmt.close();
			conn.close();
		} catch (SQLException e) {
			XLogger.getLogger().error(e.getMessage());
			flag = 1;
		}
		return flag;
	}

	/**
	 * @Title: towCreateView
	 * @Description: 二次创建视图
	 * @param newUrl 新的url
	 * @return int标识
	 */
	public int towCreateView(String userName, String passWord, String newUrl) {
		int flag = 0;
		// Uses executeNewYearSql, so a view that fails again is not queued again. The returned
		// flag reflects only the last statement.
		for (String sqls : towViewList) {
			log.info("二次执行创建视图语句：" + sqls);
			flag = executeNewYearSql(newUrl, userName, passWord, sqls);
			if (flag == 0) {
				log.info("二次执行创建视图成功！");
			}
		}
		return flag;
	}

	/**
	 * @Title: createProcedure
	 * @Description: 创建存储过程
	 * @param url url
	 * @param userName 用户名
	 * @param passWord 密码
	 * @param databaseUser 复制的数据库
	 * @param newUrl 新的url
	 * @return int标识
	 */
	public int createProcedure(String url, String userName, String passWord, String databaseUser,
			String newUrl) {
		int flag = 0;
		int count = 0;
		Connection conn = getConnection(url, userName, passWord);
		if (conn == null) {
			return 1;
		}
		log.info("现在开始复制存储过程！！！！！！");
		String sql = "show  procedure status where db='" + databaseUser + "'";
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			String objectName = "";
			while (rs.next()) {
				// Column 2 of SHOW PROCEDURE STATUS is the routine name.
				objectName = rs.getString(2);
				flag = procedureDdl(url, userName, passWord, newUrl, objectName);
				count += flag;
			}
			rs.close();
			stmt.close();
			conn.close();
		} catch (SQLException e) {
			XLogger.getLogger().error(e.getMessage());
		}
		return count;
	}

	/**
	 * @Title: procedureDdl
	 * @Description: 执行创建存储过程
	 * @param url url
	 * @param userName 用户名
	 * @param passWord 密码
	 * @param newUrl 新的url
	 * @param objectName 对象名
	 * @return int标识
	 */
	public int procedureDdl(String url, String userName, String passWord, String newUrl,
			String objectName) {
		Connection conn = getConnection(url, userName, passWord);
		int flag = 0;
		String sql = "show create procedure " + objectName;
		if (conn == null) {
			return 1;
		}
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				// Column 3 of SHOW CREATE PROCEDURE holds the CREATE PROCEDURE text.
				String sqls = rs.getString(3);
				log.info("复制存储过程名：" + objectName);
				flag = executeNewYearSql(newUrl, userName, passWord, sqls);
			}
			rs.close();
			stmt.close();
			conn.close();
		} catch (SQLException e) {
			XLogger.getLogger().error(e.getMessage());
			flag = 1;
		}
		return flag;
	}

	/**
	 * @Title: createFunction
	 * @Description: 创建函数
	 * @param url url
	 * @param userName 用户名
	 * @param passWord 密码
	 * @param databaseUser 复制的数据库
	 * @param newUrl 新的url
	 * @return int标识
	 */
	public int createFunction(String url, String userName, String passWord, String databaseUser,
			String newUrl) {
		int flag = 0;
		int count = 0;
		Connection conn = getConnection(url, userName, passWord);
		if (conn == null) {
			return 1;
		}
		log.info("现在开始复制函数！！！！！！");
		String sql = "show function status where db='" + databaseUser + "'";
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			String objectName = "";
			while (rs.next()) {
				// Column 2 of SHOW FUNCTION STATUS is the function name.
				objectName = rs.getString(2);
				flag = functionDdl(url, userName, passWord, newUrl, objectName);
				count += flag;
			}
			rs.close();
			stmt.close();
			conn.close();
		} catch (SQLException e) {
			XLogger.getLogger().error(e.getMessage());
		}
		return count;
	}

	/**
	 * @Title: functionDdl
	 * @Description: 执行创建函数
	 * @param url url
	 * @param userName 用户名
	 * @param passWord 密码
	 * @param newUrl 新的url
	 * @param objectName 对象名
	 * @return int标识
	 */
	public int functionDdl(String url, String userName, String passWord, String newUrl,
			String objectName) {
		Connection conn = getConnection(url, userName, passWord);
		int flag = 0;
		String sql = "show create function " + objectName;
		if (conn == null) {
			return 1;
		}
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				// Column 3 of SHOW CREATE FUNCTION holds the CREATE FUNCTION text.
				String sqls = rs.getString(3);
				log.info("复制函数名：" + objectName);
				flag = executeNewYearSql(newUrl, userName, passWord, sqls);
			}
			rs.close();
			stmt.close();
			conn.close();
		} catch (SQLException e) {
			XLogger.getLogger().error(e.getMessage());
			flag = 1;
		}
		return flag;
	}

	/**
	 * @Title: updateAppView
	 * @Description: 修改数据库视图的方法
	 * @param newYear 新年
	 * @return int标识
	 */
	public int updateAppView(int newYear) {
		String url = "";
		String user = "";
		String passWord = "";
		String databaseUser = "";
		// For newYear 2021 this gives "bm_2021", the name that replaces year references in app
		// views.
		String newYearUserName = "bm_" + newYear;
		int flag = 0;
		int count = 0;
		ApplicationContext context = ApplicationContextBO.getInstance().getContext();
		BasicDataSource dataSource = (BasicDataSource) context.getBean(DATA_SOURCE_APP);
		// Credentials come from the pool's user name and password.
		user = dataSource.getUsername();
		passWord = dataSource.getPassword();
		try {
			Connection conne = dataSource.getConnection();
			// The catalog of a pooled connection is the app database whose views are scanned.
			databaseUser = conne.getCatalog();
			DatabaseMetaData dbmd = conne.getMetaData();
			url = dbmd.getURL();
			conne.close();
		} catch (SQLException e) {
			XLogger.getLogger().error(e.getMessage());
		}
		log.info("现在开始修改APP库下视图！！！！！！");
		// If reading the pool failed, url is still empty here.
		Connection conn = getConnection(url, user, passWord);
		if (conn == null) {
			return 1;
		}
		String sql = "select TABLE_NAME from information_schema.views where table_schema='"
				+ databaseUser + "'";
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			String objectName = "";
			while (rs.next()) {
				objectName = rs.getString(1);
				flag = appViewDdl(url, user, passWord, newYearUserName, objectName);
				count += flag;
			}
			stmt.close();
			conn.close();
		} catch (SQLException e) {
			XLogger.getLogger().error(e.getMessage());
		}
		return count;
	}

	/**
	 * @Title: appViewDdl
	 * @Description: 执行修改app库中视图
	 * @param url url
	 * @param userName 用户名
	 * @param passWord 密码
	 * @param newYearUserName 新年
	 * @param objectName 对象名
	 * @return int标识
	 */
	public int appViewDdl(String url, String userName, String passWord, String newYearUserName,
			String objectName) {
		Connection conn = getConnection(url, userName, passWord);
		int flag = 0;
		String sql = "show create view " + objectName;
		if (conn == null) {
			return 1;
		}
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			// Only the first row is used. A view whose text has no year reference is left
			// unchanged and counts as success.
			if (rs.next()) {
				String data = rs.getString(2);
				// Matches "bm_" in either case followed by a year from 2000 to 2099, for example
				// "BM_2019".
				String regex = "[bB][mM][_][2][0][0-9][0-9]";
				Pattern p = Pattern.compile(regex);
				Matcher m = p.matcher(data);
				boolean bool = m.find();
				if (bool) {
					// Every match is replaced. For example, "bm_2019.t" and "bm_2020.u" both
					// become "bm_2021...".
					String sqls = data.replaceAll(regex, newYearUserName);
					log.info("修改APP库视图名：" + objectName);
					// The view is dropped first because SHOW CREATE VIEW returns a plain CREATE
					// VIEW, which fails while the view still exists.
					appDropView(url, userName, passWord, objectName);
					// Runs against url, the app database, not against the new year database.
					flag = executeNewYearSql(url, userName, passWord, sqls);
					if (flag != 0) {
						executeNewYearSql(url, userName, passWord, data);
					}
				}
			}
			rs.close();
			stmt.close();
			conn.close();
		} catch (SQLException e) {
			XLogger.getLogger().error(e.getMessage());
		}
		return flag;
	}

	/**
	 * @Title: appDropView
	 * @Description: 删除app中的视图
	 * @param url url
	 * @param userName 用户名
	 * @param passWord 密码
	 * @param objectName 对象名
	 */
	public void appDropView(String url, String userName, String passWord, String objectName) {
		Connection conn = getConnection(url, userName, passWord);
		String sql = "drop view " + objectName;
		if (conn == null) {
			return;
		}
		try {
			Statement stmt = conn.createStatement();
			stmt.executeUpdate(sql);
			stmt.close();
			conn.close();
		} catch (SQLException e) {
			log.error(e);
			XLogger.getLogger().error(e.getMessage());
		}
	}

	/**
	 * @Title: executeNewYearSql
	 * @Description: 创建新年对应的sql
	 * @param url url
	 * @param newYearUserName 新的用户名
	 * @param passWord 密码
	 * @param sql 执行语句
	 * @return int标识
	 */
	public int executeNewYearSql(String url, String newYearUserName, String passWord, String sql) {
		// The second parameter is used as the login user. Callers pass the same user that read the
		// source objects.
		Connection conn = getConnection(url, newYearUserName, passWord);
		// Stays 1 unless the statement succeeds.
		int flag = 1;
		if (conn == null) {
			return flag;
		}
		try {
			Statement stmt = conn.createStatement();
			stmt.executeUpdate(sql);
			flag = 0;
			stmt.close();
			conn.close();
		} catch (SQLException e) {
			log.error("复制失败，失败原因如下：");
			log.error(e);
			XLogger.getLogger().error(e.getMessage());
			try {
				conn.close();
			} catch (SQLException ex) {
				XLogger.getLogger().error(ex.getMessage());
			}
		}
		return flag;
	}

	/**
	 * @Title: executeNewYearSqlView
	 * @Description: 执行创建视图
	 * @param url 数据库url
	 * @param newYearUserName 新年月
	 * @param passWord 密码
	 * @param sql 执行语句
	 * @return int标识
	 */
	public int executeNewYearSqlView(String url, String newYearUserName, String passWord,
			String sql) {
		Connection conn = getConnection(url, newYearUserName, passWord);
		int flag = 1;
		if (conn == null) {
			return flag;
		}
		try {
			Statement stmt = conn.createStatement();
			stmt.executeUpdate(sql);
			flag = 0;
			stmt.close();
			conn.close();
		} catch (SQLException e) {
			// The exact statement is stored so that towCreateView can replay it unchanged.
			towViewList.add(sql);
			log.error("复制失败，失败原因如下：");
			log.error(e);
			XLogger.getLogger().error(e.getMessage());
			try {
				conn.close();
			} catch (SQLException ex) {
				XLogger.getLogger().error(ex.getMessage());
			}
		}
		return flag;
	}

}
