/*
 * Creates a new year database from a baseline year and rewrites the configuration files for it.
 * ajaxCopyYearDatabase reads connection details from the "dataSource_year" bean and sets up the
 * "copyYear" log4j logger. It then runs the handler class named by copyType, and on success marks
 * the new year's record COMPLETE. The file methods copy datasource properties and Spring XML files
 * line by line, replacing the old year with the new one, in the classes directory and a sibling
 * src directory. The other methods read the product name, version or user/catalog from the pooled
 * data sources.
 */
package com.caltetor.prj.db_service.year_database;

import org.apache.commons.dbcp.BasicDataSource;

import com.caltetor.prj.db_service.year_database.handler.CopyYearDataBaseHandler;
import com.caltetor.prj.db_service.year_database.service.YearDatabaseImpl;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.prj.core.spring.ApplicationContextBO;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

public class CopyYearDatabaseImpl {

    /**
     * Supplies and saves YearDatabase records; injected by Spring, so the class must be used as a
     * Spring bean for ajaxCopyYearDatabase and databaseLastUser to work.
     */
    @Autowired
    private YearDatabaseImpl yearDatabaseService;

    public static final String ORACLE = "Oracle";

    public static final String SQL_SERVER = "SQLServer";

    public static final String MY_SQL = "MySQL";

    public static final String ORC_DS_PRO = "datasource_oracle.properties";

    public static final String MYSQL_DS_PRO = "datasource_mysql.properties";

    public static final String SQLSERVER_DS_PRO = "datasource_sqlserver.properties";

    public static final String ORC_DS_YEAR_XML = "bm-datasource-";

    public static final String DATA_SOURCE = "dataSource_";

    public static final String DATA_SOURCE_YEAR = "dataSource_year";

    /** 配置文件名为log4j.properties */
    public static final String PROPERTIES_FILE = "/log4j.properties";

    /**
     * Assigned only inside ajaxCopyYearDatabase. The file methods call log.info or log.error, so
     * they depend on that method having run on this instance first.
     */
    private Logger log = null;

    /**
     * 新增年度库
     * 
     * @param copyYear
     *            基线年度
     * @param newYear
     *            新增年度
     * @param copyType
     *            类型
     * @return 复制结果信息
     */

