/*
 * Manages per-year databases: it opens a connection to the database for a given year, then runs
 * bulk SQL on it, such as emptying tables, copying rows from the previous year's database, and
 * stamping year and timestamp columns. Settings are read from DBServiceProperties on every call,
 * and nothing is cached in the object. Callers get a connection from getConnection and pass it to
 * the other methods, which close only the Statements they create and never the connection.
 */
package com.caltetor.prj.db_service.year_database.service;

import com.caltetor.prj.db_service.DBServiceProperties;
import com.caltetor.util.CommonUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

/**
 * 年库管理
 */
public class DBManager{
	/**
	 * Compared case-insensitively against the trimmed USER_DBMS property.
	 */
	public static class DBType{
		public static final String SQL_SERVER = "SQLSERVER";
		public static final String ORACLE = "ORACLE";
		public static final String MY_SQL = "MYSQL";
	}
	public String getUser(){
		return DBServiceProperties.get("USER_NAME");
	}
	public String getPassword(){
		return DBServiceProperties.get("PASSWORD");
	}
	public String getIP(){
		return DBServiceProperties.get("IP");
	}
	//用于获取指定年份的年库数据库连接
	public Connection getConnection(int year)throws Exception{
		Connection conn = null;
		// The year is applied differently per type: SQL Server appends the database name to the
		// URL, e.g. DB_URL + USER_DBNAME + 2024, while Oracle and MySQL keep the URL and log in as
		// USER_NAME + year, e.g. "acct" becomes "acct2024". When USER_DBMS matches none of the
		// three types, no branch runs and null is returned.
		if(getDBMS().equalsIgnoreCase(DBType.SQL_SERVER)){
			// The driver class named by USER_DB_DRIVER is loaded before DriverManager is asked for
			// a connection.
			Class.forName(getDBDriverName());
			conn = DriverManager.getConnection(getDBUrl() + getDBName(year), getUser(), getPassword());
		}
		if(getDBMS().equalsIgnoreCase(DBType.ORACLE)){
			Class.forName(getDBDriverName());
			conn = DriverManager.getConnection(getDBUrl(), getUser() + year, getPassword());
		}
		if(getDBMS().equalsIgnoreCase(DBType.MY_SQL)){
			Class.forName(getDBDriverName());
			conn = DriverManager.getConnection(getDBUrl(), getUser() + year, getPassword());
		}
		return conn;
	}
	//用于执行数据库语句
	public void executeUpdate(Connection conn, String sql) throws SQLException{
		// A null sql returns before the connection is used.
		if(sql == null) return;
		Statement stat = conn.createStatement();
		try {
			stat.executeUpdate(sql);
		} finally {
			stat.close();
		}
	}
	//用于删除单独表的所有数据(表定义不删除)
	public void delete(Connection conn, String tableName)throws SQLException{
		this.delete(conn, new String[]{tableName});
	}
	//用于删除多个表的所有数据(表定义不删除)
	public void delete(Connection conn, String[] tables)throws SQLException{
		if(tables == null) return ;
		// One Statement serves every table. If a delete throws, the remaining tables are skipped,
		// and earlier deletes are not undone here.
		Statement stat = conn.createStatement();
		try {
			for(String table: tables){
				String sql = "delete " + table;
				stat.executeUpdate(sql);
			}
		} finally {
			stat.close();
		}
	}
	/**
	 *用于从上一年的年库中提取数据,1、如果只写一个参数tableName则从上一年的所有数据提取至新年份的指定表中;<br>
	 * 2、两个参数则是tableName和whereSQL，从上一年的所有数据提取至新年份的指定表中，并符合跟随语句where;<br>
	 * 3、三个参数是前两种的组合;
	 */
	public void importFromLastYear(Connection conn, int year, String tableName)throws SQLException{
		if(tableName == null) return;
		// A null whereSql means no filter, so every row of last year's table is copied.
		this.importFromLastYear(conn, year, new String[]{tableName}, null);
	}
	public void insertIntoBylastYear(Connection conn, int year, String tableName)throws SQLException{
		if(tableName == null) return;
		this.importFromLastYear(conn, year, new String[]{tableName}, null);
	}
	public void insertIntoBylastYear(Connection conn, int year, String[] tables)throws SQLException{
		if(tables == null) return;
		this.importFromLastYear(conn, year, tables, null);
	}	
	public void insertIntoBylastYear(Connection conn, int year, String tableName, String whereSql)throws SQLException{
		if(tableName == null) return;
		this.importFromLastYear(conn, year, new String[]{tableName}, whereSql);
	}
	/**
	 * Copies all rows from the same-named table in the previous year's database, e.g. year 2024
	 * reads from <USER_DBNAME>2023.dbo.<table>. Statements are issued only for SQL Server; for
	 * other types the loop runs but does nothing. whereSql is appended verbatim after trimming, so
	 * it must carry its own "where".
	 */
	public void importFromLastYear(Connection conn, int year, String[] tables, String whereSql)throws SQLException{
		if(conn==null) return;
		if(tables == null) return;
		String lastDbName = getDBName(year - 1);
		Statement stat = conn.createStatement();
		try {
			for(String table : tables) {
				if(isSQLServer()){
					String sql = "insert into " + table + " select * from " + lastDbName + ".dbo." + table;
					// A whereSql that trims to empty adds nothing, so the plain copy runs.
					if(CommonUtil.trim(whereSql).length() > 0) sql = sql + " " + CommonUtil.trim(whereSql);
					stat.executeUpdate(sql);
				}
			}
		} finally {
			stat.close();
		}
	}
	/**
	 * Builds the same statements as importFromLastYear, one executeUpdate per table on a shared
	 * Statement.
	 */
	public void insertIntoBylastYear(Connection conn, int year, String[] tables, String whereSql)throws SQLException{
		if(tables == null) return;
		if(tables == null) return;
		String lastDbName = getDBName(year - 1);
		Statement stat = conn.createStatement();
		try {
			for(String table : tables) {
				if(isSQLServer()){
					String sql = "insert into " + table + " select * from " + lastDbName + ".dbo." + table;
					if(CommonUtil.trim(whereSql).length() > 0) sql = sql + " " + CommonUtil.trim(whereSql);
					stat.executeUpdate(sql);
				}
			}
		} finally {
			stat.close();
		}
	}	
	/**
	 * Uses the same case-insensitive comparison that getConnection uses to pick the SQL Server
	 * branch.
	 */
	public boolean isSQLServer(){
		return getDBMS().equalsIgnoreCase(DBType.SQL_SERVER);
	}
	/**
	 * 更新后面两个参数：年库字段(记录本库是哪一年的库),创建或者修改时间字段
	 * @param conn
	 * @param year				年库年份
	 * @param table				表名
	 * @param yearFields		年库字段
	 * @param createdOrMondifyFields		创建或修改时间字段
	 * @throws SQLException
	 */
	public void updateByYear(Connection conn,int year, String table, String[] yearFields, String[] createdOrMondifyFields) throws SQLException{
		if(table == null) return;
		String fieldSql = "";
		if(yearFields != null){
			for (String yearField : yearFields) {
				// A comma is added only once an assignment exists, so the list has no leading
				// separator.
				if(fieldSql.length() > 0) fieldSql = fieldSql + ",";
				fieldSql = fieldSql + yearField + "=" +year;
			};
		}
		if(createdOrMondifyFields != null){
			for (String dateField : createdOrMondifyFields) {
				if(fieldSql.length() > 0) fieldSql = fieldSql + ",";
				// The current time is formatted on each pass and inlined as a quoted 'yyyy-MM-dd
				// HH:mm:ss' string, so the column must accept that text.
				fieldSql = fieldSql + dateField + "='" + CommonUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss") + "'";
			};
		}
		// The UPDATE has no WHERE clause, so every row is changed. For example, year 2024,
		// yearFields {"nd"} and date fields {"upd"} give "update t set nd=2024,upd='<now>'".
		String updateSql = "update " + table + " set " + fieldSql;
		// Nothing is executed when both field arrays are null or empty.
		if(fieldSql.length() > 0){
			Statement stat = conn.createStatement();
			try {
				stat.executeUpdate(updateSql);
			} finally {
				stat.close();
			}
		}
	}
	//用于获取数据库类型参数
	public String getDBMS(){
		return CommonUtil.trim(DBServiceProperties.get("USER_DBMS"));
	}
	//获取指定年份的数据库名
	private static String getDBName(int year){
		// The trimmed name and the year are joined with no separator, e.g. "acct" and 2023 give
		// "acct2023".
		return CommonUtil.trim(DBServiceProperties.get("USER_DBNAME")) + year;
	}
	//获取数据库驱动名
	private static String getDBDriverName(){
		return CommonUtil.trim(DBServiceProperties.get("USER_DB_DRIVER"));
	}
	//获取连接数据库的URL,能访问所有数据库的url
	private static String getDBUrl(){
		return CommonUtil.trim(DBServiceProperties.get("DB_URL"));
	}
}
