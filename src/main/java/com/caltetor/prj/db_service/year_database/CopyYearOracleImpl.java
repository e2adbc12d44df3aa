/*
 * Clones one year's Oracle schema into a new schema for another year, then points the application
 * schema's views at the new one. execute drives the run: it derives the new user name by swapping
 * the year digits, creates that user and grants it roles, then, for each object kind, lists names
 * in the source schema, fetches each object's DDL through DBMS_METADATA.GET_DDL, rewrites the
 * schema name and runs it as the new user. Each step opens and closes its own JDBC connections and
 * reports an int where 0 is success and failures add up. The log field is set by execute and read
 * by the copy steps, so they rely on execute running first.
 */
package com.caltetor.prj.db_service.year_database;

import bitronix.tm.resource.jdbc.PoolingDataSource;

import com.caltetor.prj.db_service.year_database.handler.CopyYearDataBaseHandler;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.prj.core.spring.ApplicationContextBO;

import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

/**
 * Oracle handler for the year copy; apart from the logger it keeps no state, so each call works
 * only from the connection details passed to it.
 */
public class CopyYearOracleImpl implements CopyYearDataBaseHandler {

	/**
	 * Spring bean name of the pooled application data source whose schema views updateAppView
	 * rewrites.
	 */
	public static final String DATA_SOURCE_APP = "dataSource_app";
	/**
	 * Driver class loaded by name in getConnection before DriverManager is asked for a connection.
	 */
	public static final String JDBC_DRIVER = "oracle.jdbc.driver.OracleDriver";
	/** 日志 */
	private Logger log = null;