    public String ajaxCopyYearDatabase( int copyYear, int newYear, String copyType, UserProfile user ) {

        Connection conn = null;
        String userName = "";
        String passWord = "";
        String url = "";
        String databaseProductName = "";
        String databaseUser = "";

        ApplicationContext context = ApplicationContextBO.getInstance().getContext();
        BasicDataSource dataSource = (BasicDataSource) context.getBean( DATA_SOURCE_YEAR );
        // 获取用户名及登录密码
        userName = dataSource.getUsername();
        // Matches any four-digit run from 2000 to 2099. Every such run in the pool's user name
        // becomes the baseline year, e.g. "usr2015" with copyYear 2014 gives "usr2014".
        String regex = "[2][0][0-9][0-9]";
        userName = userName.replaceAll( regex, String.valueOf( copyYear ) );
        passWord = dataSource.getPassword();
        try {
            // A pooled connection sits in whichever year database the program last switched it to.
            conn = DriverManager.getConnection( dataSource.getUrl(), dataSource.getUsername(), passWord );
            // The catalog, product name and URL read here go to the handler; if the connection
            // fails, they stay empty strings and the handler still runs.
            databaseUser = conn.getCatalog();
            DatabaseMetaData dbmd = conn.getMetaData();
            databaseProductName = dbmd.getDatabaseProductName();
            url = dbmd.getURL();
            conn.close();
        }
        catch( SQLException e ) {
            XLogger.getLogger().error(e.getMessage());
        }
      //获取日志存放目录及其它相关信息
        InputStream in = null;
        in = CopyYearOracleImpl.class.getResourceAsStream( PROPERTIES_FILE );
        // Loads /log4j.properties and adds "file.date", a stamp in yyyy-MM-dd-HH-mm form. Any
        // ${file.date} reference in that configuration then resolves to the minute of this run
        // before PropertyConfigurator applies it.
        Properties serviceProperties = new Properties();

        try {
            serviceProperties.load( in );
            SimpleDateFormat df = new SimpleDateFormat( "yyyy-MM-dd-HH-mm" );
            String fileDate = df.format( new Date() );
            serviceProperties.setProperty( "file.date", fileDate );
            PropertyConfigurator.configure( serviceProperties );
        }
        catch( IOException e ) {
            XLogger.getLogger().error(e.getMessage());
        }
        finally {
            if( in != null ) {
                try {
                    in.close();
                }
                catch( IOException e ) {
                    XLogger.getLogger().error(e.getMessage());
                }
            }
        }
        log = Logger.getLogger( "copyYear" );
        StringBuilder result = new StringBuilder();
        String[] copyStr = null;
        try {
            // copyType must be the full class name of a CopyYearDataBaseHandler subclass with a
            // public no-argument constructor. The class is loaded without running its static
            // initializers until newInstance.
            Class<? extends CopyYearDataBaseHandler> handlerClass = Class
                .forName( copyType, false, CopyYearDatabaseImpl.class.getClassLoader() )
                .asSubclass( CopyYearDataBaseHandler.class );
            CopyYearDataBaseHandler lobj_Instance = handlerClass.newInstance();
            // The handler returns a two-element array: index 0 is a numeric flag where "0" means
            // success, and index 1 is the message shown to the caller.
            copyStr = lobj_Instance.execute( url, userName, passWord, copyYear, newYear,
                databaseUser, log );
        }
        catch( InstantiationException e ) {
            XLogger.getLogger().error(e.getMessage());
        }
        catch( IllegalAccessException e ) {
            XLogger.getLogger().error(e.getMessage());
        }
        catch( ClassNotFoundException e ) {
            XLogger.getLogger().error(e.getMessage());
        }
        // Any load or instantiation failure above leaves copyStr null; this default then reports
        // failure with flag 1.
        if( copyStr == null ) {
            copyStr = new String[] { "1", "新增年度库失败" };
        }

        int copyFlag = Integer.parseInt( copyStr[0] );
        result.append( copyStr[1] );

        // 只有新增年度库成功时才更新年度库信息
        if( copyFlag == 0 ) {
            result.append( ",详看输出日志。" );
            // Runs only after a successful copy: the new year's record gets status COMPLETE and
            // the baseline year, and is saved in the name of the given user.
            YearDatabase yearDatabase = yearDatabaseService.getYearDatabase( newYear );
            yearDatabase.setTableStatus( YearDatabase.TableStatus.COMPLETE );
            yearDatabase.setCopyYear( copyYear );
            yearDatabaseService.update( yearDatabase, user );
        }
        log.info( result.toString() );
        return result.toString();
    }

    /**
     * 根据年度复制库配置文件datasource.properties
     * 
     * @param copyYear
     * @param newYear
     */
    public int updateYearDSPropertiesFile( int copyYear, int newYear, String dataFile ) {
        int count = 1;
        log.info( "现在开始修改datasource.properties文件！！！！！！" );
        String fileName = dataFile;
        URL url = YearDatabaseImpl.class.getResource( "/" );
        if( url != null ) {
            // A leading slash before a drive letter is dropped here, e.g.
            // "/D:/app/WEB-INF/classes/" becomes "D:/app/WEB-INF/classes/".
            String path = url.getPath().matches( "/[A-Za-z]:.*" ) ? url.getPath().substring( 1 ) : url.getPath();
            String srcPath = "";
            String classesPath = path + fileName;
            // The src path is a sibling of the classes directory, e.g. "D:/app/WEB-INF/classes/"
            // with "datasource_mysql.properties" gives
            // "D:/app/WEB-INF/src/datasource_mysql.properties". Without "/classes" in the path,
            // srcPath stays empty and both steps below return 1.
            if( path != null && path.indexOf( "/classes" ) != -1 ) {
                srcPath = path.substring( 0, path.indexOf( "classes" ) ) + "src/" + fileName;
            }
            // Order matters: the first step writes the merged content into the src file, and the
            // second copies that src file back over the classes file, so both end up the same.
            int flag1 = updateYearDSPropertiesFileSrc( classesPath, srcPath, copyYear, newYear );
            int flag2 = copyFile( srcPath, classesPath );
            // 返回值 0表示成功 1表示失败
            count = flag1 + flag2;
        }
        return count;

    }

