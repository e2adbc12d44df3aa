/*
 * Copies one year's SQL Server database into a new year's database over plain JDBC, then points
 * views in the application database at the new year. execute drives the sequence: it derives the
 * new URL and database name by replacing the old year's digits with the new year's, then creates
 * the database. It then copies tables, views, stored procedures and indexes by reading each
 * object's definition from the old database's catalog and running it against the new one. Every
 * helper opens its own connection through getConnection and returns 0 on success or a failure
 * count, which execute folds into a status message. The log field and the towViewList queue are
 * set at the start of execute and shared by the helpers, so execute must run before them on an
 * instance.
 */
package com.caltetor.prj.db_service.year_database;

import bitronix.tm.resource.jdbc.PoolingDataSource;

import com.caltetor.prj.db_service.year_database.handler.CopyYearDataBaseHandler;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.prj.core.spring.ApplicationContextBO;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

public class CopyYearSqlServerImpl implements CopyYearDataBaseHandler{
	/**
	 * Bean name looked up in the Spring context by updateAppView to find the application
	 * database's pooled data source.
	 */
	public static final String DATA_SOURCE_APP = "dataSource_app";
	/**
	 * Driver class loaded by getConnection before every DriverManager call.
	 */
	public static final String JDBC_DRIVER = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
	/**
	 * Assigned only from the logger passed to execute; helpers that write to it expect execute to
	 * have set it first.
	 */
	private Logger log=null;
	//存放二次执行创建的view语句
	private List<String> towViewList=null;
	