	/**
	 * 获取数据库连接对象  
	 */
	public Connection getConnection(String url , String userName , String passWord ) {
		// Returns null instead of throwing when the driver class is missing or the login fails;
		// the error text goes only to XLogger, so a null result is the caller's only sign of
		// failure.
		Connection conn = null;
		try {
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
	 * Used on error paths; a failure to close is logged, not rethrown, so the caller's own failure
	 * result is kept.
	 */
	private void closeConnection(Connection conn) {
		try {
			conn.close();
		} catch (SQLException e) {
			XLogger.getLogger().error(e.getMessage());
		}
	}
	
	/**
	 * 执行复制年库操作 
	 */
	public String[] execute(String url , String user , String passWord , int copyYear , int newYear , String databaseUser , Logger logs){
		// Keeps the caller's logger for the whole run; every later step writes through this field.
		this.log = logs;
		StringBuilder result = new StringBuilder();
		// Upper-casing matches the form Oracle stores unquoted names in, which GET_DDL's schema
		// argument and the later replace calls depend on. Example: user bm_2023, copyYear 2023,
		// newYear 2024 gives userName BM_2023 and newYearUserName BM_2024; every occurrence of
		// 2023 in the name is swapped.
		String userName = user.toUpperCase();
		String newYearUserName = userName.replace(String.valueOf(copyYear), String.valueOf(newYear));
		
		// 创建用户
		log.info("当前使用的是oracle数据库，复制年库开始执行！！！！");
		// All later steps need the new user to exist, so a non-zero result here skips them and
		// returns status 1.
		int createUserYesNo = createUser(url, userName, passWord, newYearUserName);
		
		// Steps run in dependency order: grants before any object is created, and tables before
		// the indexes, views and triggers built on them. A later step still runs when an earlier
		// one reports failures; its count only goes into the message.
		if(createUserYesNo == 0){
			result.append("Oracle数据库下创建用户成功");
			// 授予权限
			int grantDbaYesNo = grantDba(url, userName, passWord, newYearUserName);
			if(grantDbaYesNo == 0){
				result.append(",授权权限成功");
			}else{
				// The appended number is the step's failure count; for grants it runs from 1 to 4,
				// one per GRANT that did not complete.
				result.append(",授权权限失败"+grantDbaYesNo+"处");
			}
			// 创建表
			int createTableYesNo = createTable(url, userName, passWord, newYearUserName);
			if(createTableYesNo == 0){
				result.append(",创建表成功");
			}else{
				result.append(",创建表失败"+createTableYesNo+"处");
			}
			// 创建索引
			int createIndexYesNo = createIndex(url, userName, passWord, newYearUserName);
			if(createIndexYesNo == 0){
				result.append(",创建索引成功");
			}else{
				result.append(",创建索引失败"+createIndexYesNo+"处");
			}
			// 创建序列
			int createSequenceYesNo = createSequence(url, userName, passWord, newYearUserName);
			if(createSequenceYesNo == 0){
				result.append(",创建序列成功");
			}else{
				result.append(",创建序列失败"+createSequenceYesNo+"处");
			}
			// 创建视图
			int createViewYesNo = createView(url, userName, passWord, newYearUserName);
			if(createViewYesNo == 0){
				result.append(",创建视图成功");
			}else{
				result.append(",创建视图失败"+createViewYesNo+"处");
			}
			// 创建触发器 
			int createTriggerYesNo = createTrigger(url, userName, passWord, newYearUserName);
			if(createTriggerYesNo == 0){
				result.append(",创建触发器成功");
			}else{
				result.append(",创建触发器失败"+createTriggerYesNo+"处");
			}
			// 创建存储过程
			int createProcedureYesNo = createProcedure(url, userName, passWord, newYearUserName);
			if(createProcedureYesNo == 0){
				result.append(",创建存储过程成功");
			}else{
				result.append(",创建存储过程失败"+createProcedureYesNo+"处");
			}
			// 创建函数
			int createFunctionYesNo = createFunction(url, userName, passWord, newYearUserName);
			if(createFunctionYesNo == 0){
				result.append(",创建函数成功");
			}else{
				result.append(",创建函数失败"+createFunctionYesNo+"处");
			}
			// 更改app库中的视图
			int updateAppViewYesNo = updateAppView(newYear);
			// updateAppView takes only newYear; it connects through the application data source,
			// not the url and user passed to execute.
			if(updateAppViewYesNo == 0){
				result.append(",修改app库中的视图成功");
			}else{
				result.append(",修改app库中的视图失败"+updateAppViewYesNo+"处");
			}
			
			// Status 0 only means the user was created; failures in later steps show up in the
			// message text, not in this code.
			String[] logStr = {"0" , result.toString()};
			return logStr;
		}else{
			result.append("Oracle数据库下创建用户失败，失败原因详看输出日志。");
			// Status 1 means no step after user creation was attempted.
			String[] logStr = {"1" , result.toString()};
			return logStr;
		}
	}
	
	/**
	 * 查询要复制年库所在数据库表空间 
	 */
	public String queryTablespace(String url , String userName , String passWord){
		// Reads the source user's default tablespace so the new user is placed in the same one;
		// returns an empty string when the connection fails, the query errors or user_users
		// returns no row.
		Connection conn = getConnection( url ,userName ,  passWord);
		String sqlName = "";
		if (conn == null) {
			return sqlName;
		}
		String sql = "select default_tablespace from user_users";
		Statement stmt;
		try {
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			if (rs.next()) {
				sqlName = rs.getString(1);
				log.info("查询要复制年库所在表空间为："+sqlName);
				}
			stmt.close();
            conn.close();
		} catch (SQLException e) {
			log.error("查询表空间信息失败！");
			log.error(e);
			XLogger.getLogger().error(e.getMessage());
		}
		return sqlName;
	}
	
	/**
	 * 创建用户 
	 */
	public  int createUser(String url , String userName , String passWord , String newYearUserName){
		// The tablespace is looked up on its own connection before the CREATE USER text is built.
		String tablespace = queryTablespace(url , userName , passWord);
		Connection conn = getConnection(url , userName , passWord);
		// The new user gets the source user's password, which is what lets executeNewYearSql later
		// log in as the new user with the same passWord.
		String sql = "create user " + newYearUserName + " identified by " + passWord + " default tablespace " + tablespace + " temporary tablespace temp";
		Statement stmt;
		// Starts at 1 so every failure path returns 1; JDBC executeUpdate returns 0 for a DDL
		// statement, so success overwrites it with 0.
		int flag = 1;
		if (conn == null) {
			return flag;
		}
		try {
			stmt = conn.createStatement();
			flag = stmt.executeUpdate(sql);
			log.info("创建用户成功，用户名:"+newYearUserName+",所在表空间："+tablespace);
			stmt.close();
            conn.close();
		} catch (SQLException e) {
			log.error("创建用户失败，失败信息如下：");
			log.error(e);
			XLogger.getLogger().error(e.getMessage());
			closeConnection(conn);
		}
		return flag;
	}
	
	/**
	 * 授予新用户权限 
	 */
	public int grantDba(String url , String userName , String passWord , String newYearUserName){
		Connection conn = getConnection(url , userName , passWord);
		String sql = "grant dba to " + newYearUserName;
		String sql2 = "grant connect to " + newYearUserName;
		String sql3 = "grant unlimited tablespace to " + newYearUserName;
		String sql4 = "grant select any table to " + newYearUserName;
		Statement stmt;
		// Each flag starts at 1 and becomes 0 once its GRANT runs. All four share one statement,
		// so an exception stops the rest: a failure on the third grant leaves 0,0,1,1 and the
		// method returns 2; a failure on the first returns 4.
		int flag = 1;
		int flag2 = 1;
		int flag3 = 1;
		int flag4 = 1;
		try {
			stmt = conn.createStatement();
			flag = stmt.executeUpdate(sql);
			flag2 = stmt.executeUpdate(sql2);
			flag3 = stmt.executeUpdate(sql3);
			flag4 = stmt.executeUpdate(sql4);
			log.info("分配权限成功！分配权限的内容分别是：grant dba to "+newYearUserName+",grant connect to "+newYearUserName+",grant unlimited tablespace to "+newYearUserName+",grant select any table to "+newYearUserName);
			stmt.close();
            conn.close();
		} catch (SQLException e) {
			log.error("分配权限失败，失败信息如下：");
			log.error(e);
			XLogger.getLogger().error(e.getMessage());
		}
		return flag+flag2+flag3+flag4;
	}
	
	/**
	 * 获取并创建表
	 */
	public  int createTable(String url , String userName , String passWord , String newYearUserName){
		int flag = 0;
		int count = 0;
		Connection conn = getConnection(url , userName , passWord);
		log.info("现在开始复制表！！！！！！");
		// Lists every table owned by the source user; tableDdl copies each one over its own
		// connections, and its 0 or 1 result is added to count.
		String sql = "select TABLE_NAME from User_Tables";
		Statement stmt;
		try {
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			String objectName = "";
			while (rs.next()) {
				objectName = rs.getString(1);
				flag = tableDdl( url,  userName,  passWord,  newYearUserName,  objectName);
			    count = count + flag;
			}
			rs.close();
			stmt.close();
            conn.close();
		} catch (SQLException e) {
			 XLogger.getLogger().error(e.getMessage());
			 // A failure while listing adds one, so the caller sees a non-zero count even when no
			 // table was attempted.
			 count++;
		}
		return count;
	}
	
	/**
	 * 获取表DDL并执行
	 */
	public int tableDdl(String url , String userName , String passWord , String newYearUserName , String objectName){
		Connection conn = getConnection(url , userName , passWord);
		int flag = 0;
		// GET_DDL returns the CREATE statement as a CLOB whose names are qualified with the source
		// schema.
		String sql = "Select Dbms_Metadata.Get_Ddl('TABLE', '"+objectName+"' , '"+userName+"') From Dual";
        Statement stmt;
        try {
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				Clob clob = rs.getClob(1);
				Reader inStream = clob.getCharacterStream();
				// The buffer is sized from the CLOB length so IOUtils.read loads the whole DDL
				// text in one call.
				char[] c = new char[(int) clob.length()];
				IOUtils.read(inStream, c);
				String data = new String(c);
				inStream.close();
				// A plain text replace swaps every occurrence of the source user name, including
				// schema prefixes, so the object is created under the new schema.
				String sqls = data.replace(userName, newYearUserName);
				log.info("复制表名："+objectName);
				// Runs as the new user and gets back 0 for success or 1 for failure; only the last
				// row's result is kept.
				flag = executeNewYearSql(url, newYearUserName, passWord, sqls);
			}
			rs.close();
			stmt.close();
            conn.close();
		} catch (SQLException e) {
			 XLogger.getLogger().error(e.getMessage());
			 // Any query or read error counts as one failed object.
			 flag = 1;
		} catch (IOException e) {
			XLogger.getLogger().error(e.getMessage());
			flag = 1;
		}
		return flag;
	}
	
	/**
	 * 获取并创建索引
	 */
	public  int createIndex(String url , String userName , String passWord , String newYearUserName){
		int flag = 0;
		int count = 0;
		Connection conn = getConnection(url , userName , passWord);
		log.info("现在开始复制索引！！！！！！");
		// Only NORMAL indexes are copied. Indexes whose names match a primary-key or unique
		// constraint are left out, because the constraint clauses in the copied table DDL supply
		// them.
		String sql = "Select INDEX_NAME From User_Indexes where index_type = 'NORMAL' and index_name Not In (select a.index_name From user_indexes a,user_constraints b Where (b.constraint_type = 'P' or b.constraint_type ='U') And a.index_name = b.index_name)";
		Statement stmt;
		try {
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			String objectName = "";
			while (rs.next()) {
				objectName = rs.getString(1);
				flag = indexDdl( url,  userName,  passWord,  newYearUserName,  objectName);
			    count = count + flag;
			}
			rs.close();
			stmt.close();
            conn.close();
		} catch (SQLException e) {
			 // A listing failure is only logged, so count holds just the failures from indexes
			 // already attempted, possibly 0.
			 XLogger.getLogger().error(e.getMessage());
		}
		return count;
	}
	
	/**
	 * 获取索引DDL并执行
	 */
	public int indexDdl(String url , String userName , String passWord , String newYearUserName , String objectName){
		Connection conn = getConnection(url , userName , passWord);
		int flag=0;
		// Same fetch, rename and run path as tableDdl; the rename also points the index's ON
		// clause at the table in the new schema.
		String sql = "Select Dbms_Metadata.Get_Ddl('INDEX', '"+objectName+"' , '"+userName+"') From Dual";
	    Statement stmt;
	    try {
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				Clob clob = rs.getClob(1);
				Reader inStream = clob.getCharacterStream();
				char[] c = new char[(int) clob.length()];
				IOUtils.read(inStream, c);
				String data = new String(c);
				inStream.close();
				String sqls = data.replace(userName, newYearUserName);
				log.info("复制索引名："+objectName);
				flag = executeNewYearSql(url, newYearUserName, passWord, sqls);
			}
			rs.close();
			stmt.close();
            conn.close();
		} catch (SQLException e) {
			 XLogger.getLogger().error(e.getMessage());
			 flag = 1;
		} catch (IOException e) {
			XLogger.getLogger().error(e.getMessage());
			flag = 1;
		}
	    return flag;
	}
	