    /**
     * Writes every line of the classes file unchanged into srcPath, then appends a copy of each
     * line that holds the old year, with the old year replaced. For example, with 2014 to 2015,
     * "url=db2014" stays and "url=db2015" is added at the end. Returns 0 on success, and 1 if the
     * classes file is missing or any I/O step fails.
     */
    public int updateYearDSPropertiesFileSrc( String classesPath, String srcPath, int copyYear, int newYear ) {

        log.info( "修改datasource.properties文件执行中" );

        int flag = 1;
        try {
            // classes目录文件不存在跳过修改
            File oldfile = new File( classesPath );
            if( oldfile.exists() ) {
                InputStreamReader isr = new InputStreamReader( new FileInputStream( classesPath ), "UTF-8" );
                BufferedReader reader = new BufferedReader( isr );
                // src文件不存在则先创建
                OutputStreamWriter out = new OutputStreamWriter( new FileOutputStream( srcPath ), "UTF-8" );
                BufferedWriter writer = new BufferedWriter( out );

                String temp = null;
                temp = reader.readLine();
                List<String> list = new ArrayList<String>();
                while( temp != null ) {
                    int index = temp.indexOf( String.valueOf( copyYear ) );
                    // Acts as an if because of the break: one rewritten copy per matching line.
                    // Only a match after the first character (index > 0) counts.
                    while( index > 0 ) {
                        // The year digits have no regex metacharacters, so replaceAll swaps every
                        // literal occurrence.
                        String temps = temp.replaceAll( String.valueOf( copyYear ), String.valueOf( newYear ) );
                        list.add( temps );
                        break;
                    }
                    writer.write( temp );
                    writer.newLine();
                    temp = reader.readLine();
                }
                // Appended only after all original lines are written, so the new-year entries sit
                // at the end of the file.
                Iterator it = list.iterator();
                while( it.hasNext() ) {
                    String element = (String) it.next();
                    writer.write( element );
                    writer.newLine();
                }
                reader.close();
                writer.close();
                flag = 0;
            }
        }
        catch( Exception e ) {
            log.error( "操作文件失败，失败原因如下：" );
            log.error( e );
            XLogger.getLogger().error(e.getMessage());
        }
        return flag;
    }

    /**
     * Makes spring/bm-datasource-<newYear>.xml from the baseline file in the classes directory,
     * then copies the result into src/spring. For example, 2014 to 2015 reads
     * bm-datasource-2014.xml and writes bm-datasource-2015.xml. The return value is the sum of two
     * 0/1 flags, as in updateYearDSPropertiesFile.
     */
    public int createYearDSXmlFile( int copyYear, int newYear ) {
        int count = 1;
        log.info( "现在开始新增" + ORC_DS_YEAR_XML + newYear + ".xml文件！！！！！！" );
        String fileName = ORC_DS_YEAR_XML;
        URL url = YearDatabaseImpl.class.getResource( "/" );
        if( url != null ) {
            String path = url.getPath().matches( "/[A-Za-z]:.*" ) ? url.getPath().substring( 1 ) : url.getPath();
            String srcPath = "";
            String oldPath = path + "spring/"  + fileName + copyYear + ".xml";
            String newPath = path + "spring/" + fileName + newYear + ".xml";
            if( path != null && path.indexOf( "/classes" ) != -1 ) {
                srcPath = path.substring( 0, path.indexOf( "classes" ) ) + "src/spring/" + fileName + newYear + ".xml";
            }
            //修改classes目录下的xml文件
            int flag1 = createYearDSXmlFileClasses( oldPath, newPath, copyYear, newYear );
            //修改src目录下的xml文件
            int flag2 = copyFile( newPath, srcPath );
            // 返回值 0表示成功 1表示失败
            count = flag1 + flag2;
        }
        return count;
    }