	/**
	 * Opens a new unpooled connection on each call. On a missing driver or a connection error it
	 * logs the message and returns null, so callers get null rather than an exception.
	 */
	public Connection getConnection(String url,String userName,String passWord){
		//加载驱动程序以连接数据库
		Connection conn=null;
		try {
			Class.forName(JDBC_DRIVER);
			conn=DriverManager.getConnection(url,userName,passWord);
		} catch (ClassNotFoundException e) {
			XLogger.getLogger().error(e.getMessage());
		} catch (SQLException e) {
			XLogger.getLogger().error(e.getMessage());
		}
		return conn;
	}
	/**
	 * Used in catch blocks to close a connection after a failed statement; an error while closing
	 * is logged and swallowed so the original error path carries on.
	 */
	private void closeQuietly(Connection conn){
		try {
			conn.close();
		} catch (SQLException e) {
			XLogger.getLogger().error(e.getMessage());
		}
	}
	/**
	 * 复制年库：创建新年库的数据库、表、视图、存储过程、索引，并修改app库中的视图
	 */
	public String[] execute(String url,String user,String passWord,int copyYear,int newYear,String databaseUser,Logger logs){
		// Keeps the caller's logger for all helpers; the view retry queue is emptied so statements
		// from an earlier run do not carry over.
		log=logs;
		towViewList=new ArrayList<String>();
		StringBuilder result=new StringBuilder();
		log.info("当前使用的是SqlServer数据库，复制年库开始执行！！！！");
		// Every occurrence of the old year's digits is replaced, anywhere in the string. With
		// copyYear 2019 and newYear 2020, a URL naming bm_2019 becomes one naming bm_2020, and
		// databaseUser is changed the same way below.
		String newUrl=url.replace(String.valueOf(copyYear),String.valueOf(newYear));
		String newdatabaseUser=databaseUser.replace(String.valueOf(copyYear),String.valueOf(newYear));
		
		//1.创建sql server类型的数据库
		int createUserYesNo=this.createDatabase(url, user, passWord,newdatabaseUser);
		if(createUserYesNo==0){
			result.append("SqlServer数据库下创建用户成功");
		}
		else{
			result.append("SqlServer数据库下创建数据库失败，失败原因详看输出日志。");
			String[] logStr={"1",result.toString()};
			return logStr;
		}
		//2.创建表 create
		int createTableYesNo=this.createTable(url, user, passWord,databaseUser,newUrl);
		if(createTableYesNo==0){
			result.append(",创建表成功");
		}
		else{
			result.append(",创建表失败"+createTableYesNo+"处");
		}
		//3.创建视图create view
		int createViewYesNo=this.createView(url, user, passWord,databaseUser,newUrl);
		if(createViewYesNo==0){
			result.append(",创建视图成功");
		}
		else{
			result.append(",创建视图失败"+createViewYesNo+"处");
		}
		//4.创建存储过程
		int createProcedureYesNo=this.createProcedure(url, user, passWord,databaseUser,newUrl);
		if(createProcedureYesNo==0){
			result.append(",创建存储过程成功");
		}
		else{
			result.append(",创建存储过程失败"+createProcedureYesNo+"处");
		}
		//5.创建索引
		int createIndexYesNo=this.createIndex(url, user, passWord,databaseUser,newUrl);
		if(createIndexYesNo==0){
			result.append(",创建索引成功");
		}
		else{
			result.append(",创建索引失败"+createIndexYesNo+"处");
		}
		//6.修改bm_app中的view内的bm_yyyy
		int updateAppViewYesNo=this.updateAppView(newYear);
		if(updateAppViewYesNo==0){
			result.append(",修改app库中的视图成功");
		}
		else{
			result.append(",修改app库中的视图失败"+updateAppViewYesNo+"处");
		}
		
		// Element 0 is the status and element 1 the accumulated message.
		String[] logStr={"0",result.toString()};
		return logStr;
	}
	/**
	 * 第一步 创建数据库
	 * @param url
	 * @param userName
	 * @param passWord
	 * @return
	 */
	public int createDatabase(String url,String userName,String passWord,String newdatabaseUser){
		Connection conn=this.getConnection(url, userName, passWord);
		String sql="CREATE DATABASE "+newdatabaseUser;
		// flag stays 1 unless executeUpdate returns without an exception; a null connection
		// returns 1 before any statement is run.
		int flag=1;
		if(conn==null){
			return flag;
		}
		try {
			Statement stmt = conn.createStatement();
			stmt.executeUpdate(sql);
			flag=0;
			log.info("创建数据库成功，数据库名:"+newdatabaseUser);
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
	 * 第二步 创建表
	 * @param url 旧数据库URL
	 * @param userName 用户名
	 * @param passWord 密码
	 * @param databaseUser 旧库名
	 * @param newUrl  新数据库URL
	 */
	public int createTable(String url,String userName,String passWord,String databaseUser,String newUrl){
		int flag=0;
		int count=0;
		Connection conn=this.getConnection(url, userName, passWord);
		log.info("现在开始复制表！！！！！！");
		// Lists the old database's user tables (XType 'U') and hands each name to tableDdl, whose
		// 0 or 1 results are summed, so the return value counts failed tables.
		String sql="SELECT name tname FROM SysObjects Where XType='U' ";
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs=stmt.executeQuery(sql);
			String objectName="";
			while(rs.next()){
				objectName=rs.getString(1);
				flag=this.tableDdl(url, userName, passWord,newUrl,objectName);
				count+=flag;
			}
			rs.close();
			stmt.close();
			conn.close();
		} catch (SQLException e) {
			// A failed listing adds one so execute reports the step as failed even when no table
			// was attempted.
			count++;
			XLogger.getLogger().error(e.getMessage());
		}
		return count;
	}
	/**
	 * 获取表格结构，执行sql语句
	 * @return
	 */
	public int tableDdl(String url,String userName,String passWord,String newUrl,String objectName){
		Connection conn=this.getConnection(url, userName, passWord);
		int flag=0;
		// Builds the CREATE TABLE text for one table on the server. Each column becomes its name,
		// type with size (decimal as precision and scale, length -1 as MAX, no size when the
		// length is null), IDENTITY with the table's seed and increment, NULL or NOT NULL and any
		// default, joined with FOR XML PATH. A primary key adds an ALTER TABLE, where LEFT(j.List,
		// Len(j.List)-1) drops the last comma: "[id], [year], " has Len 13, trailing space not
		// counted, leaving "[id], [year]".
		String sql="select  'create table [' + so.name + '] (' + o.list + ')' + CASE WHEN tc.Constraint_Name IS NULL THEN '' ELSE 'ALTER TABLE ' + so.Name + ' ADD CONSTRAINT ' + tc.Constraint_Name  + ' PRIMARY KEY ' + ' (' + LEFT(j.List, Len(j.List)-1) + ')' END from    sysobjects so "+
					"cross apply (SELECT  '  ['+column_name+'] ' + data_type + case data_type when 'sql_variant' then '' when 'text' then '' when 'ntext' then '' when 'xml' then '' when 'decimal' then '(' + cast(numeric_precision as varchar) + ', ' + cast(numeric_scale as varchar) + ')' else coalesce('('+case when character_maximum_length = -1 then 'MAX' else cast(character_maximum_length as varchar) end +')','') end + ' ' +  "+
						"case when exists (  select id from syscolumns where object_name(id)=so.name and name=column_name and columnproperty(id,name,'IsIdentity') = 1 ) then 'IDENTITY(' +  cast(ident_seed(so.name) as varchar) + ',' +  cast(ident_incr(so.name) as varchar) + ')' else '' end + ' ' + (case when IS_NULLABLE = 'No' then 'NOT ' else '' end ) + 'NULL ' +  "+
						"case when information_schema.columns.COLUMN_DEFAULT IS NOT NULL THEN 'DEFAULT '+ information_schema.columns.COLUMN_DEFAULT ELSE '' END + ', '  from information_schema.columns where table_name = so.name order by ordinal_position FOR XML PATH('')) o (list)\t"+
						"left join information_schema.table_constraints tc\ton  tc.Table_name       = so.Name\tAND tc.Constraint_Type  = 'PRIMARY KEY'\t"+
						"cross apply (select '[' + Column_Name + '], ' FROM   information_schema.key_column_usage kcu WHERE  kcu.Constraint_Name = tc.Constraint_Name ORDER BY ORDINAL_POSITION FOR XML PATH('')) j (list)\t"+
						"where   xtype = 'U'\t"+
						"AND name=?";
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, objectName);
			ResultSet rs=stmt.executeQuery();
			// flag holds the result of the last row returned and stays 0 when no row comes back.
			while(rs.next()){
				String sqls=rs.getString(1);
				log.info("复制表名："+objectName);
				// The generated statement runs against newUrl with the same credentials used for
				// the old database.
				flag=this.executeNewYearSql(newUrl, userName, passWord, sqls);
			}
			rs.close();
			stmt.close();
			conn.close();
		} catch (SQLException e) {
			flag=1;
			XLogger.getLogger().error(e.getMessage());
		}
		return flag;
	}
	
	/**
	 * 第三步 创建视图
	 * @param url
	 * @param userName
	 * @param passWord
	 * @param databaseUser
	 * @param newUrl
	 */
	public int createView(String url,String userName,String passWord,String databaseUser,String newUrl){
		int flag=0;
		int count=0;
		Connection conn=this.getConnection(url, userName, passWord);
		log.info("现在开始复制视图！！！！！！");
		// Reads every view's stored definition, which is a complete CREATE VIEW statement, to
		// replay it unchanged on the new database.
		String sql="SELECT definition,name FROM sys.sql_modules join sys.views on sys.sql_modules.object_id= sys.views.object_id WHERE sys.sql_modules.object_id IN (SELECT object_id FROM sys.views )";
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs=stmt.executeQuery(sql);
			while(rs.next()){
				String sqls=rs.getString(1);
				log.info("复制视图名："+rs.getString(2));
				// A view that refers to another view not yet created can fail here;
				// executeNewYearSqlView queues such statements in towViewList for towCreateView.
				flag=this.executeNewYearSqlView(newUrl, userName, passWord, sqls);
				count+=flag;
			}
			rs.close();
			stmt.close();
			conn.close();
		} catch (SQLException e) {
			// A failed listing is only logged and leaves count unchanged.
			XLogger.getLogger().error(e.getMessage());
		}
		return count;
	}
	
	/**
	 * 获取视图结构，执行sql语句
	 * @return
	 */
	public int viewDdl(String url,String userName,String passWord,String newUrl,String objectName){
		Connection conn=this.getConnection(url, userName, passWord);
		int flag=0;
		// The query takes no parameter, so every view is replayed and the returned flag is that of
		// the last view only.
		String sql="SELECT definition,name FROM sys.sql_modules join sys.views on sys.sql_modules.object_id= sys.views.object_id WHERE sys.sql_modules.object_id IN (SELECT object_id FROM sys.views )";
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs=stmt.executeQuery(sql);
			while(rs.next()){
				String sqls=rs.getString(1);
				log.info("复制视图名："+rs.getString(2));
				flag=this.executeNewYearSqlView(newUrl, userName, passWord, sqls);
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
	 * 二次执行创建视图
	 * @param userName
	 * @param passWord
	 * @param newUrl
	 * @return
	 */
	public int towCreateView(String userName,String passWord,String newUrl){
		int flag=0;
		// Replays the queued statements in queue order through executeNewYearSql, which does not
		// queue them again; returns the flag of the last statement, or 0 when the queue is empty.
		for(String sqls : towViewList){
			log.info("二次执行创建视图语句："+sqls);
			flag=this.executeNewYearSql(newUrl, userName, passWord, sqls);
			if(flag==0){
				log.info("二次执行创建视图成功！");
			}
		}
		return flag;
	}
	/**
	 * 第四步 创建存储过程
	 * @param url
	 * @param userName
	 * @param passWord
	 * @param databaseUser
	 * @param newUrl
	 */
	public int createProcedure(String url,String userName,String passWord,String databaseUser,String newUrl){
		int flag=0;
		int count=0;
		Connection conn=this.getConnection(url, userName, passWord);
		log.info("现在开始复制存储过程！！！！！！");
		// Column 1 of sys.procedures is taken as the procedure name for procedureDdl; the
		// per-procedure results are summed into the failure count.
		String sql="SELECT * FROM sys.procedures";
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs=stmt.executeQuery(sql);
			String objectName="";
			while(rs.next()){
				objectName=rs.getString(1);
				flag=this.procedureDdl(url, userName, passWord, newUrl, objectName);
				count+=flag;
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
	 * 获取存储过程结构，执行sql语句
	 * @return
	 */
	public int procedureDdl(String url,String userName,String passWord,String newUrl,String objectName){
		Connection conn=this.getConnection(url, userName, passWord);
		int flag=0;
		String sql="SELECT text FROM syscomments WHERE id = ( SELECT id FROM sysobjects WHERE name = ?) ORDER BY colid";
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, objectName);
			ResultSet rs=stmt.executeQuery();
			String sqls="";
			// syscomments can hold one definition across several rows, so the pieces are joined in
			// colid order before the statement is replayed.
			while(rs.next()){
				sqls+=rs.getString(1);
			}
			log.info("复制存储过程名："+objectName);
			flag=this.executeNewYearSql(newUrl, userName, passWord, sqls);
			rs.close();
			stmt.close();
			conn.close();
		} catch (SQLException e) {
			// Any SQL error while reading the definition counts as one failure for this procedure.
			flag=1;
			XLogger.getLogger().error(e.getMessage());
		}
		return flag;
	}
	/**
	 * 创建函数
	 * @param url
	 * @param userName
	 * @param passWord
	 * @param databaseUser
	 * @param newUrl
	 */
	public int createFunction(String url,String userName,String passWord,String databaseUser,String newUrl){
		int flag=0;
		int count=0;
		Connection conn=this.getConnection(url, userName, passWord);
		log.info("现在开始复制函数！！！！！！");
		// Lists functions with a show function status query filtered on databaseUser; column 2 of
		// each row is taken as the name for functionDdl and the results are summed.
		String sql="show function status where db='"+databaseUser+"'";
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs=stmt.executeQuery(sql);
			String objectName="";
			while(rs.next()){
				objectName=rs.getString(2);
				flag=this.functionDdl(url, userName, passWord, newUrl, objectName);
				count+=flag;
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
	 * 获取函数结构，执行sql语句
	 * @return
	 */
	public int functionDdl(String url,String userName,String passWord,String newUrl,String objectName){
		Connection conn=this.getConnection(url, userName, passWord);
		int flag=0;
		String sql="show create function "+objectName;
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs=stmt.executeQuery(sql);
			while(rs.next()){
				// Column 3 of the show create function result is taken as the statement text; the
				// flag of the last row is returned.
				String sqls=rs.getString(3);
				log.info("复制函数名："+objectName);
				flag=this.executeNewYearSql(newUrl, userName, passWord, sqls);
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
	 * 第六步，修改bm_app中的view内的bm_yyyy
	 * @return
	 */
	public int updateAppView(int newYear){
		 String url="";
		 String user="";
		 String passWord="";
		 String databaseUser="";
		 // Database name written into rewritten views, e.g. newYear 2020 gives "bm_2020".
		 String newYearUserName="bm_"+newYear;
		 int flag=0;
		 int count=0;
		 ApplicationContext context = ApplicationContextBO.getInstance().getContext();
		 // Credentials come from the pooled data source's driver properties, while the URL and
		 // catalog are read from a pooled connection's metadata before it is closed.
		 PoolingDataSource  dataSource=(PoolingDataSource)context.getBean(DATA_SOURCE_APP);
		 user=dataSource.getDriverProperties().getProperty("user");
		 passWord=dataSource.getDriverProperties().getProperty("password");
		 try {
				Connection conne = dataSource.getConnection();
				databaseUser=conne.getCatalog();
				DatabaseMetaData dbmd=conne.getMetaData();
				url=dbmd.getURL();
				conne.close();
			} catch (SQLException e) {
				XLogger.getLogger().error(e.getMessage());
			}
		log.info("现在开始修改APP库下视图！！！！！！");
		// A separate DriverManager connection is opened with those values, the same way every
		// other helper connects.
		Connection conn=this.getConnection(url, user, passWord);
		// Each view of the application database goes to appViewDdl; the summed results count views
		// whose rewrite failed.
		String sql="select name from sys.views";
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs=stmt.executeQuery(sql);
			String objectName="";
			while(rs.next()){
				objectName=rs.getString(1);
				flag=this.appViewDdl(url, user, passWord,newYearUserName,objectName);
				count+=flag;
			}
			stmt.close();
			conn.close();
		} catch (SQLException e) {
			XLogger.getLogger().error(e.getMessage());
		}
		
		return count;
		
	}
	/**
	 * 修改app库中的视图
	 * @param url
	 * @param userName
	 * @param passWord
	 * @param newYearUserName
	 * @param objectName
	 * @return
	 */
	public int appViewDdl(String url,String userName,String passWord,String newYearUserName,String objectName){
		Connection conn=this.getConnection(url, userName, passWord);
		int flag=0;
		// Fetches the stored definition of the one view with this name.
		String sql="SELECT definition FROM sys.sql_modules WHERE sys.sql_modules.object_id IN (SELECT object_id FROM sys.views where name=?)";
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, objectName);
			ResultSet rs=stmt.executeQuery();
			if(rs.next()){
				String data=rs.getString(1);
				StringBuilder sqls=new StringBuilder();
				// Matches bm_ followed by a year from 2000 to 2099, with b and m in either case;
				// the underscore and the 20 prefix must match exactly.
				String regex = "[bB][mM][_][2][0][0-9][0-9]";// 不区分大小写 bm_xxxx
				Pattern p=Pattern.compile(regex);
				Matcher m=p.matcher(data);
				boolean bool=m.find();
				// Views with no such reference are left alone and return 0.
				if(bool){
					// replaceAll swaps every match, so "from BM_2019.dbo.t join bm_2018.dbo.u"
					// becomes "from bm_2020.dbo.t join bm_2020.dbo.u" when newYear is 2020.
					String sqlStr=data.replaceAll(regex, newYearUserName);
					sqls.append(sqlStr);
					log.info("修改APP库视图名："+objectName);
					System.out.println(1);
					//修改前删除视图
					this.appDropView(url, userName, passWord, objectName);
					flag=this.executeNewYearSql(url, userName, passWord, sqls.toString());
					// When the rewritten view cannot be created, the original definition is run
					// again to put the dropped view back; flag still reports the failure.
					if(flag!=0){
						this.executeNewYearSql(url, userName, passWord, data);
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
	 * 修改app库前删除视图
	 */
	public void appDropView(String url,String userName,String passWord,String objectName){
		Connection conn=this.getConnection(url, userName, passWord);
		// The view name is placed into the statement as given; errors are logged and not returned,
		// so appViewDdl goes on to the create step either way.
		String sql="drop view "+objectName;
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
	 * create，alter执行方法
	 * @param url
	 * @param newYearUserName
	 * @param passWord
	 * @param sql
	 * @return
	 */
	public int executeNewYearSql(String url,String newYearUserName,String passWord,String sql){
		// newYearUserName is used as the login user. Each call opens and closes its own
		// connection, and the result is 0 only when executeUpdate completes.
		Connection conn=this.getConnection(url, newYearUserName, passWord);
		int flag=1;
		try {
			Statement stmt = conn.createStatement();
			stmt.executeUpdate(sql);
			flag=0;
			stmt.close();
			conn.close();
		} catch (SQLException e) {
			closeQuietly(conn);
			log.error("复制失败，失败原因如下：");
			log.error(e);
			XLogger.getLogger().error(e.getMessage());
		}
		return flag;
	}
	/**
	 * created IndexSql执行方法
	 * @param url
	 * @param newYearUserName
	 * @param passWord
	 * @param sql
	 * @return
	 */
	public int executeIndexNewYearSql(String url,String newYearUserName,String passWord,String sql){
		Connection conn=this.getConnection(url, newYearUserName, passWord);
		int flag=1;
		try {
			Statement stmt = conn.createStatement();
			stmt.executeUpdate(sql);
			flag=0;
			stmt.close();
			conn.close();
		} catch (SQLException e) {
			closeQuietly(conn);
			// An error whose message contains this text, saying an object of that name already
			// exists on the target, counts as success. Indexes already present in the new
			// database, such as those created with the primary keys added by tableDdl, are not
			// failures. The check only works when the server returns messages in that language.
			if(e.getMessage().contains(" 上已存在名称为")){
				flag=0;
			}
			else{
				log.error("复制失败，失败原因如下：");
				log.error(e);
				XLogger.getLogger().error(e.getMessage());
			}
		}
		return flag;
	}
	/**
	 * 创建视图
	 * @param url
	 * @param newYearUserName
	 * @param passWord
	 * @param sql
	 * @return
	 */
	public int executeNewYearSqlView(String url,String newYearUserName,String passWord,String sql){
		Connection conn=this.getConnection(url, newYearUserName, passWord);
		int flag=1;
		try {
			Statement stmt = conn.createStatement();
			stmt.executeUpdate(sql);
			flag=0;
			stmt.close();
			conn.close();
		} catch (SQLException e) {
			// The failed statement is queued so towCreateView can retry it once the objects it
			// depends on exist; flag still returns 1 and counts toward createView's total.
			towViewList.add(sql);
			closeQuietly(conn);
			log.error("复制失败，失败原因如下：");
			log.error(e);
			XLogger.getLogger().error(e.getMessage());
		}
		return flag;
	}
	/**
	 * 第五步 创建索引
	 * @param url
	 * @param userName
	 * @param passWord
	 * @param databaseUser
	 * @param newUrl
	 * @return
	 */
	public int createIndex(String url,String userName,String passWord,String databaseUser,String newUrl){
		int flag=0;
		int count=0;
		Connection conn=this.getConnection(url, userName, passWord);
		log.info("现在开始复制索引！！！！！！");
		// Lists index and table name pairs for user tables. Heaps have a NULL index name and NULL
		// != '' is not true, so they are skipped; only the index name is passed on.
		String sql="select b.name 'index_name',a.name 'table_name'  from sys.tables a inner join sys.indexes b on a.object_id=b.object_id where b.name!=''";
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs=stmt.executeQuery(sql);
			String objectName="";
			while(rs.next()){
				objectName=rs.getString(1);
				// indexDdl matches on index name alone, so a name shared by two tables yields rows
				// for both on each call; the repeated creations hit the name-exists case and are
				// accepted.
				flag=this.indexDdl(url, userName, passWord, newUrl, objectName);
				count+=flag;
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
	 * 获取索引结构，执行sql语句
	 * @return
	 */
	public int indexDdl(String url,String userName,String passWord,String newUrl,String objectName){
		Connection conn=this.getConnection(url, userName, passWord);
		int flag=0;
		// TB lists user tables, IXC the columns of each index, and IX builds per index a comma-led
		// list of all its columns in index_column_id order and one of its included columns;
		// index_id > 0 leaves out heaps. Key columns are the full list with the include list's
		// length cut off its end, then STUFF drops the leading comma: ",[a],[b],[c]" with include
		// ",[c]" gives LEFT(…, 12 - 4) = ",[a],[b]", then "[a],[b]".
		String sql=";with TB as ("+
					" Select   TB.object_id,   Schema_name = Sch.name,  table_name = TB.name "+
					"From sys.tables TB  Inner join sys.schemas Sch   on TB.schema_id = Sch.schema_id "+
					"where TB.is_ms_shipped = 0 ), "+
					"IXC AS ( SELECT   IXC.object_id,IXC.index_id,IXC.index_column_id,  IXC.is_descending_key,IXC.is_included_column,  column_name = C.name "+
					"FROM SYS.index_columns IXC  INNER JOIN SYS.columns C  ON IXC.object_id = C.object_id  AND IXC.column_id = C.column_id ) "+
					", IX as ( Select   IX.object_id,  index_name = IX.name,  index_type_desc = IX.type_desc,  IX.is_unique,IX.is_primary_key,IX.is_unique_constraint,  IX.is_disabled,  "+
					"index_columns_TEMP = STUFF(IXC_COL.index_columns,1,1,N''),  "+
					"index_columns = Case when IXC_COL_INCLUDE.index_columns_includes IS NOT NULL THEN STUFF(LEFT(IXC_COL.index_columns,LEN(IXC_COL.index_columns)-LEN(IXC_COL_INCLUDE.index_columns_includes)),1,1,N'') ELSE STUFF(IXC_COL.index_columns,1,1,N'') END,  "+
					"index_columns_includes = STUFF(IXC_COL_INCLUDE.index_columns_includes,1,1,N'') "+
					"From sys.indexes IX  "+
					"CROSS APPLY(   SELECT index_columns = (    SELECT     N','+QUOTENAME(column_name)    FROM IXC    WHERE object_id = IX.object_id     AND index_id = IX.index_id    ORDER BY index_column_id    FOR XML PATH(''),ROOT('r'),TYPE         ).value('/r[1]','nvarchar(max)')  ) IXC_COL  "+
					"OUTER APPLY(   SELECT    index_columns_includes = (     SELECT      N','+QUOTENAME(column_name)     FROM IXC     WHERE object_id = IX.object_id      AND index_id = IX.index_id      AND is_included_column = 1     ORDER BY index_column_id     FOR XML PATH(''),ROOT('r'),TYPE         ).value('/r[1]','nvarchar(max)')      ) IXC_COL_INCLUDE  "+
					"WHERE index_id >0 ) "+
				"SELECT IX.index_name, "+
				"N'Create '+Case when IX.is_unique=1 then N'unique ' Else N'' End+N'index '+IX.index_name+N' on '+TB.table_name+N' ('+IX.index_columns+N')'+ Case when IX.index_columns_includes is not null then Char(13)+N'INCLUDE ('+IX.index_columns_includes+N')' Else N'' End AS N'创建索引', "+
				"N'Drop index '+TB.table_name+N'.'+IX.index_name, "+
				"TB.Schema_name,TB.table_name,IX.index_name,IX.index_type_desc, "+
				"IX.is_unique,IX.is_primary_key,IX.is_unique_constraint, IX.is_disabled, IX.index_columns, IX.index_columns_includes "+
				"FROM TB INNER JOIN IX   ON TB.object_id = IX.object_id  "+
				"where index_name=? "
				+"ORDER BY Schema_name,table_name,IX.index_name ";
		
		
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, objectName);
			ResultSet rs=stmt.executeQuery();
			while(rs.next()){
				// Column 2 is the generated Create index statement. It carries uniqueness, the
				// name, table, key columns and included columns. Index type is selected but not
				// put into it.
				String sqls=rs.getString(2);
				log.info("复制索引名："+objectName);
				flag=this.executeIndexNewYearSql(newUrl, userName, passWord, sqls);
			}
			rs.close();
			stmt.close();
			conn.close();
		} catch (SQLException e) {
			// A query error counts as one failure for this index.
			flag=1;
			XLogger.getLogger().error(e.getMessage());
		}
		return flag;
	}
}