	/**
	 * 获取并创建序列
	 */
	public  int createSequence(String url , String userName , String passWord , String newYearUserName){
		int flag = 0;
		int count = 0;
		Connection conn = getConnection(url , userName , passWord);
		log.info("现在开始复制序列！！！！！！");
		// Lists every sequence; sequenceDdl resets each one's start value before creating it.
		String sql = "select SEQUENCE_NAME from User_Sequences";
		Statement stmt;
		try {
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			String objectName = "";
			while (rs.next()) {
				objectName = rs.getString(1);
				flag = sequenceDdl( url,  userName,  passWord,  newYearUserName,  objectName);
			    count = count + flag;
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
	 * 获取序列DDL并执行
	 */
	public int sequenceDdl(String url , String userName , String passWord , String newYearUserName , String objectName){
		Connection conn = getConnection(url , userName , passWord);
		int flag=0;
		String sql = "Select Dbms_Metadata.Get_Ddl('SEQUENCE', '"+objectName+"' , '"+userName+"') From Dual";
        Statement stmt;
        try {
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				Clob clob = rs.getClob(1);
				Reader inStream = clob.getCharacterStream();
				char[] c = new char[(int) clob.length()];
				IOUtils.read(inStream, c);
				String data = new String(c);
				inStream.close();
				String sqls = data.replace(userName, newYearUserName);
				// Matches START WITH in any letter case, with single spaces, followed by digits.
				// Example: START WITH 1081 becomes START WITH 1, so the new year's sequences begin
				// at 1 instead of continuing the old year's numbers.
				String regex = "[sS][tT][aA][rR][tT][ ][wW][iI][tT][hH][ ]([0-9]*)";
				String sqlss = sqls.replaceAll(regex, "START WITH 1");
				log.info("复制序列名："+objectName);
				flag = executeNewYearSql(url, newYearUserName, passWord, sqlss);
			}
			rs.close();
			stmt.close();
            conn.close();
		} catch (SQLException e) {
			 XLogger.getLogger().error(e.getMessage());
			 flag = 1;
		} catch (IOException e) {
			XLogger.getLogger().error(e.getMessage());
			flag = 1;
		}
	    return flag;
	}
	
	/**
	 * 获取并创建视图
	 */
	public  int createView(String url , String userName , String passWord , String newYearUserName){
		int flag = 0;
		int count = 0;
		Connection conn = getConnection(url , userName , passWord);
		log.info("现在开始复制视图！！！！！！");
		// Views are copied after tables so the tables they select from already exist in the new
		// schema.
		String sql = "select VIEW_NAME from User_Views";
		Statement stmt;
		try {
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			String objectName = "";
			while (rs.next()) {
				objectName = rs.getString(1);
				flag = viewDdl( url,  userName,  passWord,  newYearUserName,  objectName);
			    count = count + flag;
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
	 * 获取视图DDL并执行
	 */
	public int viewDdl(String url , String userName , String passWord , String newYearUserName , String objectName){
		Connection conn = getConnection(url , userName , passWord);
		int flag=0;
		// View DDL is run as returned, changed only by the schema rename.
		String sql = "Select Dbms_Metadata.Get_Ddl('VIEW', '"+objectName+"' , '"+userName+"') From Dual";
        Statement stmt;
        try {
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				Clob clob = rs.getClob(1);
				Reader inStream = clob.getCharacterStream();
				char[] c = new char[(int) clob.length()];
				IOUtils.read(inStream, c);
				String data = new String(c);
				inStream.close();
				String sqls = data.replace(userName, newYearUserName);
				log.info("复制视图名："+objectName);
				flag = executeNewYearSql(url, newYearUserName, passWord, sqls);
			}
			rs.close();
			stmt.close();
            conn.close();
		} catch (SQLException e) {
			 XLogger.getLogger().error(e.getMessage());
			 flag = 1;
		} catch (IOException e) {
			XLogger.getLogger().error(e.getMessage());
			flag = 1;
		}
	    return flag;
	}
	
	/**
	 * 获取并创建触发器 
	 */
	public  int createTrigger(String url , String userName , String passWord , String newYearUserName){
		int flag = 0;
		int count = 0;
		Connection conn = getConnection(url , userName , passWord);
		log.info("现在开始复制触发器！！！！！！");
		// Triggers are created after the tables they are attached to.
		String sql = "select TRIGGER_NAME from User_Triggers";
		Statement stmt;
		try {
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			String objectName = "";
			while (rs.next()) {
				objectName = rs.getString(1);
				flag = triggerDdl( url,  userName,  passWord,  newYearUserName,  objectName);
			    count = count + flag;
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
	 * 获取触发器DDL并执行
	 */
	public int triggerDdl(String url , String userName , String passWord , String newYearUserName , String objectName){
		Connection conn = getConnection(url , userName , passWord);
		int flag=0;
		String sql = "Select Dbms_Metadata.Get_Ddl('TRIGGER', '"+objectName+"' , '"+userName+"') From Dual";
	    Statement stmt;
	    try {
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				Clob clob = rs.getClob(1);
				Reader inStream = clob.getCharacterStream();
				char[] c = new char[(int) clob.length()];
				IOUtils.read(inStream, c);
				String data = new String(c);
				inStream.close();
				String sqls = data.replace(userName, newYearUserName);
				// The match text uses newYearUserName, so it only works after the rename on the
				// line above. Removing the ALTER TRIGGER ... ENABLE text leaves only the CREATE
				// statement for the single executeUpdate call.
				String sqlss = sqls.replace("ALTER TRIGGER \""+newYearUserName+"\".\""+objectName+"\" ENABLE","");
				log.info("复制触发器名："+objectName);
				flag = executeNewYearSql(url, newYearUserName, passWord, sqlss);
			}
			rs.close();
			stmt.close();
            conn.close();
		} catch (SQLException e) {
			 XLogger.getLogger().error(e.getMessage());
			 flag = 1;
		} catch (IOException e) {
			XLogger.getLogger().error(e.getMessage());
			flag = 1;
		}
	    return flag;
	}
	
	/**
	 * 获取并创建存储过程 
	 */
	public  int createProcedure(String url , String userName , String passWord , String newYearUserName){
		int flag = 0;
		int count = 0;
		Connection conn = getConnection(url , userName , passWord);
		log.info("现在开始复制存储过程！！！！！！");
		// Procedure names come from user_objects filtered by object type; procedureDdl recreates
		// each one.
		String sql = "select OBJECT_NAME from user_objects where object_type='PROCEDURE'";
		Statement stmt;
		try {
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			String objectName = "";
			while (rs.next()) {
				objectName = rs.getString(1);
				flag = procedureDdl( url,  userName,  passWord,  newYearUserName,  objectName);
			    count = count + flag;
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
	 * 获取存储过程DDL并执行 
	 */
	public int procedureDdl(String url , String userName , String passWord , String newYearUserName , String objectName){
		Connection conn = getConnection(url , userName , passWord);
		int flag=0;
		String sql = "Select Dbms_Metadata.Get_Ddl('PROCEDURE', '"+objectName+"' , '"+userName+"') From Dual";
        Statement stmt;
        try {
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				Clob clob = rs.getClob(1);
				Reader inStream = clob.getCharacterStream();
				char[] c = new char[(int) clob.length()];
				IOUtils.read(inStream, c);
				String data = new String(c);
				inStream.close();
				// The rename also rewrites schema-qualified references inside the PL/SQL body, so
				// the copied code refers to the new schema's objects.
				String sqls = data.replace(userName, newYearUserName);
				log.info("复制存储过程名："+objectName);
				flag = executeNewYearSql(url, newYearUserName, passWord, sqls);
			}
			rs.close();
			stmt.close();
            conn.close();
		} catch (SQLException e) {
			 XLogger.getLogger().error(e.getMessage());
			 flag = 1;
		} catch (IOException e) {
			XLogger.getLogger().error(e.getMessage());
			flag = 1;
		}
	    return flag;
	}
	
	/**
	 * 获取并创建函数
	 */
	public  int createFunction(String url , String userName , String passWord , String newYearUserName){
		int flag = 0;
		int count = 0;
		Connection conn = getConnection(url , userName , passWord);
		log.info("现在开始复制函数！！！！！！");
		String sql = "select OBJECT_NAME from user_objects where object_type='FUNCTION'";
		Statement stmt;
		try {
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			String objectName = "";
			while (rs.next()) {
				objectName = rs.getString(1);
				flag = functionDdl( url,  userName,  passWord,  newYearUserName,  objectName);
			    count = count + flag;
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
	 * 获取函数DDL并执行
	 */
	public int functionDdl(String url , String userName , String passWord , String newYearUserName , String objectName){
		Connection conn = getConnection(url , userName , passWord);
		int flag=0;
		String sql = "Select Dbms_Metadata.Get_Ddl('FUNCTION', '"+objectName+"' , '"+userName+"') From Dual";
	    Statement stmt;
	    try {
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				Clob clob = rs.getClob(1);
				Reader inStream = clob.getCharacterStream();
				char[] c = new char[(int) clob.length()];
				IOUtils.read(inStream, c);
				String data = new String(c);
				inStream.close();
				String sqls = data.replace(userName, newYearUserName);
				log.info("复制函数名："+objectName);
				flag = executeNewYearSql(url, newYearUserName, passWord, sqls);
			}
			rs.close();
			stmt.close();
            conn.close();
		} catch (SQLException e) {
			 XLogger.getLogger().error(e.getMessage());
			 flag = 1;
		} catch (IOException e) {
			XLogger.getLogger().error(e.getMessage());
			flag = 1;
		}
	    return flag;
	}
	
	/**
	 * 修改app库中的视图 
	 */
    public int updateAppView(int newYear){
    	// These start empty and are filled from the application data source. The URL comes from
    	// connection metadata because the driver properties supply only the user and password.
    	String url = "";
    	String user = "";
    	String passWord = "";
    	
    	// Target schema name for the rewrite: newYear 2024 gives bm_2024, which replaces every
    	// bm_20NN reference in the app views.
    	String newYearUserName = "bm_"+newYear;
		int flag = 0;
		int count = 0;
		ApplicationContext context = ApplicationContextBO.getInstance().getContext();
		// Fetches the pooled data source bean from the Spring context held by
		// ApplicationContextBO; its driver properties supply the login for the direct connections
		// below.
		PoolingDataSource dataSource = (PoolingDataSource) context.getBean(DATA_SOURCE_APP);
		user = dataSource.getDriverProperties().getProperty("user");
		passWord = dataSource.getDriverProperties().getProperty("password");
		String userName = user.toUpperCase();
		try {
			// A pooled connection is borrowed only to read the JDBC URL and is then closed; if
			// this fails the method returns 1 and no view is touched.
			Connection conne = dataSource.getConnection();
			DatabaseMetaData dbmd = conne.getMetaData();
			url = dbmd.getURL();
			conne.close();
		} catch (SQLException e) {
			 XLogger.getLogger().error(e.getMessage());
			 return 1;
		}
		log.info("现在开始修改APP库下视图！！！！！！");
		// From here the work runs over direct DriverManager connections as the app user, not
		// through the pool.
		Connection conn = getConnection(url , userName , passWord);
		String sql = "select VIEW_NAME from User_Views";
		Statement stmt;
		try {
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			String objectName = "";
			while (rs.next()) {
				objectName = rs.getString(1);
				// Each view's result, 0 or 1, is added to count; views that name no year schema
				// add 0.
				flag = appViewDdl( url,  userName,  passWord,  newYearUserName,  objectName);
			    count = count + flag;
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
     * 获取app库视图DDL并执行
     */
    public int appViewDdl(String url , String userName , String passWord , String newYearUserName , String objectName){
		Connection conn = getConnection(url , userName , passWord);
		int flag=0;
		// Unlike the copy steps, this reads DDL from the app schema and runs it back into that
		// same schema.
		String sql = "Select Dbms_Metadata.Get_Ddl('VIEW', '"+objectName+"' , '"+userName+"') From Dual";
        Statement stmt;
        try {
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			if (rs.next()) {
				Clob clob = rs.getClob(1);
				Reader inStream = clob.getCharacterStream();
				char[] c = new char[(int) clob.length()];
				IOUtils.read(inStream, c);
				String data = new String(c);
				inStream.close();
				// Matches bm_20 plus two digits, with bm in either letter case, for example
				// BM_2023 or bm_2019; only views whose DDL names such a schema are rebuilt.
				String regex = "[bB][mM][_][2][0][0-9][0-9]";
				Pattern p = Pattern.compile(regex);
				Matcher m = p.matcher(data);
				boolean bool = m.find();
				if(bool){
					// Every match is replaced, so a view that refers to two year schemas ends up
					// with both pointing at newYearUserName.
					String sqls = data.replaceAll(regex, newYearUserName);
					log.info("修改APP库视图名："+objectName);
					// Drop and recreate run on separate connections, so between them the view does
					// not exist.
					this.appDropView(url, userName, passWord, objectName);
					flag = executeNewYearSql(url, userName, passWord, sqls);
					// If the rewritten view fails to build, the original DDL is run again to
					// restore it; flag keeps the non-zero result, so the failure is still counted.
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
		} catch (IOException e) {
			XLogger.getLogger().error(e.getMessage());
		}
	    return flag;
	}
    
    /**
     * 先删除app下的视图 
     */
    public void appDropView(String url , String userName , String passWord , String objectName){
    	Connection conn = getConnection(url , userName , passWord);
    	// Drops by unqualified name, which resolves in the connected user's schema; errors are
    	// only logged, so appViewDdl goes on to recreate the view either way.
    	String sql = "drop view "+objectName;
    	Statement stmt;
		try {
			stmt = conn.createStatement();
			stmt.executeUpdate(sql);
			stmt.close();
            conn.close();
		} catch (SQLException e) {
			log.error(e);
			XLogger.getLogger().error(e.getMessage());
		}
    }
	
	/**
	 * 执行复制新库sql 
	 */
	public int executeNewYearSql(String url , String newYearUserName , String passWord , String sql){
		// Logs in as the given user, so unqualified names in the statement resolve to that schema;
		// appViewDdl passes the app user here, not a new-year user.
		Connection conn = getConnection(url , newYearUserName , passWord);
		// 1 marks failure; a successful DDL statement makes executeUpdate return 0, which the
		// callers' sums count as success.
		int flag = 1;
		Statement stmt;
		try {
			stmt = conn.createStatement();
			flag = stmt.executeUpdate(sql);
			stmt.close();
            conn.close();
		} catch (SQLException e) {
			log.error("复制失败，失败原因如下：");
			log.error(e);
			XLogger.getLogger().error(e.getMessage());
			closeConnection(conn);
		}
		return flag;
	}
	
}