    /**
     * 根据年度数据库的配置文件，新增SQLServer年度数据库的配置文件
     * 
     * @return
     */
    public int createYearSqlServerDSXmlFile( int copyYear, int newYear ) {
        int count = 1;
        log.info( "现在开始新增" + ORC_DS_YEAR_XML + newYear + "-SQLServer.xml文件！！！！！！" );
        String fileName = ORC_DS_YEAR_XML;
        URL url = YearDatabaseImpl.class.getResource( "/" );
        if( url != null ) {
            String path = url.getPath().matches( "/[A-Za-z]:.*" ) ? url.getPath().substring( 1 ) : url.getPath();
            String srcPath = "";
            String oldPath = path + "spring/" + fileName + copyYear + "-SQLServer.xml";
            String newPath = path + "spring/" + fileName + newYear + "-SQLServer.xml";
            if( path != null && path.indexOf( "/classes" ) != -1 ) {
                srcPath = path.substring( 0, path.indexOf( "classes" ) ) + "src/spring/" + fileName + newYear
                    + "-SQLServer.xml";
            }
            //修改classes目录下的xml文件
            int flag1 = createYearDSXmlFileClasses( oldPath, newPath, copyYear, newYear );
            //修改src目录下的xml文件
            int flag2 = copyFile( newPath, srcPath );
            // 返回值 0表示成功 1表示失败
            count = flag1 + flag2;
        }
        return count;
    }

    /**
     * Writes newPath as a copy of oldPath in which each occurrence of copyYear becomes newYear,
     * line by line in UTF-8. Returns 1 when oldPath does not exist or any I/O step fails, and 0
     * otherwise.
     */
    public int createYearDSXmlFileClasses( String oldPath, String newPath, int copyYear, int newYear ) {
        log.info( "新增" + ORC_DS_YEAR_XML + newYear + ".xml文件执行中" );

        int flag = 1;
        try {
            // oldPath文件不存在则跳过
            File oldfile = new File( oldPath );
            if( oldfile.exists() ) {
                InputStreamReader isr = new InputStreamReader( new FileInputStream( oldPath ), "UTF-8" );
                BufferedReader reader = new BufferedReader( isr );
                OutputStreamWriter out = new OutputStreamWriter( new FileOutputStream( newPath ), "UTF-8" );
                BufferedWriter writer = new BufferedWriter( out );

                String temp = null;
                temp = reader.readLine();
                while( temp != null ) {
                    int index = temp.indexOf( String.valueOf( copyYear ) );
                    // Uses index >= 0, unlike the properties variant, so a year at the start of a
                    // line is also replaced.
                    while( index >= 0 ) {
                        temp = temp.replaceAll( String.valueOf( copyYear ), String.valueOf( newYear ) );
                        break;
                    }
                    writer.write( temp );
                    writer.newLine();
                    temp = reader.readLine();
                }
                reader.close();
                writer.close();
                flag = 0;
            }
        }
        catch( Exception e ) {
            log.error( "操作文件失败，失败原因如下：" );
            log.error( e );
            XLogger.getLogger().error(e.getMessage());
        }
        return flag;
    }

    /**
     * 文件内容拷贝
     * @param oldPath
     * @param newPath
     * @return
     */
    public int copyFile( String oldPath, String newPath ) {
        int flag = 1;
        try {
            // oldPath文件不存在则跳过
            File oldfile = new File( oldPath );
            if( oldfile.exists() ) {
                InputStreamReader isr = new InputStreamReader( new FileInputStream( oldPath ), "UTF-8" );
                BufferedReader reader = new BufferedReader( isr );
                // newPath文件不存在则先创建
                OutputStreamWriter out = new OutputStreamWriter( new FileOutputStream( newPath ), "UTF-8" );
                BufferedWriter writer = new BufferedWriter( out );

                String temp = null;
                temp = reader.readLine();
                while( temp != null ) {
                    writer.write( temp );
                    writer.newLine();
                    temp = reader.readLine();
                }
                reader.close();
                writer.close();
                flag = 0;
            }
        }
        catch( Exception e ) {
            log.error( "操作文件失败，失败原因如下：" );
            log.error( e );
            XLogger.getLogger().error(e.getMessage());
        }
        return flag;

    }

    /**
     * Reads the version string from the "dataSource_app" pool; returns an empty string if the
     * connection or metadata call fails.
     */
    public String databaseProductVersion() {
        Connection conn = null;
        String databaseProductName = "";
        String dataSourceName = DATA_SOURCE + "app";
        ApplicationContext context = ApplicationContextBO.getInstance().getContext();
        BasicDataSource dataSource = (BasicDataSource) context.getBean( dataSourceName );
        try {
            conn = dataSource.getConnection();
            DatabaseMetaData dbmd = conn.getMetaData();
            databaseProductName = dbmd.getDatabaseProductVersion();
            conn.close();
        }
        catch( SQLException e ) {
            XLogger.getLogger().error(e.getMessage());
        }
        return databaseProductName;
    }

    /**
     * 获得产品名称
     * 
     * @return databaseProductName
     */
    public String databaseProductName() {
        Connection conn = null;
        String databaseProductName = "";
        String dataSourceName = DATA_SOURCE + "app";
        ApplicationContext context = ApplicationContextBO.getInstance().getContext();
        BasicDataSource dataSource = (BasicDataSource) context.getBean( dataSourceName );
        try {
            conn = dataSource.getConnection();
            DatabaseMetaData dbmd = conn.getMetaData();
            databaseProductName = dbmd.getDatabaseProductName();
            if( databaseProductName.equals( "Oracle" ) ) {
                conn.close();
                return ORACLE;
            }
            else if( databaseProductName.equals( "Microsoft SQL Server" ) ) {
                conn.close();
                return SQL_SERVER;
            }
            else if( databaseProductName.equals( "MySQL" ) ) {
                conn.close();
                return MY_SQL;
            }
            conn.close();
        }
        catch( SQLException e ) {
            XLogger.getLogger().error(e.getMessage());
        }
        return databaseProductName;
    }

    /**
     * 获取当前年度库用户名/实例名
     * 
     * @param year
     *            当前年度
     * @return Oracle-用户名；SQLServer/MySQL-实例名
     */
    public String databaseUser( int year ) {
        Connection conn = null;
        String databaseProductName = "";
        ApplicationContext context = ApplicationContextBO.getInstance().getContext();
        BasicDataSource dataSource = (BasicDataSource) context.getBean( DATA_SOURCE_YEAR );
        String userName = "";
        try {
            conn = dataSource.getConnection();
            DatabaseMetaData dbmd = conn.getMetaData();
            databaseProductName = dbmd.getDatabaseProductName();

            if( databaseProductName.equals( ORACLE ) ) {
                userName = dataSource.getUsername();
            }

            if( databaseProductName.equals( "Microsoft SQL Server" ) ) {
                userName = conn.getCatalog();
            }

            if( databaseProductName.equals( MY_SQL ) ) {
                userName = conn.getCatalog();
            }
            conn.close();

        }
        catch( SQLException e ) {
            XLogger.getLogger().error(e.getMessage());
        }

        if( !userName.equals( "" ) ) {
            String regex = "[2][0][0-9][0-9]";
            userName = userName.replaceAll( regex, String.valueOf( year ) );
        }
        return userName;
    }

    /**
     * 获取基线年度库用户名/实例名（无基线年度时取上一年度）
     * 
     * @param year
     *            当前年度
     * @return Oracle-用户名；SQLServer/MySQL-实例名
     */
    public String databaseLastUser( int year ) {

        Connection conn = null;
        String databaseProductName = "";
        // The baseline is the record's copy year if set, otherwise the year before. For example,
        // 2016 with no copy year gives "2015", which then replaces the 20xx part of the name
        // below.
        YearDatabase yearDatabase = yearDatabaseService.getYearDatabase( year );
        String dataSourceName = "";
        if( yearDatabase.getCopyYear() != 0 ) {
            dataSourceName = String.valueOf( yearDatabase.getCopyYear() );
        }
        else {
            dataSourceName = String.valueOf( year - 1 );
        }
        ApplicationContext context = ApplicationContextBO.getInstance().getContext();
        // The name is read from the shared year pool, not from a pool for the baseline year; only
        // the year digits are swapped afterwards.
        BasicDataSource dataSource = (BasicDataSource) context.getBean( DATA_SOURCE_YEAR );
        String userName = "";
        try {
            conn = dataSource.getConnection();
            DatabaseMetaData dbmd = conn.getMetaData();
            databaseProductName = dbmd.getDatabaseProductName();

            if( databaseProductName.equals( ORACLE ) ) {
                userName = dataSource.getUsername();
            }

            if( databaseProductName.equals( "Microsoft SQL Server" ) ) {
                userName = conn.getCatalog();
            }

            if( databaseProductName.equals( MY_SQL ) ) {
                userName = conn.getCatalog();
            }
            conn.close();

        }
        catch( SQLException e ) {
            XLogger.getLogger().error(e.getMessage());
        }

        if( !userName.equals( "" ) ) {
            String regex = "[2][0][0-9][0-9]";
            userName = userName.replaceAll( regex, dataSourceName );
        }
        return userName;
    }

}
